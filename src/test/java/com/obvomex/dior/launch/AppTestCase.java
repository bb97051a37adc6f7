package com.obvomex.dior.launch;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * A test through the app as it starts: the stub server runs, and the manifest's Application is
 * made for each test. One JVM holds the tests, so the process-wide singletons that a new process
 * would not have yet are cleared before the Application is made.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTestCase {
    private static final String[] PROCESS_STATICS = {
            "cn.briletia.common.net.NetConfig#sNetConfig",
            "cn.briletia.common.net.http.HttpClientFactory#sApiClient",
            "cn.briletia.common.net.http.HttpClientFactory#sLongConnectionClient",
            "cn.briletia.common.net.http.cookie.APICookieManager#sSessionId",
            "cn.briletia.common.net.http.cookie.APICookieManager#sCookie",
            "cn.briletia.common.net.LoginManager#mLoginManager",
            "cn.briletia.common.cache.api.APICache#mIns",
            "cn.briletia.common.file.ImageBuffer#sIns",
            "cn.briletia.common.util.Dog#mIns",
            "com.obvomex.dior.utils.ActivityControlUtil#mActivityControlUtil",
    };

    public static final String[] PERMISSIONS = {android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected StubServer server;
    protected AppDriver driver;
    protected Application app;

    @Before
    public void startApp() throws Exception {
        for (String s : PROCESS_STATICS) {
            Field field = Class.forName(s.substring(0, s.indexOf('#'))).getDeclaredField(s.substring(s.indexOf('#') + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // the user allows what the app asks for; a test that denies revokes it
        org.robolectric.Shadows.shadowOf(app).grantPermissions(PERMISSIONS);
        driver = new AppDriver();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
