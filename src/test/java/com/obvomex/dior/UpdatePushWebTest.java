/*
 * Runs the app end to end through the driver and the recording server it inherits. It covers the
 * update offer at first start, clicks on notifications, pushed messages, the privacy page in the
 * web screen and a refused camera permission. Each test starts at the splash screen and, where
 * needed, accepts the first-start dialog and logs in. It then checks the screen on top, the views,
 * toasts, the requests the server recorded and the intents the app sent outside itself.
 */
package com.obvomex.dior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obvomex.dior.launch.AppTestCase;
import com.obvomex.dior.logic.SplashActivity;
import com.obvomex.dior.logic.login.LoginActivity;
import com.obvomex.dior.logic.recycler.recyclerdedetail.RecyclerOrderDetailActivity;
import com.obvomex.dior.logic.setting.SettingActivity;
import com.obvomex.dior.logic.web.WebViewActivity;
import com.tencent.android.tpush.XGPushManager;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;

import java.io.File;

import cn.briletia.common.pref.PrefHelper;

public class UpdatePushWebTest extends AppTestCase {
    /**
     * A push payload whose landing_url uses the app's own scheme; the tests expect it to open the
     * order detail for order R3001.
     */
    private static final String PUSH_RECYCLE_ORDER = "{\"landing_url\":\"bds-dior://recycle_order_detail?order_id=R3001\"}";

    /**
     * The first start: the splash dialog is confirmed and the app must then show the login screen.
     */
    private void firstStart() {
        driver.start(SplashActivity.class);
        driver.click("tv_confirm");
        assertTrue(driver.screen() instanceof LoginActivity);
    }

    /**
     * The click settles, so whatever the login starts has run when this returns.
     */
    private void logIn() {
        driver.type("et_login_account", "staff@example.com");
        driver.type("et_login_password", "dior123");
        driver.click("btn_login");
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        firstStart();
        // The update check runs during the first start, before any login.
        assertTrue(server.calls.contains("GET /updates"));
        assertEquals("V1.2.0版本更新啦!", driver.text("tv_update_version_title"));
        // Choosing to update now starts a background download; the test waits until the app hands
        // an intent to something outside itself.
        driver.click("tv_update_version_now");
        assertEquals("应用在后台下载...", driver.toast());
        driver.waitFor("the installer", () -> !driver.external.isEmpty());
        // The first external intent must be the install request: a VIEW of the APK type, and the
        // downloaded file in the external cache dir must hold exactly 65536 bytes.
        Intent install = driver.external.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app.getExternalCacheDir(), "app-1.2.0.apk");
        assertEquals(65536, apk.length());
    }

    @Test
    public void noNewerVersionShowsNothing() {
        // The server reports a version code the test expects not to count as newer, so no update
        // title may show.
        server.update().addProperty("latest_version_code", 10101);
        firstStart();
        assertTrue(server.calls.contains("GET /updates"));
        assertFalse(driver.tree().contains("tv_update_version_title"));
    }

    @Test
    public void aNotificationClickOpensTheOrderWhenLoggedInAndLoginFirstWhenNot() {
        firstStart();
        // Before login the pushed order link leads to the login screen first; after login the main
        // screen follows the url to the order detail, and back returns to the main screen.
        XGPushManager.clickNotification(app, PUSH_RECYCLE_ORDER);
        driver.settle();
        assertTrue(driver.screen() instanceof LoginActivity);
        logIn(); // then the main screen, which follows the pushed url
        assertTrue(driver.screen() instanceof RecyclerOrderDetailActivity);
        driver.back();
        assertTrue(driver.screen() instanceof MainActivity);

        // Once logged in, the same push opens the order detail at once, with the order id from the
        // payload.
        XGPushManager.clickNotification(app, PUSH_RECYCLE_ORDER);
        driver.settle();
        assertTrue(driver.screen() instanceof RecyclerOrderDetailActivity);
        assertEquals("订单号：R3001", driver.text("tv_head_order_id"));

        // An https landing url opens the web screen and loads that url in its WebView.
        XGPushManager.clickNotification(app, "{\"landing_url\":\"https://news.example/item?id=5\"}");
        driver.settle();
        assertTrue(driver.screen() instanceof WebViewActivity);
        assertEquals("https://news.example/item?id=5", shadowOf((WebView) driver.find("webview_home_banner")).getLastLoadedUrl());

        // A second web push while the web screen is open must not stack another WebFragment; the
        // single one loads the new url.
        XGPushManager.clickNotification(app, "{\"landing_url\":\"https://news.example/item?id=6\"}");
        driver.settle(); // the open page gets the new one in its place
        assertEquals(1, ((WebViewActivity) driver.screen()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.obvomex.dior.logic.web.WebFragment).count());
        assertEquals("https://news.example/item?id=6", shadowOf((WebView) driver.find("webview_home_banner")).getLastLoadedUrl());

        // A payload that is not JSON changes nothing: the web screen stays on top.
        XGPushManager.clickNotification(app, "not json");
        driver.settle();
        assertTrue(driver.screen() instanceof WebViewActivity);
    }

    @Test
    public void aPushedTextMessageShowsANotification() {
        firstStart();
        // The text has spaces at both ends; exactly one notification must appear, and it shows the
        // text trimmed.
        XGPushManager.pushTextMessage(app, "新订单", " 您有一个新的估值订单 ", null);
        driver.settle();
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("您有一个新的估值订单", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void thePrivacyPageOpensFromTheFirstStartLinkAndShowsThePageTitle() {
        driver.start(SplashActivity.class);
        // The driver's click runs the link span in the dialog text, which opens the privacy page
        // in the web screen.
        driver.click("tv_dialog_text"); // its 《隐私政策》 link
        assertEquals("https://app.example/21", shadowOf((WebView) driver.find("webview_home_banner")).getLastLoadedUrl());
        driver.back();
        driver.click("tv_confirm");
        logIn();
        // From the main screen this view leads to settings, whose privacy entry opens the page at
        // the url asserted below.
        driver.click("tv_mian_logout");
        assertTrue(driver.screen() instanceof SettingActivity);
        driver.click("rl_privacy_statement");
        assertTrue(driver.screen() instanceof WebViewActivity);
        WebView web = (WebView) driver.find("webview_home_banner");
        assertEquals("https://u.app-host.example/21", shadowOf(web).getLastLoadedUrl());
        // The title the WebView reports becomes the title bar text.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "隐私政策");
        assertEquals("隐私政策", driver.text("tv_titlebar_title"));

        // Mixed content must be refused, and an error for a request that is not the main frame
        // must not show the retry view.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        shadowOf(web).getWebViewClient().onReceivedError(web, new android.webkit.WebResourceRequest() { // a missing image
            public android.net.Uri getUrl() {
                return android.net.Uri.parse("https://u.app-host.example/logo.png");
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public java.util.Map<String, String> getRequestHeaders() {
                return java.util.Collections.emptyMap();
            }
        }, null);
        driver.settle();
        assertFalse(driver.tree().contains("tv_retry_load"));

        // The geolocation prompt must not answer at once; answers records each callback's allow
        // and retain flags, and cancelling the dialog must deny without retaining.
        java.util.List<String> answers = new java.util.ArrayList<>();
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://u.app-host.example",
                (origin, allow, retain) -> answers.add(allow + " " + retain));
        driver.settle();
        assertTrue("the user is asked first", answers.isEmpty());
        driver.click("tv_cancel");
        assertEquals(java.util.Collections.singletonList("false false"), answers);
    }

    @Test
    public void aDeniedCameraStopsThePhotoPickerAndOneBackOnMainAsksAgain() {
        firstStart();
        logIn();
        // Back on the main screen only shows the press-again toast, so the test goes on from the
        // main screen.
        driver.back();
        assertEquals("再按一次退出DemoApp", driver.toast());
        // The camera permission is denied before the photo picker asks for it.
        shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA);
        ((android.support.v4.view.ViewPager) driver.find("view_pager_mian")).setCurrentItem(1);
        driver.settle();
        // Row 0 of the list found at index 2 among shown lists with this id opens an order detail,
        // where the add-image cell and the camera choice lead to the permission screen.
        driver.clickRow("rv_evaluate_item#2", 0);
        driver.click("ll_add_image#1");
        driver.click("tv_camera");
        assertTrue(driver.screen() instanceof PermissionActivity);
        PermissionActivity ask = (PermissionActivity) driver.screen();
        // Every permission the screen requested is answered as denied.
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, asked, denied);
        driver.settle();
        // The denial returns to the order detail, no image capture intent went out, and the login
        // info is still stored.
        assertTrue(driver.screen() instanceof RecyclerOrderDetailActivity);
        for (Intent started : driver.external) {
            assertFalse(android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction()));
        }
        assertTrue(PrefHelper.getString("user_login_info") != null);
    }
}
