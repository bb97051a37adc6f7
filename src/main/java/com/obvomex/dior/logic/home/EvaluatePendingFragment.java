/*
 * Shows one paged list of valuation or recycle orders, filtered by the order state passed to
 * newInstance, with pull-to-refresh and load-more driven by a cursor. Every request goes through
 * getNetworkData, which packs the cursor order id, the page size and the state into a Message,
 * plus a bundle flag saying whether this is a head refresh. The result comes back in
 * handleMessage, which reads that flag again to stop the right indicator and to replace or append
 * rows in EvaluateItemAdapter. It also reports the server's total count to an optional
 * CallBackCountInterface. Tapping a row opens a valuation or recycler order detail screen, chosen
 * by the same state.
 */
package com.obvomex.dior.logic.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.obvomex.dior.R;
import com.obvomex.dior.base.BaseLazyFragment;
import com.obvomex.dior.base.art.mvp.BasePresenter;
import com.obvomex.dior.base.art.mvp.IView;
import com.obvomex.dior.base.art.mvp.Message;
import com.obvomex.dior.logic.bean.ValuationRecycleOrderStage;
import com.obvomex.dior.logic.home.adapter.EvaluateItemAdapter;
import com.obvomex.dior.logic.home.model.EvaluateListResp;
import com.obvomex.dior.logic.home.model.ValuationOrder;
import com.obvomex.dior.logic.recycler.recyclerdedetail.RecyclerOrderDetailActivity;
import com.obvomex.dior.logic.valuation.valuationdetail.ValuationOrderDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.List;

public class EvaluatePendingFragment extends BaseLazyFragment implements IView, OnRefreshListener, OnLoadMoreListener, OnItemClickListener {

    /**
     * Argument key for the order state that this list instance filters on.
     */
    public static final String ORDER_STATE = "order_state";
    /**
     * Page size sent with every request, for both the first page and load-more.
     */
    public static final int MAX_COUNT = 10;

    @BindView(R.id.evaluate_srf)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_evaluate_item)
    SwipeRecyclerView mRvEvaluate;
    private EvaluateItemAdapter mEvaluateItemAdapter;
    /**
     * Bundle key under which the head-refresh flag travels with the request and is read back in
     * handleMessage.
     */
    private String REFRESH_HEAD_FlAG = "refresh_head_flag";
    private Context mContext;
    /**
     * Filled from the arguments on each getNetworkData call. initData makes the first call, so
     * onItemClick and the count callback see the real state once the first request has gone out.
     */
    private int mOrderState;
    /**
     * Optional receiver of the total count. It is cleared in onDestroy so the fragment stops
     * holding it.
     */
    private CallBackCountInterface mCallBackCountInterface;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public void setOnCallBackCountListener(CallBackCountInterface callBackCountListener) {
        mCallBackCountInterface = callBackCountListener;
    }

    /**
     * The state goes into the arguments rather than a field, so getArguments can read it again
     * whenever a request is built or a response is handled.
     */
    public static EvaluatePendingFragment newInstance(int state) {
        EvaluatePendingFragment evaluatePendingFragment = new EvaluatePendingFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(ORDER_STATE, state);
        evaluatePendingFragment.setArguments(bundle);
        return evaluatePendingFragment;
    }

    @Override
    protected EvaluateListPresenter getPresenter() {
        return new EvaluateListPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluate_pending;
    }

    @Override
    protected void initData() {
        mEvaluateItemAdapter = new EvaluateItemAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRvEvaluate.setLayoutManager(layoutManager);
        mRvEvaluate.addItemDecoration(new DefaultItemDecoration(getResources().getColor(R.color.bg_line), 2, 2));
        mRvEvaluate.setAdapter(mEvaluateItemAdapter);

        // First page: an empty cursor plus the head-refresh flag, so the adapter replaces its rows
        // instead of appending.
        getNetworkData("",true);
    }

    /**
     * orderId is the cursor and is empty for a head refresh. The boolean passed to the presenter
     * is true only for the VALUATING and VALUATED states, and false for every other state.
     */
    private void getNetworkData(String orderId,boolean isRefreshHead){
        mOrderState = getArguments().getInt(ORDER_STATE);
        // Payload order is cursor id, page size, state; the presenter reads these by position.
        Message message = Message.obtain(this, new Object[]{orderId, MAX_COUNT, mOrderState});
        Bundle bundle = new Bundle();
        bundle.putBoolean(REFRESH_HEAD_FlAG,isRefreshHead);
        message.setData(bundle);

        if (mOrderState == ValuationRecycleOrderStage.VALUATING.value() || mOrderState == ValuationRecycleOrderStage.VALUATED.value()) {
            getPresenter().getEvaluateListResp(message,true);
        } else {
            getPresenter().getEvaluateListResp(message,false);
        }
    }

    @Override
    protected void initView() {
        initLoadView(mRefreshLayout);

        mRefreshLayout.setOnRefreshListener(this).setOnLoadMoreListener(this);
        mRvEvaluate.setOnItemClickListener(this);
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // true means the reply is for a pull-to-refresh or the first load, and false means it is
        // for load-more. This decides which indicator stops and whether the rows are replaced.
        boolean isRefreshHead = message.getData().getBoolean(REFRESH_HEAD_FlAG);
        // The indicator is stopped before the status is checked, so a failed request does not
        // leave a spinner running.
        updateFinishRefreshState(isRefreshHead,mRefreshLayout);
        if (message.what == BasePresenter.REQUEST_SUCCESS_FLAG) {
            mBasePageManager.showContent();
            // A success with a null payload only shows the content and leaves the existing rows
            // and the count unchanged.
            if (message.obj != null) {
                EvaluateListResp evaluateListResp = (EvaluateListResp) message.obj;
                List<ValuationOrder> orders = evaluateListResp.getOrders();
                int orderState = getArguments().getInt(ORDER_STATE);
                mEvaluateItemAdapter.updateDatas(orders, isRefreshHead,orderState);
                if(mCallBackCountInterface!=null){
                    mCallBackCountInterface.showCount(evaluateListResp.getTotal_count(),mOrderState);
                }
                 // Empty is checked after the update. For example, a load-more that returns 0
                 // orders after 10 leaves 10 rows, so the content stays visible.
                 if(mEvaluateItemAdapter.getItemCount()==0){
                     mBasePageManager.showEmpty();
                 }
            }
        } else if (message.what == BasePresenter.REQUEST_FAIL_FLAG) {
            mBasePageManager.showError();
        }
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh always restarts from an empty cursor, and its reply replaces the whole list.
        getNetworkData("",true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The cursor is the id of the last loaded order. With no rows there is no cursor, so no
        // request is sent and the load-more indicator stops at once.
        List<ValuationOrder> listResps = mEvaluateItemAdapter.getListResps();
        if (!listResps.isEmpty()) {
            ValuationOrder valuationOrder = listResps.get(listResps.size() - 1);
            String order_id = valuationOrder.getOrder_id();
            getNetworkData(order_id,false);
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCallBackCountInterface=null;
    }

    /**
     * true, which is the head-refresh flag, stops pull-to-refresh; false stops load-more.
     */
    private void updateFinishRefreshState(boolean isLoadMore, RefreshLayout refreshLayout) {
        if(isLoadMore){
            refreshLayout.finishRefresh();
        }else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // The size check skips taps whose position is not in the adapter's list.
        if (mEvaluateItemAdapter != null && mEvaluateItemAdapter.getListResps() != null&&mEvaluateItemAdapter.getListResps().size()>position) {
            // Same state split as getNetworkData: valuation states open the valuation detail, and
            // all others open the recycler detail.
            if (mOrderState == ValuationRecycleOrderStage.VALUATING.value()||mOrderState == ValuationRecycleOrderStage.VALUATED.value()) {
                ValuationOrderDetailActivity.start(mContext, mEvaluateItemAdapter.getListResps().get(position).getOrder_id());
            } else {
                RecyclerOrderDetailActivity.start(mContext, mEvaluateItemAdapter.getListResps().get(position).getOrder_id());
            }
        }
    }

    /**
     * Lets the host reload this list. autoRefresh starts the refresh animation, and the listener
     * then calls onRefresh. Nothing happens before the view is bound.
     */
    public void updateListData(){
        if(mRefreshLayout!=null){
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * Receives the server's total_count with the state it belongs to, so one host can tell the
     * counts of several lists apart.
     */
    public interface CallBackCountInterface{
        void showCount(int totalCount,int orderState);
    }

}
