/*
 * Looks up RecycleFragment's indicator and view pager in the inflated view, stores them in its
 * fields, and nulls them again on unbind. A second unbind throws IllegalStateException because the
 * target has already been cleared.
 */
package com.obvomex.dior.logic.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvomex.dior.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class RecycleFragment_ViewBinding implements Unbinder {
  private RecycleFragment target;

  @UiThread
  public RecycleFragment_ViewBinding(RecycleFragment target, View source) {
    this.target = target;

    // Fails with the field name in the message if the view is missing or has another type.
    target.mRecycleIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indictor_recycle, "field 'mRecycleIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_recycle, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleIndicator = null;
    target.mViewPager = null;
  }
}
