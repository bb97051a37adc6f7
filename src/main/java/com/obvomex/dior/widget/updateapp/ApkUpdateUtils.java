/*
 * Checks the server for a newer app version and reacts to the result with either a Tinker patch
 * download or an update popup. updateVersion builds the query parameters and an UpdateAppManager,
 * and registers this instance as its UpdateCallback. parseJson turns the response into an
 * UpdateAppBean and marks an update when the server's latest version code exceeds the installed
 * one. hasNewApp downloads and applies a patch for delta updates; otherwise it maps the bean into
 * a CheckVersionRespBean and shows the popup, limiting optional prompts through values kept in
 * preferences. The popup offers either a forced download with a progress dialog or the later/now
 * buttons, and the optional OnCheckApkUpDateCallback hears about dismissals and no-update results.
 */
package com.obvomex.dior.widget.updateapp;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.briletia.common.AppContext;
import cn.briletia.common.pref.PrefHelper;
import cn.briletia.common.util.DisplayUtils;
import cn.briletia.common.util.Dog;
import cn.briletia.common.util.JsonUtils;
import cn.briletia.common.util.PackageUtils;
import cn.briletia.common.widget.MyToast;

import com.obvomex.dior.DiorConstans;
import com.obvomex.dior.R;
import com.obvomex.dior.base.bean.CheckVersionRespBean;
import com.obvomex.dior.config.LocalConfigs;
import com.obvomex.dior.http.APIHelper;
import com.obvomex.dior.utils.HProgressDialogUtils;
import com.obvomex.dior.utils.PopupwindowsBgUtils;
import com.obvomex.dior.widget.updateapp.listener.ExceptionHandler;
import com.obvomex.dior.widget.updateapp.listener.IUpdateDialogFragmentListener;
import com.obvomex.dior.widget.updateapp.service.DownloadService;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 检查apk新版本升级
 */
public class ApkUpdateUtils extends UpdateCallback {

    /**
     * Popup from the most recent showUpdateWindow call; isShowing reads it, and it stays null
     * until a popup has been shown.
     */
    private PopupWindow mPopupWindow;
    private static final String TAG = "ApkUpdateUtils";
    /**
     * Optional listener set through setOnCheckAkUpDateCallback; every use is null-checked, so
     * leaving it unset just skips the notifications.
     */
    private OnCheckApkUpDateCallback mCallback;
    /**
     * Anchor view and context that hasNewApp uses to open the popup; the context is cast to
     * Activity there, so it must be one.
     */
    private View mClickView;
    private Context mContext;

    public ApkUpdateUtils(View clickView, Context context) {
        this.mClickView = clickView;
        this.mContext = context;
    }

    /**
     * Dims the activity to 0.52 alpha, builds a popup 50dp narrower than the screen and centres it
     * over clickView; the dismiss listener restores full alpha. context must be an Activity or the
     * casts throw ClassCastException.
     */
    public void showUpdateWindow(final View clickView, final Context context, final CheckVersionRespBean respBean, final UpdateAppManager updateAppManager) {
        PopupwindowsBgUtils.setBackGroundAlpha((Activity) context, 0.52f);
        final View view = LayoutInflater.from(context).inflate(
                R.layout.popupwindow_update_version, null);
        mPopupWindow = new PopupWindow(view, DisplayUtils.getScreenWidth(context) -
                DisplayUtils.dp2px(50), LinearLayout.LayoutParams.WRAP_CONTENT);
        setDataToView(respBean, view, mPopupWindow, context, clickView, updateAppManager);
        // Outside touches do not close it, and because it is not focusable the back key does not
        // either; only the optional-update buttons in setDataToView call dismiss.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.update();
        mPopupWindow.showAtLocation(clickView, Gravity.CENTER, 0, 0);
        mPopupWindow.setAnimationStyle(R.style.popupAnimation_alpha);

        mPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        PopupwindowsBgUtils.setBackGroundAlpha(
                                (Activity) context, 1f);
                    }
                });
    }

    /**
     * True only while a popup created by showUpdateWindow is on screen; false before the first
     * call.
     */
    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Fills the inflated layout from respBean and wires the buttons: a mandatory update gets a
     * single forced-download button, any other update gets the later/now pair.
     */
    private void setDataToView(CheckVersionRespBean respBean, View view,
                               final PopupWindow popupWindow, final Context context,
                               View clickView, final UpdateAppManager updateAppManager) {
        // 文本
        TextView tvDetailHint = view.findViewById(R.id.tv_update_version_detail_hint); // 描述
        TextView tvUpdateTomorrow = view.findViewById(R.id.tv_update_version_tomorrow); //明日
        TextView tvUpdateNow = view.findViewById(R.id.tv_update_version_now); //正常更新
        TextView tvUpdateMust = view.findViewById(R.id.tv_update_version_must); //强制更新
        TextView tvVersionTitle = view.findViewById(R.id.tv_update_version_title); //版本号
        LinearLayout llNormaoContainer = view.findViewById(R.id.ll_update_version_normal); //两个按钮的父类


        // 数据
        String release_note = respBean.getRelease_note();
        tvDetailHint.setText(release_note);
        tvVersionTitle.setText("V" + respBean.getLatest_version_name() + "版本更新啦!");

        // 是否强制更新
        if (respBean.isMandatory()) {
            // Mandatory updates hide the two-button row, which leaves the forced button as the
            // popup's only action.
            llNormaoContainer.setVisibility(View.GONE);
            tvUpdateMust.setVisibility(View.VISIBLE);
            // Starts the download with a callback that drives a horizontal progress dialog;
            // nothing in this branch dismisses the popup.
            tvUpdateMust.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateAppManager.download(new DownloadService.DownloadCallback() {
                        @Override
                        public void onStart() {
                            HProgressDialogUtils.showHorizontalProgressDialog((Activity) context, "下载进度", true);
                        }

                        @Override
                        public void onProgress(float progress, long totalSize) {
                            Dog.d(TAG, "onProgress: " + progress + " " + totalSize);
                            // The dialog's max is set to totalSize on every progress tick as well
                            // as in setMax.
                            HProgressDialogUtils.setMax(totalSize);
                            // Treats progress as a fraction of totalSize, divides by 1024*1024 and
                            // truncates: progress 0.5 with totalSize 20971520 gives curr 10485760
                            // and m 10, so setProgress(10).
                            float curr = progress * totalSize;
                            float m = curr / (1024 * 1024);
                            HProgressDialogUtils.setProgress((int) m);
                        }

                        @Override
                        public void setMax(long totalSize) {
                            HProgressDialogUtils.setMax(totalSize);
                        }

                        @Override
                        public boolean onFinish(File file) {
                            // Closes the progress dialog when the file arrives and returns true;
                            // onError closes it as well, so both outcomes remove the dialog.
                            HProgressDialogUtils.cancel();
                            return true;
                        }

                        @Override
                        public void onError(String msg) {
                            HProgressDialogUtils.cancel();
                        }

                        @Override
                        public boolean onInstallAppAndAppOnForeground(File file) {
                            return false;
                        }

                    });
                }
            });
        } else {
            // Optional update: shows the later/now pair and hides the forced button.
            llNormaoContainer.setVisibility(View.VISIBLE);
            tvUpdateMust.setVisibility(View.GONE);
            // 点击明日再说
            tvUpdateTomorrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.dismissDialog();
                    }

                    // Later only notifies the listener and closes the popup; the prompt counters
                    // are kept in hasNewApp, not here.
                    popupWindow.dismiss();
                }
            });
            // 点击立即更新
            tvUpdateNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Now shows a toast, notifies the listener, starts the download with no
                    // progress callback and closes the popup, so no progress dialog appears on
                    // this path.
                    MyToast.makeText(context, "应用在后台下载...", Toast.LENGTH_LONG).show();
                    if (mCallback != null) {
                        mCallback.dismissDialog();
                    }

                    updateAppManager.download();
                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Builds a full-width, focusable popup from the same layout with the same dimming; its dismiss
     * listener restores alpha and hides the soft keyboard.
     */
    private static void showProgressDialog(View clickView, final Context context) {
        PopupwindowsBgUtils.setBackGroundAlpha((Activity) context, 0.52f);
        final View view = LayoutInflater.from(context).inflate(
                R.layout.popupwindow_update_version, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.showAtLocation(clickView, Gravity.CENTER, 0, 0);
        popupWindow.setAnimationStyle(R.style.popupAnimation_alpha);

        popupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        PopupwindowsBgUtils.setBackGroundAlpha(
                                (Activity) context, 1f);
                        // Hides the keyboard using the popup view's window token, but only when
                        // the input method service exists and is active.
                        InputMethodManager imm = (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null && imm.isActive()) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                });
    }

    /**
     * Collects the package name, version name, version code and channel into query parameters,
     * then builds an UpdateAppManager and starts the check with this instance as callback. context
     * must be an Activity because of the setActivity cast.
     */
    public void updateVersion(Context context) {
        String app_name = PackageUtils.getPackageName(context);
        String version_name = PackageUtils.getVersionName(AppContext.getAppContext());
        int version_code = PackageUtils.getVersionCode(AppContext.getAppContext());
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_name", app_name);
        paramsMap.put("version_name", version_name);
        // version_code goes out as decimal text, for example 35 becomes "35", because the
        // parameter map holds only strings.
        paramsMap.put("version_code", version_code + "");
        paramsMap.put("channel", PackageUtils.getUmengChannel(context));

        // Sends a GET request (setPost(false)) to the API host plus the API version plus /updates;
        // exceptions are only printed, and the dialog-cancel listener only logs.
        new UpdateAppManager
                .Builder()
                //必须设置，实现httpManager接口的对象
                .setHttpManager(new UpdateAppHttpUtil())
                .setActivity(((Activity) context))
                .setUpdateUrl(LocalConfigs.getApiHost() + APIHelper.API_VERSION + "/updates")
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                    }
                })
                .setPost(false)
                .setParams(paramsMap)
                // 设置推迟消失
                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                    @Override
                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateApp) {
                        Dog.d(TAG, "onUpdateNotifyDialogCancel:  未安装");
                    }
                })
                .build()
                //检测是否有新版本
                .checkNewApp(this);
    }

    @Override
    protected UpdateAppBean parseJson(String json) {
        UpdateAppBean updateAppBean = null;
        try {
            int versioncode = PackageUtils.getVersionCode(AppContext.getAppContext());
            updateAppBean = JsonUtils.fromJson(json, UpdateAppBean.class);

            if (updateAppBean != null && updateAppBean.getLatest_version_code() > versioncode) {
                updateAppBean.setUpdate("Yes");
            } else {
                updateAppBean.setUpdate("No");
            }
            // Mirrors the server fields onto the bean's generic update fields; the version code
            // becomes text, for example 35 becomes "35", which hasNewApp parses back to an int and
            // stores as the last prompted version.
            updateAppBean.setNewVersion(updateAppBean.getLatest_version_code() + "")
                    .setVersionName(updateAppBean.getLatest_version_name())
                    .setApkFileUrl(updateAppBean.getDownload_url())
                    .setUpdateLog(updateAppBean.getRelease_note())
                    .setConstraint(updateAppBean.isMandatory());

            if (updateAppBean.isDelta()) {
                // sdk 升级
            }
        } catch (Exception e) {

        }
        return updateAppBean;
    }

    /**
     * Delta updates download a Tinker patch, and all other updates open the popup. Mandatory
     * updates prompt on every check; optional ones are limited by a prompt counter and the last
     * prompted version, both kept in preferences.
     */
    @Override
    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        // tinker 补丁升级
        final boolean isTinkerSdk = updateApp.isDelta();
        if (isTinkerSdk) {
            Tinker.with(mContext);
            updateAppManager
                    .download(new DownloadService.DownloadCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onProgress(float progress, long totalSize) {
                        }

                        @Override
                        public void setMax(long totalSize) {

                        }

                        @Override
                        public boolean onFinish(File file) {
                            // Hands the finished patch file to Tinker by absolute path; this
                            // callback returns false and ignores start, progress and errors.
                            TinkerInstaller.onReceiveUpgradePatch(mContext, file.getAbsolutePath());
                            return false;
                        }

                        @Override
                        public void onError(String msg) {

                        }

                        @Override
                        public boolean onInstallAppAndAppOnForeground(File file) {
                            return false;
                        }
                    });

        } else {
            // app更新
            CheckVersionRespBean checkVersionRespBean = new CheckVersionRespBean();
            // Copies the generic fields back into the response shape that showUpdateWindow reads;
            // parseInt succeeds on a newVersion set by parseJson, since that value is an int
            // turned into text.
            checkVersionRespBean.setDownload_url(updateApp.getApkFileUrl());
            checkVersionRespBean.setMandatory(updateApp.isConstraint());
            checkVersionRespBean.setLatest_version_code(Integer.parseInt(updateApp.getNewVersion()));
            checkVersionRespBean.setRelease_note(updateApp.getUpdateLog());
            checkVersionRespBean.setLatest_version_name(updateApp.getVersionName());

            // 强制更新
            if (updateApp.isConstraint()) {
                showUpdateWindow(mClickView, mContext, checkVersionRespBean, updateAppManager);
            } else {// 非强制更新的
                // 判断是否需要弹框
                int count = PrefHelper.getInt(DiorConstans.Down.IS_SHOW_DOWN_LOAD, 0);
                // Counter example: on the first check count is 0, so the popup shows and 1 is
                // stored with the version; the second check shows it and stores 2; from then on
                // the popup appears only if the stored version differs from the new one, for
                // example stored 35 and new 36.
                if (count < 2) {// 不足2次直接弹出来

                    showUpdateWindow(mClickView, mContext, checkVersionRespBean, updateAppManager);
                    count++;
                    PrefHelper.put(DiorConstans.Down.IS_SHOW_DOWN_LOAD, count);
                    PrefHelper.put(DiorConstans.Down.IS_DOWN_LOAD_VERSION, updateApp.getNewVersion());
                } else {
                    String versionCode = PrefHelper.getString(DiorConstans.Down.IS_DOWN_LOAD_VERSION);
                    // 判断是否是同一个版本
                    if (!versionCode.equals(updateApp.getNewVersion())) {// 不是相同版本
                        showUpdateWindow(mClickView, mContext, checkVersionRespBean, updateAppManager);
                        // A new version restarts the counter at 1, not 0, because this prompt
                        // already counts; one more prompt follows for that version before the
                        // version comparison applies again.
                        PrefHelper.put(DiorConstans.Down.IS_SHOW_DOWN_LOAD, 1);
                        PrefHelper.put(DiorConstans.Down.IS_DOWN_LOAD_VERSION, updateApp.getNewVersion());
                    }
                }
            }
        }


    }

    /**
     * Forwards the no-update message to the listener when one is set; otherwise the message is
     * dropped.
     */
    @Override
    protected void noNewApp(String error) {
        if (mCallback != null) {
            mCallback.noNewApp(error);
        }
    }

    public void setOnCheckAkUpDateCallback(OnCheckApkUpDateCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Listener for callers: noNewApp receives the no-update message, and dismissDialog fires when
     * either optional-update button is pressed.
     */
    public interface OnCheckApkUpDateCallback {
        void noNewApp(String error);

        void dismissDialog();
    }
}
