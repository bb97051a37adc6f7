/*
 * Implements both login callbacks with empty bodies, so either event does nothing.
 */
package cn.briletia.common.net;

public class LoginSuccessState implements LoginStateCallback {
    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onLoginFail() {

    }
}
