/* Stand-in for the Xinge push SDK (com.tencent.android.tpush), a push service that is not rebuilt here: only the calls the app makes. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static boolean sDebug;
    static boolean sOtherPush;
    static boolean sHuaweiDebug;

    public static void enableDebug(Context context, boolean debug) {
        sDebug = debug;
    }

    public static void enableOtherPush(Context context, boolean enable) {
        sOtherPush = enable;
    }

    public static void setHuaweiDebug(boolean debug) {
        sHuaweiDebug = debug;
    }
}
