/*
 * Opens the app and routes the user onward. Unless it was started from a clicked push
 * notification, it asks for privacy consent if none is stored, then sends the user to the login
 * screen or the main screen depending on stored login info, and closes itself. The two steps run
 * as jobs in one JobSet, and the consent job completes its subscriber only once consent is already
 * stored or the dialog is answered. The screen has no presenter and only sets up its title bar and
 * status bar.
 */
package com.obvomex.dior.logic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;

import cn.briletia.common.pref.PrefHelper;
import cn.briletia.common.rx.JobSet;
import cn.briletia.common.rx.SingleStepWorkJob;

import com.gyf.immersionbar.ImmersionBar;
import com.obvomex.dior.DiorConstans;
import com.obvomex.dior.MainActivity;
import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseActivity;
import com.obvomex.dior.base.art.mvp.IPresenter;
import com.obvomex.dior.dialog.CommonDialog;
import com.obvomex.dior.logic.login.LoginActivity;
import com.obvomex.dior.logic.web.WebViewActivity;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import rx.Subscriber;

public class SplashActivity extends MVPBaseActivity {

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // When a result is returned, the splash closes at once and neither job is added or run.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            // 判断是否来自信鸽的打开方式
            finish();
        } else {
            JobSet jobSet = JobSet.newIns();
            jobSet.add(getPrivacyStatementWorkJob());
            jobSet.add(nextWorkJob());
            jobSet.order("A>B");
            jobSet.execute();
        }
    }

    private SingleStepWorkJob nextWorkJob() {
        SingleStepWorkJob singleStepJob = new SingleStepWorkJob() {
            @Override
            protected Object doJob(Subscriber subscriber) throws Throwable {
                startMainActivity();
                subscriber.onCompleted();
                return null;
            }
        };
        return singleStepJob;
    }

    private void startMainActivity() {
        String email = PrefHelper.getString(DiorConstans.UserDeviceInfo.USER_LOGIN_INFO);
        // Empty or missing login info sends the user to login, passing MainActivity under the
        // target-class key with the first-enter flag set.
        if (TextUtils.isEmpty(email)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(LoginActivity.EXTRA_TARGET_CLASS, MainActivity.class);
            bundle.putBoolean(MainActivity.IS_FIRST_ENTER, true);
            LoginActivity.toJumpLogin(bundle);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            // SINGLE_TOP with CLEAR_TOP reuses a MainActivity already in the task and removes the
            // screens above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(MainActivity.IS_FIRST_ENTER, true);
            startActivity(intent);
        }

        // Finishing in both branches keeps the splash out of the back stack.
        finish();
    }

    private SingleStepWorkJob getPrivacyStatementWorkJob() {
        SingleStepWorkJob workJob = new SingleStepWorkJob() {
            @Override
            protected Object doJob(Subscriber subscribe) throws Throwable {
                // A missing preference reads as false, so a first launch always shows the dialog.
                boolean privacyStatement = PrefHelper.getBoolean(DiorConstans.PrefRegisterKey.PRIVACY_STATEMENT, false);
                if (!privacyStatement) {
                    // The subscriber is passed on unfinished; it completes only from a dialog
                    // button.
                    showPrivacyStatement(subscribe);
                } else {
                    subscribe.onCompleted();
                }
                return null;
            }
        };
        return workJob;
    }

    @Override
    protected void initView() {
        // The close button is made INVISIBLE rather than GONE, so it still holds its space in the
        // title bar.
        mImageBtnClose.setVisibility(View.INVISIBLE);
        mRlTitleBarContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }

    private void showPrivacyStatement(Subscriber subscriber) {
        CommonDialog privacyStatementDialog = new CommonDialog();
        String privacyStatement = getString(R.string.string_privacy_statement);
        String privacyStateName = getString(R.string.string_privacy_statement_name);
        String privacyStateEnd = getString(R.string.string_privacy_statement_end);
        SpannableString spannableString = new SpannableString(privacyStatement + privacyStateName + privacyStateEnd);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTRA_URL, "https://app.example/21");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(SplashActivity.this, R.color.bwg_f19722));
                ds.setUnderlineText(true);
            }
        };
        // Only the name part is clickable: with a 10-character lead and a 6-character name the
        // span covers indices 10 to 16, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // outside it.
        spannableString.setSpan(clickableSpan, privacyStatement.length(), privacyStatement.length() + privacyStateName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyStatementDialog.setShowImage(false)
                .setTitle("隐私政策和用户协议")
                .setCancenText("不同意")
                .setConfirmText("同意")
                .setTextDecGravite(Gravity.LEFT)
                .setSpannable(spannableString)
                .setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons complete the subscriber, close the dialog and store the
                        // consent flag as true, so the next job runs and the dialog is not shown
                        // on later launches.
                        if (subscriber != null) {
                            subscriber.onCompleted();
                        }
                        privacyStatementDialog.dismiss();
                        PrefHelper.put(DiorConstans.PrefRegisterKey.PRIVACY_STATEMENT, true);
                    }
                }).setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subscriber != null) {
                    subscriber.onCompleted();
                }
                privacyStatementDialog.dismiss();
                PrefHelper.put(DiorConstans.PrefRegisterKey.PRIVACY_STATEMENT, true);
            }
        });
        // Not cancelable, so back or an outside tap cannot close it without a button, which would
        // leave the subscriber unfinished.
        privacyStatementDialog.setCancelable(false);
        privacyStatementDialog.show(getSupportFragmentManager(), "privacyStatementDialog");
    }

    @Override
    public int getStatusBarColorId() {
        return R.color.white;
    }

    @Override
    protected void initImmersionBar() {
        // Fits content below the system bars and colors the status bar from getStatusBarColorId,
        // so overriding that id changes the color here too.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(shouldAdaptKeyboard())
                .statusBarDarkFont(false)
                .statusBarColor(getStatusBarColorId())
                .init();
    }

}
