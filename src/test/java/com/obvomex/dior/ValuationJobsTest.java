/*
 * Checks the valuation work of a logged-in user: the pending and valued lists, image placeholders
 * in reused rows, pricing an order, and marking an order as unable to be valued with reasons.
 * Before each test the login screen is started with the main screen as its target, so logging in
 * lands there. The tests then drive the lists and detail screens. Afterwards they read the orders
 * as the test server holds them once the app has posted.
 */
package com.obvomex.dior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;

import com.google.gson.JsonObject;
import com.obvomex.dior.launch.AppTestCase;
import com.obvomex.dior.logic.login.LoginActivity;
import com.obvomex.dior.logic.valuation.ValuationSuccessActivity;
import com.obvomex.dior.logic.valuation.unablevaluation.UnableValuationActivity;
import com.obvomex.dior.logic.valuation.valuationdetail.ValuationOrderDetailActivity;

import org.junit.Before;
import org.junit.Test;

public class ValuationJobsTest extends AppTestCase {

    @Before
    public void logIn() {
        // The extra names the screen the login should open next, so that after login the main
        // screen is on top.
        driver.start(new android.content.Intent(app, LoginActivity.class).putExtra("extra_target_class", MainActivity.class));
        driver.type("et_login_account", "staff@example.com");
        driver.type("et_login_password", "dior123");
        driver.click("btn_login");
        assertTrue(driver.screen() instanceof MainActivity);
    }

    @Test
    public void thePendingListShowsItsCountAndLoadsMore() {
        // The tab titles carry the counts, and the first page shows ten of the twelve pending
        // orders.
        assertEquals("待估值(12) 已估值(2)", driver.titles("magic_indictor_evaluate"));
        assertEquals(10, driver.rows("rv_evaluate_item"));
        // Dragging up loads the next page and brings all twelve; dragging down refreshes back to
        // the first ten and must fetch the order list again.
        driver.drag("evaluate_srf", -600); // load more
        assertEquals(12, driver.rows("rv_evaluate_item"));
        // The size of the call log before the refresh, so that only the requests the refresh made
        // are checked.
        int calls = server.calls.size();
        driver.drag("evaluate_srf", 600); // pull to refresh: the first page again
        assertEquals(10, driver.rows("rv_evaluate_item"));
        assertTrue(server.calls.subList(calls, server.calls.size()).contains("GET /valuation/order_list"));
    }

    @Test
    public void aRowReusedForAnOrderWithoutPhotosShowsThePlaceholder() {
        com.yanzhenjie.recyclerview.SwipeRecyclerView list = (com.yanzhenjie.recyclerview.SwipeRecyclerView) driver.find("rv_evaluate_item");
        // The shown adapter wraps the app's adapter: rebinding goes through the wrapper, while the
        // order data is changed in the inner adapter.
        android.support.v7.widget.RecyclerView.Adapter shown = list.getAdapter(); // the swipe list wraps the app's adapter
        com.obvomex.dior.logic.home.adapter.EvaluateItemAdapter adapter = (com.obvomex.dior.logic.home.adapter.EvaluateItemAdapter) list.getOriginAdapter();
        android.support.v7.widget.RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        android.widget.ImageView photo = row.itemView.findViewById(R.id.iv_order_photo);
        // Waits until the first row's photo has loaded, so the view already has an image on record
        // before the row is rebound.
        driver.waitFor("the first order's photo", () -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // The second order loses its images and row 0's holder is rebound to it, as a recycled row
        // would be; the photo must fall back to the placeholder rather than keep the first order's
        // image.
        adapter.getListResps().get(1).getOrder_luxury_object().setOrder_valuation_images(null);
        shown.bindViewHolder(row, 1); // the row is reused
        driver.settle();
        assertEquals(R.drawable.ic_home_brand_placeholder, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aReasonGroupWithoutSubReasonsAsksForAReason() {
        // Removes the sub-reasons of the second reason group of V1011; choosing that group alone
        // must still be refused, and the order stays at stage 1.
        server.order("V1011").getAsJsonArray("valuation_fail_reason_selections").get(1).getAsJsonObject().remove("multi_selections");
        driver.clickRow("rv_evaluate_item", 1); // V1011
        driver.click("ll_no_valuation");
        driver.click("ll_group#1");
        driver.click("tv_confirm");
        assertEquals("请选择无法估值原因", driver.toast());
        assertEquals(1, server.order("V1011").get("valuation_order_stage").getAsInt());
    }

    @Test
    public void aPriceMovesTheOrderToTheValuedList() {
        driver.clickRow("rv_evaluate_item", 0);
        assertTrue(driver.screen() instanceof ValuationOrderDetailActivity);
        assertEquals("订单号：V1012", driver.text("tv_head_order_id"));

        int posts = server.calls.size();
        // Confirming without a price shows a prompt and must post nothing.
        driver.click("tv_confirm_valuation"); // no price yet
        assertEquals("请输入估值", driver.toast());
        assertFalse(server.calls.subList(posts, server.calls.size()).contains("POST /valuation"));

        // The typed 1500 is stored as 150000, a hundred times the amount, and the order moves to
        // stage 2.
        driver.type("et_input_valuation_price", "1500");
        driver.type("et_reason", "成色很好");
        driver.click("tv_confirm_valuation");
        assertTrue(driver.screen() instanceof ValuationSuccessActivity);
        JsonObject order = server.order("V1012");
        assertEquals(2, order.get("valuation_order_stage").getAsInt());
        assertEquals(150000, order.get("valuation_price").getAsInt());

        driver.click("tv_button");
        assertTrue(driver.screen() instanceof MainActivity);
        // Back on the main screen the counts shift by one: 12 pending and 2 valued become 11 and
        // 3.
        assertEquals("待估值(11) 已估值(3)", driver.titles("magic_indictor_evaluate"));
    }

    @Test
    public void cantValueNeedsASubReasonAndShowsTheReasonsInTheValuedView() {
        driver.clickRow("rv_evaluate_item", 1);
        // The copy button puts the order id on the clipboard.
        driver.click("iv_copy");
        assertEquals("V1011", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        driver.click("ll_no_valuation");
        assertTrue(driver.screen() instanceof UnableValuationActivity);
        driver.click("ll_group#1"); // 物品信息不完善, a group of sub-reasons
        // A group with sub-reasons but none ticked is refused, and the order stays at stage 1.
        driver.click("tv_confirm");
        assertEquals("请选择无法估值原因", driver.toast());
        assertEquals(1, server.order("V1011").get("valuation_order_stage").getAsInt());

        driver.click("ll_child#0"); // 缺少正面照
        driver.type("et_remarks", "照片太少");
        driver.click("tv_confirm");
        // With a sub-reason and a remark the order is posted as failed at stage 2, and the result
        // screen shows the unable-to-value title.
        assertTrue(driver.screen() instanceof ValuationSuccessActivity);
        assertEquals("无法估值", driver.text("tv_title"));
        JsonObject order = server.order("V1011");
        assertEquals(2, order.get("valuation_order_stage").getAsInt());
        assertTrue(order.get("is_valuation_failed").getAsBoolean());

        driver.click("tv_button");
        ((net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator) ((android.view.ViewGroup)
                driver.find("magic_indictor_evaluate")).getChildAt(0)).getTitleContainer().getChildAt(1).performClick(); // the valued tab
        // The valued tab is clicked through the navigator's title strip; the pager must then be on
        // page 1.
        driver.settle();
        assertEquals(1, ((android.support.v4.view.ViewPager) driver.find("view_pager_evaluate")).getCurrentItem());
        driver.clickRow("rv_evaluate_item#1", 2); // V2002, V2001, then V1011
        assertEquals("订单号：V1011", driver.text("tv_head_order_id"));
        assertTrue(driver.screen() instanceof ValuationOrderDetailActivity);
        // The reason text must name the chosen sub-reason and the remark with its label.
        String reasons = driver.text("tv_unable_valuation_reason");
        assertTrue(reasons, reasons.contains("缺少正面照"));
        assertTrue(reasons, reasons.contains("补充描述：照片太少"));
    }
}
