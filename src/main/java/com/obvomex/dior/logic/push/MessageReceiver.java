/*
 * Receives Tencent XG push callbacks. Registration, unregistration and tag results are only
 * logged, with error code 0 meaning success, and account callbacks do nothing. A pass-through text
 * message is reposted as a local notification drawn with the app's custom layout. When a
 * notification is clicked, all notifications are cleared and the landing URL from its custom JSON
 * is opened. If no user is stored, that happens through the login screen; otherwise it goes
 * through UrlJumpManager.
 */
package com.obvomex.dior.logic.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.briletia.common.util.Dog;
import cn.briletia.common.util.JsonUtils;

import com.obvomex.dior.MainActivity;
import com.obvomex.dior.R;
import com.obvomex.dior.logic.login.LoginActivity;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class MessageReceiver extends XGPushBaseReceiver {
    private static final String TAG = "MessageReceiver";

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        String text = "";
        if (context == null || message == null) {
            return;
        }
        // XG reports success as errorCode 0; any other value is logged as the failure code.
        if (errorCode == 0) {
            text = message + "注册成功";
            message.getToken();
        } else {
            text = message + "注册失败错误码：" + errorCode;
        }

        Dog.d(TAG, text);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }

        Dog.d(TAG, text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }

        Dog.d(TAG, text);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }

        Dog.d(TAG, text);
    }

    @Override
    public void onSetAccountResult(Context context, int errorCode, String account) {

    }

    @Override
    public void onDeleteAccountResult(Context context, int errorCode, String account) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        Dog.d(TAG,"onTextMessage: "+text);
        // Shows the received text as a local notification instead of only logging it.
        addLocalMessage(context, message);
    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult message) {
        //清除所有通知
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        if (context == null || message == null) {
            return;
        }
        // Only a click routes anywhere; a swipe-away (delete) is only logged.
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            Dog.d(TAG, "onNotifactionClickedResult:   click");
            toDealWithClick(context, message);
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            Dog.d(TAG, "onNotifactionClickedResult:   cancel");
        }
    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
    }

    private void toDealWithClick(Context context, XGPushClickedResult message) {
        String jsonStr = message.getCustomContent();
        // The custom content is the JSON attached to the push, and landing_url is the only field
        // read from it.
        CustomContent cus = JsonUtils.fromJson(jsonStr,CustomContent.class);
        String url = cus == null ? null : cus.getLanding_url(); // no or unreadable custom content
        String login = LoginActivity.getUserInfo();
        // With no stored user, the URL is not opened now. It travels in a login bundle under
        // MainActivity.PUSH_URL, with MainActivity named as the target class.
        if(TextUtils.isEmpty(login)){
            Bundle bundle = new Bundle();
            bundle.putSerializable(LoginActivity.EXTRA_TARGET_CLASS, MainActivity.class);
            bundle.putString(MainActivity.PUSH_URL, url);
            LoginActivity.toJumpLogin(bundle);
        }else {
            UrlJumpManager manager = new UrlJumpManager();
            // Passing a null WebView makes http links start WebViewActivity, while bds-dior links
            // go through the app routes.
            manager.jumpLogic(context, url, null);
        }
    }

    private void addLocalMessage(Context context, XGPushTextMessage message) {
        XGLocalMessage xgLocalMessage = new XGLocalMessage();
        xgLocalMessage.setTitle(message.getTitle());
        // Trimmed so that leading or trailing whitespace in the push does not appear in the
        // notification.
        xgLocalMessage.setContent(message.getContent().trim());

        XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
        // Sound comes from the alarm ringtone, vibration uses the default pattern, and
        // FLAG_NO_CLEAR keeps the notification from being removed by a clear-all action.
        build.setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM))// 声音
                .setDefaults(Notification.DEFAULT_VIBRATE)// 震动
                .setFlags(Notification.FLAG_NO_CLEAR); // 是否可清除
        // Ids of the custom layout's views that XG fills with the content, title, icon and time.
        build.setLayoutId(R.layout.notification);
        build.setLayoutTextId(R.id.content);
        build.setLayoutTitleId(R.id.title);
        build.setLayoutIconId(R.id.icon);
        build.setLayoutIconDrawableId(R.mipmap.icon_logo);
        build.setIcon(R.mipmap.icon_baodashi);
        build.setLayoutTimeId(R.id.time);
        build.setNotificationLargeIcon(R.mipmap.icon_baodashi);

        // Sets this builder as the default for the context, so it also shapes later XG
        // notifications, then posts the local message with it.
        XGPushManager.setDefaultNotificationBuilder(context, build);
        XGPushManager.addLocalNotification(context, xgLocalMessage);

    }
}
