/*
 * Uploads a local file as a multipart form to a configured host and reports either the resulting
 * image URL or an error. Every outcome, including a missing file, reaches the callback on the main
 * thread through post.
 */
package com.obvomex.dior.utils;

import android.content.Context;

import com.google.gson.JsonObject;
import com.obvomex.dior.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cn.briletia.common.AppContext;
import cn.briletia.common.util.JsonUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 图片上传：把本地文件以表单(file)上传到图片存储(设置 config_upyun_host)，
 * 存储回复 {"code":200,"url":"/..."}，图片地址为存储主机加 url。回调在主线程。
 */
public class UpYun {
    /**
     * One client is shared by all instances, so connections are pooled. An upload may take up to
     * 60 seconds to write.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final String mHost;

    public UpYun(Context context) {
        // The host string is both the upload endpoint and the source of the URL prefix that host()
        // builds.
        mHost = context.getString(R.string.config_upyun_host);
    }

    public void writeFileAsync(String localPath, final UpYunCallback callback) {
        File file = new File(localPath);
        // A missing path or a directory fails at once, without sending a request.
        if (!file.isFile()) {
            post(callback, null, "文件不存在");
            return;
        }
        // Every file is sent in a form part named file with type image/jpeg, whatever the file
        // actually contains.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        // enqueue runs the call on OkHttp's own threads, so the callback methods below do not run
        // on the main thread; post moves each result there.
        CLIENT.newCall(new Request.Builder().url(mHost).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(callback, null, "上传失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JsonObject json = JsonUtils.fromJson(response.body().string(), JsonObject.class);
                // Success needs a 2xx status and a url key in the body. Anything else reports the
                // status code; for example, a 200 body without url gives 上传失败：200.
                if (response.isSuccessful() && json != null && json.has("url")) {
                    post(callback, host() + json.get("url").getAsString(), null);
                } else {
                    post(callback, null, "上传失败：" + response.code());
                }
            }
        });
    }

    /** The store's scheme, host and port. */
    private String host() {
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(mHost);
        // The port is always written out. For an https host with no explicit port, HttpUrl reports
        // 443, so the prefix ends with :443 before the returned path.
        return url.scheme() + "://" + url.host() + ":" + url.port();
    }

    private static void post(final UpYunCallback callback, final String url, final String error) {
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // A non-null url means success; otherwise error holds the message.
                if (url != null) {
                    // onProgress is only ever called with 100, right before onSuccess.
                    callback.onProgress(100);
                    callback.onSuccess(url);
                } else {
                    callback.onFail(error);
                }
            }
        });
    }

    public interface UpYunCallback {
        void onProgress(int progress);

        void onSuccess(String url);

        void onFail(String error);
    }
}
