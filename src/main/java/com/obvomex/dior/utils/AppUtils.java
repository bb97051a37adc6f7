/*
 * Puts plain text on the system clipboard under the given label, using the application context so
 * no activity is needed, then shows a short confirmation toast.
 */
package com.obvomex.dior.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cn.briletia.common.AppContext;
import cn.briletia.common.widget.MyToast;

public class AppUtils {
    public static void copy(String clipName, String clipText) {
        ClipboardManager clipboard = (ClipboardManager) AppContext.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(clipName, clipText);
        clipboard.setPrimaryClip(clip);
        MyToast.makeText(AppContext.getAppContext(),"复制成功").show();
    }
}
