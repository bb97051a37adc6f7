/*
 * Extends OkHttp's Request.Builder so a request can be declared piece by piece: URL, method,
 * optional body, query parameters and form items are all kept in fields and combined only in
 * build(). build() appends the query parameters in sorted key order. It turns form items into a
 * JSON body by default, or a form-encoded body once addForm2Json(false) is called, then applies
 * the method. Finally it tags the request with a key made from the URL and a digest of the body.
 * The method setters without a body only record the method name; the body-taking ones also pass
 * the body to the parent builder.
 */
package cn.briletia.common.net.api;

import android.support.annotation.NonNull;

import cn.briletia.common.net.http.JsonBody;
import cn.briletia.common.util.CodecUtils;
import cn.briletia.common.util.Dog;
import cn.briletia.common.util.JsonUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

import okio.Buffer;

/**
 * Builder for {@link Request}.
 */
public class EasyRequestBuilder extends Request.Builder {

    private HttpUrl mUrl;
    private String mMethod;
    private RequestBody mBody;

    /**
     * IdentityHashMap compares keys by reference, so equal names held in distinct String objects
     * stay as separate entries.
     */
    private Map<String, Object> mBodyParams;
    private Map<String, String> mUrlParams;
    private boolean mIsToJson = true;

    public EasyRequestBuilder() {
        mBodyParams = new IdentityHashMap<>();
        mUrlParams = new IdentityHashMap<>();
    }

    private EasyRequestBuilder(EasyRequestBuilder builder) {
        this.mUrl = builder.mUrl;
        this.mMethod = builder.mMethod;
        this.mIsToJson = builder.mIsToJson;
        mBodyParams = new IdentityHashMap<>();
        mUrlParams = new IdentityHashMap<>();
        mBodyParams.putAll(builder.mBodyParams);
        mUrlParams.putAll(builder.mUrlParams);
    }

    public EasyRequestBuilder url(HttpUrl url) {
        this.mUrl = url;
        super.url(url);
        return this;
    }

    public EasyRequestBuilder url(String url) {
        this.mUrl = HttpUrl.get(URI.create(url));
        super.url(mUrl);
        return this;
    }

    public EasyRequestBuilder url(URL url) {
        this.mUrl = HttpUrl.get(url);
        super.url(mUrl);
        return this;
    }

    public EasyRequestBuilder get() {
        this.mMethod = "GET";
        return this;
    }

    public EasyRequestBuilder head() {
        this.mMethod = "HEAD";
        return this;
    }

    public EasyRequestBuilder delete() {
        this.mMethod = "DELETE";
        return this;
    }

    public EasyRequestBuilder put() {
        this.mMethod = "PUT";
        return this;
    }

    public EasyRequestBuilder post() {
        this.mMethod = "POST";
        return this;
    }

    public EasyRequestBuilder patch() {
        this.mMethod = "PATCH";
        return this;
    }

    public EasyRequestBuilder put(RequestBody body) {
        this.mMethod = "PUT";
        this.mBody = body;
        super.put(body);
        return this;
    }

    public EasyRequestBuilder post(RequestBody body) {
        this.mMethod = "POST";
        this.mBody = body;
        super.post(body);
        return this;
    }

    public EasyRequestBuilder delete(RequestBody body) {
        this.mMethod = "DELETE";
        this.mBody = body;
        super.delete(body);
        return this;
    }

    public EasyRequestBuilder patch(RequestBody body) {
        this.mMethod = "PATCH";
        this.mBody = body;
        super.patch(body);
        return this;
    }


    /**
     * Null names or values are dropped silently, both here and in the Object overloads.
     */
    public EasyRequestBuilder addFormItem(String name, String value) {
        if (name != null && value != null) {
            mBodyParams.put(name, value);
        }
        return this;
    }
    
    public EasyRequestBuilder addForm2Json(Boolean isToJson) {
        this.mIsToJson = isToJson;
        return this;
    }

    public EasyRequestBuilder addUrlParam(String name, String value) {
        if (name != null && value != null) {
            mUrlParams.put(name, value);
        }
        return this;
    }

    public EasyRequestBuilder addFormItem(String name, Object value) {
        if (name != null && value != null) {
            mBodyParams.put(name, value);
        }
        return this;
    }

    public EasyRequestBuilder addUrlParam(String name, Object value) {
        if (name != null && value != null) {
            mUrlParams.put(name, value + "");
        }
        return this;
    }

    private String hash() {
        if (mBody != null) {
            // With a body, the key is the URL plus "?mBody=" and the body digest, so two POSTs to
            // one URL with different bodies get different tags. Without a body, the key is just
            // the URL, including its query.
            String hash = mUrl.toString() + "?mBody=" + getRequestBodyHash();
            return hash;
        } else {
            return mUrl.toString();
        }
    }

    public EasyRequestBuilder forceNetWork() {
        cacheControl(CacheControl.FORCE_NETWORK);
        return this;
    }

    public EasyRequestBuilder forceCache() {
        cacheControl(CacheControl.FORCE_CACHE);
        return this;
    }

    @NonNull
    private String getRequestBodyHash() {
        String hash;
        try {
            Buffer buffer = new Buffer();
            mBody.writeTo(buffer);
            byte[] readByteArray = buffer.readByteArray();
            hash = CodecUtils.md5Hex(readByteArray) + CodecUtils.sha1Hex(readByteArray);
        } catch (IOException e) {
            // If the body cannot be written out, the current time in milliseconds is used instead
            // of the digest, so the tag then differs on each build.
            hash = System.currentTimeMillis() + "";
            e.printStackTrace();
            Dog.e("An IOException was found during get RequestBody hash() \n" + e.getMessage());
        }
        return hash;
    }

    /**
     * Create the immutable object with the current settings.
     */
    public Request build() {
        // Both a URL and a non-empty method are required. get(), post() and the other setters
        // without a body are how a method is set with no body.
        if (mUrl == null) throw new IllegalArgumentException("mUrl == null");
        if (mMethod == null) throw new IllegalArgumentException("mMethod == null");
        if (mMethod.length() == 0) throw new IllegalArgumentException("mMethod.length() == 0");
        if (!mUrlParams.isEmpty()) {
            HttpUrl.Builder builder = mUrl.newBuilder();
            List<String> keyList = new ArrayList<>();
            for (Map.Entry<String, String> entry : mUrlParams.entrySet()) {
                keyList.add(entry.getKey());
            }
            Collections.sort(keyList);
            for (String key : keyList) {
                // get() on the IdentityHashMap finds each value because every key comes from the
                // map's own entries.
                builder.addQueryParameter(key, mUrlParams.get(key));
            }
            mUrl = builder.build();
            super.url(mUrl);
        }

        // Form items take effect only for methods that permit a body. GET and HEAD are set with no
        // body.
        if (HttpMethod.permitsRequestBody(mMethod)) {
            if (mBodyParams.isEmpty()) {
                // Methods such as POST, PUT and PATCH require a body in OkHttp, so an empty one is
                // supplied when none was given.
                if (mBody == null && HttpMethod.requiresRequestBody(mMethod)) {
                    mBody = RequestBody.create(null, new byte[0]);
                }
            } else {
                // An explicit body cannot be combined with form items.
                if (mBody != null) throw new IllegalStateException("method " + mMethod + " too much request body");
                FormBody.Builder builder = new FormBody.Builder();
                for (Map.Entry<String, Object> entry : mBodyParams.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue() + "");
                }
                // With the default mIsToJson, the whole item map is serialized as one JSON body.
                // Only when it is false is the form-encoded body sent.
                if (!mIsToJson) {
                    mBody = builder.build();
                } else {
                    mBody = JsonBody.from(JsonUtils.toJsonString(mBodyParams));
                }
            }
            super.method(mMethod, mBody);
        } else {
            super.method(mMethod, null);
        }

        // Computed after the body is final, so the tag reflects the body actually sent.
        tag(hash());

        return super.build();
    }
}
