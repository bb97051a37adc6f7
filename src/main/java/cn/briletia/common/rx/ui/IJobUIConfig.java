/*
 * Contract for job UI settings: toast switch and per-code messages, plus loading dialog switch and
 * instance; setters return the config for chaining.
 */
package cn.briletia.common.rx.ui;

import android.app.Dialog;

public interface IJobUIConfig {

    IJobUIConfig enableToast(boolean enable);
    boolean isToastEnabled();
    IJobUIConfig setToastMsg(int code, String msg, boolean... replace);
    String getToastMsg(int code);

    IJobUIConfig enableDialog(boolean enable);
    boolean isDialogEnabled();
    IJobUIConfig setDialog(Dialog dialog, boolean... replace);
    Dialog getDialog();
}
