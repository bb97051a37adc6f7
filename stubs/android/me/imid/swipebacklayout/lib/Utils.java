/* Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib), which no registry here serves: only the members the app calls. */
package me.imid.swipebacklayout.lib;

import android.app.Activity;

import java.lang.reflect.Method;

public class Utils {
    /** Turns a translucent window opaque again, through the platform's hidden call where it has one. */
    public static void convertActivityFromTranslucent(Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable ignored) {
        }
    }
}
