package com.obvomex.dior.base.art.mvp;

import android.support.annotation.NonNull;

/**
 * ================================================
 * 框架要求框架中的每个 View 都需要实现此类, 以满足规范
 * 对应于经典模式中的 View, View 的责任是显示数据和更新
 * Activity 和 Fragment 的基类都必须实现此接口
 * <p>
 * ================================================
 */
public interface IView {

    /**
     * 加载状态回调的默认空实现
     */
    default void showLoading() {
    }

    default void hideLoading() {
    }

    /**
     * Both message arguments are non-null by contract; never pass null.
     */
    void showMessage(@NonNull String message);

    void handleMessage(@NonNull Message message);

}
