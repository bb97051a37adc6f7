/* Stand-in for the Xinge push SDK (com.tencent.android.tpush), a push service that is not rebuilt here: only the calls the app makes. */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands the stand-in's broadcasts (XGPushManager) to the app's callbacks. */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only these four types reach callbacks here, and registration is always reported with
        // error code 0. In this stub the unregister, tag and account callbacks are never called
        // from onReceive, unlike the SDK's receiver.
        String type = intent.getStringExtra(XGPushManager.EXTRA_TYPE);
        String custom = intent.getStringExtra(XGPushManager.EXTRA_CUSTOM_CONTENT);
        if (XGPushManager.TYPE_REGISTER.equals(type)) {
            onRegisterResult(context, 0, new XGPushRegisterResult(intent.getStringExtra(XGPushManager.EXTRA_TOKEN)));
        } else if (XGPushManager.TYPE_TEXT.equals(type)) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(XGPushManager.EXTRA_TITLE),
                    intent.getStringExtra(XGPushManager.EXTRA_CONTENT), custom));
        } else if (XGPushManager.TYPE_CLICK.equals(type)) {
            onNotificationClickedResult(context, new XGPushClickedResult(
                    intent.getLongExtra(XGPushManager.EXTRA_ACTION, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE), custom));
        } else if (XGPushManager.TYPE_SHOWED.equals(type)) {
            onNotificationShowedResult(context, new XGPushShowedResult());
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult message);
}
