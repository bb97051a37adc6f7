/*
 * Wraps a content view in a new FrameLayout that takes the content's place, and stacks a loading,
 * an empty and an error page in it. Exactly one of the four views is shown at a time. The page
 * layout ids are static and shared by every instance, and initWhenAppOnCreate sets them, so it
 * must run before any init.
 */
package com.obvomex.dior.base.pagestate;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvomex.dior.R;

/**
 * 页面状态：在内容之上切换加载中、空和错误页面。内容所在的位置换成一个 FrameLayout，内容和三个状态页都在其中。
 */
public class BasePageManager {
    /**
     * Until initWhenAppOnCreate runs, these ids stay 0 and the constructor has no layout to
     * inflate.
     */
    private static int sEmptyLayoutId;
    private static int sLoadingLayoutId;
    private static int sErrorLayoutId;

    private final View mContent;
    private final View mLoading;
    private final View mEmpty;
    private final View mError;

    public static void initWhenAppOnCreate(Context context, int emptyLayoutId, int loadingLayoutId, int errorLayoutId) {
        sEmptyLayoutId = emptyLayoutId;
        sLoadingLayoutId = loadingLayoutId;
        sErrorLayoutId = errorLayoutId;
    }

    /** container: a View that has a parent, or an Activity (its content). */
    public static BasePageManager init(Object container, BasePageListener listener) {
        // For an Activity, the view wrapped is the first child of its content frame. Any other
        // object must be a View, or the cast throws ClassCastException.
        View content = container instanceof Activity
                ? ((ViewGroup) ((Activity) container).findViewById(android.R.id.content)).getChildAt(0)
                : (View) container;
        return new BasePageManager(content, listener);
    }

    private BasePageManager(View content, final BasePageListener listener) {
        mContent = content;
        // The content must already have a parent; otherwise parent is null and the calls that
        // follow fail.
        ViewGroup parent = (ViewGroup) content.getParent();
        FrameLayout wrapper = new FrameLayout(content.getContext());
        // The index and layout params are read before the content is removed, so the wrapper takes
        // the content's exact slot and sizing.
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        parent.removeView(content);
        // Inside the wrapper, the content fills the whole area.
        wrapper.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(wrapper, index, lp);
        LayoutInflater inflater = LayoutInflater.from(content.getContext());
        mLoading = inflater.inflate(sLoadingLayoutId, wrapper, false);
        mEmpty = inflater.inflate(sEmptyLayoutId, wrapper, false);
        mError = inflater.inflate(sErrorLayoutId, wrapper, false);
        // These pages are added after the content, so they draw on top of it.
        wrapper.addView(mLoading);
        wrapper.addView(mEmpty);
        wrapper.addView(mError);
        View retry = mError.findViewById(R.id.tv_retry_load);
        // The retry is wired only if the error layout has a tv_retry_load view and a listener was
        // given; otherwise taps on the error page do nothing.
        if (retry != null && listener != null) {
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onReallyRetry(v);
                }
            });
        }
        // The manager starts with the content shown and the three state pages hidden.
        showContent();
    }

    public void showLoading() {
        show(mLoading);
    }

    public void showContent() {
        show(mContent);
    }

    public void showEmpty() {
        show(mEmpty);
    }

    public void showError() {
        show(mError);
    }

    private void show(View shown) {
        // Exactly one view ends up VISIBLE. For example, showEmpty leaves mEmpty visible and sets
        // the content, loading and error views to GONE, so the hidden views take no layout space.
        for (View v : new View[]{mContent, mLoading, mEmpty, mError}) {
            v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
        }
    }
}
