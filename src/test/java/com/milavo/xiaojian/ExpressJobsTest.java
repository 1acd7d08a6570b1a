/*
 * Drives the user side of the parcel express screens under Robolectric against the backend AppRun
 * sets up, and supplies the helpers the courier tests reuse. express logs in, reaches the express
 * screen from the home grid and waits for its order list. placeOrder opens the order form from
 * there, and route, recipient, order and pay each move a form one step on. Results from the route
 * and address screens are handed back through receiveResult. find, row, text, click and open are
 * the shared view and screen lookups, and most checks end in the backend store, read through
 * stored and its wrappers.
 */
package com.milavo.xiaojian;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milavo.xiaojian.activity.AddressActivity;
import com.milavo.xiaojian.activity.MessageActivity;
import com.milavo.xiaojian.activity.MessageDetailActivity;
import com.milavo.xiaojian.activity.OrderDetailActivity;
import com.milavo.xiaojian.activity.PayActivity;
import com.milavo.xiaojian.activity.PlaceOrderActivity;
import com.milavo.xiaojian.mvp.XiaoJianExpressActivity;
import com.torroNia.trip.trip.trip.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Parcel express, user side, from the home screen's express tile against the stand-in backend: the
 * home tab, the orders tab and an order's detail, the order form with addresses, route, surcharges,
 * popups and the agreement, and the messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressJobsTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    /** The express screen from the home tile, logged in, with its home tab loaded. */
    static XiaoJianExpressActivity express() throws Exception {
        AppRun.login("13812340015");
        com.evterel.common.mvp.home.HomeFirstActivity home = AppRun.home();
        // the express tile is the last one, below the screen's edge: scrolled to as a user would
        RecyclerView grid = home.findViewById(com.evterel.common.R.id.business_recycler);
        // Scrolling to the last position gets the express tile laid out, so AppRun.tile can find
        // it by its label.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        AppRun.idle(50);
        XiaoJianExpressActivity main = AppRun.tile(home, "小件快递");
        RecyclerView orders = main.findViewById(R.id.rv_fgt_first_order);
        // Waits for items and for at least one laid-out row, since callers read getChildAt(0)
        // right after.
        assertTrue(AppRun.waitFor(() -> orders.getAdapter().getItemCount() > 0 && orders.getChildCount() > 0));
        return main;
    }

    /** The shown view under root whose text holds the given one, or null. */
    static View find(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, so only text a user could see
        // counts.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matching is by substring, and the first match in depth-first child order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static void click(View root, String text) {
        View v = find(root, text);
        // Fails with "no " plus the text when nothing shown holds it; the idle afterwards lets the
        // click's effects settle before the caller goes on.
        assertNotNull("no " + text, v);
        v.performClick();
        AppRun.idle(50);
    }

    /** The list row that shows the text, once the list shows it. */
    static View row(RecyclerView list, String text) {
        // Scrolls position by position from the top, idling after each scroll so the list lays
        // out, until the text is on screen; the loop also stops when the adapter is missing or
        // runs out of items.
        AppRun.waitFor(() -> {
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount() && find(list, text) == null; p++) {
                list.scrollToPosition(p);
                AppRun.idle(20);
            }
            return find(list, text) != null;
        });
        // Only rows currently laid out are searched, and the list's direct child is returned, so
        // callers get the whole row rather than the matching TextView; a text never found ends in
        // the AssertionError below, since the wait's result is ignored.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    static String text(Activity a, int id) {
        // Casts to TextView, so an id of another view type throws ClassCastException and an id not
        // in the layout a NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The activity that from started (for a result or not), as a controller to move it on. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        // The intent needs an explicit component, whose class is loaded by name and brought to the
        // resumed state by setup; T is only an unchecked cast, so the caller must name the right
        // class.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /** The order form from the home tab's first sending mode, with its defaults loaded. */
    static PlaceOrderActivity placeOrder() throws Exception {
        return placeOrder(express());
    }

    static PlaceOrderActivity placeOrder(XiaoJianExpressActivity main) throws Exception {
        click(main.findViewById(R.id.lay_fgt_first_mode), "当日达");
        PlaceOrderActivity place = AppRun.next(main);
        // The form counts as loaded once the urgent surcharge label reads (￥10), a value the
        // surcharge tests build on.
        assertTrue(AppRun.waitFor(() -> text(place, R.id.tv_act_day_arrive_urgent).equals("(￥10)")));
        return place;
    }

    static JsonObject stored(String kind, String field, String value) throws Exception {
        // Tests read a null result as no such record, as after a delete.
        return AppRun.backend().store.find(kind, field, value);
    }

    @Test
    public void homeTabShowsMessagesCarouselModesAndOpensAnOrder() throws Exception {
        XiaoJianExpressActivity main = express();
        AppRun.show(main);
        // The label counts two messages, and the carousel and the mode row each hold two entries.
        assertEquals("消息(2)", text(main, R.id.tv_fgt_first_message));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_fgt_first_carousel)).getAdapter().getCount());
        LinearLayout modes = main.findViewById(R.id.lay_fgt_first_mode);
        assertEquals(2, modes.getChildCount());
        assertEquals("次日达", ((TextView) modes.getChildAt(1)).getText().toString());

        RecyclerView orders = main.findViewById(R.id.rv_fgt_first_order);
        View first = orders.getChildAt(0);
        String sender = ((TextView) first.findViewById(R.id.tv_item_fgt_first_order_start)).getText().toString();
        String recipient = ((TextView) first.findViewById(R.id.tv_item_fgt_first_order_stop)).getText().toString();
        // Sender and recipient are read off the first row before it is opened, so the detail is
        // checked against whichever order the list puts first.
        first.performClick();
        OrderDetailActivity detail = AppRun.next(main);
        AppRun.show(detail);
        assertEquals(sender, text(detail, R.id.tv_act_order_detail_sender_name));
        assertEquals(recipient, text(detail, R.id.tv_act_order_detail_arrive_name));
        assertEquals("成都(始发地)", text(detail, R.id.tv_act_order_detail_start_tran));
        assertFalse("the order number shows", text(detail, R.id.tv_act_order_detail_number).isEmpty());
    }

    @Test
    public void recipientAddressAddedEditedMadeDefaultDeletedAndPicked() throws Exception {
        PlaceOrderActivity place = placeOrder();
        assertTrue(text(place, R.id.tv_act_day_arrive_mailing).startsWith("张三  13800001111"));
        place.findViewById(R.id.tv_act_day_arrive_recipients).performClick();
        // The intent kept here is the one the picked address is later delivered back with.
        ShadowActivity.IntentForResult asked = shadowOf(place).getNextStartedActivityForResult();
        ActivityController<AddressActivity> list = open(asked.intent);
        AddressActivity addresses = list.get();
        RecyclerView rv = addresses.findViewById(R.id.rv_act_sender_list);
        assertEquals("收件人地址", text(addresses, R.id.tv_act_sender_title));
        row(rv, "李四");

        // add
        addresses.findViewById(R.id.btn_act_sender_add).performClick();
        Activity add = AppRun.next(addresses);
        // The list is paused and stopped while the add screen covers it, then restarted and
        // resumed after the add screen finishes.
        list.pause().stop();
        ((EditText) add.findViewById(R.id.et_act_new_address_name)).setText("周七");
        ((EditText) add.findViewById(R.id.et_act_new_address_phone)).setText("13811112222");
        ((EditText) add.findViewById(R.id.et_act_new_address_detail)).setText("春熙路1号");
        add.findViewById(R.id.btn_act_new_address).performClick();
        assertTrue(AppRun.waitFor(add::isFinishing));
        list.restart().resume();
        // The new address's id is looked up by its person, so later checks can follow the same
        // record after its name changes.
        String id = stored("expressAddresses", "address_person", "周七").get("address_id").getAsString();

        // edit: the recipient stays a recipient
        row(rv, "周七").findViewById(R.id.tv_item_address_edit).performClick();
        Activity edit = AppRun.next(addresses);
        list.pause().stop();
        ((EditText) edit.findViewById(R.id.et_act_edit_address_name)).setText("周七七");
        ((EditText) edit.findViewById(R.id.et_act_edit_address_provide)).setText("四川省成都市锦江区");
        edit.findViewById(R.id.btn_act_edit_address_save).performClick();
        assertTrue(AppRun.waitFor(edit::isFinishing));
        list.restart().resume();
        row(rv, "周七七");
        // address_type is still 2 after the edit, and the area is saved as typed.
        assertEquals("2", stored("expressAddresses", "address_id", id).get("address_type").getAsString());
        assertEquals("四川省成都市锦江区", stored("expressAddresses", "address_id", id).get("address_area").getAsString());

        // default: the new one, then back to the first one
        ((CheckBox) row(rv, "周七七").findViewById(R.id.cb_item_address)).performClick();
        // Ticking 周七七 sets its zt to 1 and 李四's to 0, and the list's tick for 李四 clears; ticking
        // 李四 again reverses both, so one default is kept at a time.
        assertTrue(AppRun.waitFor(() -> "1".equals(addressZt("周七七"))));
        assertEquals("0", addressZt("李四"));
        assertTrue(AppRun.waitFor(() -> !((CheckBox) row(rv, "李四").findViewById(R.id.cb_item_address)).isChecked()));
        ((CheckBox) row(rv, "李四").findViewById(R.id.cb_item_address)).performClick();
        assertTrue(AppRun.waitFor(() -> "1".equals(addressZt("李四")) && "0".equals(addressZt("周七七"))));

        // delete
        row(rv, "周七七").findViewById(R.id.tv_item_address_delete).performClick();
        // Deleting removes the row and the stored record, so stored returns null for its id.
        assertTrue(AppRun.waitFor(() -> find(rv, "周七七") == null));
        assertNull(stored("expressAddresses", "address_id", id));

        // pick: the form shows the chosen recipient
        row(rv, "李四").performClick();
        assertTrue(addresses.isFinishing());
        // Tapping a row finishes the list with a result, and receiveResult hands it to the form.
        shadowOf(place).receiveResult(asked.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        // The recipient line joins name, phone, area and street with no separators.
        assertEquals("李四13900002222重庆市渝中区解放碑步行街8号", text(place, R.id.tv_act_day_arrive_recipients));
    }

    /**
     * Wraps the checked exception of stored so it can be called inside waitFor's lambdas; a person
     * with no record fails with NullPointerException.
     */
    private static String addressZt(String person) {
        try {
            return stored("expressAddresses", "address_person", person).get("zt").getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Picks the route from begin to end on the route screen that the form opens. */
    static void route(PlaceOrderActivity place, String begin, String end) throws Exception {
        place.findViewById(R.id.rl_act_day_arrive_express_route).performClick();
        Intent asked = shadowOf(place).getNextStartedActivity();
        Activity routes = open(asked).get();
        RecyclerView rv = routes.findViewById(R.id.rv_act_express_route);
        // Waiting for the 绵阳 row makes sure the route list has loaded before AppRun.tapRow taps
        // the matching row.
        row(rv, "绵阳");
        AppRun.tapRow(rv, begin + "|→|" + end + "|");
        assertTrue(routes.isFinishing());
        // Picking finishes the route screen, and its result reaches the form only through
        // receiveResult; the label then reads begin~end, e.g. 成都~重庆.
        shadowOf(place).receiveResult(asked, shadowOf(routes).getResultCode(), shadowOf(routes).getResultIntent());
        assertEquals(begin + "~" + end, text(place, R.id.tv_act_day_arrive_express_route));
    }

    /** Picks the recipient on the address list that the form opens. */
    static void recipient(PlaceOrderActivity place, String person) throws Exception {
        place.findViewById(R.id.tv_act_day_arrive_recipients).performClick();
        Intent asked = shadowOf(place).getNextStartedActivity();
        Activity addresses = open(asked).get();
        row(addresses.findViewById(R.id.rv_act_sender_list), person).performClick();
        // The same hand-back as route, but without checking the form's label.
        shadowOf(place).receiveResult(asked, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
    }

    /** Ticks the agreement and taps 立即下单. */
    static void order(PlaceOrderActivity place) {
        CheckBox agreement = place.findViewById(R.id.cb_act_day_arrive_assign_express);
        // performClick toggles, so the box is ticked only when it is unticked; a repeat call
        // leaves the agreement ticked.
        if (!agreement.isChecked()) {
            agreement.performClick();
        }
        place.findViewById(R.id.btn_layout_place_order).performClick();
    }

    /** The pay screen that an accepted order opens. */
    static PayActivity pay(PlaceOrderActivity place) throws Exception {
        // peek leaves the started intent queued, so the wait does not take it before AppRun.next
        // uses it.
        assertTrue(AppRun.waitFor(() -> shadowOf(place).peekNextStartedActivity() != null));
        return AppRun.next(place);
    }

    @Test
    public void totalFollowsTheRouteChosenLast() throws Exception {
        PlaceOrderActivity place = placeOrder();
        place.findViewById(R.id.sv_act_day_arrive_urgent).performClick();
        // With no route, urgent alone gives 10.0.
        assertEquals("10.0", text(place, R.id.tv_layout_place_order_price));
        route(place, "成都", "绵阳");
        assertEquals("30.0", text(place, R.id.tv_layout_place_order_price));
        route(place, "重庆", "成都");
        // 成都~绵阳 gives 30.0, then 重庆~成都 gives 40.0, so with the 10 urgent surcharge kept the routes
        // cost 20 and 30, and each route replaces the last one's price rather than adding to it.
        assertEquals("40.0", text(place, R.id.tv_layout_place_order_price));
    }

    @Test
    public void insuredAndUrgentSurchargesAddAndSubtract() throws Exception {
        PlaceOrderActivity place = placeOrder();
        assertEquals("(￥5)", text(place, R.id.tv_act_day_arrive_support_value));
        View insured = place.findViewById(R.id.sv_act_day_arrive_support_value);
        View urgent = place.findViewById(R.id.sv_act_day_arrive_urgent);
        insured.performClick();
        // Each tap toggles a surcharge on a zero base: insured 5.0, plus urgent 15.0, insured off
        // 10.0, urgent off 0.0.
        assertEquals("5.0", text(place, R.id.tv_layout_place_order_price));
        urgent.performClick();
        assertEquals("15.0", text(place, R.id.tv_layout_place_order_price));
        insured.performClick();
        assertEquals("10.0", text(place, R.id.tv_layout_place_order_price));
        urgent.performClick();
        assertEquals("0.0", text(place, R.id.tv_layout_place_order_price));
    }

    @Test
    public void orderIsPlacedOnlyWithTheAgreementAndGoesToPayment() throws Exception {
        XiaoJianExpressActivity main = express();
        PlaceOrderActivity place = placeOrder(main);
        // door time and courier popups
        place.findViewById(R.id.rl_act_day_arrive_door_time).performClick();
        PopupWindow times = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latest popup is the door time picker just opened; the idle lets it lay out before
        // click searches it.
        AppRun.idle(50);
        click(times.getContentView(), "14:00~16:00");
        assertEquals("14:00~16:00", text(place, R.id.tv_act_day_arrive_door_time));
        place.findViewById(R.id.rl_act_day_arrive_assign_express).performClick();
        PopupWindow couriers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRun.idle(50);
        RecyclerView rv = couriers.getContentView().findViewById(R.id.rv_popup_select_express);
        // The company is ticked through the first CheckBox in its row, then 确定 confirms, and the
        // form's own list shows the pick.
        checkBox(row(rv, "中通快递")).performClick();
        click(couriers.getContentView(), "确定");
        assertTrue(AppRun.waitFor(() -> find(place.findViewById(R.id.rv_act_day_arrive_assign_express), "中通快递") != null));

        Button order = place.findViewById(R.id.btn_layout_place_order);
        order.performClick();
        // Without the ticked agreement the button only toasts and starts nothing.
        assertEquals("请查看协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(place).getNextStartedActivity());
        // no recipient yet: the backend refuses, the form stays
        order(place);
        // With the agreement but no recipient the order is refused with the toast 地址不存在, and the
        // form stays open.
        assertTrue(AppRun.waitFor(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(place).getNextStartedActivity());
        recipient(place, "李四");
        route(place, "成都", "重庆");
        ((EditText) place.findViewById(R.id.et_act_day_arrive_package_quantity)).setText("3");
        order(place);
        PayActivity pay = pay(place);
        // The stored order is found by its door time; quantity 3 is stored as order_num while the
        // price stays 30.0, the 成都~重庆 price with no surcharge ticked.
        JsonObject stored = stored("expressOrders", "order_door_time", "14:00~16:00");
        assertEquals("李四|3|30.0|中通快递", stored.get("order_recipients_name").getAsString() + "|" + stored.get("order_num").getAsString()
                + "|" + stored.get("order_pay_price").getAsString() + "|"
                + stored.getAsJsonArray("order_express_List").get(0).getAsJsonObject().get("order_express_name").getAsString());
        CheckBox alipay = pay.findViewById(R.id.cb_act_pay_alipay);
        CheckBox weChat = pay.findViewById(R.id.cb_act_pay_wechat);
        alipay.performClick();
        weChat.performClick();
        // The two payment choices exclude each other: ticking WeChat after Alipay leaves only
        // WeChat ticked.
        assertTrue(weChat.isChecked() && !alipay.isChecked());

        // the orders tab lists it, waiting for pre-payment
        ((BottomNavigationView) main.findViewById(R.id.bnv_act_main_bottom)).setSelectedItemId(R.id.item_bottom_2);
        AppRun.idle(50);
        // The orders tab's 待预付 row must be 李四's order.
        assertNotNull(find(row(main.findViewById(R.id.rv_fgt_order), "待预付"), "李四"));
    }

    /**
     * Depth-first search for the first CheckBox under v, or null; with null, the caller's
     * performClick throws.
     */
    private static CheckBox checkBox(View v) {
        if (v instanceof CheckBox) {
            return (CheckBox) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CheckBox c = checkBox(((ViewGroup) v).getChildAt(i));
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void ordersTabCancelsOrDeletesAnOrderByItsStatus() throws Exception {
        XiaoJianExpressActivity main = express();
        BottomNavigationView nav = main.findViewById(R.id.bnv_act_main_bottom);
        nav.setSelectedItemId(R.id.item_bottom_2);
        AppRun.idle(50);
        RecyclerView rv = main.findViewById(R.id.rv_fgt_order);

        // in transit: signed, the button sends nothing
        row(rv, "派件中").performClick();
        OrderDetailActivity detail = AppRun.next(main);
        assertEquals("已签收", text(detail, R.id.btn_act_order_detail));
        assertEquals("90003 45.0 川A88888 是", text(detail, R.id.tv_act_order_detail_number) + " " + text(detail, R.id.tv_act_order_detail_money)
                + " " + text(detail, R.id.tv_act_order_detail_license_plate) + " " + text(detail, R.id.tv_act_order_detail_whether_urgent));
        detail.findViewById(R.id.btn_act_order_detail).performClick();
        // The longer idle gives any request time to finish before order 90003's zt is read.
        AppRun.idle(200);
        assertEquals("30", stored("expressOrders", "order_id", "90003").get("zt").getAsString());

        // pre-paid: cancel and refund
        row(rv, "已预付").performClick();
        detail = AppRun.next(main);
        AppRun.show(detail);
        assertEquals("取消订单并退款", text(detail, R.id.btn_act_order_detail));
        detail.findViewById(R.id.btn_act_order_detail).performClick();
        // Cancel and refund sets order 90001's zt to -1.
        assertTrue(AppRun.waitFor(() -> "-1".equals(zt("90001"))));

        // delivered: delete
        row(rv, "已送达").performClick();
        detail = AppRun.next(main);
        assertEquals("删除订单", text(detail, R.id.btn_act_order_detail));
        detail.findViewById(R.id.btn_act_order_detail).performClick();
        // Deleting keeps order 90002 in the store but adds a user_del field to it.
        assertTrue(AppRun.waitFor(() -> stored0("90002").has("user_del")));

        // the list again: the cancelled order shows so, the deleted one is gone
        nav.setSelectedItemId(R.id.item_bottom_1);
        AppRun.idle(50);
        nav.setSelectedItemId(R.id.item_bottom_2);
        AppRun.idle(50);
        RecyclerView again = main.findViewById(R.id.rv_fgt_order);
        // Switching to another tab and back rebuilds the orders list, which is waited on through
        // the 删除订单 label.
        row(again, "删除订单");
        // Every position is scrolled to, so 已送达 is checked on each row rather than only those
        // first laid out.
        for (int p = 0; p < again.getAdapter().getItemCount(); p++) {
            again.scrollToPosition(p);
            AppRun.idle(20);
            assertNull(find(again, "已送达"));
        }
    }

    /**
     * The same wrapping as addressZt, for use in waitFor's lambdas.
     */
    private static JsonObject stored0(String orderId) {
        try {
            return stored("expressOrders", "order_id", orderId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String zt(String orderId) {
        // Throws NullPointerException if no order with that id is stored.
        return stored0(orderId).get("zt").getAsString();
    }

    @Test
    public void messagesAreListedFromTheHomeTab() throws Exception {
        XiaoJianExpressActivity main = express();
        main.findViewById(R.id.tv_fgt_first_message).performClick();
        MessageActivity messages = AppRun.next(main);
        RecyclerView rv = messages.findViewById(R.id.rv_act_message);
        // Waits for the 春节期间收寄安排 message, so the list has loaded before its count and first row
        // are read.
        row(rv, "春节期间收寄安排");
        AppRun.show(messages);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertNotNull(find(rv.getChildAt(0), "您的快递已送达"));
        rv.getChildAt(0).performClick();
        // Tapping the first message starts MessageDetailActivity.
        assertEquals(MessageDetailActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
    }
}
