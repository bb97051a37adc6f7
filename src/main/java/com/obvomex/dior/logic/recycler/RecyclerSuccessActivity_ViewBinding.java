/*
 * Binds RecyclerSuccessActivity's four TextViews from a view tree and sends clicks on the back and
 * valuation views to its onClick, adding to the base binding that handles inherited views. It must
 * be built after the layout is set, and unbind may run only once.
 */
package com.obvomex.dior.logic.recycler;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseActivity_ViewBinding;

public class RecyclerSuccessActivity_ViewBinding extends MVPBaseActivity_ViewBinding {
  private RecyclerSuccessActivity target;

  /**
   * The two clickable views are kept so that unbind can detach their listeners.
   */
  private View view2131296615;

  private View view2131296674;

  @UiThread
  public RecyclerSuccessActivity_ViewBinding(RecyclerSuccessActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecyclerSuccessActivity_ViewBinding(final RecyclerSuccessActivity target, View source) {
    super(target, source);

    this.target = target;

    // The required lookups throw if an id is missing or has the wrong type, naming the quoted
    // field in the message.
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextTitle'", TextView.class);
    target.mTextDec = Utils.findRequiredViewAsType(source, R.id.tv_dec, "field 'mTextDec'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTextBack' and method 'onClick'");
    target.mTextBack = Utils.castView(view, R.id.tv_back, "field 'mTextBack'", TextView.class);
    view2131296615 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not open
    // MainActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_valuation, "field 'mTextValuation' and method 'onClick'");
    target.mTextValuation = Utils.castView(view, R.id.tv_valuation, "field 'mTextValuation'", TextView.class);
    view2131296674 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecyclerSuccessActivity target = this.target;
    // Clearing target first makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTitle = null;
    target.mTextDec = null;
    target.mTextBack = null;
    target.mTextValuation = null;

    // Detaching the listeners drops the views' references to the activity through target.
    view2131296615.setOnClickListener(null);
    view2131296615 = null;
    view2131296674.setOnClickListener(null);
    view2131296674 = null;

    // The base class clears its own bindings last.
    super.unbind();
  }
}
