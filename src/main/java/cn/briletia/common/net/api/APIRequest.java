/*
 * Wraps one OkHttp call that is built once and sent synchronously, turning its outcome into a
 * parsed object or a typed exception. A Builder collects the request and the client, each either
 * as a fixed value or as a supplier, plus the target class and a cache flag. request() and
 * client() resolve these sources on first use and keep the result. send() resolves both and
 * creates the Call under the object lock so that cancel() can reach it. It then executes the call,
 * maps transport failures to HttpException and error bodies to APIException, converts the body to
 * the target class, and can store the raw text in APICache.
 */
package cn.briletia.common.net.api;

import android.support.annotation.NonNull;

import cn.briletia.common.cache.api.APICache;
import cn.briletia.common.exception.APIException;
import cn.briletia.common.exception.ErrorResp;
import cn.briletia.common.exception.HttpException;
import cn.briletia.common.net.http.HttpClientFactory;
import cn.briletia.common.util.Dog;
import cn.briletia.common.util.JsonUtils;
import cn.briletia.common.util.Supplier;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class APIRequest {
    private static final String TAG = "APIRequest";

    private final OkHttpClient mClient;
    private final Request mRequest;
    private final Supplier<Request> mRequestSupplier;
    private final Supplier<OkHttpClient> mClientSupplier;

    private final boolean mShouldCache;
    private final Class<?> mTarget;

    /**
     * Set once by cancel() and never cleared, so a canceled instance cannot be sent again;
     * newBuilder() is the way to get a fresh one.
     */
    private boolean mIsCanceled = false;
    /**
     * Created by send() under the lock and null until then, which is why isExecuted() and cancel()
     * check it.
     */
    private Call mCall;

    /**
     * Values kept by request() and client(). Once set, the fixed values and suppliers behind them
     * are not consulted again, so each supplier runs at most once per instance.
     */
    private Request mRequestRecord;
    private OkHttpClient mClientRecord;

    private APIRequest(Builder builder) {
        mShouldCache = builder.mShouldCache;
        mClient = builder.mClient;
        mRequest = builder.mRequest;
        mRequestSupplier = builder.mRequestSupplier;
        mClientSupplier = builder.mClientSupplier;
        mTarget = builder.mTarget;
    }

    public boolean isExecuted() {
        return mCall != null && mCall.isExecuted();
    }

    public final Class<?> target() {
        return mTarget;
    }

    @NonNull
    public synchronized Request request() {
        if (mRequestRecord != null) return mRequestRecord;

        // Exactly one source must be set. Setting both or neither throws IllegalStateException,
        // and so does a supplier that returns null.
        if (mRequest != null && mRequestSupplier != null) {
            throw new IllegalStateException("request can only be set by one way");
        }

        if (mRequestSupplier != null) {
            mRequestRecord = mRequestSupplier.supply();
            if (mRequestRecord == null) {
                throw new IllegalStateException("RequestSupplier#supply method can not return null");
            }
            return mRequestRecord;
        }

        if (mRequest != null) {
            mRequestRecord = mRequest;
            return mRequestRecord;
        }

        throw new IllegalStateException("Both Request and RequestSupplier are null");
    }

    @NonNull
    public synchronized OkHttpClient client() {
        if (mClientRecord != null) return mClientRecord;

        // Builder() always fills in a default client, so a builder that is also given a client
        // supplier fails here unless its fixed client was set back to null.
        if (mClient != null && mClientSupplier != null) {
            throw new IllegalStateException("Client can only be set by one way");
        }

        if (mClient != null) {
            mClientRecord = mClient;
            return mClientRecord;
        }

        if (mClientSupplier != null) {
            mClientRecord = mClientSupplier.supply();
            if (mClientRecord == null) {
                throw new IllegalStateException("ClientSupplier#supply method can not return null");
            }
            return mClientRecord;
        }

        throw new IllegalStateException("Both Client and ClientSupplier are null");
    }

    public boolean isCanceled() {
        return mIsCanceled;
    }

    /**
     * If the call already exists it is canceled. Otherwise the flag makes a later send() throw.
     * Both methods use the same lock, so one of them always sees the other's change.
     */
    public synchronized void cancel() {
        if (!mIsCanceled) {
            mIsCanceled = true;
            if (mCall != null) {
                mCall.cancel();
            }
        }
    }

    @NonNull
    public <T> T send() throws APIException, HttpException {
        // This instance is kept by request(), so it is also the key used for APICache below.
        Request request = request();
        synchronized (this) {
            if (isCanceled()) {
                throw new IllegalStateException("Request is Canceled");
            }
            OkHttpClient client = client();
            mCall = client.newCall(request);
        }

        Response resp;
        String content;
        try {
            Dog.i(TAG, "send:" + request.url());
            // Blocks the calling thread until the response arrives. Reading the body as a string
            // consumes it, so a returned Response has a body that has already been read.
            resp = mCall.execute();
            Dog.i(TAG, "resp:" + resp);
            content = resp.body().string();
        } catch (SSLHandshakeException e) {
            // Handshake failures are also posted on the default EventBus, where subscribers can
            // react even if the caller does not.
            EventBus.getDefault().post(new SSLHandshakeErrorEvent());
            Dog.e(TAG, e.toString());
            throw new HttpException("SSLHandshakeException", e);
        } catch (IOException e) {
            Dog.e(TAG, e.toString());
            HttpException ie = new HttpException("IOException", e);
            // OkHttp reports a call canceled while it runs as an IOException.
            if (mCall.isCanceled()) {
                ie.setCode(-100);
            }
            throw ie;
        } catch (IllegalStateException e) {
            Dog.e(TAG, "IllegalStateException: ", e);
            HttpException ie = new HttpException("IllegalStateException");
            // The message "Canceled" is treated as cancellation and gets the same -100 code as a
            // canceled IOException. Any other IllegalStateException gets 20.
            if ("Canceled".equals(e.getMessage())) {
                ie.setCode(-100);
            } else {
                ie.setCode(20);
            }
            throw ie;
        } catch (Exception e) {
            Dog.e(TAG, "APIRequest RuntimeException: ", e);
            throw new HttpException("Exception", e);
        }

        // A non-2xx status becomes an APIException carrying the parsed ErrorResp. If the body
        // parses to null, an HttpException naming the status is thrown instead. A malformed body
        // gives an APIException with code 10.
        if (!resp.isSuccessful()) {
            try {
                ErrorResp error = JsonUtils.fromJson(content, ErrorResp.class);
                if (error != null) {
                    throw new APIException(error);
                }
                throw new HttpException("http error, http code=" + resp.code() + ", but no response content");
            } catch (JsonSyntaxException e) {
                Dog.e(TAG, "Convert JSON Error", e);
                APIException apiException = new APIException("Convert JSON Error", e);
                apiException.setCode(10);
                throw apiException;
            }
        }

        Object ret;
        try {
            // With the default target, Response.class, the raw Response is returned without
            // parsing. Any other class is parsed from the body text, and a null result counts as a
            // failure.
            if (mTarget == Response.class) {
                ret = resp;
            } else {
                ret = JsonUtils.fromJson(content, mTarget);
                if (ret == null) {
                    throw new NullPointerException("expect a " + mTarget.getSimpleName() + " instance, instead of null");
                }
            }
        } catch (Throwable e) {
            Dog.e(TAG, "Cast response to target type failed.", e);
            APIException apiException = new APIException("Cast response to target type failed", e);
            apiException.setCode(10);
            throw apiException;
        }

        // Reached only after a successful conversion, so failed responses are never cached. The
        // entry is keyed by the request and stamped with the current time.
        if (mShouldCache) {
            APICache.getIns().put(request, content, System.currentTimeMillis());
        }

        // Unchecked cast: T is not checked against mTarget, so a mismatch surfaces at the caller
        // as a ClassCastException.
        return (T) ret;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Defaults are the shared API client, the raw Response as target, and no caching.
     */
    public static class Builder {
        private Request mRequest;

        private OkHttpClient mClient;
        private boolean mShouldCache;
        private Class<?> mTarget;
        private boolean mHttpCache;

        private Supplier<Request> mRequestSupplier;

        private Supplier<OkHttpClient> mClientSupplier;

        public Builder() {
            mClient = HttpClientFactory.apiClient();
            mTarget = Response.class;
            mShouldCache = false;
        }

        /**
         * Copies the sources as given rather than the values already resolved, so a copy built
         * from this runs its suppliers again.
         */
        Builder(APIRequest request) {
            mRequest = request.mRequest;
            mClient = request.mClient;
            mRequestSupplier = request.mRequestSupplier;
            mClientSupplier = request.mClientSupplier;
            mShouldCache = request.mShouldCache;
            mTarget = request.mTarget;
        }

        public Builder request(Request request) {
            mRequest = request;
            return this;
        }

        public Builder target(Class<?> responseClazz) {
            if (responseClazz == null) throw new NullPointerException("target responseClazz == null");
            mTarget = responseClazz;
            return this;
        }

        public Builder request(Supplier<Request> supplier) {
            mRequestSupplier = supplier;
            return this;
        }

        public Builder client(Supplier<OkHttpClient> supplier) {
            mClientSupplier = supplier;
            return this;
        }

        public Builder client(OkHttpClient client) {
            mClient = client;
            return this;
        }

        public Builder cacheResponse(boolean shouldCache) {
            this.mShouldCache = shouldCache;
            return this;
        }

        /**
         * Works only on a fixed request already set with request(Request), and throws
         * NullPointerException if none is set when called with true. It rewrites that request with
         * FORCE_NETWORK, so a later request(Request) call replaces the rewritten one.
         */
        public Builder forceNetWork(boolean useNetWork) {
            if (useNetWork && mRequest == null) throw new NullPointerException("mRequest == null");
            if (useNetWork) {
                mRequest = mRequest.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
            }
            return this;
        }

        public APIRequest build() {
            return new APIRequest(this);
        }
    }
}
