/*
 * Wraps one APIRequest as a single-step job that sends it on the heavy scheduler and delivers the
 * outcome on the main thread, showing a dialog and toasts on a weakly held UI. The constructor
 * registers private inner success and failure actions with the base job, while the public
 * whenCompleted and whenError overrides only store caller callbacks that those inner actions
 * invoke. On failure an error code is derived from the throwable, and for code 40003 the job
 * registers itself with LoginManager so that a later login success runs it again.
 */
package cn.briletia.common.net.api;

import cn.briletia.common.AppContext;
import cn.briletia.common.exception.APIException;
import cn.briletia.common.exception.HttpException;
import cn.briletia.common.net.LoginManager;
import cn.briletia.common.net.LoginStateCallback;
import cn.briletia.common.rx.SingleStepJob;
import cn.briletia.common.rx.inner.schedulers.AndroidSchedulers;
import cn.briletia.common.rx.ui.BaseUIConfig;
import cn.briletia.common.rx.ui.IJobOperableUI;
import cn.briletia.common.rx.ui.IJobUIConfig;
import cn.briletia.common.rx.ui.IVisibleJob;
import cn.briletia.common.util.Dog;
import cn.briletia.common.widget.IndepentUI;

import java.lang.ref.WeakReference;

import rx.Scheduler;
import rx.functions.Action1;

public class APIJob<T> extends SingleStepJob<T> implements IVisibleJob, LoginStateCallback {

    private static final String TAG = "APIJob";
    protected APIRequest mRequest;
    private Action1<T> mOuterSuccessAction;
    private Action1<Throwable> mOuterFailAction;
    /**
     * Weak so the job does not keep a UI alive; each UI helper below does nothing once the
     * referent is gone.
     */
    private WeakReference<IJobOperableUI> mUI;
    private IJobUIConfig mUIConfig;
    /**
     * Zero until a failure; written only by the inner fail action.
     */
    private int mErrorCode;

    public APIJob(APIRequest request) {
        mRequest = request;
        mUIConfig = new APIUIConfig();
        // Calling super here matters: the overridden whenCompleted and whenError would store these
        // as outer callbacks instead. Field initializers run before this body, so both inner
        // actions are already set.
        super.whenCompleted(mInnerSuccessAction);
        super.whenError(mInnerFailAction);
        super.executeOn(AndroidSchedulers.heavy());
        super.callbackOn(AndroidSchedulers.mainThread());
    }

    private Action1<T> mInnerSuccessAction = new Action1<T>() {
        @Override
        public void call(T t) {
            dismissDialog();
            showToast(BaseUIConfig.SUCCESS);
            if (mOuterSuccessAction != null) {
                mOuterSuccessAction.call(t);
            }
        }
    };

    @Override
    protected T doJob() throws Throwable {
        return mRequest.send();
    }

    private Action1<Throwable> mInnerFailAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            Dog.e(TAG, "API操作异常: " + mRequest.request().url(), throwable);
            dismissDialog();
            // FAIL is the toast code used when the throwable is neither an APIException nor an
            // HttpException.
            mErrorCode = BaseUIConfig.FAIL;
            if (throwable instanceof APIException) {
                mErrorCode = ((APIException) throwable).getError().code;
                preProcessCodeMsg((APIException) throwable);
            } else if (throwable instanceof HttpException) {
                mErrorCode = ((HttpException) throwable).getCode();
            }
            // The outer callback runs before the toast, so a setToast call made inside it still
            // changes the message shown for mErrorCode.
            if (mOuterFailAction != null) {
                mOuterFailAction.call(throwable);
            }
            showToast(mErrorCode);
            // After a 40003 failure, onLoginSuccess calls execute() again once LoginManager
            // reports a successful login.
            if (mErrorCode == 40003) {
                LoginManager.getInstance().setStateCallback(APIJob.this);
            }
        }
    };

    @Override
    public APIJob<T> whenCompleted(Action1<T> completedCallback) {
        mOuterSuccessAction = completedCallback;
        return this;
    }

    @Override
    public APIJob<T> whenError(Action1<Throwable> errorCallback) {
        mOuterFailAction = errorCallback;
        return this;
    }

    @Override
    public void execute() {
        // With no registered UI, or one already collected, a new IndepentUI on the application
        // context gets this job through registerJob.
        if (mUI == null || mUI.get() == null) {
            new IndepentUI(AppContext.getAppContext()).registerJob(this);
        }
        showToast(BaseUIConfig.START);
        showDialog();
        super.execute();
    }

    @Override
    public APIJob<T> executeOn(Scheduler executeScheduler) {
        return (APIJob<T>) super.executeOn(executeScheduler);
    }

    @Override
    public void cancel() {
        super.cancel();
        // The network request is cancelled as well as the job, and the CANCEL toast is
        // shown.
        mRequest.cancel();
        dismissDialog();
        showToast(BaseUIConfig.CANCEL);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public void registerUI(IJobOperableUI ui) {
        mUI = new WeakReference<IJobOperableUI>(ui);
    }

    @Override
    public void setUIConfig(IJobUIConfig config) {
        // A null config is ignored, so the helpers never see a null mUIConfig.
        if (config != null) {
            mUIConfig = config;
        }
    }

    @Override
    public IJobUIConfig getUIConfig() {
        return mUIConfig;
    }

    public void enableToast(boolean enable) {
        mUIConfig.enableToast(enable);
    }

    public void enableDialog(boolean enable) {
        mUIConfig.enableDialog(enable);
    }

    public void setToast(int code, String toast) {
        mUIConfig.setToastMsg(code, toast, true);
    }

    /**
     * Codes 40002 to 40999 and 39999 take their toast text from the server's detail; for example
     * 40500 replaces the configured message for 40500, while 50000 keeps the configured one.
     */
    private void preProcessCodeMsg(APIException e) {
        int errorCode = e.getError().code;
        if (e != null &&
                ((errorCode >= 40002 && errorCode <= 40999) ||
                errorCode == 39999)) {
            Dog.d(TAG, "preProcessCodeMsg: 1 "+errorCode);
            mUIConfig.setToastMsg(e.getError().code, e.getError().detail, true);
        }
    }

    private void showToast(int code) {
        // Toasts only when a live UI exists and toasts are enabled, looking up the message for the
        // code in mUIConfig.
        if (mUI != null && mUI.get() != null && mUIConfig.isToastEnabled()) {
            mUI.get().showToast(mUIConfig.getToastMsg(code), true);
            Dog.d(TAG, "showToast: 1 "+code+ " "+mUIConfig.isToastEnabled()  + " "+mUI+ " "+mUIConfig.getToastMsg(code));
        }
    }

    private void showDialog() {
        if (mUI != null && mUI.get() != null && mUIConfig.isDialogEnabled()) {
            mUI.get().showDialog(mUIConfig.getDialog(), true);
        }
    }

    private void dismissDialog() {
        // Uses the same checks as showDialog, so a job with dialogs disabled neither shows nor
        // dismisses one.
        if (mUI != null && mUI.get() != null && mUIConfig.isDialogEnabled()) {
            mUI.get().dismissDialog();
        }
    }

    @Override
    public void onLoginSuccess() {
        Dog.d(TAG, "onLoginSuccess: ");
        execute();
        LoginManager.getInstance().setStateCallback(null);
    }

    @Override
    public void onLoginFail() {
        Dog.d(TAG, "onLoginFail: ");
        LoginManager.getInstance().setStateCallback(null);
    }
}
