/*
 * Converts dp to pixels and reads screen width and status bar height; a null context falls back to
 * the system display metrics.
 */
package cn.briletia.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {

    private static DisplayMetrics metrics(Context context) {
        // A DialogFragment's field initialiser passes a null context.
        return context == null ? Resources.getSystem().getDisplayMetrics() : context.getResources().getDisplayMetrics();
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getPixel(Context context, float dp) {
        // Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dp2px(float dp) {
        // Always uses the system metrics, not those of any context.
        return getPixel(null, dp);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getStatusBartHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the platform's status_bar_height dimen by name, giving 0 when no such resource
        // is found.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
