package com.obvomex.dior.utils;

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
        // The library's: a keyboard already shown stays up.
        cn.briletia.common.util.InputMethodUtil.showSoftInput(context);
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
