/*
 * Settings screen with two tap targets: a logout button that opens a confirmation dialog, and a
 * privacy-statement row that opens a web page in WebViewActivity. Confirming logout removes the
 * stored login info, starts the login screen with MainActivity as the page to open after login,
 * clears cookies, removes MainActivity from the activity tracker and finishes this screen. No
 * presenter is used, so all work happens in the click handlers here.
 */
package com.obvomex.dior.logic.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.briletia.common.net.http.cookie.APICookieManager;
import cn.briletia.common.pref.PrefHelper;

import com.obvomex.dior.DiorConstans;
import com.obvomex.dior.MainActivity;
import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseActivity;
import com.obvomex.dior.base.art.mvp.IPresenter;
import com.obvomex.dior.dialog.CommonDialog;
import com.obvomex.dior.logic.login.LoginActivity;
import com.obvomex.dior.logic.web.WebViewActivity;
import com.obvomex.dior.utils.ActivityControlUtil;

public class SettingActivity extends MVPBaseActivity {
    @BindView(R.id.btn_setting_logout)
    TextView mTextLogout;
    @BindView(R.id.rl_privacy_statement)
    RelativeLayout mLayoutPrivacyStatement;

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitle("设置");
    }

    /**
     * One handler serves both bound views and branches on the clicked view's id, so each id listed
     * in the annotation needs a matching case here.
     */
    @OnClick({R.id.btn_setting_logout, R.id.rl_privacy_statement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_setting_logout:
                showLogoutDialog();
                break;
            case R.id.rl_privacy_statement:
                //用户隐私声明
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTRA_URL, "https://u.app-host.example/21");
                startActivity(intent);
                break;
        }
    }

    private void showLogoutDialog() {
        CommonDialog commonDialog = new CommonDialog();
        // The builder calls return the dialog, so all texts, the confirm colour and the confirm
        // listener are set before show() is called at the end.
        commonDialog.setCancenText(getString(R.string.setting_quite_no))
                .setConfirmText(getString(R.string.setting_quite_yes))
                .setTextDec(getString(R.string.setting_quite_hint))
                .setConfirmBg(R.color.color_d12920)
                .setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Runs only when the confirm button is pressed: the saved login info is
                        // removed first, then login is opened, then cookies are cleared and
                        // MainActivity is dropped before this screen finishes.
                        PrefHelper.remove(DiorConstans.UserDeviceInfo.USER_LOGIN_INFO);
                        /*
                        给登录页面传递参数，代表了“登录”成功后要跳转的界面
                         */
                        Bundle bundle = new Bundle();
                        // The class object itself is stored, which works because Class is
                        // Serializable, and LoginActivity reads it back under EXTRA_TARGET_CLASS.
                        bundle.putSerializable(LoginActivity.EXTRA_TARGET_CLASS, MainActivity.class);
                        LoginActivity.toJumpLogin(bundle);
                        //清除cookie，销毁自己，收回main资源
                        APICookieManager.clearCookie();
                        ActivityControlUtil.getInstance().removeActivity(MainActivity.class);
                        finish();
                    }
                });
        commonDialog.show(getSupportFragmentManager(), "logoutdialog");
    }
}
