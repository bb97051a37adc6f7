package com.obvomex.dior.base.art.mvp;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * ================================================
 * 这里定义了用来处理网络请求事务以及缓存中介，这里我起名为仓库管理器
 * ================================================
 */
public interface IRepositoryManager {

    /**
     * 根据传入的 Class 获取对应的 Retrofit service
     *
     * @param service Retrofit service
     *
     * @return Retrofit service
     */
    @NonNull
    <T> T createRetrofitService(@NonNull Class<T> service);



    /**
     * 根据传入的 Class 获取对应的缓存 service
     *
     * @param cache 缓存 service
     *
     * @return 缓存 service
     */
    @NonNull
    <T> T createCacheService(@NonNull Class<T> cache);

    /**
     * Non-null by contract, like every method here, so callers use the result without checks; an
     * implementation with no Context to give must fail rather than return null.
     */
    @NonNull
    Context getContext();

    /**
     * 根据传入的 Class 获取对应的 Repository
     *
     * @param repository 必须实现 {@link IModel} 接口
     *
     * @return {@link IModel}
     */
    @NonNull
    <T extends IModel> T createRepository(@NonNull Class<T> repository);

    /**
     * 清理所有缓存
     */
    void clearAllCache();
}
