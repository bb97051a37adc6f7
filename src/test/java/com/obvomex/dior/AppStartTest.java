/*
 * Checks that the application under test is the manifest's application class and that its start-up
 * code ran: the shared app context and the sample application context hold the same instance, the
 * network config and the Tinker instance exist, and prefs store and read back a string.
 */
package com.obvomex.dior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvomex.dior.launch.AppTestCase;
import com.obvomex.dior.widget.tinker.SampleApplicationContext;
import com.tencent.tinker.lib.tinker.Tinker;

import org.junit.Test;

import cn.briletia.common.AppContext;
import cn.briletia.common.net.NetConfig;
import cn.briletia.common.pref.PrefHelper;

public class AppStartTest extends AppTestCase {

    @Test
    public void manifestApplicationRunsTheInitializer() {
        assertTrue(app instanceof DiorApplication);
        assertSame(app, AppContext.getAppContext());
        assertSame(app, SampleApplicationContext.application);
        assertNotNull(NetConfig.get());
        PrefHelper.put("user_login_info", "staff@example.com");
        assertEquals("staff@example.com", PrefHelper.getString("user_login_info"));
        assertNotNull(Tinker.with(app));
    }
}
