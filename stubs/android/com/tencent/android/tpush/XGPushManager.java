/* Stand-in for the Xinge push SDK (com.tencent.android.tpush), a push service that is not rebuilt here: only the calls the app makes. */
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Registration answers with a token made from the device; messages and notification clicks reach
 * the app's XGPushBaseReceiver as broadcasts, sent by pushTextMessage and clickNotification.
 */
public class XGPushManager {
    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";
    static final String EXTRA_TYPE = "xg.type";
    static final String EXTRA_TOKEN = "xg.token";
    static final String EXTRA_TITLE = "xg.title";
    static final String EXTRA_CONTENT = "xg.content";
    static final String EXTRA_CUSTOM_CONTENT = "xg.custom_content";
    static final String EXTRA_ACTION = "xg.action";
    static final String TYPE_REGISTER = "register";
    static final String TYPE_TEXT = "text";
    static final String TYPE_CLICK = "click";
    static final String TYPE_SHOWED = "showed";
    private static final String CHANNEL = "xg_push";

    private static XGPushNotificationBuilder sBuilder = new XGPushNotificationBuilder();
    private static int sNotificationId;

    public static void registerPush(final Context context, final XGIOperateCallback callback) {
        String device = context.getPackageName() + "/"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The token is built locally from the package name and ANDROID_ID: a name-based UUID with
        // its hyphens removed, so the same app on the same device always gets the same token. The
        // SDK instead gets its token from the push service over the network.
        final String token = UUID.nameUUIDFromBytes(device.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
                context.sendBroadcast(feedback(context, TYPE_REGISTER).putExtra(EXTRA_TOKEN, token));
            }
        });
    }

    /** The click that opened this activity, or null. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !TYPE_CLICK.equals(intent.getStringExtra(EXTRA_TYPE))) {
            return null;
        }
        return new XGPushClickedResult(XGPushClickedResult.NOTIFACTION_CLICKED_TYPE,
                intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
    }

    public static void setDefaultNotificationBuilder(Context context, XGPushNotificationBuilder builder) {
        sBuilder = builder;
    }

    /** Shows the message as a notification through the system's NotificationManager; returns its id. */
    public static long addLocalNotification(Context context, XGLocalMessage message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(message.getTitle()).setContentText(message.getContent())
                .setSmallIcon(sBuilder.icon != null ? sBuilder.icon : context.getApplicationInfo().icon)
                .setDefaults(sBuilder.defaults);
        if (sBuilder.sound != null) {
            builder.setSound(sBuilder.sound);
        }
        Notification notification = builder.build();
        notification.flags |= sBuilder.flags;
        // Ids count up from 1 across the process, so each call posts a new notification instead of
        // replacing an earlier one.
        int id = ++sNotificationId;
        // The notification shows at once in this stub. Any schedule an SDK local message can carry
        // is not applied, because this stub's XGLocalMessage holds only a title and content.
        nm.notify(id, notification);
        context.sendBroadcast(feedback(context, TYPE_SHOWED));
        return id;
    }

    /** A text message pushed to this device. */
    public static void pushTextMessage(Context context, String title, String content, String customContent) {
        context.sendBroadcast(new Intent(ACTION_PUSH_MESSAGE).setPackage(context.getPackageName())
                .putExtra(EXTRA_TYPE, TYPE_TEXT).putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_CONTENT, content).putExtra(EXTRA_CUSTOM_CONTENT, customContent));
    }

    /** The user taps a notification: the launcher activity opens, and the receiver hears of the click. */
    public static void clickNotification(Context context, String customContent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_TYPE, TYPE_CLICK).putExtra(EXTRA_CUSTOM_CONTENT, customContent));
        }
        context.sendBroadcast(feedback(context, TYPE_CLICK)
                .putExtra(EXTRA_ACTION, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE)
                .putExtra(EXTRA_CUSTOM_CONTENT, customContent));
    }

    private static Intent feedback(Context context, String type) {
        return new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName()).putExtra(EXTRA_TYPE, type);
    }
}
