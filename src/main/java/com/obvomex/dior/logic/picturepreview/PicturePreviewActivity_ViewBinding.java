/*
 * ButterKnife view binder for PicturePreviewActivity. The constructor looks up each view by id in
 * the given root, writes it into the activity's package-visible fields, and wires the close button
 * to the activity's onClick. unbind, which the activity calls from onDestroy, nulls those fields
 * and detaches the click listener.
 */
package com.obvomex.dior.logic.picturepreview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvomex.dior.R;

public class PicturePreviewActivity_ViewBinding implements Unbinder {
  private PicturePreviewActivity target;

  private View view2131296404;

  @UiThread
  public PicturePreviewActivity_ViewBinding(PicturePreviewActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the content layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicturePreviewActivity_ViewBinding(final PicturePreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the quoted text names the field
    // in that error.
    target.mTitleBar = Utils.findRequiredView(source, R.id.rl_titlebar_bg, "field 'mTitleBar'");
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'mTvTitle'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTextPicturePreview = Utils.findRequiredViewAsType(source, R.id.tv_picture_preview_text, "field 'mTextPicturePreview'", TextView.class);
    target.mTextPicturePreviewCurrent = Utils.findRequiredViewAsType(source, R.id.tv_picture_preview_current_index, "field 'mTextPicturePreviewCurrent'", TextView.class);
    target.mTextPicturePreviewTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_picture_preview_total_number, "field 'mTextPicturePreviewTotalNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_titlebar_close, "method 'onClick'");
    // Kept so that unbind can remove the listener from this same view.
    view2131296404 = view;
    // The debouncing listener drops clicks that arrive right after an accepted one, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PicturePreviewActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTvTitle = null;
    target.mViewPager = null;
    target.mTextPicturePreview = null;
    target.mTextPicturePreviewCurrent = null;
    target.mTextPicturePreviewTotalNumber = null;

    view2131296404.setOnClickListener(null);
    view2131296404 = null;
  }
}
