/*
 * Binds and unbinds the six title bar views of MVPBaseActivity: the constructors look each id up
 * in a view tree and store it in the matching public field, and unbind sets every field back to
 * null. Every lookup is required, so a missing id or a view of the wrong type fails at bind time.
 */
package com.obvomex.dior.base.art.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvomex.dior.R;

public class MVPBaseActivity_ViewBinding implements Unbinder {
  private MVPBaseActivity target;

  @UiThread
  public MVPBaseActivity_ViewBinding(MVPBaseActivity target) {
    // Given only an activity, it searches the window's whole decor view, so the title bar may sit
    // anywhere in the content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MVPBaseActivity_ViewBinding(MVPBaseActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'mTvTitle'", TextView.class);
    target.mImageBtnClose = Utils.findRequiredViewAsType(source, R.id.ib_titlebar_close, "field 'mImageBtnClose'", ImageButton.class);
    target.mImageShare = Utils.findRequiredViewAsType(source, R.id.ib_titlebar_right_share, "field 'mImageShare'", ImageButton.class);
    target.mImageBtnRight = Utils.findRequiredViewAsType(source, R.id.ib_titlebar_right_image, "field 'mImageBtnRight'", ImageButton.class);
    target.mTvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_titlebar_right, "field 'mTvTitleRight'", TextView.class);
    target.mRlTitleBarContainer = Utils.findRequiredViewAsType(source, R.id.rl_titlebar_container, "field 'mRlTitleBarContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MVPBaseActivity target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mImageBtnClose = null;
    target.mImageShare = null;
    target.mImageBtnRight = null;
    target.mTvTitleRight = null;
    target.mRlTitleBarContainer = null;
  }
}
