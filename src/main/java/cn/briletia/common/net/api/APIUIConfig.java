/*
 * Gives API calls preset UI feedback on top of BaseUIConfig: toasts are on, dialogs are off,
 * start, cancel and success show empty toast texts, and codes 21, 22, -1 and FAIL get
 * network-error texts. setDialog builds a ProgressDialog attached to the outermost parent
 * activity.
 */
package cn.briletia.common.net.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import cn.briletia.common.rx.ui.BaseUIConfig;

public class APIUIConfig extends BaseUIConfig {
    public APIUIConfig() {
        enableToast(true);
        enableDialog(false);
        mDefaultMsgReplace = false;
        setToastMsg(START, "");
        setToastMsg(CANCEL, "");
        setToastMsg(SUCCESS, "");
        setToastMsg(21, "网络不可用，请检查网络连接");// 网络不可用
        setToastMsg(22, "网络连接失败，请稍后重试");
        setToastMsg(-1, "网络连接失败，请稍后重试");
        setToastMsg(FAIL, "网络连接失败，请稍后重试", false);
        mDefaultDialogReplace = true;
    }

    public APIUIConfig setDialog(Context context, String title, String content, boolean... replace) {
        setDialog(createProgressDialog(context, title, content), replace);
        return this;
    }

    private ProgressDialog createProgressDialog(Context context, String title, String content) {
        // The context must be an Activity, or the cast throws ClassCastException.
        ProgressDialog progressDialog = new ProgressDialog(getTopParent((Activity) context));
        progressDialog.setTitle(title);
        progressDialog.setMessage(content);
        return progressDialog;
    }

    private Context getTopParent(Activity context) {
        // Follows getParent() until it returns null, so an activity embedded in another one uses
        // the top-level activity.
        Activity parent = context.getParent();
        while (parent != null) {
            context = parent;
            parent = context.getParent();
        }
        return context;
    }


}
