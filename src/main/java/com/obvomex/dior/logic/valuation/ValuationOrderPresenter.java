/*
 * Presenter that runs two network calls for valuation orders, fetching an order's detail and
 * posting a valuation, and reports each outcome by reusing the caller's Message. Each method reads
 * its input from the message, then on completion or error writes one of the four result codes into
 * message.what (and the detail into obj), reattaches the target view if needed, and delivers the
 * message to it. APIJob runs the request asynchronously, and execute() is called only after both
 * callbacks are attached.
 */
package com.obvomex.dior.logic.valuation;

import android.text.TextUtils;

import cn.briletia.common.net.api.APIJob;

import com.obvomex.dior.base.art.mvp.BasePresenter;
import com.obvomex.dior.base.art.mvp.IView;
import com.obvomex.dior.base.art.mvp.Message;
import com.obvomex.dior.http.APIHelper;
import com.obvomex.dior.logic.bean.ValuationRecycleOrderDetailBean;
import com.obvomex.dior.logic.valuation.bean.ValuationBean;

import rx.functions.Action1;

public class ValuationOrderPresenter extends BasePresenter {

    public static String ORDER_ID = "order_id";

    /**
     * Result codes written into message.what; the view tells the outcomes apart only by these
     * values, 100 to 103.
     */
    public static int ORDER_DETAIL_SUCCESS = 100;
    public static int ORDER_DETAIL_FAILED = 101;
    public static int POST_VALUATION_SUCCESS = 102;
    public static int POST_VALUATION_FAILED = 103;

    public void requestValuationOrderDetail(final Message message) {
        // The order id comes in message.str. A null message or an empty id sends no request and no
        // callback, so the view gets neither success nor failure.
        if (message == null || TextUtils.isEmpty(message.str)) return;
        // The target is captured before the request so a callback can reattach it if the message's
        // target is null by the time the response arrives.
        final IView target = message.getTarget();
        String order_id = message.str;
        APIJob<ValuationRecycleOrderDetailBean> apiJob = new APIJob<>(
                APIHelper.getValuationDetail(order_id));
        apiJob.whenCompleted(new Action1<ValuationRecycleOrderDetailBean>() {
            @Override
            public void call(ValuationRecycleOrderDetailBean data) {
                // A completed call with null data is reported as ORDER_DETAIL_FAILED, the same as
                // an error, and obj keeps whatever it held before.
                if (data != null) {
                    message.what = ORDER_DETAIL_SUCCESS;
                    message.obj = data;
                    if (message.getTarget() == null) {
                        message.setTarget(target);
                    }
                    message.handleMessageToTarget();
                } else {
                    message.what = ORDER_DETAIL_FAILED;
                    if (message.getTarget() == null) {
                        message.setTarget(target);
                    }
                    message.handleMessageToTarget();
                }
            }
        }).whenError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                message.what = ORDER_DETAIL_FAILED;
                if (message.getTarget() == null) {
                    message.setTarget(target);
                }
                message.handleMessageToTarget();
            }
        }).execute();
    }

    public void postValuation(final Message message) {

        if (message == null) return;
        // obj must be a ValuationBean or null; any other type throws ClassCastException here,
        // before any request is made.
        final ValuationBean valuationBean = (ValuationBean) message.obj;
        final IView target = message.getTarget();
        // The incoming what doubles as a flag: 0 sends true for ignoring auto valuation, and any
        // other value sends false, e.g. what = 5 gives false. It is overwritten with a result code
        // when the call ends.
        boolean is_ignore_auto_valuate = message.what == 0 ? true : false;
        APIJob<Object> apiJob = new APIJob(APIHelper.postValuation(valuationBean,
                is_ignore_auto_valuate));
        apiJob.whenCompleted(new Action1() {
            @Override
            public void call(Object object) {
                // The response body is ignored, so any completed call counts as success.
                message.what = POST_VALUATION_SUCCESS;
                if (message.getTarget() == null) {
                    message.setTarget(target);
                }
                message.handleMessageToTarget();
            }
        })
                .whenError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        message.what = POST_VALUATION_FAILED;
                        if (message.getTarget() == null) {
                            message.setTarget(target);
                        }
                        message.handleMessageToTarget();
                    }
                })
                .execute();
    }

}
