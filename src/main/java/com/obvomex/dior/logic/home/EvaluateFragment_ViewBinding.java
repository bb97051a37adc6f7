/*
 * Butter Knife binding: the constructor looks up the indicator and the view pager in the inflated
 * view and assigns them to the fragment's fields, and unbind sets those fields back to null.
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

public class EvaluateFragment_ViewBinding implements Unbinder {
  private EvaluateFragment target;

  @UiThread
  public EvaluateFragment_ViewBinding(EvaluateFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has a
    // different type, so a layout that does not match fails at bind time.
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indictor_evaluate, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_evaluate, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluateFragment target = this.target;
    // A second unbind throws, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call sees null and stops at the check
    // above.
    this.target = null;

    target.mMagicIndicator = null;
    target.mViewPager = null;
  }
}
