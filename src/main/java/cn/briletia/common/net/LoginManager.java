/*
 * Lazily created process-wide singleton that holds one LoginStateCallback. setStateCallback and
 * toJumpLogin both just replace the stored callback, and nothing here invokes it.
 */
package cn.briletia.common.net;

public class LoginManager {

    private LoginStateCallback mStateCallback;

    /**
     * volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed instance to another thread.
     */
    private static volatile LoginManager mLoginManager;

    private LoginManager() {

    }

    public LoginStateCallback getStateCallback() {
        return mStateCallback;
    }

    public void setStateCallback(LoginStateCallback stateCallback) {
        this.mStateCallback = stateCallback;
    }

    public static LoginManager getInstance() {
        if (mLoginManager == null) {
            synchronized (LoginManager.class) {
                if (mLoginManager == null) {
                    mLoginManager = new LoginManager();
                }
            }
        }
        return mLoginManager;
    }

    public void toJumpLogin(LoginStateCallback stateCallback){
        this.mStateCallback = stateCallback;
    }

}
