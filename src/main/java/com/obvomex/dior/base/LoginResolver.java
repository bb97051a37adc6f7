/*
 * Handles the login-required code (40003 in AppInitializer). It removes the stored user login info
 * from preferences, opens the login screen through LoginActivity.toJumpLogin, and reports the
 * issue as resolved by returning true.
 */
package com.obvomex.dior.base;

import cn.briletia.common.net.NetConfig;
import cn.briletia.common.pref.PrefHelper;

import com.obvomex.dior.DiorConstans;
import com.obvomex.dior.logic.login.LoginActivity;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Route;

public class LoginResolver implements NetConfig.IssueResolver {
    @Override
    public boolean resolve(Route route, Response response) throws IOException {


        PrefHelper.remove(DiorConstans.UserDeviceInfo.USER_LOGIN_INFO);
        dealWithLogin();



        return true;
    }


    public boolean dealWithLogin(){

        LoginActivity.toJumpLogin();
        return true;
    }

}
