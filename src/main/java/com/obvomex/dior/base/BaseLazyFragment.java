/*
 * Moves the one-time data load from view creation to the first onResume.
 */
package com.obvomex.dior.base;

import com.obvomex.dior.base.art.base.MVPBaseFragment;

/**
 * 懒加载的Fragment：initData在第一次onResume时运行一次。
 * ViewPager 的离屏页面也会 resume，所以它们同样会加载。
 */
public abstract class BaseLazyFragment extends MVPBaseFragment {
    private boolean mFirstLoad = true;

    /**
     * This override is empty, so MVPBaseFragment no longer calls initData as soon as the view is
     * set up.
     */
    @Override
    protected void onViewInitialized() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is an instance field that is never reset, so a fragment that later gets a new
        // view does not load again.
        if (mFirstLoad) {
            mFirstLoad = false;
            initData();
        }
    }

    /** True until the one-time initData has run. */
    public boolean isFirstLoad() {
        return mFirstLoad;
    }
}
