/*
 * Shows a dialog naming which denied permission groups the user must enable, and on confirm sends
 * the user to the app's system permission settings through AndPermission. When the user returns
 * from settings, the caller's Setting.Action runs if one was given.
 */
package com.obvomex.dior.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.obvomex.dior.dialog.CommonDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.util.Arrays;
import java.util.List;

public class PermissionUtils {

    /**
     * 提示用户跳转到设置界面获取权限
     *
     * @param context
     */
    public static void jumpToSetting(final Context context, List<String> permission, final Setting.Action setting) {
        // A null or empty list shows no dialog and never calls the callback.
        if (permission != null && permission.size() > 0) {
            // Each flag lets its label appear at most once, even when several permissions of the
            // same group are listed; labels follow the order in which their groups first appear.
            boolean hasCarema = false, hasStore = false, hasPhoneState = false;
            StringBuilder permissionTitle = new StringBuilder("您未启用");
            for (int i = 0; i < permission.size(); i++) {
                String strPermission = permission.get(i);
                if (!TextUtils.isEmpty(strPermission)) {
                    if (Arrays.asList(Permission.Group.CAMERA).contains(strPermission) && !hasCarema) {
                        hasCarema = true;
                        permissionTitle.append(" 相机 ");
                    }
                    if (Arrays.asList(Permission.Group.STORAGE).contains(strPermission) && !hasStore) {
                        hasStore = true;
                        permissionTitle.append(" 相册 ");
                    }
                    if (Arrays.asList(Permission.READ_PHONE_STATE).contains(strPermission) && !hasPhoneState) {
                        hasPhoneState = true;
                        permissionTitle.append("设备信息");
                    }
                }
            }
            // With no recognised permission the title is just the prefix and this suffix, with no
            // group names.
            permissionTitle.append("权限");

            final CommonDialog permissionDialog = new CommonDialog();
            permissionDialog.setCancenText("取消")
                    .setConfirmText("开启")
                    .setTitle(permissionTitle.toString())
                    .setTextDec("无法正常访问包大师APP,请前往”设置“>”应用“>“包大师”中开启")
                    .setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the dialog first; the caller's callback runs only after the
                            // user comes back from the settings screen, not on confirm itself.
                            permissionDialog.dismiss();
                            AndPermission.with(context)
                                    .runtime()
                                    .setting()
                                    .onComeback(new Setting.Action() {
                                        @Override
                                        public void onAction() {
                                            if (setting != null) {
                                                setting.onAction();
                                            }
                                        }
                                    })
                                    .start();
                        }
                    });
            // The context must be a FragmentActivity; any other context makes this cast throw
            // ClassCastException after the dialog has been built.
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            permissionDialog.show(fragmentActivity.getSupportFragmentManager(), "call_dialog");
        }
    }
}
