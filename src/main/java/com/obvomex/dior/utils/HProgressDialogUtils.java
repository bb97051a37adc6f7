/*
 * Keeps at most one progress dialog in a static field. Showing a dialog replaces any earlier one.
 * setMax and setProgress act on the current dialog and are ignored when none is open. cancel
 * dismisses the dialog and forgets it.
 */
package com.obvomex.dior.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The download's horizontal progress dialog, in MB.
 */
public class HProgressDialogUtils {
    private static final long MB = 1024 * 1024;
    private static ProgressDialog sDialog;

    public static void showHorizontalProgressDialog(Activity activity, String title, boolean cancelable) {
        // Any previous dialog is dismissed first, so two dialogs are never stacked.
        cancel();
        sDialog = new ProgressDialog(activity);
        sDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        sDialog.setTitle(title);
        sDialog.setCancelable(cancelable);
        sDialog.setProgressNumberFormat("%1d MB / %2d MB");
        sDialog.show();
    }

    /** totalBytes in bytes; the dialog counts MB. */
    public static void setMax(long totalBytes) {
        if (sDialog != null) {
            // Integer division truncates. For example, 5,500,000 bytes gives 5 MB, and anything
            // under 1,048,576 bytes gives 0.
            sDialog.setMax((int) (totalBytes / MB));
        }
    }

    /** progress in MB. */
    public static void setProgress(int progress) {
        if (sDialog != null) {
            sDialog.setProgress(progress);
        }
    }

    public static void cancel() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
