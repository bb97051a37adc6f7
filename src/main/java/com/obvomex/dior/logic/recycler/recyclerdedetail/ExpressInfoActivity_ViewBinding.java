/*
 * Looks up the three view fields of ExpressInfoActivity by id in its layout and assigns them.
 * Utils.findRequiredViewAsType throws if an id is missing or has the wrong view type. unbind()
 * later nulls those fields and its own target reference.
 */
package com.obvomex.dior.logic.recycler.recyclerdedetail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseActivity_ViewBinding;

public class ExpressInfoActivity_ViewBinding extends MVPBaseActivity_ViewBinding {
  private ExpressInfoActivity target;

  @UiThread
  public ExpressInfoActivity_ViewBinding(ExpressInfoActivity target) {
    // With no explicit root, views are searched under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExpressInfoActivity_ViewBinding(ExpressInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    // The quoted field name is only used in the error message raised when the view is missing or
    // mistyped.
    target.mTvExpressCompany = Utils.findRequiredViewAsType(source, R.id.tv_express_company, "field 'mTvExpressCompany'", TextView.class);
    target.mTvExpressNumberCode = Utils.findRequiredViewAsType(source, R.id.tv_express_number_code, "field 'mTvExpressNumberCode'", TextView.class);
    target.mListViewExpress = Utils.findRequiredViewAsType(source, R.id.list_view_express, "field 'mListViewExpress'", ListView.class);
  }

  @Override
  public void unbind() {
    ExpressInfoActivity target = this.target;
    // Clearing target on the first call makes any second unbind fail here instead of silently
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvExpressCompany = null;
    target.mTvExpressNumberCode = null;
    target.mListViewExpress = null;

    // The base binding is released after this class has cleared its own fields.
    super.unbind();
  }
}
