/*
 * Abstraction over HTTP. Asynchronous GET and POST report a body string or an error text through
 * Callback, and a file download to a path and file name reports through FileCallback's before,
 * progress, error and response steps. It extends Serializable, so implementations must be
 * serializable too.
 */
package com.obvomex.dior.widget.updateapp;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public interface HttpManager extends Serializable {
    void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack);

    void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack);

    void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull FileCallback callback);

    /**
     * 普通请求回调
     */
    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }


    /**
     * 文件下载回调
     */
    interface FileCallback {
        void onBefore();

        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

    }


}
