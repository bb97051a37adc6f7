/*
 * Binds RecyclerOrderDetailActivity's view fields from its layout: order header, item details,
 * image lists, sign-for, express, valuation and address sections. It also hooks seven clickable
 * views to the activity's single OnClick method through debouncing listeners. Each clickable view
 * is kept in a private field so unbind() can detach its listener later. unbind() clears the
 * target, every bound field and those listeners, then calls the base unbind.
 */
package com.obvomex.dior.logic.recycler.recyclerdedetail;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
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

public class RecyclerOrderDetailActivity_ViewBinding extends MVPBaseActivity_ViewBinding {
  /**
   * Set by the constructor and nulled by unbind, which uses it to detect a repeated call.
   */
  private RecyclerOrderDetailActivity target;

  /**
   * Order-id copy icon, kept so unbind can remove its click listener.
   */
  private View viewCopy;

  /**
   * Sign-for button, kept so its listener can be removed on unbind.
   */
  private View viewSignFor;

  /**
   * Unable-to-sign button, kept for listener removal on unbind.
   */
  private View viewUnableSign;

  /**
   * Clickable express-info section, kept for listener removal on unbind.
   */
  private View viewExpress;

  /**
   * No-valuation section, kept for listener removal on unbind.
   */
  private View viewNoValuation;

  /**
   * Confirm-valuation button, kept for listener removal on unbind.
   */
  private View viewConfirmValuation;

  /**
   * Address copy icon, kept for listener removal on unbind.
   */
  private View viewCopyAddress;

  @UiThread
  public RecyclerOrderDetailActivity_ViewBinding(RecyclerOrderDetailActivity target) {
    // With no explicit root, the window's decor view is used as the search root for every id
    // below.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in order, and the first missing or mistyped view throws, so a binding object
   * exists only when every view was found.
   */
  @UiThread
  public RecyclerOrderDetailActivity_ViewBinding(final RecyclerOrderDetailActivity target, View source) {
    // The base binding binds its own fields from the same root before this class binds its fields.
    super(target, source);

    this.target = target;

    // Reused for each clickable view. Each is fetched once with findRequiredView, then cast into
    // the typed field and also stored in the matching private view field.
    View view;
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mContainer'", LinearLayout.class);
    target.mTextOrderID = Utils.findRequiredViewAsType(source, R.id.tv_head_order_id, "field 'mTextOrderID'", TextView.class);
    // The error text names both the field and the OnClick method, since this id feeds both.
    view = Utils.findRequiredView(source, R.id.iv_copy, "field 'mCopy' and method 'OnClick'");
    target.mCopy = Utils.castView(view, R.id.iv_copy, "field 'mCopy'", ImageView.class);
    viewCopy = view;
    // A debouncing listener drops a click that arrives in quick succession after another. This
    // stops a double tap from calling OnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven listeners forward to the same OnClick. It receives only the clicked view, so
        // it must tell the buttons apart from that view.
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
    // The article image list must be a SwipeRecyclerView from the yanzhenjie library. A plain
    // RecyclerView at this id would fail the type check.
    target.mRecyclerArticleImage = Utils.findRequiredViewAsType(source, R.id.recyclerview_article_image, "field 'mRecyclerArticleImage'", SwipeRecyclerView.class);
    target.mLayoutRecycle = Utils.findRequiredViewAsType(source, R.id.layout_recycle, "field 'mLayoutRecycle'", LinearLayout.class);
    target.mLayoutAddImage = Utils.findRequiredViewAsType(source, R.id.ll_add_image, "field 'mLayoutAddImage'", LinearLayout.class);
    // The add-image and unsigned-image lists are plain RecyclerViews, unlike the article image
    // list above.
    target.mRecyclerViewAddImage = Utils.findRequiredViewAsType(source, R.id.recyclerview_add_image, "field 'mRecyclerViewAddImage'", RecyclerView.class);
    target.mRecyclerViewUnsignforImage = Utils.findRequiredViewAsType(source, R.id.recycler_view_unsignfor_image, "field 'mRecyclerViewUnsignforImage'", RecyclerView.class);
    target.mTextExpressID = Utils.findRequiredViewAsType(source, R.id.tv_express_id, "field 'mTextExpressID'", TextView.class);
    target.mTextExpressStatus = Utils.findRequiredViewAsType(source, R.id.tv_express_status, "field 'mTextExpressStatus'", TextView.class);
    target.mLayoutSignFor = Utils.findRequiredViewAsType(source, R.id.ll_sign_for, "field 'mLayoutSignFor'", LinearLayout.class);
    target.mEditRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEditRemarks'", EditText.class);
    target.mTextRemarksCount = Utils.findRequiredViewAsType(source, R.id.tv_remarks_count, "field 'mTextRemarksCount'", TextView.class);
    target.mRecycleLayoutBottom = Utils.findRequiredViewAsType(source, R.id.ll_recycle_bottom_button, "field 'mRecycleLayoutBottom'", LinearLayout.class);
    // Sign-for button: stored both as the TextView field and as viewSignFor, then routed to
    // OnClick.
    view = Utils.findRequiredView(source, R.id.tv_sign_for, "field 'mTextSignFor' and method 'OnClick'");
    target.mTextSignFor = Utils.castView(view, R.id.tv_sign_for, "field 'mTextSignFor'", TextView.class);
    viewSignFor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Unable-to-sign button, bound and wired the same way as the sign-for button.
    view = Utils.findRequiredView(source, R.id.tv_unable_sign, "field 'mTextUnableSign' and method 'OnClick'");
    target.mTextUnableSign = Utils.castView(view, R.id.tv_unable_sign, "field 'mTextUnableSign'", TextView.class);
    viewUnableSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mTextSignForRemark = Utils.findRequiredViewAsType(source, R.id.tv_sign_for_remark, "field 'mTextSignForRemark'", TextView.class);
    // The NestedScrollView wrapping the content is bound so the activity can use it directly.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
    // The whole express section, a LinearLayout, acts as the click target rather than a separate
    // button.
    view = Utils.findRequiredView(source, R.id.layout_express, "field 'mLayoutExpress' and method 'OnClick'");
    target.mLayoutExpress = Utils.castView(view, R.id.layout_express, "field 'mLayoutExpress'", LinearLayout.class);
    viewExpress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mLayoutValuation = Utils.findRequiredViewAsType(source, R.id.layout_valuation, "field 'mLayoutValuation'", LinearLayout.class);
    target.mLayoutValuationInfo = Utils.findRequiredViewAsType(source, R.id.ll_valuation_info, "field 'mLayoutValuationInfo'", LinearLayout.class);
    // The no-valuation section is a LinearLayout that doubles as a click target, like the express
    // section.
    view = Utils.findRequiredView(source, R.id.ll_no_valuation, "field 'mLayoutNoValuation' and method 'OnClick'");
    target.mLayoutNoValuation = Utils.castView(view, R.id.ll_no_valuation, "field 'mLayoutNoValuation'", LinearLayout.class);
    viewNoValuation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mTextNoValuation = Utils.findRequiredViewAsType(source, R.id.tv_no_valuation, "field 'mTextNoValuation'", TextView.class);
    target.mTextValuationReasonTitle = Utils.findRequiredViewAsType(source, R.id.tv_valuation_reason_title, "field 'mTextValuationReasonTitle'", TextView.class);
    target.mLayoutValuationReason = Utils.findRequiredViewAsType(source, R.id.ll_valuation_reason, "field 'mLayoutValuationReason'", LinearLayout.class);
    // The price and reason inputs are plain EditTexts with no listeners attached here. Any text
    // watching is left to the activity.
    target.mEditValuationPrice = Utils.findRequiredViewAsType(source, R.id.et_input_valuation_price, "field 'mEditValuationPrice'", EditText.class);
    target.mEditReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'mEditReason'", EditText.class);
    target.mTextReasonCount = Utils.findRequiredViewAsType(source, R.id.tv_reason_count, "field 'mTextReasonCount'", TextView.class);
    target.mValuationLayoutBottomButton = Utils.findRequiredViewAsType(source, R.id.ll_valuation_bottom_button, "field 'mValuationLayoutBottomButton'", LinearLayout.class);
    // Confirm-valuation button, wired to OnClick like the others.
    view = Utils.findRequiredView(source, R.id.tv_confirm_valuation, "field 'mTextConfirmValuation' and method 'OnClick'");
    target.mTextConfirmValuation = Utils.castView(view, R.id.tv_confirm_valuation, "field 'mTextConfirmValuation'", TextView.class);
    viewConfirmValuation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mTextValuationReason = Utils.findRequiredViewAsType(source, R.id.tv_valuation_reason, "field 'mTextValuationReason'", TextView.class);
    target.mTextUnableValuationReason = Utils.findRequiredViewAsType(source, R.id.tv_unable_valuation_reason, "field 'mTextUnableValuationReason'", TextView.class);
    target.mLayoutAddress = Utils.findRequiredViewAsType(source, R.id.layout_address, "field 'mLayoutAddress'", LinearLayout.class);
    target.mTextAddressName = Utils.findRequiredViewAsType(source, R.id.tv_address_name, "field 'mTextAddressName'", TextView.class);
    target.mTextAddressPhone = Utils.findRequiredViewAsType(source, R.id.tv_address_phone, "field 'mTextAddressPhone'", TextView.class);
    target.mTextSendAddress = Utils.findRequiredViewAsType(source, R.id.tv_send_address, "field 'mTextSendAddress'", TextView.class);
    // The address copy icon is the last clickable view. It shares OnClick with the order-id copy
    // icon, so OnClick must tell the two apart from the clicked view.
    view = Utils.findRequiredView(source, R.id.iv_copy_address, "field 'mCopyAddress' and method 'OnClick'");
    target.mCopyAddress = Utils.castView(view, R.id.iv_copy_address, "field 'mCopyAddress'", ImageView.class);
    viewCopyAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecyclerOrderDetailActivity target = this.target;
    // A second unbind throws because the first one has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor assigned is nulled here, so the activity keeps no view
    // references after unbind. A field added to the constructor needs a matching line here.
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
    target.mRecyclerArticleImage = null;
    target.mLayoutRecycle = null;
    target.mLayoutAddImage = null;
    target.mRecyclerViewAddImage = null;
    target.mRecyclerViewUnsignforImage = null;
    target.mTextExpressID = null;
    target.mTextExpressStatus = null;
    target.mLayoutSignFor = null;
    target.mEditRemarks = null;
    target.mTextRemarksCount = null;
    target.mRecycleLayoutBottom = null;
    target.mTextSignFor = null;
    target.mTextUnableSign = null;
    target.mTextSignForRemark = null;
    target.mScrollView = null;
    target.mLayoutExpress = null;
    target.mLayoutValuation = null;
    target.mLayoutValuationInfo = null;
    target.mLayoutNoValuation = null;
    target.mTextNoValuation = null;
    target.mTextValuationReasonTitle = null;
    target.mLayoutValuationReason = null;
    target.mEditValuationPrice = null;
    target.mEditReason = null;
    target.mTextReasonCount = null;
    target.mValuationLayoutBottomButton = null;
    target.mTextConfirmValuation = null;
    target.mTextValuationReason = null;
    target.mTextUnableValuationReason = null;
    target.mLayoutAddress = null;
    target.mTextAddressName = null;
    target.mTextAddressPhone = null;
    target.mTextSendAddress = null;
    target.mCopyAddress = null;

    // These fields cannot be null here, since the constructor either stored all seven or threw
    // before the binding existed. Removing the listeners drops the anonymous classes that capture
    // the target.
    viewCopy.setOnClickListener(null);
    viewCopy = null;
    viewSignFor.setOnClickListener(null);
    viewSignFor = null;
    viewUnableSign.setOnClickListener(null);
    viewUnableSign = null;
    viewExpress.setOnClickListener(null);
    viewExpress = null;
    viewNoValuation.setOnClickListener(null);
    viewNoValuation = null;
    viewConfirmValuation.setOnClickListener(null);
    viewConfirmValuation = null;
    viewCopyAddress.setOnClickListener(null);
    viewCopyAddress = null;

    // Calling the base unbind last lets it release its own bindings after this class has cleared
    // everything it set.
    super.unbind();
  }
}
