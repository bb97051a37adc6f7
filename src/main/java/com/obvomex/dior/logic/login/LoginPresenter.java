/*
 * Sends login and logout requests through APIJob and reports each outcome the same way. It sets
 * the message's what to the success or fail flag and hands that same message back to its target,
 * which for login is LoginActivity.handleMessage.
 */
package com.obvomex.dior.logic.login;

import cn.briletia.common.net.api.APIJob;

import com.obvomex.dior.base.art.mvp.BasePresenter;
import com.obvomex.dior.base.art.mvp.Message;
import com.obvomex.dior.http.APIHelper;

import rx.functions.Action1;

public class LoginPresenter extends BasePresenter {


    /**
     * Expects objs[0] to be the account and objs[1] the encoded password; a null message sends
     * nothing, and no reply ever arrives.
     */
    public void requestLogin(Message message) {
        if (message != null) {
            Object[] objs = message.objs;
            APIJob addressJob = new APIJob<>(APIHelper.loginRequest((String) objs[0], (String) objs[1]));

            addressJob.whenCompleted(new Action1() {
                @Override
                public void call(Object o) {
                    // The result value is discarded; only the flag tells the view that the call
                    // completed.
                    message.what = BasePresenter.REQUEST_SUCCESS_FLAG;
                    message.handleMessageToTarget();
                }
            }).whenError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    message.what = BasePresenter.REQUEST_FAIL_FLAG;
                    message.handleMessageToTarget();
                }
            }).execute();

        }
    }

    /**
     * Follows the same flow without arguments and reuses the same two flags, so a target cannot
     * tell a logout reply from a login reply by the flag alone.
     */
    public void requestLogout(Message message) {
        if (message != null) {
            APIJob addressJob = new APIJob<>(APIHelper.getLogoutParams());

            addressJob.whenCompleted(new Action1() {
                @Override
                public void call(Object o) {
                    message.what = BasePresenter.REQUEST_SUCCESS_FLAG;
                    message.handleMessageToTarget();
                }
            }).whenError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    message.what = BasePresenter.REQUEST_FAIL_FLAG;
                    message.handleMessageToTarget();
                }
            }).execute();

        }
    }
}
