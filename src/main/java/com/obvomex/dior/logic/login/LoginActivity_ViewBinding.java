/*
 * Binds LoginActivity's account field, password field and login button to views in the layout, and
 * undoes that on unbind. The constructor looks up each view by id and fails when one is absent or
 * has the wrong type. It sends button clicks through a debouncing listener to the activity's
 * onClick. unbind clears the fields, the click listener and the stored button, then lets the
 * superclass unbind its own bindings.
 */
package com.obvomex.dior.logic.login;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseActivity_ViewBinding;

public class LoginActivity_ViewBinding extends MVPBaseActivity_ViewBinding {
  private LoginActivity target;

  /**
   * Kept so that unbind can remove the click listener from the same button it was set on.
   */
  private View mBtnLoginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEdtAcount = Utils.findRequiredViewAsType(source, R.id.et_login_account, "field 'mEdtAcount'", EditText.class);
    target.mEdtPassword = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'mEdtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    mBtnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtAcount = null;
    target.mEdtPassword = null;
    target.mBtnLogin = null;

    mBtnLoginView.setOnClickListener(null);
    mBtnLoginView = null;

    super.unbind();
  }
}
