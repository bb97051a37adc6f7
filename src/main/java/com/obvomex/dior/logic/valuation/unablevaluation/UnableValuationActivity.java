/*
 * Shows a screen where the user picks the reason an order cannot be valued and then submits it.
 * The reason list comes in through the launch Intent and is shared with UnableValuationAdapter, so
 * clicks change the selection flags on the list items and notifyDataSetChanged redraws them. Only
 * one group stays expanded and selected, because collapsing a group clears its flags. On confirm,
 * the selected ids and the remark go into a ValuationBean that is sent through the presenter. When
 * the presenter reports success in handleMessage, the screen posts stage events on EventBus and
 * opens the success screen.
 */
package com.obvomex.dior.logic.valuation.unablevaluation;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.briletia.common.widget.MyToast;

import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseActivity;
import com.obvomex.dior.base.art.mvp.IView;
import com.obvomex.dior.base.art.mvp.Message;
import com.obvomex.dior.eventbus.RecycleValuationEventBus;
import com.obvomex.dior.logic.bean.ValuationFailReasonSelection;
import com.obvomex.dior.logic.bean.ValuationFailReasonType;
import com.obvomex.dior.logic.bean.ValuationRecycleOrderStage;
import com.obvomex.dior.logic.valuation.ValuationOrderPresenter;
import com.obvomex.dior.logic.valuation.ValuationSuccessActivity;
import com.obvomex.dior.logic.valuation.bean.ValuationBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class UnableValuationActivity extends MVPBaseActivity<ValuationOrderPresenter> implements IView {
    /**
     * Intent extra keys that start writes and initData reads, so the two must use the same
     * constants.
     */
    public static String ORDER_ID = "order_id";
    public static String IS_VALUATION = "is_valuation";
    public static String UNABLE_VALUATION_REASION = "unable_valuation_reasion";

    @BindView(R.id.expandable_list_view)
    ExpandableListView mListView;

    @BindView(R.id.tv_confirm)
    TextView mTextConfirm;

    private TextView mTextRemarkCount;
    private EditText mEditRemark;
    private String mOrderID = "";
    private boolean isValuation = false;
    private UnableValuationAdapter mAdapter;
    /**
     * Group-level reasons from the Intent, also held by the adapter; the listeners below change
     * its isSelect flags in place.
     */
    private ArrayList<ValuationFailReasonSelection> mValuationFailReasonSelection;
    /**
     * The group most recently clicked; postValuation only submits it while its isSelect flag is
     * still true.
     */
    private ValuationFailReasonSelection mReasonSelection;


    /**
     * The list is passed as a Serializable extra, so initData receives a deserialized copy rather
     * than the caller's instance.
     */
    public static void start(Context context, String orderId, boolean isValuation,
                             ArrayList<ValuationFailReasonSelection> reasonSelection) {
        Intent intent = new Intent(context, UnableValuationActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(IS_VALUATION, isValuation);
        intent.putExtra(UNABLE_VALUATION_REASION, reasonSelection);
        context.startActivity(intent);

    }

    @Override
    protected ValuationOrderPresenter getPresenter() {
        return new ValuationOrderPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_unable_valuation;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mOrderID = intent.getStringExtra(ORDER_ID);
            isValuation = intent.getBooleanExtra(IS_VALUATION, false);
            mValuationFailReasonSelection =
                    (ArrayList<ValuationFailReasonSelection>) intent.getSerializableExtra(UNABLE_VALUATION_REASION);
        }

        // A missing extra becomes an empty list, so the listeners below never index a null list.
        if (mValuationFailReasonSelection == null) {
            mValuationFailReasonSelection = new ArrayList<ValuationFailReasonSelection>();
        }

        // With an empty list no adapter is set, and mAdapter stays null.
        if (mValuationFailReasonSelection != null && mValuationFailReasonSelection.size() > 0) {
            mAdapter = new UnableValuationAdapter(UnableValuationActivity.this, mValuationFailReasonSelection);
            mListView.setAdapter(mAdapter);
        }

        // Clicking a group marks it selected and expands it, then collapses every other group;
        // each of those collapses clears that group's flags through the collapse listener, so only
        // one reason stays selected.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                mReasonSelection = mValuationFailReasonSelection.get(groupPosition);
                mValuationFailReasonSelection.get(groupPosition).setSelect(true);
                mAdapter.notifyDataSetChanged();
                mListView.expandGroup(groupPosition);
                openGroupItem(groupPosition);
                // Returning true consumes the click, so ExpandableListView does not toggle the
                // group; clicking an already expanded group leaves it open and selected.
                return true;
            }
        });

        // Each child click toggles that child's flag, which lets a multi-select group keep several
        // checked children.
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition,
                                        int childPosition, long id) {
                ValuationFailReasonSelection selection =
                        mValuationFailReasonSelection.get(groupPosition).getMulti_selections().get(childPosition);
                selection.setSelect(!selection.isSelect());
                mAdapter.notifyDataSetChanged();
                // Returning false leaves the click to the list's default handling after the flag
                // has been toggled.
                return false;
            }
        });

        // Collapsing a group clears its own flag and, for a multi-select group, every child flag,
        // so a reason that is closed again is not submitted.
        mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                ValuationFailReasonSelection reasonSelection = mValuationFailReasonSelection.get(groupPosition);
                reasonSelection.setSelect(false);
                if (reasonSelection.getValuation_fail_reason_type() == ValuationFailReasonType.MultiSelect.value
                        && reasonSelection.getMulti_selections() != null && reasonSelection.getMulti_selections().size() > 0) {
                    for (ValuationFailReasonSelection selection : reasonSelection.getMulti_selections()) {
                        selection.setSelect(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initView() {
        setTitle("无法估值");
        mListView.setGroupIndicator(null);
        // The remark box is a list footer, so it scrolls below the reason groups.
        View footView = LayoutInflater.from(UnableValuationActivity.this).inflate(R.layout.item_unable_valuation_footview, null);
        mEditRemark = footView.findViewById(R.id.et_remarks);
        mTextRemarkCount = footView.findViewById(R.id.tv_remarks_count);
        mListView.addFooterView(footView);
        mEditRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // The counter shows the current length against 120, for example typing "abc" shows "(3
            // / 120)"; the length itself is not limited here.
            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    mTextRemarkCount.setText("(" + editable.length() + " / 120)");
                } else {
                    mTextRemarkCount.setText("(0 / 120)");
                }
            }
        });
    }

    @OnClick({
            R.id.tv_confirm
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                postValuation();
                break;
            default:
                break;
        }
    }

    /**
     * 提交无法估值
     */
    private void postValuation() {
        // The selected group's id goes into single_select_ids and its checked children go into
        // multi_select_ids; for example, group 5 with children 7 and 9 checked gives [5] and [7,
        // 9].
        ArrayList<Integer> single_select_ids = new ArrayList<>();
        ArrayList<Integer> multi_select_ids = new ArrayList<>();

        // If the last clicked group was collapsed since, its flag is false and the user gets the
        // "select a reason" toast instead.
        if (mReasonSelection != null && mReasonSelection.isSelect()) {
            single_select_ids.add(mReasonSelection.getSelect_id());
            if (mReasonSelection.getValuation_fail_reason_type() == ValuationFailReasonType.MultiSelect.value) { //多选类型
                ArrayList<ValuationFailReasonSelection> multi_selections = mReasonSelection.getMulti_selections();
                if (multi_selections != null) {
                    for (ValuationFailReasonSelection reasonSelection : multi_selections) {
                        if (reasonSelection.isSelect()) {
                            multi_select_ids.add(reasonSelection.getSelect_id());
                        }
                    }
                }
                // A multi-select group with no checked child is rejected, so a submitted
                // multi-select reason always carries at least one child id.
                if (multi_select_ids.size() <= 0) {
                    MyToast.makeText(this, "请选择无法估值原因").show();
                    return;
                }
            }

            ValuationBean valuationBean = new ValuationBean();
            valuationBean.setOrder_id(mOrderID);
            // can_valuate is always false because this screen only reports failures.
            valuationBean.setCan_valuate(false);
            valuationBean.setFail_reason_single_select_ids(single_select_ids);
            valuationBean.setFail_reason_multi_select_ids(multi_select_ids);
            valuationBean.setRemark(mEditRemark.getText().toString());

            Message message = Message.obtain(this);
            message.obj = valuationBean;
            // what tells the presenter which flow started this screen: 0 when isValuation is true,
            // otherwise 1.
            if (isValuation) {
                message.what = 0;
            } else {
                message.what = 1;
            }

            mPresenter.postValuation(message);
        } else {
            MyToast.makeText(this, "请选择无法估值原因").show();
        }

    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String s) {

    }

    @Override
    public void handleMessage(Message message) {
        if (message != null) {
            if (message.what == ValuationOrderPresenter.POST_VALUATION_SUCCESS) { //提交无法估值成功
                // The flag decides which pair of order-stage events is posted, so that listeners
                // for those stages can react before the success screen opens.
                if (isValuation) {
                    EventBus.getDefault().post(new RecycleValuationEventBus(ValuationRecycleOrderStage.VALUATING.value));
                    EventBus.getDefault().post(new RecycleValuationEventBus(ValuationRecycleOrderStage.VALUATED.value));
                } else {
                    EventBus.getDefault().post(new RecycleValuationEventBus(ValuationRecycleOrderStage.QUOTING.value));
                    EventBus.getDefault().post(new RecycleValuationEventBus(ValuationRecycleOrderStage.LEAVING.value));
                }
                ValuationSuccessActivity.start(this, "无法估值", "感谢您提供的估值建议");
            }
        }
    }

    /**
     * 保证ExpandableListView只有一个Item处于展开状态
     *
     * @param groupPosition 当前展开的Item的组ID
     */
    private void openGroupItem(int groupPosition) {
        // Called after the clicked group has been expanded; every other expanded group is
        // collapsed, which also fires the collapse listener for it.
        if (mListView != null) {
            int groupCount = mListView.getExpandableListAdapter().getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                if (i != groupPosition && mListView.isGroupExpanded(i)) {
                    mListView.collapseGroup(i);
                }
            }
        }
    }
}
