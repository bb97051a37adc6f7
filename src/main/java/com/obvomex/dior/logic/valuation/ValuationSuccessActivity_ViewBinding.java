/*
 * Binds ValuationSuccessActivity's three TextView fields to views in the layout and routes clicks
 * on the button view to the activity's onClick. The constructor looks up each view by id and fails
 * if a required one is missing. unbind() undoes this by nulling the fields and removing the click
 * listener, then hands on to the base class binding.
 */
package com.obvomex.dior.logic.valuation;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseActivity_ViewBinding;

public class ValuationSuccessActivity_ViewBinding extends MVPBaseActivity_ViewBinding {
  private ValuationSuccessActivity target;

  private View mTextButtonView;

  @UiThread
  public ValuationSuccessActivity_ViewBinding(ValuationSuccessActivity target) {
    // The one-argument form binds against the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ValuationSuccessActivity_ViewBinding(final ValuationSuccessActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextTitle'", TextView.class);
    target.mTextDec = Utils.findRequiredViewAsType(source, R.id.tv_dec, "field 'mTextDec'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_button, "field 'mTextButton' and method 'onClick'");
    target.mTextButton = Utils.castView(view, R.id.tv_button, "field 'mTextButton'", TextView.class);
    mTextButtonView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ValuationSuccessActivity target = this.target;
    // unbind may run only once; a second call throws because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTitle = null;
    target.mTextDec = null;
    target.mTextButton = null;

    // The listener is removed from the held view so it stops referring to the activity.
    mTextButtonView.setOnClickListener(null);
    mTextButtonView = null;

    super.unbind();
  }
}
