package com.obvomex.dior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvomex.dior.widget.tinker.SampleApplicationContext;
import com.tencent.tinker.lib.tinker.Tinker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.briletia.common.AppContext;
import cn.briletia.common.net.NetConfig;
import cn.briletia.common.pref.PrefHelper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationRunsTheInitializer() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DiorApplication);
        assertSame(app, AppContext.getAppContext());
        assertSame(app, SampleApplicationContext.application);
        assertNotNull(NetConfig.get());
        PrefHelper.put("user_login_info", "staff@example.com");
        assertEquals("staff@example.com", PrefHelper.getString("user_login_info"));
        assertNotNull(Tinker.with(app));
    }
}
