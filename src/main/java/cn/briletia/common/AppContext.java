package cn.briletia.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 进程内共享的应用Context和主线程Handler。
 */
public class AppContext {
    private static Context sContext;
    private static Handler sHandler;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static void setHandler(Handler handler) {
        sHandler = handler;
    }

    /**
     * Never null: BaseJob reads it when its class loads, which may be before the initializer set it.
     */
    public static synchronized Handler getMainHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
