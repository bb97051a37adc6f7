/*
 * Runs three network requests for recycling orders (load an order's detail, post a sign-for, post
 * a valuation) and reports each outcome through the same Message the caller passed in. Each method
 * builds an APIJob from an APIHelper request, registers a completion callback and an error
 * callback, then executes it. The callbacks write a success or failure code into message.what and
 * call handleMessageToTarget, so the receiver tells requests and outcomes apart only by that code.
 * When the message is null, no request is made and nothing is sent back.
 */
package com.obvomex.dior.logic.recycler;

import android.text.TextUtils;

import cn.briletia.common.net.api.APIJob;

import com.obvomex.dior.base.art.mvp.BasePresenter;
import com.obvomex.dior.base.art.mvp.Message;
import com.obvomex.dior.http.APIHelper;
import com.obvomex.dior.logic.bean.ValuationRecycleOrderDetailBean;
import com.obvomex.dior.logic.recycler.bean.RecycleBean;
import com.obvomex.dior.logic.valuation.bean.ValuationBean;

import rx.functions.Action1;

public class RecyclerOrderPresenter extends BasePresenter {

    /**
     * Codes come in success/failure pairs, 200/201 for detail, 202/203 for sign-for and 204/205
     * for valuation; the receiving target switches on message.what to learn which request finished
     * and how.
     */
    public static final int ORDER_DETAIL_SUCCESS = 200;

    public static final int ORDER_DETAIL_FAILED = 201;

    public static final int POST_RECYCLE_SUCCESS = 202;

    public static final int POST_RECYCLE_FAILED = 203;

    public static final int POST_RECYCLE_VALUATION_SUCCESS = 204;

    public static final int POST_RECYCLE_VALUATION_FAILED = 205;

    public RecyclerOrderPresenter(){

    }

    public void requestRecycleOrderDetail(final Message message){

        // A null message or an empty order id returns without a request and without a callback, so
        // the caller gets no failure code in that case.
        if (message != null && !TextUtils.isEmpty(message.str)){
            String order_id = message.str;

            APIJob<ValuationRecycleOrderDetailBean> job = new APIJob<ValuationRecycleOrderDetailBean>(APIHelper.getRecyclerDetail(order_id));
            job.whenCompleted(new Action1<ValuationRecycleOrderDetailBean>() {
                @Override
                public void call(ValuationRecycleOrderDetailBean valuationRecycleOrderDetailBean) {
                    // A completed job with a null body is reported as 201, the same code as a
                    // network error, so the receiver cannot tell the two apart; on failure obj
                    // keeps whatever it held before.
                    if (valuationRecycleOrderDetailBean != null){
                        message.what = ORDER_DETAIL_SUCCESS;
                        message.obj = valuationRecycleOrderDetailBean;
                        message.handleMessageToTarget();

                    }else {
                        message.what = ORDER_DETAIL_FAILED;
                        message.handleMessageToTarget();
                    }
                }
            })
            .whenError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    message.what = ORDER_DETAIL_FAILED;
                    message.handleMessageToTarget();
                }
            })
            .execute();


        }
    }

    public void postSignFor(final Message message){
        if (message != null){
            // The cast expects the caller to have put a RecycleBean in obj; another type throws
            // ClassCastException before any request, while a null obj passes the cast and is
            // handed on as null.
            RecycleBean recycleBean = (RecycleBean) message.obj;

            APIJob objectAPIJob = new APIJob<Object>(APIHelper.postSignFor(recycleBean));
            // Any completion counts as success whatever the response holds, unlike
            // requestRecycleOrderDetail, which checks its body for null.
            objectAPIJob.whenCompleted(new Action1() {
                @Override
                public void call(Object o) {
                        message.what = POST_RECYCLE_SUCCESS;
                        message.handleMessageToTarget();
                    }

            })
            .whenError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                        message.what = POST_RECYCLE_FAILED;
                        message.handleMessageToTarget();
                }
            })
            .execute();
        }
    }

    public void postValuation(final Message message){
        if ( message != null){
            // Same contract as postSignFor, but obj must hold a ValuationBean.
            ValuationBean valuationBean = (ValuationBean) message.obj;

            APIJob objectAPIJob = new APIJob<Object>(APIHelper.postValuation(valuationBean,false));
            objectAPIJob.whenCompleted(new Action1() {
                @Override
                public void call(Object o) {
                    message.what = POST_RECYCLE_VALUATION_SUCCESS;
                    message.handleMessageToTarget();
                }

            })
            .whenError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    message.what = POST_RECYCLE_VALUATION_FAILED;
                    message.handleMessageToTarget();
                }
            })
            .execute();
        }

    }



}
