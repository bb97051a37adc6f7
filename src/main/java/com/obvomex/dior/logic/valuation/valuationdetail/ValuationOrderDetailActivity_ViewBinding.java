/*
 * Binds the valuation order detail activity's layout views into its fields, and sends taps on
 * three of those views to the activity's OnClick handler. The constructor runs the base binder
 * first. It then finds each view by id in the source view, casts it to its declared widget type,
 * and attaches a debouncing click listener where a handler is bound. unbind reverses this: it
 * clears every assigned field, detaches the three listeners, and then lets the base binder release
 * its own fields. unbind may run only once.
 */
package com.obvomex.dior.logic.valuation.valuationdetail;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseActivity_ViewBinding;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ValuationOrderDetailActivity_ViewBinding extends MVPBaseActivity_ViewBinding {
  /**
   * Held until unbind sets it to null; a null here means the bindings were already released.
   */
  private ValuationOrderDetailActivity target;

  /**
   * Kept only so unbind can remove the copy icon's click listener; the two view fields below
   * follow the same pattern.
   */
  private View mCopyView;

  private View mLayoutNoValuationView;

  private View mTextConfirmValuationView;

  @UiThread
  public ValuationOrderDetailActivity_ViewBinding(ValuationOrderDetailActivity target) {
    // With no source given, the search covers the activity window's decor view, so every id below
    // must exist somewhere in the window's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ValuationOrderDetailActivity_ViewBinding(final ValuationOrderDetailActivity target,
      View source) {
    // Binds the fields declared in the base activity before this class binds its own.
    super(target, source);

    this.target = target;

    // Each required lookup throws when the id is absent or the view is not of the named type; the
    // quoted text names the field in that message.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mContainer'", LinearLayout.class);
    target.mTextOrderID = Utils.findRequiredViewAsType(source, R.id.tv_head_order_id, "field 'mTextOrderID'", TextView.class);
    // A view with a click handler is first fetched as a plain View. The same reference is then
    // cast into the field and also stored for unbind.
    View view = Utils.findRequiredView(source, R.id.iv_copy, "field 'mCopy' and method 'OnClick'");
    target.mCopy = Utils.castView(view, R.id.iv_copy, "field 'mCopy'", ImageView.class);
    mCopyView = view;
    // The debouncing listener drops a tap that comes too soon after the previous one. All three
    // clickable views share the single OnClick method, which tells them apart by the view it
    // receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mTextOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_head_order_status, "field 'mTextOrderStatus'", TextView.class);
    target.mTextArticleType = Utils.findRequiredViewAsType(source, R.id.tv_article_type, "field 'mTextArticleType'", TextView.class);
    target.mTextArticleBrand = Utils.findRequiredViewAsType(source, R.id.tv_article_brand, "field 'mTextArticleBrand'", TextView.class);
    target.mTextArticleStyle = Utils.findRequiredViewAsType(source, R.id.tv_article_style, "field 'mTextArticleStyle'", TextView.class);
    target.mTextCondition = Utils.findRequiredViewAsType(source, R.id.tv_condition, "field 'mTextCondition'", TextView.class);
    target.mLayoutEnclosure = Utils.findRequiredViewAsType(source, R.id.ll_enclosure, "field 'mLayoutEnclosure'", LinearLayout.class);
    target.mTextEnclosure = Utils.findRequiredViewAsType(source, R.id.tv_enclosure, "field 'mTextEnclosure'", TextView.class);
    target.mTextClockDialSize = Utils.findRequiredViewAsType(source, R.id.tv_clock_dial_size, "field 'mTextClockDialSize'", TextView.class);
    target.mTextBuyTime = Utils.findRequiredViewAsType(source, R.id.tv_buy_time, "field 'mTextBuyTime'", TextView.class);
    target.mTextArticleRemarks = Utils.findRequiredViewAsType(source, R.id.tv_article_remarks, "field 'mTextArticleRemarks'", TextView.class);
    target.mRecycleViewArticleImage = Utils.findRequiredViewAsType(source, R.id.recyclerview_article_image, "field 'mRecycleViewArticleImage'", SwipeRecyclerView.class);
    target.mLayoutValuationInfo = Utils.findRequiredViewAsType(source, R.id.ll_valuation_info, "field 'mLayoutValuationInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_no_valuation, "field 'mLayoutNoValuation' and method 'OnClick'");
    target.mLayoutNoValuation = Utils.castView(view, R.id.ll_no_valuation, "field 'mLayoutNoValuation'", LinearLayout.class);
    mLayoutNoValuationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mTextNoValuation = Utils.findRequiredViewAsType(source, R.id.tv_no_valuation, "field 'mTextNoValuation'", TextView.class);
    target.mTextValuationReasonTitle = Utils.findRequiredViewAsType(source, R.id.tv_valuation_reason_title, "field 'mTextValuationReasonTitle'", TextView.class);
    target.mLayoutValuationReason = Utils.findRequiredViewAsType(source, R.id.ll_valuation_reason, "field 'mLayoutValuationReason'", LinearLayout.class);
    target.mEditValuationPrice = Utils.findRequiredViewAsType(source, R.id.et_input_valuation_price, "field 'mEditValuationPrice'", EditText.class);
    target.mEditReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'mEditReason'", EditText.class);
    target.mTextReasonCount = Utils.findRequiredViewAsType(source, R.id.tv_reason_count, "field 'mTextReasonCount'", TextView.class);
    target.mLayoutBottomButton = Utils.findRequiredViewAsType(source, R.id.ll_bottom_button, "field 'mLayoutBottomButton'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm_valuation, "field 'mTextConfirmValuation' and method 'OnClick'");
    target.mTextConfirmValuation = Utils.castView(view, R.id.tv_confirm_valuation, "field 'mTextConfirmValuation'", TextView.class);
    mTextConfirmValuationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mTextValuationReason = Utils.findRequiredViewAsType(source, R.id.tv_valuation_reason, "field 'mTextValuationReason'", TextView.class);
    target.mTextUnableValuationReason = Utils.findRequiredViewAsType(source, R.id.tv_unable_valuation_reason, "field 'mTextUnableValuationReason'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    ValuationOrderDetailActivity target = this.target;
    // A second unbind reaches this throw because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mTextOrderID = null;
    target.mCopy = null;
    target.mTextOrderStatus = null;
    target.mTextArticleType = null;
    target.mTextArticleBrand = null;
    target.mTextArticleStyle = null;
    target.mTextCondition = null;
    target.mLayoutEnclosure = null;
    target.mTextEnclosure = null;
    target.mTextClockDialSize = null;
    target.mTextBuyTime = null;
    target.mTextArticleRemarks = null;
    target.mRecycleViewArticleImage = null;
    target.mLayoutValuationInfo = null;
    target.mLayoutNoValuation = null;
    target.mTextNoValuation = null;
    target.mTextValuationReasonTitle = null;
    target.mLayoutValuationReason = null;
    target.mEditValuationPrice = null;
    target.mEditReason = null;
    target.mTextReasonCount = null;
    target.mLayoutBottomButton = null;
    target.mTextConfirmValuation = null;
    target.mTextValuationReason = null;
    target.mTextUnableValuationReason = null;
    target.mScrollView = null;

    // Clearing the listeners stops these views from referencing the activity through the anonymous
    // listener classes.
    mCopyView.setOnClickListener(null);
    mCopyView = null;
    mLayoutNoValuationView.setOnClickListener(null);
    mLayoutNoValuationView = null;
    mTextConfirmValuationView.setOnClickListener(null);
    mTextConfirmValuationView = null;

    // The base binder's fields are released last, after this class's own.
    super.unbind();
  }
}
