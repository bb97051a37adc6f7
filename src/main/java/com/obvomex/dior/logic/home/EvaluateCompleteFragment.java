/*
 * Lazy fragment that only inflates fragment_evaluate_complete; it supplies no presenter, and its
 * view and data hooks do nothing.
 */
package com.obvomex.dior.logic.home;

import com.obvomex.dior.R;
import com.obvomex.dior.base.BaseLazyFragment;
import com.obvomex.dior.base.art.mvp.IPresenter;

public class EvaluateCompleteFragment extends BaseLazyFragment {

    /**
     * Sets no arguments, so nothing in this class reads getArguments().
     */
    public static EvaluateCompleteFragment newInstance(){
        EvaluateCompleteFragment fragment = new EvaluateCompleteFragment();
        return fragment;
    }

    @Override
    protected IPresenter getPresenter() {
        // Returns no presenter, so this screen makes no requests of its own.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluate_complete;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
