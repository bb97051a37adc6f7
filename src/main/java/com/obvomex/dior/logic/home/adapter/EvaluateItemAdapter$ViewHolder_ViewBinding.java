/*
 * Fills the five views of one evaluate list row (brand, photo, category, order number and price)
 * from the inflated item layout into the holder's fields. unbind nulls them again and throws
 * IllegalStateException if called a second time. The holder binds itself in its constructor
 * through ButterKnife.bind.
 */
package com.obvomex.dior.logic.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvomex.dior.R;

public class EvaluateItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EvaluateItemAdapter.ViewHolder target;

  @UiThread
  public EvaluateItemAdapter$ViewHolder_ViewBinding(EvaluateItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with the field name in the message if its view is missing or has another
    // type.
    target.mTvOrderBrand = Utils.findRequiredViewAsType(source, R.id.tv_order_brand, "field 'mTvOrderBrand'", TextView.class);
    target.mIvOrderPhoto = Utils.findRequiredViewAsType(source, R.id.iv_order_photo, "field 'mIvOrderPhoto'", ImageView.class);
    target.mTvOrderKind = Utils.findRequiredViewAsType(source, R.id.tv_order_kind, "field 'mTvOrderKind'", TextView.class);
    target.mTvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'mTvOrderNumber'", TextView.class);
    target.mTvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'mTvOrderPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluateItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind hits the null check.
    this.target = null;

    target.mTvOrderBrand = null;
    target.mIvOrderPhoto = null;
    target.mTvOrderKind = null;
    target.mTvOrderNumber = null;
    target.mTvOrderPrice = null;
  }
}
