/*
 * Binds UnableValuationActivity's expandable list and confirm text, and forwards confirm clicks to
 * the activity's onClick. The constructor looks each view up under the source view and stores it
 * on the activity. unbind reverses this exactly once.
 */
package com.obvomex.dior.logic.valuation.unablevaluation;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseActivity_ViewBinding;

/**
 * Butter Knife binding. The constructor fills the activity's fields and click handler, and unbind
 * clears them.
 */
public class UnableValuationActivity_ViewBinding extends MVPBaseActivity_ViewBinding {
  private UnableValuationActivity target;

  private View mTextConfirmView;

  @UiThread
  public UnableValuationActivity_ViewBinding(UnableValuationActivity target) {
    // With only the activity given, the search covers the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnableValuationActivity_ViewBinding(final UnableValuationActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.expandable_list_view, "field 'mListView'", ExpandableListView.class);
    // If the id is missing, Butter Knife throws with the quoted description, so the layout must
    // contain both ids.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTextConfirm' and method 'onClick'");
    target.mTextConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTextConfirm'", TextView.class);
    // The raw view is kept so that unbind can still remove its listener after the activity's field
    // is cleared.
    mTextConfirmView = view;
    // Butter Knife's debouncing listener ignores a click that comes before the previous dispatch
    // has settled, then calls the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UnableValuationActivity target = this.target;
    // The first unbind sets target to null, so a second call fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mTextConfirm = null;

    mTextConfirmView.setOnClickListener(null);
    mTextConfirmView = null;

    super.unbind();
  }
}
