/* Stand-in for the Xinge push SDK (com.tencent.android.tpush), a push service that is not rebuilt here: only the calls the app makes. */
package com.tencent.android.tpush;

import android.net.Uri;

public class XGPushNotificationBuilder {
    Uri sound;
    int defaults;
    int flags;
    Integer icon;

    public XGPushNotificationBuilder setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public XGPushNotificationBuilder setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    public XGPushNotificationBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public XGPushNotificationBuilder setIcon(Integer icon) {
        this.icon = icon;
        return this;
    }
}
