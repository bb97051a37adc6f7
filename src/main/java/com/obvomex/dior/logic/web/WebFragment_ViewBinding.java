/*
 * Butter Knife binder for WebFragment. The constructor finds the title bar views, progress bar and
 * WebView by id in the fragment's view and stores them in its fields, wiring the close button to
 * onClick through a debouncing listener. unbind, which may run only once, nulls those fields and
 * detaches the listener.
 */
package com.obvomex.dior.logic.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvomex.dior.R;

public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  private View mImageTitleBackView;

  @UiThread
  public WebFragment_ViewBinding(WebFragment target, View source) {
    this.target = target;

    // The close button is also kept as a plain View so unbind can remove its listener.
    View view = Utils.findRequiredView(source, R.id.ib_titlebar_close, "field 'mImageTitleBack' and method 'onClick'");
    target.mImageTitleBack = Utils.castView(view, R.id.ib_titlebar_close, "field 'mImageTitleBack'", ImageButton.class);
    mImageTitleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'mTextTitle'", TextView.class);
    target.mImageShare = Utils.findRequiredViewAsType(source, R.id.ib_titlebar_right_share, "field 'mImageShare'", ImageButton.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_load_web_view, "field 'mProgressBar'", ProgressBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_home_banner, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebFragment target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageTitleBack = null;
    target.mTextTitle = null;
    target.mImageShare = null;
    target.mProgressBar = null;
    target.mWebView = null;

    mImageTitleBackView.setOnClickListener(null);
    mImageTitleBackView = null;
  }
}
