package com.obvomex.dior.utils;

import android.app.Activity;
import android.view.WindowManager;

public class PopupwindowsBgUtils {

    /** Dims the window behind a popup (alpha below 1) or restores it (1). */
    public static void setBackGroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
