/*
 * Implements HttpManager for the update module along two paths. asyncGet and asyncPost load the
 * params into an EasyRequestBuilder, as query parameters or as form items, and send it through an
 * APIJob that parses the answer into a Gson JsonObject; the callback receives the answer's text or
 * the error message. download streams a plain OkHttp GET into a file on OkHttp's worker thread.
 * Progress, completion and errors are posted to the main thread, while onBefore runs on the
 * caller's thread before the call is queued.
 */
package com.obvomex.dior.widget.updateapp;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import cn.briletia.common.AppContext;
import cn.briletia.common.net.api.APIJob;
import cn.briletia.common.net.api.APIRequest;
import cn.briletia.common.net.api.EasyRequestBuilder;
import cn.briletia.common.net.http.HttpClientFactory;
import cn.briletia.common.util.Supplier;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.functions.Action1;

/**
 * The update module's HTTP: checks go through the signed API client, downloads are plain GETs.
 */
public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {
        // Each map entry becomes a URL query parameter; an empty map leaves the bare URL.
        EasyRequestBuilder builder = new EasyRequestBuilder().get().url(url);
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addUrlParam(param.getKey(), param.getValue());
        }
        send(builder, callBack);
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, Callback callBack) {
        // Items are encoded by EasyRequestBuilder's default, which the library test shows is a
        // JSON body (for example {"a":1}) unless addForm2Json(false) is set.
        EasyRequestBuilder builder = new EasyRequestBuilder().post().url(url);
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addFormItem(param.getKey(), param.getValue());
        }
        send(builder, callBack);
    }

    private void send(final EasyRequestBuilder builder, final Callback callBack) {
        // The Supplier defers builder.build() until the API job asks for the request, so the
        // request reflects the builder as it is at that moment.
        APIRequest request = new APIRequest.Builder().request(new Supplier<Request>() {
            @Override
            public Request supply() {
                return builder.build();
            }
        }).target(JsonObject.class).build();
        new APIJob<JsonObject>(request).whenCompleted(new Action1<JsonObject>() {
            @Override
            public void call(JsonObject json) {
                // The parsed object is turned back into JSON text because HttpManager.Callback
                // takes a String, and UpdateAppManager then hands that text to the caller's
                // parseJson.
                callBack.onResponse(json.toString());
            }
        }).whenError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only the throwable's message reaches the callback; the exception type is
                // dropped.
                callBack.onError(throwable.getMessage());
            }
        }).execute();
    }

    /** Callbacks come on the main thread. */
    @Override
    public void download(String url, final String path, final String fileName, final FileCallback callback) {
        callback.onBefore();
        // The enqueue callbacks run on OkHttp's worker threads, which is why every result below is
        // passed through main().
        OkHttpClient client = HttpClientFactory.longConnectionClient();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is turned into an IOException so it takes the same onError
                    // path as a failed read; a 404, for example, reports "http 404".
                    if (!response.isSuccessful()) {
                        throw new IOException("http " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; then every progress
                    // value is 0 and -1 is passed on as the total.
                    final long total = response.body().contentLength();
                    File dir = new File(path);
                    // The result of mkdirs is not checked; if the folder is missing, the
                    // FileOutputStream below throws and the catch reports onError.
                    dir.mkdirs();
                    final File file = new File(dir, fileName);
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            // A fraction of the bytes done so far; for example, 8192 of 65536
                            // bytes gives 0.125.
                            final float progress = total > 0 ? done / (float) total : 0;
                            // One Runnable is posted per read, so a 65536-byte file read in chunks
                            // of at most 8192 bytes posts at least 8 progress reports.
                            main(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(progress, total);
                                }
                            });
                        }
                    } finally {
                        // The finally closes both streams even when the copy throws; a partly
                        // written file is left on disk in that case.
                        out.close();
                        in.close();
                    }
                    // The main handler runs posts in order, so this completion arrives after every
                    // progress report queued above.
                    main(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(file);
                        }
                    });
                } catch (final IOException e) {
                    main(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private static void main(Runnable runnable) {
        // The Runnable runs later on AppContext's main-thread Handler, in posting order.
        AppContext.getMainHandler().post(runnable);
    }
}
