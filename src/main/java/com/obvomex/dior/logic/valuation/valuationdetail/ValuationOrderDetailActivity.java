/*
 * Shows one valuation order and lets the user either submit a price or open the screen for marking
 * the item as unable to be valued. initData reads the order id from the launch intent and asks the
 * presenter for the order detail. The presenter replies through handleMessage, which stores the
 * bean and calls setData. setData fills the item section and then picks one of three layouts from
 * the order stage and the failure flag. The confirm button builds a ValuationBean and posts it,
 * and a successful post opens a result screen and broadcasts two events. The detail response fills
 * mDetailBean and mOrderLuxuryObject, and the click handlers read them afterwards.
 */
package com.obvomex.dior.logic.valuation.valuationdetail;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.briletia.common.widget.MyToast;

import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseActivity;
import com.obvomex.dior.base.art.mvp.IView;
import com.obvomex.dior.base.art.mvp.Message;
import com.obvomex.dior.eventbus.RecycleValuationEventBus;
import com.obvomex.dior.logic.ImageListHorizontalAdapter;
import com.obvomex.dior.logic.bean.OrderLuxuryObject;
import com.obvomex.dior.logic.bean.ValuationFailReasonSelection;
import com.obvomex.dior.logic.bean.ValuationFailReasonType;
import com.obvomex.dior.logic.bean.ValuationRecycleOrderDetailBean;
import com.obvomex.dior.logic.bean.ValuationRecycleOrderStage;
import com.obvomex.dior.logic.picturepreview.PicturePreviewActivity;
import com.obvomex.dior.logic.valuation.ValuationOrderPresenter;
import com.obvomex.dior.logic.valuation.ValuationSuccessActivity;
import com.obvomex.dior.logic.valuation.bean.ValuationBean;
import com.obvomex.dior.logic.valuation.unablevaluation.UnableValuationActivity;
import com.obvomex.dior.utils.AppUtils;
import com.obvomex.dior.utils.InputMethodUtil;
import com.obvomex.dior.utils.NumberFormatUtils;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the presenter's view: results come back through handleMessage, and taps on the image
 * list come back through onItemClick.
 */
public class ValuationOrderDetailActivity extends
        MVPBaseActivity<ValuationOrderPresenter> implements IView, OnItemClickListener {

    @BindView(R.id.iv_copy)
    ImageView mCopy;
    @BindView(R.id.content_container)
    LinearLayout mContainer;
    @BindView(R.id.tv_head_order_id)
    TextView mTextOrderID;
    @BindView(R.id.tv_head_order_status)
    TextView mTextOrderStatus;

    @BindView(R.id.tv_article_type)
    TextView mTextArticleType;
    @BindView(R.id.tv_article_brand)
    TextView mTextArticleBrand;
    @BindView(R.id.tv_article_style)
    TextView mTextArticleStyle;
    @BindView(R.id.recyclerview_article_image)
    SwipeRecyclerView mRecycleViewArticleImage;
    /**
     * Created in initData before the detail request is sent, so it exists when setOrderLuxury
     * hands it the image list.
     */
    private ImageListHorizontalAdapter mAdapter;

    @BindView(R.id.tv_condition)
    TextView mTextCondition;
    @BindView(R.id.ll_enclosure)
    LinearLayout mLayoutEnclosure;
    @BindView(R.id.tv_enclosure)
    TextView mTextEnclosure;
    @BindView(R.id.tv_clock_dial_size)
    TextView mTextClockDialSize;
    @BindView(R.id.tv_buy_time)
    TextView mTextBuyTime;
    @BindView(R.id.tv_article_remarks)
    TextView mTextArticleRemarks;
    @BindView(R.id.tv_valuation_reason_title)
    TextView mTextValuationReasonTitle;
    @BindView(R.id.tv_valuation_reason)
    TextView mTextValuationReason;
    @BindView(R.id.tv_unable_valuation_reason)
    TextView mTextUnableValuationReason;
    @BindView(R.id.ll_no_valuation)
    LinearLayout mLayoutNoValuation;
    @BindView(R.id.tv_no_valuation)
    TextView mTextNoValuation;


    //确认估值页面
    @BindView(R.id.scroll_view)
    NestedScrollView mScrollView;
    @BindView(R.id.et_input_valuation_price)
    EditText mEditValuationPrice;
    @BindView(R.id.tv_reason_count)
    TextView mTextReasonCount;
    @BindView(R.id.et_reason)
    EditText mEditReason;
    @BindView(R.id.tv_confirm_valuation)
    TextView mTextConfirmValuation;
    @BindView(R.id.ll_bottom_button)
    LinearLayout mLayoutBottomButton;
    @BindView(R.id.ll_valuation_info)
    LinearLayout mLayoutValuationInfo;
    @BindView(R.id.ll_valuation_reason)
    LinearLayout mLayoutValuationReason;

    /**
     * Stays null until ORDER_DETAIL_SUCCESS arrives; setData does nothing while it is null.
     */
    private ValuationRecycleOrderDetailBean mDetailBean;
    /**
     * Taken from mDetailBean in setData; onItemClick reads its image list to open the preview.
     */
    private OrderLuxuryObject mOrderLuxuryObject;
    /**
     * Replaced by the intent extra in initData. That value keys the detail request, the copy
     * action, the unable-valuation screen and the submitted bean.
     */
    private String mOrderID = "";
    private boolean isAbleValuation = false;
    private String mAddressText = "";

    /**
     * Intent extra key written by start and read by initData, so both sides must use this
     * constant.
     */
    public static String ORDER_ID = "order_id";


    public static void start(Context context, String orderID) {
        Intent intent = new Intent(context, ValuationOrderDetailActivity.class);
        intent.putExtra(ORDER_ID, orderID);
        context.startActivity(intent);
    }

    /**
     * The base class obtains the presenter here; initData and postValuation later call it through
     * mPresenter.
     */
    @Override
    protected ValuationOrderPresenter getPresenter() {
        return new ValuationOrderPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_valuation_order_detail;
    }

    /**
     * The order id is shown in the header at once, while the rest of the page waits for the detail
     * response.
     */
    @Override
    protected void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            mOrderID = intent.getStringExtra(ORDER_ID);
            mTextOrderID.setText("订单号：" + mOrderID);
        }

        mAdapter = new ImageListHorizontalAdapter(this);
        mRecycleViewArticleImage.setAdapter(mAdapter);

        // The request is skipped when there is no presenter; otherwise the reply arrives in
        // handleMessage as ORDER_DETAIL_SUCCESS or ORDER_DETAIL_FAILED.
        if (mPresenter != null) {
            Message message = Message.obtain(this);
            message.str = mOrderID;
            mPresenter.requestValuationOrderDetail(message);
        }
    }

    /**
     * initLoadView prepares mBasePageManager, which setData and handleMessage later use to show
     * either the content or the error state.
     */
    @Override
    protected void initView() {
        initLoadView(mContainer);
        setTitle("订单详情");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        mRecycleViewArticleImage.setLayoutManager(linearLayoutManager);
        mRecycleViewArticleImage.setOnItemClickListener(this);

        // Touching the scroll area hides the keyboard. Returning false leaves the event
        // unconsumed, so the view still scrolls.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodUtil.hideSoftInput(ValuationOrderDetailActivity.this, mEditValuationPrice.getWindowToken());
                return false;
            }
        });

        mEditReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps the counter in step with the reason text, so 12 characters show "(12 / 100)".
            // This only displays the count and does not cut the text.
            @Override
            public void afterTextChanged(Editable s) {

                if (!TextUtils.isEmpty(s)) {
                    mTextReasonCount.setText("(" + s.length() + " / 100)");
                } else {
                    mTextReasonCount.setText("(0 / 100)");
                }
            }
        });
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {

    }

    /**
     * VALUATING shows the editable price form. VALUATED shows either the read-only result or the
     * failure reasons, depending on is_valuation_failed. Any other stage fills only the item
     * details and leaves the lower part as the layout defines it.
     */
    private void setData() {

        if (mDetailBean != null) {
            mBasePageManager.showContent();
            // Must be assigned before setOrderLuxury, which returns early when it is null.
            mOrderLuxuryObject = mDetailBean.getOrder_luxury_object();

            setOrderLuxury();

            if (mDetailBean.getValuation_order_stage() == ValuationRecycleOrderStage.VALUATING.value) {
                enableValuation();
            } else if (mDetailBean.getValuation_order_stage() == ValuationRecycleOrderStage.VALUATED.value) {
                if (!mDetailBean.isIs_valuation_failed()) {
                    valuationComplete();
                } else {
                    unEnableValuation();
                }
            }
        }
    }

    /**
     * Every optional row is hidden when its value is empty or not positive. The style row falls
     * back to the model name when the style name is empty.
     */
    private void setOrderLuxury() {

        if (mOrderLuxuryObject != null) {
            mTextOrderStatus.setText(mDetailBean.getValuation_order_stage_text());
            mTextArticleType.setText("品类：" + (!TextUtils.isEmpty(mOrderLuxuryObject.getPrimary_category_name()) ? mOrderLuxuryObject.getPrimary_category_name() : ""));
            mTextArticleBrand.setText("品牌：" + (!TextUtils.isEmpty(mOrderLuxuryObject.getBrand_name()) ? mOrderLuxuryObject.getBrand_name() : ""));
            mTextArticleStyle.setText("款式：" + (!TextUtils.isEmpty(mOrderLuxuryObject.getStyle_name()) ? mOrderLuxuryObject.getStyle_name() : mOrderLuxuryObject.getModel_name()));
            mAdapter.upDate(mOrderLuxuryObject.getOrder_valuation_images());

            mTextCondition.setVisibility(View.VISIBLE);
            mLayoutEnclosure.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mOrderLuxuryObject.getFiness_name())) {
                mTextCondition.setVisibility(View.VISIBLE);
                mTextCondition.setText("成色：" + mOrderLuxuryObject.getFiness_name());
            } else {
                mTextCondition.setVisibility(View.GONE);
            }

            // Accessories are joined with "、", and the substring drops the one trailing separator,
            // so ["A","B"] becomes "A、B". An empty or null list hides the whole row.
            List<String> list = mOrderLuxuryObject.getAccessories();
            if (list != null && list.size() > 0) {
                mLayoutEnclosure.setVisibility(View.VISIBLE);
                String line = "";
                for (String text : list) {
                    line += text + "、";
                }
                line = line.substring(0, line.length() - 1);
                mTextEnclosure.setText(line);
            } else {
                mLayoutEnclosure.setVisibility(View.GONE);
                mTextEnclosure.setText("无");
            }

            // A diameter of zero or less hides the row.
            if (mOrderLuxuryObject.getDial_diameter() > 0) {
                mTextClockDialSize.setVisibility(View.VISIBLE);
                mTextClockDialSize.setText("表盘直径：" + NumberFormatUtils.formatNumber(mOrderLuxuryObject.getDial_diameter()) + "毫米(mm)");
            } else {
                mTextClockDialSize.setVisibility(View.GONE);
            }

            // A year of zero or less is treated as unknown and hides the row.
            if (mOrderLuxuryObject.getPurchase_year() > 0) {
                mTextBuyTime.setVisibility(View.VISIBLE);
                mTextBuyTime.setText("购买时间：" + mOrderLuxuryObject.getPurchase_year() + "年");
            } else {
                mTextBuyTime.setVisibility(View.GONE);
            }

            String remark = mDetailBean.getRemark();
            if (!TextUtils.isEmpty(remark)) {
                mTextArticleRemarks.setVisibility(View.VISIBLE);
                mTextArticleRemarks.setText("备注：" + remark);
            } else {
                mTextArticleRemarks.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Opens the input state: the unable-valuation entry, the enabled price field, the reason input
     * and the confirm button. The title marks the reason as optional.
     */
    private void enableValuation() {
        mLayoutNoValuation.setVisibility(View.VISIBLE);
        mLayoutValuationInfo.setVisibility(View.VISIBLE);
        mEditValuationPrice.setEnabled(true);
        mLayoutValuationReason.setVisibility(View.VISIBLE);
        mTextValuationReason.setVisibility(View.GONE);
        mTextUnableValuationReason.setVisibility(View.GONE);
        mLayoutBottomButton.setVisibility(View.VISIBLE);
        mTextValuationReasonTitle.setText("估值理由(选填)");
    }

    /**
     * Hides every input and the confirm button and shows only the composed failure text.
     */
    private void unEnableValuation() {
        mLayoutNoValuation.setVisibility(View.GONE);
        mLayoutValuationInfo.setVisibility(View.GONE);
        mTextValuationReason.setVisibility(View.GONE);
        mTextUnableValuationReason.setVisibility(View.VISIBLE);
        mLayoutBottomButton.setVisibility(View.GONE);

        StringBuilder builder = new StringBuilder();
        // Each checked top-level reason gets its own line. Null or unchecked entries are skipped,
        // so with nothing checked the text holds only the supplementary description, or is empty.
        if (mDetailBean.getValuation_fail_reason_selections() != null && mDetailBean.getValuation_fail_reason_selections().size() > 0) {
            for (ValuationFailReasonSelection selection : mDetailBean.getValuation_fail_reason_selections()) {
                if (selection != null && selection.isIs_checked()) {
                    builder.append(selection.getReason_text());
                    builder.append("\n");

                    // Only multi-select reasons list their checked sub reasons. These go on the
                    // line after the reason text, so "R" with checked subs "x" and "z" gives
                    // "R\nx、z\n".
                    if (selection.getValuation_fail_reason_type() == ValuationFailReasonType.MultiSelect.value) {
                        if (selection.getMulti_selections() != null && selection.getMulti_selections().size() > 0) {
                            // separator only between checked sub reasons
                            boolean hasSubReason = false;
                            for (int i = 0; i < selection.getMulti_selections().size(); i++) {
                                ValuationFailReasonSelection subReason = selection.getMulti_selections().get(i);
                                if (subReason != null && subReason.isIs_checked()) {
                                    if (hasSubReason) {
                                        builder.append("、");
                                    }
                                    builder.append(subReason.getReason_text());
                                    hasSubReason = true;
                                }
                            }
                            if (hasSubReason) {
                                builder.append("\n");
                            }
                        }
                    }
                }
            }
        }

        // Reason lines already end in "\n", so this extra newline leaves a blank line before the
        // description. With no checked reasons, the text starts with a newline.
        if (!TextUtils.isEmpty(mDetailBean.getValuation_reason())) {
            builder.append("\n");
            builder.append("补充描述：" + mDetailBean.getValuation_reason());
        }

        mTextUnableValuationReason.setText(builder.toString());
    }

    /**
     * Shows the submitted result read-only. The price field stays visible, but setFocusable(false)
     * stops it from being edited, and the reason appears as plain text instead of the input.
     */
    private void valuationComplete() {
        mLayoutNoValuation.setVisibility(View.GONE);
        mLayoutValuationInfo.setVisibility(View.VISIBLE);
        mEditValuationPrice.setFocusable(false);
        mLayoutValuationReason.setVisibility(View.GONE);
        mTextValuationReason.setVisibility(View.VISIBLE);
        mTextUnableValuationReason.setVisibility(View.GONE);
        mLayoutBottomButton.setVisibility(View.GONE);
        mTextValuationReasonTitle.setText("估值理由");

        // The stored price is passed through NumberFormatUtils before it is placed in the price
        // field.
        mEditValuationPrice.setText(NumberFormatUtils.formatNumber(mDetailBean.getValuation_price()));
        mTextValuationReason.setText(mDetailBean.getValuation_reason());
    }


    /**
     * Dispatches on msg.what; any code other than the three handled here is ignored.
     */
    @Override
    public void handleMessage(Message msg) {

        if (msg != null) {
            int num = msg.what;

            if (num == ValuationOrderPresenter.ORDER_DETAIL_SUCCESS) {
                mDetailBean = (ValuationRecycleOrderDetailBean) msg.obj;
                setData();

            } else if (num == ValuationOrderPresenter.ORDER_DETAIL_FAILED) {
                // A failed detail request switches the page to the error state managed by the base
                // class.
                mBasePageManager.showError();

            } else if (num == ValuationOrderPresenter.POST_VALUATION_SUCCESS) {
                ValuationSuccessActivity.start(this, "估值成功", "感谢您提供的估值报价");
                // Posts one event for VALUATING and then one for VALUATED. This activity stays
                // open after both events are posted.
                EventBus.getDefault().post(new RecycleValuationEventBus(ValuationRecycleOrderStage.VALUATING.value));
                EventBus.getDefault().post(new RecycleValuationEventBus(ValuationRecycleOrderStage.VALUATED.value));
            }
        }

    }

    /**
     * Passes the full image list plus the tapped position, so the preview opens on the image that
     * was tapped.
     */
    @Override
    public void onItemClick(View itemView, int position) {

        PicturePreviewActivity.start(this, mOrderLuxuryObject.getOrder_valuation_images(), position);
    }


    /**
     * ButterKnife routes clicks on the copy icon, the confirm button and the unable-valuation
     * entry to this method.
     */
    @OnClick({R.id.iv_copy, R.id.tv_confirm_valuation, R.id.ll_no_valuation})
    public void OnClick(View view) {

        switch (view.getId()) {
            case R.id.iv_copy:
                AppUtils.copy("orderID", mOrderID);
                break;

            case R.id.ll_no_valuation:

                // The order's fail-reason selections become the choices on the next screen. A null
                // or empty list shows a data-error toast instead of opening it.
                if (mDetailBean.getValuation_fail_reason_selections() != null && mDetailBean.getValuation_fail_reason_selections().size() > 0) {
                    UnableValuationActivity.start(this, mOrderID, true, mDetailBean.getValuation_fail_reason_selections());
                } else {
                    MyToast.makeText(this, "数据错误").show();
                }

                break;

            case R.id.tv_confirm_valuation:
                postValuation();
                break;
        }
    }

    /**
     * An empty price shows a toast and sends nothing. Otherwise the text is parsed as a whole
     * number and multiplied by 100, so "350" is submitted as 35000.
     */
    private void postValuation() {

        String price = mEditValuationPrice.getText().toString();
        if (TextUtils.isEmpty(price)) {
            MyToast.makeText(this, "请输入估值").show();

        } else {
            ValuationBean valuationBean = new ValuationBean();
            valuationBean.setOrder_id(mOrderID);
            valuationBean.setValuation_price(Integer.parseInt(price) * 100);
            valuationBean.setCan_valuate(true);
            // The reason is optional and is sent as typed, which includes an empty string.
            valuationBean.setRemark(mEditReason.getText().toString());


            // The presenter reports success as POST_VALUATION_SUCCESS through handleMessage, which
            // opens the success screen.
            Message message = Message.obtain(this, "");
            message.obj = valuationBean;
            message.what = 0;
            mPresenter.postValuation(message);
        }

    }


}
