/*
 * Binds MainActivity's indicator, pager and logout text, and forwards logout clicks to the
 * activity's onClick. The constructor looks each view up under the source view and stores it on
 * the activity. unbind reverses this exactly once.
 */
package com.obvomex.dior;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseActivity_ViewBinding;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Butter Knife binding. The constructor fills the activity's fields and click handler, and unbind
 * clears them.
 */
public class MainActivity_ViewBinding extends MVPBaseActivity_ViewBinding {
  private MainActivity target;

  private View mTvMainLogoutView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With only the activity given, the search covers the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indictor_main, "field 'mIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_mian, "field 'mViewPager'", ViewPager.class);
    // If the id is missing, Butter Knife throws with the quoted description, so the layout must
    // contain all three ids.
    view = Utils.findRequiredView(source, R.id.tv_mian_logout, "field 'mTvMainLogout' and method 'onClick'");
    target.mTvMainLogout = Utils.castView(view, R.id.tv_mian_logout, "field 'mTvMainLogout'", TextView.class);
    // The raw view is kept so that unbind can still remove its listener after the activity's field
    // is cleared.
    mTvMainLogoutView = view;
    // Butter Knife's debouncing listener ignores a click that comes before the previous dispatch
    // has settled, then calls the activity's onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The first unbind sets target to null, so a second call fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicator = null;
    target.mViewPager = null;
    target.mTvMainLogout = null;

    // The listener is removed so the view no longer holds the anonymous class, which refers to the
    // activity.
    mTvMainLogoutView.setOnClickListener(null);
    mTvMainLogoutView = null;

    super.unbind();
  }
}
