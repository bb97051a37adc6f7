package com.obvomex.dior.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtil {

    /**
     * 显示软键盘
     * @param context
     */
    public static void showSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        // An activity's focused view is shown the keyboard, which stays up when already shown;
        // without one, the keyboard is toggled.
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏软键盘
     * @param context
     * @param binder
     */
    public static void hideSoftInput(Context context, IBinder binder){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binder, 0);
    }

    /**
     * 判断软键盘是否弹出
     * @param context
     * @param view
     * @return
     */
    public static boolean isShowKeyboard(Context context, View view) {
        boolean result =  false;
        InputMethodManager imm = (InputMethodManager)context.getSystemService(context.INPUT_METHOD_SERVICE);
        //得到InputMethodManager的实例
        if ( imm.hideSoftInputFromWindow(view.getWindowToken(), 0) ) {
            //如果开启
            imm.showSoftInput(view,0);
            result = true;
        }
        return result;
    }
}
