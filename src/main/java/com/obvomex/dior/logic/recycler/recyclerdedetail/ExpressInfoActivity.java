/*
 * Shows the shipment tracking screen for one order. start() packs an order id and an ExpressInfo
 * into the launching Intent. initData() reads the ExpressInfo back, fills the company and
 * waybill-number text views, and feeds its event list to an ExpressInfoAdapter on the ListView.
 */
package com.obvomex.dior.logic.recycler.recyclerdedetail;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseActivity;
import com.obvomex.dior.base.art.mvp.IPresenter;
import com.obvomex.dior.logic.bean.ExpressInfo;
import com.obvomex.dior.logic.recycler.adapter.ExpressInfoAdapter;

public class ExpressInfoActivity extends MVPBaseActivity {

    public static final String ORDER_ID = "order_id";
    public static final String EXPRESS_INFO = "express_event";

    @BindView(R.id.tv_express_company)
    TextView mTvExpressCompany;
    @BindView(R.id.tv_express_number_code)
    TextView mTvExpressNumberCode;
    @BindView(R.id.list_view_express)
    ListView mListViewExpress;

    //当前页面所显示的实体对象
    private ExpressInfo mExpressInfo;
    //适配器
    private ExpressInfoAdapter mExpressInfoAdapter;

    /**
     * The two extras use the ORDER_ID and EXPRESS_INFO keys that initData reads back. The
     * ExpressInfo goes in as a Serializable extra, so initData must restore it with
     * getSerializableExtra under the same key.
     */
    public static void start(Context context, String orderID, ExpressInfo expressInfo) {
        Intent intent = new Intent(context, ExpressInfoActivity.class);
        intent.putExtra(ORDER_ID, orderID);
        intent.putExtra(EXPRESS_INFO, expressInfo);
        context.startActivity(intent);
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_express_info;
    }

    @Override
    protected void initData() {
        getIntent().getStringExtra(ORDER_ID);
        // If reading or casting the extra throws, the stack trace is printed and mExpressInfo
        // stays null, so the block below is skipped.
        try {
            mExpressInfo = (ExpressInfo) getIntent().getSerializableExtra(EXPRESS_INFO);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no ExpressInfo, the text views keep their layout content and no adapter is attached
        // to the list.
        if (mExpressInfo != null) {
            mTvExpressNumberCode.setText("运单编号：" + mExpressInfo.getExpress_no());
            mTvExpressCompany.setText("物流公司：" + mExpressInfo.getExpress_company());
            //绑定适配器
            mExpressInfoAdapter = new ExpressInfoAdapter(this);
            mListViewExpress.setAdapter(mExpressInfoAdapter);
            // A null event list leaves the adapter attached but given no data.
            if (mExpressInfo.getExpress_events() != null) {
                mExpressInfoAdapter.updateExpressData(mExpressInfo.getExpress_events());
            }
        }
    }

    @Override
    protected void initView() {
        setTitle("物流信息");
    }

}
