/*
 * Sends the APIHelper initialization request when the network layer asks for it and reports
 * whether it went through.
 */
package com.obvomex.dior.http;

import android.util.Log;

import cn.briletia.common.AppContext;
import cn.briletia.common.exception.APIException;
import cn.briletia.common.exception.ErrorResp;
import cn.briletia.common.exception.HttpException;
import cn.briletia.common.net.NetConfig;
import cn.briletia.common.net.api.APIRequest;
import cn.briletia.common.util.Dog;

public class InitializationAPIExecutorImp implements NetConfig.InitializationAPIExecutor{

    private static final String TAG = "InitializationAPI";
    @Override
    public boolean execute() {
        // Becomes true only once send() returns; HttpException and APIException are logged and
        // give false, while other exceptions are not caught here.
        boolean successGo = false;
        APIRequest request = APIHelper.getInitializationParam(AppContext.getAppContext());
        try {
            Object send = request.send();
            Log.d(TAG, send.toString());
            Dog.d("initialise result: send =", send.toString());
            successGo = true;
        } catch (HttpException e) {
            Dog.d("initialise result: send = false");
        } catch (APIException e) {
            ErrorResp error = e.getError();
            Dog.w("initialise result: error= " + error);
        }
        return successGo;
    }
}
