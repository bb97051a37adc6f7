/*
 * Callback with one method for a successful login and one for a failed login.
 */
package cn.briletia.common.net;

public interface LoginStateCallback {

    public void onLoginSuccess();

    public void onLoginFail();
}
