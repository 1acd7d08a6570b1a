/*
 * Drives the courier side of the parcel express screens under Robolectric, against the backend
 * that AppRun sets up before the class's tests. placeOrder reuses ExpressJobsTest's form helpers
 * to put a new urgent order into the backend store and returns its id. courier opens the courier
 * screen through the express screen's courier entry. The tests then look for that id in the
 * courier's lists, on the order detail, and in the stored order after the courier acts, using
 * ExpressJobsTest's find, row and text helpers.
 */
package com.milavo.xiaojian;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.milavo.xiaojian.activity.PlaceOrderActivity;
import com.milavo.xiaojian.courieractivity.CourierMainActivity;
import com.milavo.xiaojian.courieractivity.CourierOrderDetailActivity;
import com.milavo.xiaojian.mvp.XiaoJianExpressActivity;
import com.torroNia.trip.trip.trip.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import static com.milavo.xiaojian.ExpressJobsTest.find;
import static com.milavo.xiaojian.ExpressJobsTest.row;
import static com.milavo.xiaojian.ExpressJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Parcel express, courier side, from the express tile's courier entry against the stand-in backend:
 * the courier's home with an order the user placed, the order's detail, and the bank cards.
 */
@RunWith(RobolectricTestRunner.class)
public class CourierJobsTest {

    /**
     * Sets up the backend before any test of the class; the helpers below call AppRun.backend()
     * again to reach its store.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    /** An order of user 2 from Chengdu (courier 12345681) to Chongqing, urgent, placed with the form's 立即下单. */
    static String placeOrder() throws Exception {
        PlaceOrderActivity place = ExpressJobsTest.placeOrder();
        ExpressJobsTest.recipient(place, "李四");
        ExpressJobsTest.route(place, "成都", "重庆");
        // Ticking urgent adds the form's 10 surcharge, so on the 成都 to 重庆 route, priced 30, the
        // order carries 40.0, which the detail test checks.
        place.findViewById(R.id.sv_act_day_arrive_urgent).performClick();
        ExpressJobsTest.order(place);
        ExpressJobsTest.pay(place);
        // The last stored expressOrders entry is taken as the order just paid for, so this depends
        // on new orders landing at the end of that list.
        java.util.List<JsonObject> orders = AppRun.backend().store.list("expressOrders");
        return orders.get(orders.size() - 1).get("order_id").getAsString();
    }

    /** The courier's screen from the express screen's courier entry, its home tab loaded. */
    static CourierMainActivity courier() throws Exception {
        XiaoJianExpressActivity main = ExpressJobsTest.express();
        main.findViewById(R.id.tv_act_main_to_courier).performClick();
        CourierMainActivity courier = AppRun.next(main);
        // A non-empty money figure is the sign that the courier home tab has loaded; the wait's
        // result is asserted so a load that never comes fails here rather than later.
        assertTrue(AppRun.waitFor(() -> text(courier, R.id.tv_fgt_courier_first_money).length() > 0));
        return courier;
    }

    @Test
    public void courierHomeListsTheOrderTheUserPlaced() throws Exception {
        String orderId = placeOrder();
        CourierMainActivity courier = courier();
        AppRun.show(courier);
        assertEquals("268.50", text(courier, R.id.tv_fgt_courier_first_money));
        RecyclerView rv = courier.findViewById(R.id.rv_fgt_courier_first);
        // The count label is compared with the list's own item count rather than a fixed number,
        // so the check does not depend on how many orders the class's backend already holds.
        assertEquals(String.valueOf(rv.getAdapter().getItemCount()), text(courier, R.id.tv_fgt_courier_first_number));
        View row = row(rv, orderId);
        // row scrolls until a row with the order id is laid out; that row must also show the
        // recipient and the 重庆 address picked by placeOrder.
        assertTrue(find(row, "李四") != null && find(row, "重庆市渝中区") != null);

        // CALL_PHONE is granted before the tap so the phone icon starts an ACTION_CALL to the
        // recipient's number; the detail test relies on the opposite, with no grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.iv_item_fgt_courier_order_phone).performClick();
        Intent call = shadowOf(courier).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900002222", call.getDataString());

        // the messages tab: one for the new order
        ((BottomNavigationView) courier.findViewById(R.id.bnv_act_main_bottom)).setSelectedItemId(R.id.item_bottom_2);
        AppRun.idle(50);
        // The idle lets the tab switch load its list; row then fails with an AssertionError if no
        // message row holds the order id.
        row(courier.findViewById(R.id.rv_fgt_courier_order), orderId);
    }

    @Test
    public void orderDetailShowsTheOrderAndDropsItFromTheCourier() throws Exception {
        String orderId = placeOrder();
        CourierMainActivity courier = courier();
        row(courier.findViewById(R.id.rv_fgt_courier_first), orderId).performClick();
        CourierOrderDetailActivity detail = AppRun.next(courier);
        // Waits for the name line to fill before any detail field is read.
        assertTrue(AppRun.waitFor(() -> text(detail, R.id.tv_act_courier_order_detail_name).length() > 0));
        AppRun.show(detail);
        assertEquals("李四 13900002222", text(detail, R.id.tv_act_courier_order_detail_name));
        assertEquals("重庆市渝中区", text(detail, R.id.tv_act_courier_order_detail_address));
        // 40.0 is the 30 route price plus the 10 urgent surcharge ticked in placeOrder.
        assertEquals("40.0", text(detail, R.id.tv_act_courier_order_detail_money));

        detail.findViewById(R.id.iv_act_courier_order_detail_phone).performClick();
        // Robolectric gives each test a fresh application, so the grant from the home test does
        // not carry over and the phone tap starts nothing.
        assertNull("no call without the permission", shadowOf(detail).getNextStartedActivity());

        detail.findViewById(R.id.btn_act_courier_order_detail_del).performClick();
        JsonObject order = AppRun.backend().store.find("expressOrders", "order_id", orderId);
        // Dropping the order changes its flags in the store rather than removing it: courier_zt
        // becomes -1 while courier_zt2 reads 0.
        assertTrue(AppRun.waitFor(() -> "-1".equals(order.get("courier_zt").getAsString())));
        assertEquals("0", order.get("courier_zt2").getAsString());
    }

    @Test
    public void bankCardAddedWithItsBankListedAndDeletedByLongPress() throws Exception {
        CourierMainActivity courier = courier();
        courier.findViewById(R.id.tv_fgt_courier_first_money).performClick();
        // The balance figure opens the bank card list, which is built here from the started intent
        // so its lifecycle can be driven by hand.
        ActivityController<Activity> list = ExpressJobsTest.open(shadowOf(courier).getNextStartedActivity());
        Activity cards = list.get();
        RecyclerView rv = cards.findViewById(R.id.rv_act_courier_bank_card);
        // Waits for the card already in the backend before another is added.
        row(rv, "6222020000000001");

        cards.findViewById(R.id.tv_act_courier_bank_card_add).performClick();
        Activity add = AppRun.next(cards);
        // The list is paused and stopped while the add screen covers it, then restarted and
        // resumed after the add screen finishes, as for a screen the user returns to.
        list.pause().stop();
        add.findViewById(R.id.tv_act_courier_add_bank_card_title_select).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog));
        android.widget.ListView banks = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The bank picker is a support AlertDialog; the idle lets its ListView lay out rows before
        // position 2, the third, is clicked, and the label then reads 招商银行.
        AppRun.idle(50);
        banks.performItemClick(banks.getChildAt(2), 2, 2);
        assertEquals("招商银行", text(add, R.id.tv_act_courier_add_bank_card_title_select));
        ((EditText) add.findViewById(R.id.et_act_courier_add_bank_card_name)).setText("刘快递");
        ((EditText) add.findViewById(R.id.et_act_courier_add_bank_card_id)).setText("510100199001010011");
        ((EditText) add.findViewById(R.id.et_act_courier_add_bank_card_number)).setText("6214830000000002");
        ((EditText) add.findViewById(R.id.et_act_courier_add_bank_card_phone)).setText("13700003333");
        add.findViewById(R.id.btn_act_courier_add_bank_card_submit).performClick();
        // Submitting finishes the add screen once the card is accepted.
        assertTrue(AppRun.waitFor(add::isFinishing));
        list.restart().resume();

        View card = row(rv, "6214830000000002");
        assertTrue(find(card, "招商银行") != null);
        card.performLongClick();
        // A long press deletes only that card; the one stored before it stays listed.
        assertTrue(AppRun.waitFor(() -> find(rv, "6214830000000002") == null));
        assertTrue(find(rv, "6222020000000001") != null);
    }
}
