/*
 * A lazy-loaded fragment that inflates fragment_recycle and binds an indicator and a view pager.
 * It supplies no presenter, and its data and view hooks are empty, so nothing is attached to the
 * pager here.
 */
package com.obvomex.dior.logic.home;

import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.obvomex.dior.R;
import com.obvomex.dior.base.BaseLazyFragment;
import com.obvomex.dior.base.art.mvp.IPresenter;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class RecycleFragment extends BaseLazyFragment {

    @BindView(R.id.magic_indictor_recycle)
    MagicIndicator mRecycleIndicator;
    @BindView(R.id.view_pager_recycle)
    ViewPager mViewPager;


    public static RecycleFragment newInstance() {
        RecycleFragment recycleFragment = new RecycleFragment();
        return recycleFragment;
    }

    @Override
    protected IPresenter getPresenter() {
        // No presenter, so this screen makes no requests.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycle;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }
}
