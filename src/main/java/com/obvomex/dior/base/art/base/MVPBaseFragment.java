/*
 * A Fragment base class. It inflates the subclass's layout, binds Butter Knife to it, and then
 * runs initView followed by a hook that calls initData by default. The binding is released in
 * onDestroyView. initLoadView can wrap a view in loading, empty and error pages; a retry on the
 * error page shows loading and runs initData again.
 */
package com.obvomex.dior.base.art.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvomex.dior.base.art.mvp.IPresenter;
import com.obvomex.dior.base.pagestate.BasePageListener;
import com.obvomex.dior.base.pagestate.BasePageManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类：视图创建后依次运行 initView 和 initData。
 */
public abstract class MVPBaseFragment extends Fragment {
    /**
     * Set in onAttach; it is null before the fragment is attached.
     */
    protected Context mContext;
    public BasePageManager mBasePageManager;
    private Unbinder mUnbinder;

    protected abstract IPresenter getPresenter();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The Unbinder is kept because the fragment can outlive its view, and onDestroyView needs
        // it to clear the bound fields.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Subclasses can override this hook to delay loading. BaseLazyFragment makes it empty and
        // loads in onResume instead.
        onViewInitialized();
    }

    /** Runs after initView; loads the data at once. */
    protected void onViewInitialized() {
        initData();
    }

    public void initLoadView(Object container) {
        // The listener reads mBasePageManager only when a retry is clicked. By then init has
        // returned and the field is set.
        mBasePageManager = BasePageManager.init(container, new BasePageListener() {
            @Override
            protected void onReallyRetry(View v) {
                mBasePageManager.showLoading();
                initData();
            }
        });
        // The manager now stays on the loading page until a caller switches it to content, empty
        // or error.
        mBasePageManager.showLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This is null if onCreateView never ran or the view was already destroyed.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}
