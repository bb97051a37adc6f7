/*
 * Shows dialogs and toasts for jobs bound through registerJob, and holds the Context only weakly.
 * A dialog requested without override while another is showing is not displayed but counted. Each
 * dismissDialog uses up one count before it really dismisses, so nested show and dismiss calls
 * pair up.
 */
package cn.briletia.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import cn.briletia.common.rx.ui.IJobOperableUI;
import cn.briletia.common.rx.ui.IVisibleJob;
import cn.briletia.common.util.StringUtils;

import java.lang.ref.WeakReference;

/**
 * 一个独立的Job响应的UI
 */
public class IndepentUI implements IJobOperableUI {
    /**
     * Weak so this object does not keep the Context alive; toasts are skipped once it is gone.
     */
    private WeakReference<Context> mContextWeakReference;
    private Dialog mLastDialog;
    private MyToast mLastToast;
    private MyToast mToast;
    private int mDialogShowCount = 0;

    public IndepentUI(Context context) {
        mContextWeakReference = new WeakReference<>(context);
    }

    /**
     * 用于绑定Job到 UI
     *
     * @param job 要绑定的任务
     */
    public void registerJob(IVisibleJob job) {
        if (job != null){
            job.registerUI(this);
        }
    }

    /**
     * Clears the pending count and dismisses the last dialog without checking whether it is
     * showing.
     */
    public void onDestroy() {
        mDialogShowCount = 0;
        if (mLastDialog != null){
            mLastDialog.dismiss();
        }
    }

    @Override
    public void showDialog(Dialog dialog, boolean override) {
        if (dialog == null) {
            return;
        }
        if (mLastDialog != null && mLastDialog.isShowing()) {
            if (override) {
                mDialogShowCount = 0;
                mLastDialog.dismiss();
            } else {
                // Example: with A showing, showing B without override leaves A up and sets the
                // count to 1. The first dismissDialog lowers it to 0, and the second dismisses A.
                mDialogShowCount += 1;
                return;
            }
        }
        dialog.show();
        mLastDialog = dialog;
    }

    @Override
    public void showToast(String text, boolean override) {
        if (StringUtils.isEmpty(text) || mContextWeakReference.get() == null) {
            return;
        }
        mToast = MyToast.makeText(mContextWeakReference.get(), text, Toast.LENGTH_SHORT);
        // With override, the previous toast is cancelled before the new one shows.
        if (override && mLastToast != null) {
            mLastToast.cancel();
        }
        mToast.show();
        mLastToast = mToast;
    }

    @Override
    public void dismissDialog() {
        if (mDialogShowCount != 0) {
            mDialogShowCount -= 1;
        } else if (mLastDialog != null && mLastDialog.isShowing()) {
            mLastDialog.dismiss();
        }
    }
}
