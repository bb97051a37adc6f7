package cn.briletia.common.rx.ui;

import android.app.Dialog;

/**
 * UI控制接口，分发给各任务
 */
public interface IJobOperableUI {

    /**
     * 任务前的Loading Dialog显示
     *
     * @param dialog              Dialog
     * @param isDefaultDialogPerm 是否替换现有之前已经显示的Dialog
     */
    void showDialog(Dialog dialog, boolean isDefaultDialogPerm);

    /**
     * Counterpart of showDialog; hides the loading dialog that showDialog showed.
     */
    void dismissDialog();

    /**
     * 显示消息
     *
     * @param message         消息内容
     * @param replaceLoading  是否退出Loading状态
     */
    void showToast(String message, boolean replaceLoading);
}
