/*
 * Runs the login screen. Text watchers enable the button only while both fields hold text, and a
 * click hands the account and md5Hex-encoded password to LoginPresenter, whose reply comes back
 * through handleMessage. On success the account is saved, the screen may forward to
 * EXTRA_TARGET_CLASS, it finishes, and any LoginStateCallback on LoginManager is told the result.
 * A saved account skips the form, and on first entry an update dialog blocks touches and back
 * presses while it shows.
 */
package com.obvomex.dior.logic.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.briletia.common.AppContext;
import cn.briletia.common.net.LoginManager;
import cn.briletia.common.net.LoginStateCallback;
import cn.briletia.common.pref.PrefHelper;
import cn.briletia.common.util.CodecUtils;
import cn.briletia.common.util.Dog;
import cn.briletia.common.widget.MyToast;

import com.gyf.immersionbar.ImmersionBar;
import com.obvomex.dior.DiorConstans;
import com.obvomex.dior.MainActivity;
import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseActivity;
import com.obvomex.dior.base.art.mvp.BasePresenter;
import com.obvomex.dior.base.art.mvp.IView;
import com.obvomex.dior.base.art.mvp.Message;
import com.obvomex.dior.utils.ActivityControlUtil;
import com.obvomex.dior.widget.SimpleTextWatcher;
import com.obvomex.dior.widget.updateapp.ApkUpdateUtils;

public class LoginActivity extends MVPBaseActivity implements IView {
    /**
     * Holds a Class to open after login; doJump casts it straight to Class, so it must be put as a
     * Serializable Class object.
     */
    public static final String EXTRA_TARGET_CLASS = "extra_target_class";
    /**
     * handleMessage reads this with a default of true, so a caller only sets it to stop the
     * forward after a manual login.
     */
    public static final String EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN = "EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN";

    @BindView(R.id.et_login_account)
    EditText mEdtAcount;
    @BindView(R.id.et_login_password)
    EditText mEdtPassword;
    @BindView(R.id.btn_login)
    Button mBtnLogin;

    private boolean isHasCompleteAccount = false;
    private boolean isHasCompletePassword = false;
    /**
     * Time of the last back press that showed the exit toast; the initial 0 makes the first press
     * always fall outside the 2000 ms window.
     */
    private long mLastBackClickTime = 0;

    /**
     * Set only when the first-entry check runs, and null otherwise; the back and touch handlers
     * treat null as no dialog.
     */
    private ApkUpdateUtils mApkUpdateUtils;

    @Override
    protected LoginPresenter getPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        // Defaults to false, so the update check runs only when the launching intent explicitly
        // marks the first entry.
        boolean isFirstEnter = getIntent().getBooleanExtra(MainActivity.IS_FIRST_ENTER, false);
        if (isFirstEnter) {
            checkUpDateApk();
        }

    }

    @Override
    protected void initView() {
        mImageBtnClose.setVisibility(View.GONE);
        getSwipeBackLayout().setEnableGesture(false);

        mEdtAcount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);
                // Emptiness is tested on the raw, untrimmed text, so a field holding only spaces
                // still counts as filled here.
                if (TextUtils.isEmpty(text)) {
                    isHasCompleteAccount = false;
                } else {
                    isHasCompleteAccount = true;
                }
                updateBtnLoginState();
            }
        });
        mEdtPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);
                if (TextUtils.isEmpty(text)) {
                    isHasCompletePassword = false;
                } else {
                    isHasCompletePassword = true;
                }
                updateBtnLoginState();
            }
        });

        // A saved account means an earlier login succeeded, so the screen forwards or finishes at
        // once without showing the form.
        String email = PrefHelper.getString(DiorConstans.UserDeviceInfo.USER_LOGIN_INFO);
        if (!TextUtils.isEmpty(email)) {
            doJump(true);
        }
    }

    @OnClick(R.id.btn_login)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                requestLogin();
                break;
        }
    }

    private void requestLogin() {
        String email = mEdtAcount.getText().toString().trim();
        String password = mEdtPassword.getText().toString().trim();
        // The digest is computed before validation, so it runs even for an empty password, and
        // only the encoded value reaches the presenter.
        String md5Password = CodecUtils.md5Hex(password);
        // Checks trimmed text: a spaces-only password enables the button through the watcher but
        // is still rejected here with a prompt.
        if (TextUtils.isEmpty(email)) {
            Dog.getIns(this).toast("请输入账号");
        } else if (TextUtils.isEmpty(password)) {
            Dog.getIns(this).toast("请输入密码");
        } else {
            // The array order is fixed: LoginPresenter reads index 0 as the account and index 1 as
            // the encoded password.
            getPresenter().requestLogin(Message.obtain(this, new Object[]{email, md5Password}));
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleMessage(@NonNull Message message) {
        if (message != null && message.what == BasePresenter.REQUEST_SUCCESS_FLAG) {
            // Saves whatever the account field holds now, trimmed; initView and getUserInfo read
            // this value later.
            String email = mEdtAcount.getText().toString().trim();
            PrefHelper.put(DiorConstans.UserDeviceInfo.USER_LOGIN_INFO, email);

            boolean needJump = getIntent().getBooleanExtra(EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN, true);
            doJump(needJump);
            LoginStateCallback stateCallback = LoginManager.getInstance().getStateCallback();
            if (stateCallback != null)
                stateCallback.onLoginSuccess();
        } else if (message != null && message.what == BasePresenter.REQUEST_FAIL_FLAG) {
            // A failure shows nothing on this screen; the only feedback is the optional callback.
            LoginStateCallback stateCallback = LoginManager.getInstance().getStateCallback();
            if (stateCallback != null)
                stateCallback.onLoginFail();
        }
    }

    /**
     * For example, a typed account with an empty password leaves the button disabled.
     */
    public void updateBtnLoginState() {
        if (isHasCompleteAccount && isHasCompletePassword) {
            mBtnLogin.setEnabled(true);
        } else {
            mBtnLogin.setEnabled(false);
        }
    }


    public static void toJumpLogin(Bundle... bundle) {
        // Clears any earlier callback first, so a listener from a previous request is not
        // notified.
        LoginManager.getInstance().setStateCallback(null);
        Intent intent = new Intent(AppContext.getAppContext(), LoginActivity.class);
        // The two flags are separate bits, so adding them sets both; NEW_TASK is needed because
        // the start comes from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null && bundle.length > 0) {
            intent.putExtras(bundle[0]);
        }
        AppContext.getAppContext().startActivity(intent);
    }

    public static void toJumpLoginCallBack(LoginStateCallback callback, Bundle... bundles) {
        // Order matters: toJumpLogin clears the callback, so the callback must be registered after
        // it.
        toJumpLogin(bundles);
        LoginManager.getInstance().setStateCallback(callback);
    }

    /**
     * @param needJump if is true do jump ,otherwise finish current activity
     */
    public void doJump(boolean needJump) {
        Intent intent = getIntent();
        // Without a target class, or when needJump is false, the activity only finishes.
        if (intent.hasExtra(EXTRA_TARGET_CLASS) && needJump) {
            Class cls = (Class) intent.getSerializableExtra(EXTRA_TARGET_CLASS);
            Intent jumpOut = new Intent(this, cls);
            if (cls == MainActivity.class) {
                jumpOut.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                jumpOut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Written into the incoming intent before its extras are copied, so MainActivity
                // receives the false value.
                intent.putExtra(MainActivity.IS_FIRST_ENTER, false);
            }
            jumpOut.putExtras(intent.getExtras());
            startActivity(jumpOut);
        }
        finish();
    }

    @Override
    public int getStatusBarColorId() {
        return R.color.white;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(shouldAdaptKeyboard())
                .statusBarDarkFont(false)
                .statusBarColor(getStatusBarColorId())
                .init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls in doJump and handleMessage then read the extras of the newest
        // launch.
        setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        if (mApkUpdateUtils != null && mApkUpdateUtils.isShowing()) {

        } else {
            long nowClickTime = System.currentTimeMillis();
            // Two presses less than 2000 ms apart exit: presses at 0 and 1500 ms quit, while a
            // second press at 2500 ms only restarts the window.
            Boolean isResult = (nowClickTime - mLastBackClickTime) < 2000;
            if (isResult) {
                super.onBackPressed();
                //清空堆栈
                ActivityControlUtil.getInstance().finishAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            } else {
                mLastBackClickTime = nowClickTime;
                MyToast.makeText(this, "再按一次退出包大师", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public static String getUserInfo() {
        String userInfo = PrefHelper.getString(DiorConstans.UserDeviceInfo.USER_LOGIN_INFO);
        return userInfo;
    }


    private void checkUpDateApk() {
        mApkUpdateUtils = new ApkUpdateUtils(mBtnLogin, this);
        // Both callbacks are left empty, so neither a missing update nor a closed dialog leads to
        // any further step here.
        mApkUpdateUtils.setOnCheckAkUpDateCallback(new ApkUpdateUtils.OnCheckApkUpDateCallback() {
            @Override
            public void noNewApp(String error) {

            }

            @Override
            public void dismissDialog() {

            }
        });
        mApkUpdateUtils.updateVersion(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false drops every touch while the update dialog is up, so the form behind it
        // cannot be used.
        if (mApkUpdateUtils != null && mApkUpdateUtils.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

}
