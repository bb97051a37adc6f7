/*
 * Binds UnableSignForActivity's view fields to their views by id using ButterKnife helpers, and
 * routes clicks on the sign-for view to the activity's onClick through a debouncing listener.
 * unbind() reverses this by nulling those fields and removing the listener, and it may be called
 * only once.
 */
package com.obvomex.dior.logic.recycler.unsignfor;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseActivity_ViewBinding;

public class UnableSignForActivity_ViewBinding extends MVPBaseActivity_ViewBinding {
  private UnableSignForActivity target;

  private View signForView;

  @UiThread
  public UnableSignForActivity_ViewBinding(UnableSignForActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnableSignForActivity_ViewBinding(final UnableSignForActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mEditRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEditRemarks'", EditText.class);
    target.mRecyclerViewAddImage = Utils.findRequiredViewAsType(source, R.id.recycler_view_add_image, "field 'mRecyclerViewAddImage'", RecyclerView.class);
    // One lookup serves both the mTextSignFor field and the click binding; a missing view makes
    // the required lookup throw.
    View view = Utils.findRequiredView(source, R.id.tv_sign_for, "field 'mTextSignFor' and method 'onClick'");
    target.mTextSignFor = Utils.castView(view, R.id.tv_sign_for, "field 'mTextSignFor'", TextView.class);
    signForView = view;
    // The debouncing listener drops rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextRemarksCount = Utils.findRequiredViewAsType(source, R.id.tv_remarks_count, "field 'mTextRemarksCount'", TextView.class);
  }

  @Override
  public void unbind() {
    UnableSignForActivity target = this.target;
    // Clearing twice is rejected, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditRemarks = null;
    target.mRecyclerViewAddImage = null;
    target.mTextSignFor = null;
    target.mTextRemarksCount = null;

    // Removes the click listener so the view no longer holds a reference back to the activity.
    signForView.setOnClickListener(null);
    signForView = null;

    super.unbind();
  }
}
