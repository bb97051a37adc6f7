package com.obvomex.dior.base.art.mvp;

/**
 * {@link IView} 加载状态回调的默认空实现
 */
public abstract class IView$$CC {

    /**
     * Both methods ignore their argument and do nothing, even when it is null.
     */
    public static void showLoading(IView iView) {

    }

    public static void hideLoading(IView iView) {

    }

}
