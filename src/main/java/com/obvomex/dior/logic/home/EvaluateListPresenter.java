/*
 * Requests one page of evaluate or recycle orders and reports the outcome through the Message it
 * is given. The mode flag picks between APIHelper's two request builders. On success the response
 * is placed in message.obj with the success flag; on failure only the fail flag is set. In both
 * cases the message is then passed to handleMessageToTarget.
 */
package com.obvomex.dior.logic.home;

import cn.briletia.common.net.api.APIJob;

import com.obvomex.dior.base.art.mvp.BasePresenter;
import com.obvomex.dior.base.art.mvp.IView;
import com.obvomex.dior.base.art.mvp.Message;
import com.obvomex.dior.http.APIHelper;
import com.obvomex.dior.logic.home.model.EvaluateListResp;

import rx.functions.Action1;

public class EvaluateListPresenter extends BasePresenter {

    public void getEvaluateListResp(final Message message, boolean isEvaluate){
        // A null message means nothing is requested and no callback runs.
        if (message != null){
            // The target is captured before the request, so the success path can restore it if the
            // message lost its target while the request was running.
            final IView target = message.getTarget();
            // objs must hold a String and then two Integers, in that order, or the casts below
            // throw ClassCastException.
            Object[] objs = message.objs;
            APIJob<EvaluateListResp> job;
            if(isEvaluate){
                job = new APIJob<>(APIHelper.evaluateListRequest((String)objs[0],(Integer)objs[1],(Integer)objs[2]));
            }else{
                job = new APIJob<>(APIHelper.recycleListRequest((String)objs[0],(Integer)objs[1],(Integer)objs[2]));
            }
            job.whenCompleted(new Action1<EvaluateListResp>() {
                @Override
                public void call(EvaluateListResp response) {
                    message.obj = response;
                    message.what = REQUEST_SUCCESS_FLAG;
                    if (message.getTarget() == null) {
                        message.setTarget(target);
                    }
                    message.handleMessageToTarget();
                }
            }).whenError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // The error path does not restore the target and leaves obj as it was, so the
                    // receiver must not read obj as a response.
                    message.what = REQUEST_FAIL_FLAG;
                    message.handleMessageToTarget();
                }
            }).execute();

        }
    }
}
