package com.obvomex.dior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvomex.dior.launch.AppTestCase;
import com.obvomex.dior.logic.login.LoginActivity;
import com.obvomex.dior.logic.recycler.RecyclerSuccessActivity;
import com.obvomex.dior.logic.recycler.recyclerdedetail.RecyclerOrderDetailActivity;

import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;

public class RecycleJobsTest extends AppTestCase {

    @Before
    public void logInAndOpenTheRecycleTab() {
        driver.start(new Intent(app, LoginActivity.class).putExtra("extra_target_class", MainActivity.class));
        driver.type("et_login_account", "staff@example.com");
        driver.type("et_login_password", "dior123");
        driver.click("btn_login");
        ((android.support.v4.view.ViewPager) driver.find("view_pager_mian")).setCurrentItem(1);
        driver.settle();
    }

    /** Takes a photo with the camera: the app's picker asks the camera app, which writes the file. */
    private void takePhoto(String addCell) throws Exception {
        driver.click(addCell);
        driver.click("tv_camera");
        Intent camera = driver.external.remove(driver.external.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // file_paths.xml: external_photos and photos are DemoApp/ in the external and the inner cache
        java.io.File base = output.getPathSegments().get(0).equals("photos") ? app.getCacheDir() : app.getExternalCacheDir();
        try (OutputStream out = new java.io.FileOutputStream(new java.io.File(base, "DemoApp/" + output.getLastPathSegment()))) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        driver.answer(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void signingForWithThreePhotosMovesTheOrderToQuoting() throws Exception {
        driver.clickRow("rv_evaluate_item#2", 0); // the coming list: R3002 first
        assertTrue(driver.screen() instanceof RecyclerOrderDetailActivity);
        int calls = server.calls.size();
        driver.click("tv_sign_for");
        assertEquals("请上传签收图", driver.toast());
        for (int i = 0; i < 3; i++) {
            takePhoto("ll_add_image#1");
        }
        driver.waitFor("three uploads", () -> server.calls.stream().filter("POST /upyun"::equals).count() == 3);
        driver.settle();
        driver.type("et_remarks", "外观完好");
        driver.click("tv_sign_for");
        assertTrue(driver.screen() instanceof RecyclerSuccessActivity);
        JsonObject order = server.order("R3002");
        assertEquals(4, order.get("valuation_order_stage").getAsInt());
        JsonArray urls = order.getAsJsonArray("receive_image_urls");
        assertEquals(3, urls.size());
        assertNotNull(server.photo(urls.get(0).getAsString()));
        assertEquals("外观完好", order.get("receive_remark").getAsString());
    }
}
