/*
 * Holds the UI settings for one job: whether toasts and a loading dialog are shown, a message per
 * status code, and a per-code flag saying whether that message replaces the loading dialog. Each
 * setter returns this so calls can be chained. The replace flag for a message is fixed when
 * setToastMsg is called, using mDefaultMsgReplace if no flag is passed.
 */
package cn.briletia.common.rx.ui;

import android.app.Dialog;
import android.util.SparseArray;

@SuppressWarnings("WeakerAccess,unused")
public class BaseUIConfig implements IJobUIConfig {

    /**
     * Suggested status codes for the message maps; setToastMsg accepts any int code, not only
     * these four.
     */
    public static final int START = 0;
    public static final int CANCEL = 1;
    public static final int SUCCESS = 2;
    public static final int FAIL = 3;

    private SparseArray<String> mCodeMsg = new SparseArray<>();//消息内容
    private SparseArray<Boolean> mMsgReplace = new SparseArray<>();//是否替换
    private boolean mShowMsg;//是否显示消息

    private Dialog mDialog;//任务前 Loading Dialog
    private boolean mShowDialog;//是否显示Loading Dialog

    /**
     * Read only when setToastMsg gets no flag, so changing it later does not alter codes already
     * stored.
     */
    protected boolean mDefaultMsgReplace = false;
    /**
     * Overwritten by setDialog when it is given a flag.
     */
    protected boolean mDefaultDialogReplace = true;

    @Override
    public BaseUIConfig enableToast(boolean isShow) {
        mShowMsg = isShow;
        return this;
    }

    @Override
    public boolean isToastEnabled() {
        return mShowMsg;
    }

    /**
     * 设置不同任务执行状态下的消息内容
     *
     * @param code     状态代码
     * @param msg      消息内容
     * @param replace  [结果状态通用] 是否替换任务前创建的Loading Dialog
     */
    @Override
    public BaseUIConfig setToastMsg(int code, String msg, boolean... replace) {
        mCodeMsg.put(code, msg);
        // An omitted varargs flag yields an empty array, not null; e.g. setToastMsg(FAIL, "x")
        // stores false for FAIL. Only the first flag passed is used.
        if (replace.length == 0) {
            mMsgReplace.put(code, mDefaultMsgReplace); // 只在录入的时候判断，二者优先级：用户设置 > 默认设置
        } else {
            mMsgReplace.put(code, replace[0]);
        }
        return this;
    }

    @Override
    public String getToastMsg(int code) {
        // Returns null for a code that was never set.
        return mCodeMsg.get(code);
    }


    /**
     * Loading Dialog控制
     *
     * @param isShow 是否显示Loading Dialog
     */
    @Override
    public BaseUIConfig enableDialog(boolean isShow) {
        mShowDialog = isShow;
        return this;
    }

    @Override
    public boolean isDialogEnabled() {
        return mShowDialog;
    }

    /**
     * 设置任务执行状态下的Loading Dialog
     *
     * @param dialog         Loading Dialog
     * @param isDefaultPerm  是否替换现有通用Dialog
     */
    @Override
    public BaseUIConfig setDialog(Dialog dialog, boolean... isDefaultPerm) {
        if (isDefaultPerm.length > 0) {
            mDefaultDialogReplace = isDefaultPerm[0];
        }
        // Setting a dialog also turns dialog display on, so enableDialog(false) must be called
        // afterwards to suppress it.
        mShowDialog = true;
        mDialog = dialog;
        return this;
    }

    @Override
    public Dialog getDialog() {
        return mDialog;
    }
}
