/* Stand-in for the Xinge push SDK (com.tencent.android.tpush), a push service that is not rebuilt here: only the calls the app makes. */
package com.tencent.android.tpush;

/** Holds the custom layout's ids; the stand-in shows the standard notification with them set aside. */
public class XGCustomPushNotificationBuilder extends XGPushNotificationBuilder {
    int layoutId;
    int layoutTextId;
    int layoutTitleId;
    int layoutIconId;
    int layoutIconDrawableId;
    int layoutTimeId;
    int largeIcon;

    public XGCustomPushNotificationBuilder setLayoutId(int id) {
        layoutId = id;
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutTextId(int id) {
        layoutTextId = id;
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutTitleId(int id) {
        layoutTitleId = id;
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutIconId(int id) {
        layoutIconId = id;
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutIconDrawableId(int id) {
        layoutIconDrawableId = id;
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutTimeId(int id) {
        layoutTimeId = id;
        return this;
    }

    public XGCustomPushNotificationBuilder setNotificationLargeIcon(int id) {
        largeIcon = id;
        return this;
    }
}
