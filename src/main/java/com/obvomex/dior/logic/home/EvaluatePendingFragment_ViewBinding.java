/*
 * Looks up the fragment's refresh layout and swipe recycler view in the inflated view, stores them
 * in its fields, and nulls those fields again on unbind. A second unbind throws
 * IllegalStateException.
 */
package com.obvomex.dior.logic.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvomex.dior.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class EvaluatePendingFragment_ViewBinding implements Unbinder {
  private EvaluatePendingFragment target;

  @UiThread
  public EvaluatePendingFragment_ViewBinding(EvaluatePendingFragment target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type fails here, with the field name in the message.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.evaluate_srf, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRvEvaluate = Utils.findRequiredViewAsType(source, R.id.rv_evaluate_item, "field 'mRvEvaluate'", SwipeRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluatePendingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind hits the check above.
    this.target = null;

    target.mRefreshLayout = null;
    target.mRvEvaluate = null;
  }
}
