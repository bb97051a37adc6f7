/*
 * Drives the login flow through the test driver against the test server: a first start through the
 * splash privacy dialog, right and wrong passwords, the silent session set-up at start, a call
 * needing login re-run after it, and logout. Each case is judged by the current screen, the stored
 * login-info pref and the list of calls the server recorded.
 */
package com.obvomex.dior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvomex.dior.launch.AppTestCase;
import com.obvomex.dior.logic.SplashActivity;
import com.obvomex.dior.logic.login.LoginActivity;
import com.obvomex.dior.logic.setting.SettingActivity;

import org.junit.Test;

import java.util.Arrays;

import cn.briletia.common.pref.PrefHelper;

public class LoginTest extends AppTestCase {

    /** As at a first start: the splash's privacy dialog agreed to, then login. */
    private void openLogin() {
        driver.start(SplashActivity.class);
        driver.click("tv_confirm");
        assertTrue(driver.screen() instanceof LoginActivity);
    }

    /**
     * Fills both fields and taps login; the caller asserts on where the app lands.
     */
    private void logIn(String password) {
        driver.type("et_login_account", "staff@example.com");
        driver.type("et_login_password", password);
        driver.click("btn_login");
    }

    @Test
    public void loginWithTheRightPasswordOpensTheMainScreen() {
        openLogin();
        logIn("dior123");
        assertTrue(driver.screen() instanceof MainActivity);
        assertEquals("staff@example.com", PrefHelper.getString("user_login_info"));
        // The test ends only once the main screen has asked the server for the order list.
        driver.waitFor("the lists", () -> server.calls.contains("GET /recycle/order_list"));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldStaysOnLogin() {
        openLogin();
        logIn("wrong");
        // The toast shows the server's error detail, the app stays on login and nothing is stored
        // under the login key.
        driver.waitFor("the toast", () -> "账号或密码错误".equals(driver.toast()));
        assertTrue(driver.screen() instanceof LoginActivity);
        assertNull(PrefHelper.getString("user_login_info"));

        // Calls are cleared first, so an empty list after the click proves the disabled button
        // sent nothing.
        server.calls.clear();
        driver.type("et_login_password", "");
        assertFalse(driver.find("btn_login").isEnabled());
        driver.click("btn_login");
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void anUnknownSessionIsRestoredWithoutTheUserSeeingIt() {
        driver.start(LoginActivity.class);
        // push registration at the start sends the device info with no session yet
        driver.waitFor("device info", () -> server.calls.lastIndexOf("PUT /device_info") > 0);
        assertEquals(Arrays.asList("PUT /device_info", "POST /initialization", "PUT /device_info"),
                server.calls.subList(0, 3));
        assertTrue(driver.screen() instanceof LoginActivity);
        assertEquals(1, server.sessions().size());
    }

    @Test
    public void aCallThatNeedsLoginOpensLoginAndRunsAgainAfterIt() {
        PrefHelper.put("user_login_info", "staff@example.com"); // logged in here, not at the server
        driver.start(MainActivity.class);
        assertTrue(driver.screen() instanceof LoginActivity);
        logIn("dior123");
        // Only calls after POST /login count, so the order list must be requested again after
        // login, not only by the attempt that opened login.
        driver.waitFor("the list again", () -> server.calls.subList(server.calls.indexOf("POST /login"), server.calls.size()).stream()
                .anyMatch(call -> call.endsWith("/order_list")));
        assertTrue(driver.screen() instanceof MainActivity);
    }

    @Test
    public void logoutClearsTheLoginAndTheNextStartOpensLogin() {
        openLogin();
        logIn("dior123");
        // The main screen's logout control opens settings, where logout asks for confirmation.
        driver.click("tv_mian_logout");
        assertTrue(driver.screen() instanceof SettingActivity);
        driver.click("btn_setting_logout");
        driver.click("tv_confirm");
        assertTrue(driver.screen() instanceof LoginActivity);
        assertNull(PrefHelper.getString("user_login_info"));

        driver.start(SplashActivity.class); // the privacy statement was answered at the first start
        assertTrue(driver.screen() instanceof LoginActivity);
    }
}
