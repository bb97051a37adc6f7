/*
 * Process-wide network settings, built once through Builder and read back via get(). Builder
 * starts from defaults and validates each setter. build() stores the result in a static field,
 * refusing a second build or a missing apiHost. Getters read straight from the kept Builder, so
 * setters called on it after build() change what they return. Authorization, cookie updates,
 * error-code resolvers and the initialization call are forwarded to optional strategies, which do
 * nothing or yield null or false when absent.
 */
package cn.briletia.common.net;

import cn.briletia.common.util.StringUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class NetConfig {

    private static final String CACHE_IDENTITY = "Okhttp";
    private static final String LONG_CONN_CACHE_IDENTITY = "LongConnection";

    private static final int DEFAULT_MAX_ISSUE_RESOLVER_COUNT = 3;
    /**
     * 20 * 1024 * 1024 = 20971520 bytes, that is 20 MiB.
     */
    private static final long DEFAULT_MAX_HTTP_CACHE_SIZE = 20 * 1024 * 1024L;
    /**
     * Timeouts are in milliseconds: 20 s to connect and 30 s each to read and write.
     */
    private static final int DEFAULT_TIMEOUT_CONNECTION = 20 * 1000;
    private static final int DEFAULT_TIMEOUT_READ = 30 * 1000;
    private static final int DEFAULT_TIMEOUT_WRITE = 30 * 1000;
    /**
     * 10 * 60 * 1000 = 600000 ms, that is ten minutes.
     */
    private static final int DEFAULT_LONG_CONNECTION_TIMEOUT = 10 * 60 * 1000;

    private static NetConfig sNetConfig;

    /**
     * Calling this before Builder.build() throws NullPointerException with a configuration message
     * instead of returning null.
     */
    public static NetConfig get() {
        if (sNetConfig != null) {
            return sNetConfig;
        }
        throw new NullPointerException("请先配置NetConfig");
    }

    /**
     * The Builder is kept rather than copied, so every getter reads its current field values.
     */
    private final Builder mBuilder;

    private NetConfig(Builder builder) {
        this.mBuilder = builder;
    }

    public int getMaxIssueResolverCount() {
        return mBuilder.maxIssueResolverCount;
    }

    public long getMaxHttpCacheSize() {
        return mBuilder.maxHttpCacheSize;
    }

    public int getConnectionTimeout() {
        return mBuilder.connectionTimeout;
    }

    public int getReadTimeout() {
        return mBuilder.readTimeout;
    }

    public int getWriteTimeout() {
        return mBuilder.writeTimeout;
    }

    public int getLongConnectionTimeout() {
        return mBuilder.longConnectionTimeout;
    }

    /**
     * Returns null when no factory is set; otherwise whatever the factory returns for this code,
     * which may also be null.
     */
    public IssueResolver getIssueResolver(int errorCode) {
        return mBuilder.issueResolverFactory != null ? mBuilder.issueResolverFactory.getIssueResolver(errorCode) : null;
    }

    public String getCacheIdentity() {
        return mBuilder.cacheIdentity;
    }

    public String getLongConnCacheIdentity() {
        return mBuilder.longConnCacheIdentity;
    }

    /**
     * The strategy receives the original request and adds headers to outBuilder. Without a
     * strategy, outBuilder is left untouched.
     */
    public void addAuthorization(Request request, Request.Builder outBuilder) {
        if (mBuilder.addAuthorizationStrategy != null) {
            mBuilder.addAuthorizationStrategy.addAuthorization(request, outBuilder);
        }
    }

    /**
     * Cookie changes are dropped silently when no listener is configured.
     */
    public void onCookieUpdate(HttpUrl httpUrl, String cookie) {
        if (mBuilder.cookieUpdateListener != null) {
            mBuilder.cookieUpdateListener.onCookieUpdate(httpUrl, cookie);
        }
    }

    /**
     * Returns false when no executor is set; otherwise returns the executor's own result.
     */
    public boolean executeInitializationAPI() {
        return mBuilder.initializationAPIExecutor != null && mBuilder.initializationAPIExecutor.execute();
    }


    public static final class Builder {

        private int maxIssueResolverCount;
        private long maxHttpCacheSize;
        private int connectionTimeout;
        private int readTimeout;
        private int writeTimeout;
        private int longConnectionTimeout;
        private String apiHost;
        private String cacheIdentity;
        private String longConnCacheIdentity;
        private IssueResolverFactory issueResolverFactory;
        private AddAuthorizationStrategy addAuthorizationStrategy;
        private CookieUpdateListener cookieUpdateListener;
        private InitializationAPIExecutor initializationAPIExecutor;

        /**
         * Starts from the defaults above; apiHost and all strategies stay null until set.
         */
        public Builder() {
            maxIssueResolverCount = DEFAULT_MAX_ISSUE_RESOLVER_COUNT;
            maxHttpCacheSize = DEFAULT_MAX_HTTP_CACHE_SIZE;
            connectionTimeout = DEFAULT_TIMEOUT_CONNECTION;
            readTimeout = DEFAULT_TIMEOUT_READ;
            writeTimeout = DEFAULT_TIMEOUT_WRITE;
            longConnectionTimeout = DEFAULT_LONG_CONNECTION_TIMEOUT;
            cacheIdentity = CACHE_IDENTITY;
            longConnCacheIdentity = LONG_CONN_CACHE_IDENTITY;
        }

        /**
         * 设置一个Cookie更新监听器，如果您需要获取Cookie的更新情况，请设置此监听器
         *
         * @param cookieUpdateListener cookie更新监听器
         * @return Builder
         */
        public Builder cookieUpdateListener(CookieUpdateListener cookieUpdateListener) {
            this.cookieUpdateListener = cookieUpdateListener;
            return this;
        }

        /**
         * 设置最大问题解决数量
         *
         * @param maxIssueResolverCount 最大问题解决数量
         * @return Builder
         */
        public Builder maxIssueResolverCount(int maxIssueResolverCount) {
            // Values from 1 upward are accepted; 0 or any negative value throws.
            if (maxIssueResolverCount < 1) {
                throw new IllegalArgumentException("maxIssueResolverCount必须大于/等于1");
            }
            this.maxIssueResolverCount = maxIssueResolverCount;
            return this;
        }

        /**
         * 设置Http缓存最大值
         *
         * @param maxHttpCacheSize 单位字节
         * @return Builder
         */
        public Builder maxHttpCacheSize(long maxHttpCacheSize) {
            // Zero is allowed; only negative sizes throw.
            if (maxHttpCacheSize < 0) {
                throw new IllegalArgumentException(
                        "maxHttpCacheSize不能为负数");
            }
            this.maxHttpCacheSize = maxHttpCacheSize;
            return this;
        }

        /**
         * 设置连接超时，单位毫秒
         *
         * @param connectionTimeout 连接超时，单位毫秒
         * @return Builder
         */
        public Builder connectionTimeout(int connectionTimeout) {
            // 1000 ms is the lowest accepted value; 999 throws.
            if (connectionTimeout < 1000) {
                throw new IllegalArgumentException("connectionTimeout至少为1000，大于1s");
            }
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        /**
         * 设置读超时，单位毫秒
         *
         * @param readTimeout 读超时
         * @return Builder
         */
        public Builder readTimeout(int readTimeout) {
            if (readTimeout < 1000) {
                throw new IllegalArgumentException("readTimeout至少为1000，大于1s");
            }
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * 设置写超时，单位毫秒
         *
         * @param writeTimeout 写超时
         * @return Builder
         */
        public Builder writeTimeout(int writeTimeout) {
            if (writeTimeout < 1000) {
                throw new IllegalArgumentException("writeTimeout至少为1000，大于1s");
            }
            this.writeTimeout = writeTimeout;
            return this;
        }

        /**
         * 设置长连接超时，单位毫秒
         *
         * @param longConnectionTimeout 超时,单位毫秒
         * @return Builder
         */
        public Builder longConnectionTimeout(int longConnectionTimeout) {
            if (longConnectionTimeout < 1000) {
                throw new IllegalArgumentException("longConnectionTimeout至少为1000，大于1s");
            }
            this.longConnectionTimeout = longConnectionTimeout;
            return this;
        }

        /**
         * 设置缓存标识
         *
         * @param cacheIdentity 缓存标识
         * @return Builder
         */
        public Builder cacheIdentity(String cacheIdentity) {
            // The value is rejected whenever StringUtils.isEmpty reports it as empty, so the
            // default identity stays in place.
            if (StringUtils.isEmpty(cacheIdentity)) {
                throw new IllegalArgumentException("cacheIdentity == null or empty");
            }
            this.cacheIdentity = cacheIdentity;
            return this;
        }

        /**
         * 设置长连接缓存标识
         *
         * @param longConnCacheIdentity 长连接缓存标识
         * @return Builder
         */
        public Builder longConnCacheIdentity(String longConnCacheIdentity) {
            if (StringUtils.isEmpty(longConnCacheIdentity)) {
                throw new IllegalArgumentException("longConnCacheIdentity == null or empty");
            }
            this.longConnCacheIdentity = longConnCacheIdentity;
            return this;
        }

        /**
         * 设置认证策略，如果需要进行请求认证，请实现此策略
         *
         * @param authorizationStrategy 认证策略
         * @return Builder
         */
        public Builder authorizationStrategy(AddAuthorizationStrategy authorizationStrategy) {
            this.addAuthorizationStrategy = authorizationStrategy;
            return this;
        }

        /**
         * 设置返回码-/-重试策略 map
         *
         * @param issueResolverFactory 根据返回码配置不同的重试策略
         * @return Builder
         */
        public Builder issueResolverFactory(IssueResolverFactory issueResolverFactory) {
            this.issueResolverFactory = issueResolverFactory;
            return this;
        }

        /**
         * 请求接口执行前的初始配置
         *
         * @param initializationAPIExecutor 请求接口执行前的初始配置
         * @return Builder
         */
        public Builder initializationAPIExecutor(InitializationAPIExecutor initializationAPIExecutor) {
            this.initializationAPIExecutor = initializationAPIExecutor;
            return this;
        }

        /**
         * Not validated here; build() is where an empty host is rejected.
         */
        public Builder apiHost(String host) {
            this.apiHost = host;
            return this;
        }

        /**
         * Returns nothing: the finished configuration is reached only through NetConfig.get().
         */
        public void build() {
            // A second build throws even when it comes from a different Builder, so configuration
            // happens once per process.
            if (sNetConfig != null) {
                throw new IllegalStateException("NetConfig只能配置一次");
            }
            if (StringUtils.isEmpty(apiHost)) {
                throw new IllegalStateException("apiHost为空，apiHost没有正确配置");
            }
            sNetConfig = new NetConfig(this);
        }
    }

    /**
     * Receives the OkHttp route and response for an error code and returns a boolean to its
     * caller. It may throw IOException.
     */
    public interface IssueResolver {
        boolean resolve(Route route, Response response) throws IOException;
    }

    /**
     * Chooses a resolver per response code; getIssueResolver passes its result on unchanged,
     * including null.
     */
    public interface IssueResolverFactory {
        IssueResolver getIssueResolver(int errorCode);
    }

    public interface CookieUpdateListener {
        void onCookieUpdate(HttpUrl httpUrl, String cookies);
    }

    /**
     * Gets the untouched original request for reading and the builder that will produce the sent
     * request.
     */
    public interface AddAuthorizationStrategy {
        void addAuthorization(Request originRequest, Request.Builder outBuilder);
    }

    /**
     * Its boolean result is returned unchanged by executeInitializationAPI.
     */
    public interface InitializationAPIExecutor {
        boolean execute();
    }

    /**
     * Non-empty as checked at build time, unless apiHost is set again on the kept Builder
     * afterwards.
     */
    public String getApiHost() {
        return mBuilder.apiHost;
    }
}
