/*
 * Wraps InputMethodManager to show, hide or re-show the soft keyboard, looking up the service from
 * the given context on each call.
 */
package cn.briletia.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘控制类
 */
public class InputMethodUtil {

    /**
     * 强制显示键盘
     */
    public static void showSoftInput(Context context) {
        //强制显示键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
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
     * 强制隐藏键盘
     */
    public static void hideSoftInput(Context context, IBinder binder) {
        //强制隐藏键盘,activity中使用
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // binder is the window token of a view in the window whose keyboard should close.
        imm.hideSoftInputFromWindow(binder, 0);
    }

    /**
     * 判断键盘是否显示，若显示则隐藏后重新显示
     */
    public static boolean isShowKeyboard(Context context, View view) {
        boolean isShow = false;
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow returns true only if a showing keyboard was hidden, so the
        // result doubles as the visibility test. The keyboard is then shown again for the same
        // view.
        isShow = imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
        if (isShow) {
            imm.showSoftInput(view, 0);// 显示键盘
        }
        return isShow;
    }

}
