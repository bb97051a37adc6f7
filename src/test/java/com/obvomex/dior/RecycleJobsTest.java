/*
 * Walks recycle orders through their stages on the test server: signing for with photos, refusing
 * to sign with a reason, quoting a price or declaring no valuation, and the detail screen's
 * address copy, shipment timeline and photo preview. Photos come from driver.camera and
 * driver.gallery, uploads are counted as POST /upyun calls, and each outcome is checked both on
 * screen and in the order the server keeps. Upload races and activity re-creation while the camera
 * or gallery is open are covered too.
 */
package com.obvomex.dior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvomex.dior.launch.AppTestCase;
import com.obvomex.dior.logic.login.LoginActivity;
import com.obvomex.dior.logic.recycler.RecyclerSuccessActivity;
import com.obvomex.dior.logic.recycler.recyclerdedetail.RecyclerOrderDetailActivity;

import org.junit.Before;
import org.junit.Test;

public class RecycleJobsTest extends AppTestCase {
    /**
     * Image file the driver's camera and gallery return for each photo taken or picked.
     */
    private static final String PHOTO = "stubs/server/photos/front.jpg";

    @Before
    public void logInAndOpenTheRecycleTab() {
        // The extra_target_class extra sends login on to MainActivity, so each test starts logged
        // in without the splash.
        driver.start(new Intent(app, LoginActivity.class).putExtra("extra_target_class", MainActivity.class));
        driver.type("et_login_account", "staff@example.com");
        driver.type("et_login_password", "dior123");
        driver.click("btn_login");
        ((android.support.v4.view.ViewPager) driver.find("view_pager_mian")).setCurrentItem(1);
        // Page 1 of the main pager, set above, is the recycle tab; settle() lets its lists load
        // before a test taps a row.
        driver.settle();
    }

    /** Takes a photo with the camera: the app's picker asks the camera app, which writes the file. */
    private void takePhoto(String addCell) throws Exception {
        driver.click(addCell);
        driver.click("tv_camera");
        driver.camera(PHOTO);
    }

    @Test
    public void signingForWithThreePhotosMovesTheOrderToQuoting() throws Exception {
        driver.clickRow("rv_evaluate_item#2", 0); // the coming list: R3002 first
        assertTrue(driver.screen() instanceof RecyclerOrderDetailActivity);
        int calls = server.calls.size();
        driver.click("tv_sign_for");
        // Tapping sign-for before any photo only shows a toast.
        assertEquals("请上传签收图", driver.toast());
        for (int i = 0; i < 3; i++) {
            takePhoto("ll_add_image#1");
        }
        // Counts every upload so far; all three shots must reach the server before the form is
        // sent.
        driver.waitFor("three uploads", () -> server.calls.stream().filter("POST /upyun"::equals).count() == 3);
        driver.settle();
        driver.type("et_remarks", "外观完好");
        driver.click("tv_sign_for");
        assertTrue(driver.screen() instanceof RecyclerSuccessActivity);
        JsonObject order = server.order("R3002");
        // The order moves to stage 4 with three stored image URLs, the first resolving to a photo
        // the server kept, and the typed remark.
        assertEquals(4, order.get("valuation_order_stage").getAsInt());
        JsonArray urls = order.getAsJsonArray("receive_image_urls");
        assertEquals(3, urls.size());
        assertNotNull(server.photo(urls.get(0).getAsString()));
        assertEquals("外观完好", order.get("receive_remark").getAsString());
    }

    @Test
    public void cantSignForNeedsAReasonAndTakesAPhoto() throws Exception {
        // Tab counts before the action; refusing R3001 raises the last tab's count from 1 to 2.
        assertEquals("待签收(2) 待报价(2) 退回中(1) 待确认(1) 已回收(1) 已取消(1) 退款中(1)", driver.titles("magic_indictor_evaluate#1"));
        driver.clickRow("rv_evaluate_item#2", 1); // R3001
        // Switching to can't-sign and submitting with no reason only gives a toast.
        driver.click("tv_unable_sign");
        driver.click("tv_sign_for");
        assertEquals("请填写无法签收原因", driver.toast());
        driver.click("ll_add_image");
        driver.click("tv_select_photos");
        driver.gallery(PHOTO);
        driver.waitFor("the upload", () -> server.calls.contains("POST /upyun"));
        driver.settle();
        driver.type("et_remarks", "包装破损");
        driver.click("tv_sign_for");
        assertTrue(driver.screen() instanceof RecyclerSuccessActivity);
        assertEquals("无法签收", driver.text("tv_title"));
        JsonObject order = server.order("R3001");
        // Refusal leaves the order at stage 9 with its one photo and the reason as remark.
        assertEquals(9, order.get("valuation_order_stage").getAsInt());
        assertEquals(1, order.getAsJsonArray("receive_image_urls").size());
        assertEquals("包装破损", order.get("receive_remark").getAsString());
        driver.click("tv_back");
        assertTrue(driver.screen() instanceof MainActivity);
        assertTrue(driver.titles("magic_indictor_evaluate#1"), driver.titles("magic_indictor_evaluate#1").endsWith("退款中(2)"));
    }

    /** Deletes the first photo while the second one's upload is under way: the second one ends up uploaded. */
    private void deleteTheFirstPhotoWhileTheSecondUploads(String addCell) throws Exception {
        // Counts uploads already made, so the wait below needs exactly two more, whatever the
        // first call of this helper in the same test uploaded.
        long uploads = server.calls.stream().filter("POST /upyun"::equals).count();
        takePhoto(addCell);
        driver.click(addCell);
        driver.click("tv_camera");
        // The second shot is taken with false, and the first photo is deleted right after it while
        // the second may still be uploading.
        driver.camera(PHOTO, false);
        driver.find("iv_delete_photo").performClick();
        driver.waitFor("the second upload", () -> server.calls.stream().filter("POST /upyun"::equals).count() == uploads + 2);
        driver.settle();
        // No uploading indicator may remain once the second upload is recorded; the view tree dump
        // serves as the failure message.
        assertTrue(driver.tree(), !driver.tree().contains("ll_uploading_image"));
    }

    @Test
    public void anUploadThatEndsAfterAnEarlierPhotoIsDeletedMarksItsOwnPhoto() throws Exception {
        driver.clickRow("rv_evaluate_item#2", 0); // R3002
        // The race runs in the sign-for form and again in the can't-sign form, whose add cell has
        // a different id.
        deleteTheFirstPhotoWhileTheSecondUploads("ll_add_image#1");
        driver.back();
        driver.clickRow("rv_evaluate_item#2", 1); // R3001
        driver.click("tv_unable_sign");
        deleteTheFirstPhotoWhileTheSecondUploads("ll_add_image");
    }

    @Test
    public void photosTakenWhileTheScreenIsMadeAnewArrive() throws Exception {
        driver.clickRow("rv_evaluate_item#2", 0); // R3002
        driver.click("ll_add_image#1");
        driver.click("tv_camera");
        // The activity is rebuilt while the camera is open; the photo taken afterwards must still
        // reach the new screen.
        driver.recreate();
        driver.camera(PHOTO);
        driver.click("ll_add_image#1");
        driver.click("tv_select_photos");
        // Same for the gallery: the activity is rebuilt before the pick returns.
        driver.recreate();
        driver.gallery(PHOTO);
        driver.waitFor("two uploads", () -> server.calls.stream().filter("POST /upyun"::equals).count() == 2);
        driver.settle();
        assertEquals(3, driver.rows("recyclerview_add_image")); // two photos and the add cell
    }

    @Test
    public void quotingAPriceOrCantValueMovesQuotingOrders() {
        driver.clickRow("rv_evaluate_item#3", 0); // the quoting list: R4002 first
        // The typed 880 is stored as 88000, a factor of 100, and the order moves to stage 6.
        driver.type("et_input_valuation_price", "880");
        driver.click("tv_confirm_valuation");
        assertTrue(driver.screen() instanceof com.obvomex.dior.logic.valuation.ValuationSuccessActivity);
        assertEquals(6, server.order("R4002").get("valuation_order_stage").getAsInt());
        assertEquals(88000, server.order("R4002").get("valuation_price").getAsInt());
        driver.click("tv_button");

        // R4002 has left the quoting list, so R4001 is now first.
        driver.clickRow("rv_evaluate_item#3", 0); // R4001
        driver.click("ll_no_valuation");
        driver.click("ll_group#0"); // 物品非奢侈品牌, a reason of its own
        driver.click("tv_confirm");
        // Declaring no valuation moves the order to stage 5.
        assertEquals(5, server.order("R4001").get("valuation_order_stage").getAsInt());
        driver.click("tv_button");
        // Against the counts at the start, the quoting tab shows no count once empty, and the next
        // two tabs each gained one.
        assertEquals("待签收(2) 待报价 退回中(2) 待确认(2) 已回收(1) 已取消(1) 退款中(1)", driver.titles("magic_indictor_evaluate#1"));
    }

    @Test
    public void theShipmentTimelineThePhotoPreviewAndTheAddressCopy() {
        driver.clickRow("rv_evaluate_item#2", 0); // R3002
        driver.click("iv_copy_address");
        // The copied text must contain the order's street line.
        String copied = ((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("黄浦区中山东一路1号"));
        // The shipment screen lists carrier, waybill number and each trace entry in order.
        driver.click("layout_express");
        assertEquals("物流公司：顺丰速运", driver.text("tv_express_company"));
        assertEquals("运单编号：SF1234567890", driver.text("tv_express_number_code"));
        assertEquals("快件已揽收", driver.text("tv_express_detail_info"));
        assertEquals("快件到达上海转运中心", driver.text("tv_express_detail_info#1"));
        driver.back();

        // Tapping the second article image opens the preview at 2 of 2 with that image's caption.
        driver.clickRow("recyclerview_article_image", 1);
        assertEquals("背面", driver.text("tv_picture_preview_text"));
        assertEquals("2", driver.text("tv_picture_preview_current_index"));
        assertEquals("/2", driver.text("tv_picture_preview_total_number"));
        android.view.ViewGroup pager = (android.view.ViewGroup) driver.find("view_pager");
        // Waits until both pager pages show decoded bitmaps of the served photos' sizes.
        driver.waitFor("the served photos", () -> shownSizes(pager).equals("160x120 120x160")); // front.jpg, back.jpg
    }

    /**
     * Lists each page's bitmap size as width x height, or none when the drawable is not a bitmap,
     * then sorts descending so the child order does not matter: "160x120" sorts before "120x160"
     * because '6' is greater than '2' at the second character.
     */
    private static String shownSizes(android.view.ViewGroup pager) {
        java.util.List<String> sizes = new java.util.ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.graphics.drawable.Drawable shown = ((android.widget.ImageView) pager.getChildAt(i)).getDrawable();
            android.graphics.Bitmap photo = shown instanceof android.graphics.drawable.BitmapDrawable
                    ? ((android.graphics.drawable.BitmapDrawable) shown).getBitmap() : null;
            sizes.add(photo == null ? "none" : photo.getWidth() + "x" + photo.getHeight());
        }
        java.util.Collections.sort(sizes, java.util.Collections.reverseOrder());
        return String.join(" ", sizes);
    }
}
