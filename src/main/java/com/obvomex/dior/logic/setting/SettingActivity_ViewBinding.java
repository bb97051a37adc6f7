/*
 * Binds SettingActivity's logout button and privacy-statement row and sends clicks on both to the
 * activity's single onClick. The constructor looks each view up under the source view, stores it
 * on the activity and keeps it for unbind. unbind clears everything exactly once.
 */
package com.obvomex.dior.logic.setting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseActivity_ViewBinding;

/**
 * Butter Knife binding. The constructor fills the activity's fields and click handler, and unbind
 * clears them.
 */
public class SettingActivity_ViewBinding extends MVPBaseActivity_ViewBinding {
  private SettingActivity target;

  private View mTextLogoutView;

  private View mLayoutPrivacyStatementView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // With only the activity given, the search covers the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // If the id is missing, Butter Knife throws with the quoted description, so the layout must
    // contain both ids.
    view = Utils.findRequiredView(source, R.id.btn_setting_logout, "field 'mTextLogout' and method 'onClick'");
    target.mTextLogout = Utils.castView(view, R.id.btn_setting_logout, "field 'mTextLogout'", TextView.class);
    mTextLogoutView = view;
    // Butter Knife's debouncing listener ignores a click that comes before the previous dispatch
    // has settled. Both views end in the same onClick, so the activity must tell them apart by the
    // view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_privacy_statement, "field 'mLayoutPrivacyStatement' and method 'onClick'");
    target.mLayoutPrivacyStatement = Utils.castView(view, R.id.rl_privacy_statement, "field 'mLayoutPrivacyStatement'", RelativeLayout.class);
    mLayoutPrivacyStatementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // The first unbind sets target to null, so a second call fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextLogout = null;
    target.mLayoutPrivacyStatement = null;

    // Each listener is removed so neither view keeps holding the anonymous class, which refers to
    // the activity.
    mTextLogoutView.setOnClickListener(null);
    mTextLogoutView = null;
    mLayoutPrivacyStatementView.setOnClickListener(null);
    mLayoutPrivacyStatementView = null;

    super.unbind();
  }
}
