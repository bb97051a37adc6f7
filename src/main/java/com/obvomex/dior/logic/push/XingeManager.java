/*
 * Starts Tencent XG push with debug logging and vendor channels enabled, then registers the
 * device. On success the token is saved to preferences and an update-device-info request runs; on
 * failure only the error is logged.
 */
package com.obvomex.dior.logic.push;

import cn.briletia.common.AppContext;
import cn.briletia.common.net.api.APIJob;
import cn.briletia.common.pref.PrefHelper;
import cn.briletia.common.util.Dog;

import com.obvomex.dior.DiorConstans;
import com.obvomex.dior.http.APIHelper;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import rx.functions.Action1;

/**
 * 信鸽
 *
 */

public class XingeManager {

    /**
     * 初始化信鸽push
     */
    public static void initXinGeSdk() {
        XGPushConfig.enableDebug(AppContext.getAppContext(), true);
        // Enables third-party vendor push channels alongside XG's own channel.
        XGPushConfig.enableOtherPush(AppContext.getAppContext(), true);
        XGPushConfig.setHuaweiDebug(true);
        //获取token的接口
        XGPushManager.registerPush(AppContext.getAppContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Dog.d("TPush", "注册成功，设备token为：" + data);
                // data + "" turns the token into a string, giving "null" if data is null.
                PrefHelper.put(DiorConstans.UserDeviceInfo.DEVICE_TOKEN, data + "");
                // Only completion is logged; no failure handler is attached to this request.
                APIJob job = new APIJob<>(APIHelper.updateDeviceInfo(AppContext.getAppContext()));
                job.whenCompleted(new Action1() {
                    @Override
                    public void call(Object o) {
                        Dog.d("TPush", "更新token 成功");
                    }
                }).execute();
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Dog.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }
}
