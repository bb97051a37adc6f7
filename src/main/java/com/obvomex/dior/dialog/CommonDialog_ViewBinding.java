/*
 * Assigns CommonDialog's annotated view fields by looking up each id in the inflated view, and
 * sets them back to null on unbind. CommonDialog gets an instance from ButterKnife.bind in
 * onCreateView and calls unbind from onDestroyView.
 */
package com.obvomex.dior.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvomex.dior.R;
import com.obvomex.dior.widget.MaxHeightScrollView;

public class CommonDialog_ViewBinding implements Unbinder {
  private CommonDialog target;

  @UiThread
  public CommonDialog_ViewBinding(CommonDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view has a
    // different type; the quoted field name goes into that error message.
    target.mTextCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTextCancel'", TextView.class);
    target.mTextConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mTextConfirm'", TextView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'mTextTitle'", TextView.class);
    target.mTextDec = Utils.findRequiredViewAsType(source, R.id.tv_dialog_text, "field 'mTextDec'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mImage'", ImageView.class);
    target.mLayoutDialogDec = Utils.findRequiredViewAsType(source, R.id.ll_dialog_dec, "field 'mLayoutDialogDec'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", MaxHeightScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonDialog target = this.target;
    // A second unbind on the same binding throws, so each bind must be matched by exactly one
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so later calls see the
    // cleared state.
    this.target = null;

    target.mTextCancel = null;
    target.mTextConfirm = null;
    target.mTextTitle = null;
    target.mTextDec = null;
    target.mImage = null;
    target.mLayoutDialogDec = null;
    target.mScrollView = null;
  }
}
