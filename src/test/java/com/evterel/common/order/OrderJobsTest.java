/*
 * Drives the shared order screens end to end under Robolectric, against the backend that AppRun
 * sets up once for the class. Each test follows the same steps. It logs in a passenger with its
 * own phone number and writes an order straight into the backend store. It then opens the screen
 * with the same intent extras the module screens use and clicks through it. Finally it checks the
 * UI (texts, toasts, dialogs, next intents) and the stored records. The order JsonObjects returned
 * by order() are polled after the app acts, so they are the live records that the app's requests
 * update, not copies.
 */
package com.evterel.common.order;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.common.activity.CancelActivity;
import com.evterel.common.activity.EvaActivity;
import com.evterel.common.activity.OperationSucActivity;
import com.evterel.common.activity.RefundDetailActivity;
import com.evterel.common.activity.ScanActivity;
import com.evterel.common.mvp.home.HomeFirstActivity;
import com.evterel.component.widget.RatingBar;
import com.garvoza.pinche.activity.CreateInfoActivity;
import com.garvoza.pinche.mvp.pinche.FlowActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torroNia.trip.trip.trip.AppRun;
import com.torroNia.trip.trip.trip.wxapi.WXPayEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.Orders;
import cn.brarotia.hf.securitycenter.activity.CallPoliceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shared order screens: pay, cancel, evaluate, refund detail, scan, safety centre,
 * each started as the module screens start them, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * One backend serves every test in the class, so records from earlier tests stay in the store;
     * distinct login numbers keep each test's passenger apart.
     */
    private static Backend backend;

    @BeforeClass
    public static void start() throws Exception {
        // Set before any test runs; every helper below reads and writes through this instance's
        // store.
        backend = AppRun.backend();
    }

    /**
     * Returns the stored passenger record itself, so tests can change fields such as balance on it
     * directly.
     */
    private static JsonObject passenger(long id) {
        return find("passengers", "id", id);
    }

    /** A stored record, read while no request changes the store. */
    private static JsonObject find(String kind, String field, Object value) {
        synchronized (backend.store) {
            return backend.store.find(kind, field, value);
        }
    }

    /** A stored order of the passenger, with the fields given as JSON. */
    private static JsonObject order(String serviceType, long pasId, int status, String json) {
        // The JSON fragments use unquoted keys and single quotes; they still parse because
        // JsonParser.parseString reads leniently.
        JsonObject fields = JsonParser.parseString(json).getAsJsonObject();
        // Added after parsing, so the status argument overrides any status written in the JSON
        // fragment.
        fields.addProperty("status", status);
        synchronized (backend.store) {
            // The order is created for the stored passenger record, so the app's later requests
            // for that passenger see it.
            return Orders.create(backend.store, serviceType, passenger(pasId), fields);
        }
    }

    private static long id(JsonObject order) {
        return order.get("id").getAsLong();
    }

    /**
     * Casts the view, so an id that is missing or not a TextView fails the test with an exception
     * rather than an assertion message.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The carpool pay screen (pinche CreateInfoActivity) of a new unpaid order, its pay dialog open. */
    private static CreateInfoActivity payDialog(long pasId, JsonObject[] created) throws Exception {
        // Status 1 is the unpaid state that the pay tests check stays unchanged on refusal. The
        // times are Unix seconds, and money 30 is why the price below shows as ￥30.0.
        JsonObject o = order("carpool", pasId, 1, "{money:30,ticketNumber:1,startStationName:'火车南站',endStationName:'双流机场',"
                + "timeSlot:'09:00-10:00',bookTime:" + System.currentTimeMillis() / 1000 + ",created:"
                + System.currentTimeMillis() / 1000 + ",payMinute:15}");
        // Out-parameter, because the method returns the screen and callers also need the order; a
        // second call overwrites the slot, so later checks refer to the newest order.
        created[0] = o;
        CreateInfoActivity screen = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CreateInfoActivity.class)
                .putExtra("orderId", id(o)));
        // The screen loads the order asynchronously by orderId, so the test waits for the price
        // before clicking pay.
        assertTrue(AppRun.waitFor(() -> "￥30.0".equals(text(screen, R.id.price))));
        screen.findViewById(R.id.to_pay).performClick();
        // Clicking to_pay opened this dialog, so the latest dialog is the pay dialog, and it
        // repeats the same amount.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("￥30.0", ((TextView) dialog.findViewById(R.id.money)).getText().toString());
        return screen;
    }

    @Test
    public void payByBalanceTakesTheFareAndAShortBalanceIsRefused() throws Exception {
        // Balance 50 against a fare of 30: the first order is paid and leaves 20 (50 − 30), so the
        // second order of 30 must be refused.
        long pasId = AppRun.login("13900000501");
        passenger(pasId).addProperty("balance", 50);
        JsonObject[] o = new JsonObject[1];

        Activity screen = payDialog(pasId, o);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yue_pay_tv).performClick();
        // Payment goes through an asynchronous request, so the test waits for status 5 (paid)
        // before checking the other fields.
        assertTrue(AppRun.waitFor(() -> o[0].get("status").getAsInt() == 5));
        assertTrue(o[0].get("paid").getAsBoolean());
        assertEquals(20, passenger(pasId).get("balance").getAsDouble(), 0.001);
        // The dialog closes only after the reply arrives, hence another wait.
        assertTrue(AppRun.waitFor(() -> !dialog.isShowing()));

        // then the success screen, opened as type 1 for the carpool order
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The pay screen starts the success screen itself, so its intent is read from the pay
        // screen's shadow.
        assertEquals(OperationSucActivity.class.getName(), next.getComponent().getClassName());
        OperationSucActivity suc = AppRun.start(next);
        assertEquals("支付成功", text(suc, R.id.hint_1));
        suc.findViewById(R.id.direct_jump_btn).performClick();
        assertTrue(suc.isFinishing());
        // The success screen starts the trip screen through the application, not from itself, so
        // that intent is read from the application's shadow.
        Intent trip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FlowActivity.class.getName(), trip.getComponent().getClassName());
        // FlowActivity receives the order as a JSON string extra, and its id must match the order
        // just paid.
        assertEquals(id(o[0]), JsonParser.parseString(trip.getStringExtra("pincheOrder")).getAsJsonObject().get("id").getAsLong());

        // a second order of 30 with 20 left
        payDialog(pasId, o);
        // A fresh dialog belongs to the second order; on refusal its status stays 1, no paid field
        // is added, and the balance stays at 20.
        ShadowDialog.getLatestDialog().findViewById(R.id.yue_pay_tv).performClick();
        assertTrue(AppRun.waitFor(() -> "支付失败，余额不足".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, o[0].get("status").getAsInt());
        assertFalse(o[0].has("paid"));
        assertEquals(20, passenger(pasId).get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void weChatAndAlipayAnswerUnpaid() throws Exception {
        long pasId = AppRun.login("13900000502");
        JsonObject[] o = new JsonObject[1];
        Activity screen = payDialog(pasId, o);
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.wechat_pay_tv).performClick();
        // Choosing WeChat first stores a payment record and then starts the next screen, so once
        // something is started the payment row can be read.
        assertTrue(AppRun.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        JsonObject payment = find("payments", "orderId", id(o[0]));
        // The payment row records the WeChat app channel and the full 30 yuan fare.
        assertEquals("CHANNEL_APP_WECHAT", payment.get("channel").getAsString());
        assertEquals(30, payment.get("amount").getAsDouble(), 0.001);
        // WeChat answers by starting the app's pay entry screen, which reports unpaid
        Intent answer = shadowOf(screen).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Activity entry = AppRun.start(answer);
        // The entry screen reports its result and finishes at once; the pay dialog then closes,
        // yet the order is still unpaid with status 1.
        assertTrue(entry.isFinishing());
        assertTrue(AppRun.waitFor(() -> !dialog.isShowing()));
        assertFalse(o[0].has("paid"));
        assertEquals(1, o[0].get("status").getAsInt());

        // Alipay's stand-in answers 6001 (cancelled): the pay fails
        payDialog(pasId, o);
        ShadowDialog.getLatestDialog().findViewById(R.id.alipay_pay_tv).performClick();
        // The Alipay path ends with the plain "payment failed" toast, and no paid field is set on
        // the order.
        assertTrue(AppRun.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(o[0].has("paid"));
    }

    /** A paid carpool order (30 yuan) of the status (5 paid, 15 driver on the way). */
    private static JsonObject paidTrip(long pasId, int status) {
        // Booked one day ahead (+86400 s). The two orderAddressVos entries give the start and end
        // points with coordinates, and isCancelButton is 1 because the cancel test needs
        // R.id.cancel_order to be shown.
        return order("carpool", pasId, status, "{money:30,paid:true,payMoney:30,companyId:28,lineId:221,ticketNumber:1,isCancelButton:1,"
                + "startStationName:'成都东站',endStationName:'天府软件园',timeSlot:'18:00-19:00',bookTime:"
                + (System.currentTimeMillis() / 1000 + 86400) + ",orderAddressVos:[{address:'成都东站',latitude:30.629595,"
                + "longitude:104.141018,type:1},{address:'天府软件园',latitude:30.543029,longitude:104.06992,type:3}]}");
    }

    /** The carpool trip screen of the order, as the pay success screen and the order push open it. */
    private static FlowActivity trip(JsonObject o, int shownId) throws Exception {
        // Only the id is passed; the trip screen fetches the rest of the order from the backend.
        FlowActivity trip = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), FlowActivity.class)
                .putExtra("pincheOrder", "{\"id\":" + id(o) + "}"));
        // A view can exist before the order arrives and still be hidden, so the wait needs it both
        // present and shown; on timeout the failure message holds the order and AppRun.show's dump
        // of the screen.
        if (!AppRun.waitFor(() -> trip.findViewById(shownId) != null && trip.findViewById(shownId).isShown())) {
            fail(o + "\n" + AppRun.show(trip));
        }
        return trip;
    }

    @Test
    public void cancelAPaidTripWithAReasonKeepsTheFeeAndRefundsTheRest() throws Exception {
        // Fare 30 with a cancel fee of 3.00 shown: the test expects status 55 and 27 (30 − 3) in
        // the new passenger's balance.
        long pasId = AppRun.login("13900000503");
        JsonObject o = paidTrip(pasId, 5);
        FlowActivity trip = trip(o, R.id.cancel_order);
        trip.findViewById(R.id.cancel_order).performClick();
        // The trip screen starts CancelActivity for a result, so the request intent is kept to
        // send the result back later.
        Intent asked = shadowOf(trip).getNextStartedActivityForResult().intent;
        CancelActivity cancel = AppRun.start(asked);
        RecyclerView reasons = cancel.findViewById(R.id.cancel_reason_rv);
        // The screen is ready only when all 5 reasons are listed and the fee text has loaded.
        assertTrue(AppRun.waitFor(() -> reasons.getAdapter().getItemCount() == 5
                && text(cancel, R.id.cancel_fee_tv).contains("3.00")));
        AppRun.show(cancel);

        cancel.findViewById(R.id.cancel_confirm_btn).performClick();
        // Confirming with no reason chosen or typed only shows a toast and leaves the order at
        // status 5.
        assertEquals("请选择或填写取消原因", ShadowToast.getTextOfLatestToast());
        assertEquals(5, o.get("status").getAsInt());

        // RecyclerView creates no child rows until it is measured and laid out, so this makes
        // getChildAt(1) the second reason's row.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1000, 2000);
        TextView reason = reasons.getChildAt(1).findViewById(R.id.eva_tv);
        reason.performClick();
        cancel.findViewById(R.id.cancel_confirm_btn).performClick();
        assertTrue(AppRun.waitFor(cancel::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
        // Robolectric does not deliver activity results itself, so the cancel screen's result code
        // and data are forwarded to the trip screen by hand.
        shadowOf(trip).receiveResult(asked, shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
        assertTrue(trip.isFinishing());
        assertEquals(55, o.get("status").getAsInt());
        // The stored cancelReason is the text of the chosen reason row.
        assertEquals(reason.getText().toString(), o.get("cancelReason").getAsString());
        assertEquals(27, passenger(pasId).get("balance").getAsDouble(), 0.001);

        // a cancelled order can't be cancelled again
        CancelActivity again = AppRun.start(asked);
        ((EditText) again.findViewById(R.id.cancel_memo_et)).setText("不想去了");
        // A typed memo satisfies the reason check, so the refusal comes from the backend: the
        // toast says the order is already cancelled.
        again.findViewById(R.id.cancel_confirm_btn).performClick();
        // Gives the request time to finish; the screen must still be open afterwards because the
        // cancel failed.
        AppRun.idle(500);
        assertFalse(again.isFinishing());
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void evaluateWithTheTagsOfTheChosenStars() throws Exception {
        long pasId = AppRun.login("13900000504");
        // Status 35 is what the taxi and special-car screens hand to this screen; after saving,
        // the test expects status 40.
        JsonObject o = order("special", pasId, 35, "{driverId:301,driverNickName:'张师傅'}");
        // as the taxi/special-car screens open it at status 35
        EvaActivity eva = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), EvaActivity.class)
                .putExtra("orderId", id(o)).putExtra("driverPhoto", "images/d301.png").putExtra("driverName", "张师傅"));
        RecyclerView tags = eva.findViewById(R.id.eva_recycler);
        // Four tags are offered before any star is chosen; after 2 stars the list changes to three
        // tags.
        assertTrue(AppRun.waitFor(() -> tags.getAdapter().getItemCount() == 4));
        assertEquals("张师傅", text(eva, R.id.driver_name));

        RatingBar bar = eva.findViewById(R.id.rating_bar);
        // Measured at exactly 500×100 so touch coordinates map onto a known width; a down touch at
        // x 150 gives 2 stars.
        bar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 500, 100);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 50, 0));
        assertEquals(2, bar.getStarMark(), 0.001);
        // The hint text follows the star count ("较差" at 2 stars).
        assertEquals("较差", text(eva, R.id.hint_text));
        assertTrue(AppRun.waitFor(() -> tags.getAdapter().getItemCount() == 3));
        // Laid out so that a tag row exists for getChildAt(1), as with the cancel reasons.
        tags.measure(0, 0);
        tags.layout(0, 0, 1000, 2000);
        TextView tag = tags.getChildAt(1).findViewById(R.id.eva_tv);
        tag.performClick();

        eva.findViewById(R.id.eva_btn).performClick();
        assertTrue(AppRun.waitFor(eva::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(eva).getResultCode());
        // The saved evaluation holds the clicked tag's text as content and the 2-star rating.
        JsonObject saved = find("evaluations", "orderId", id(o));
        assertEquals(tag.getText().toString(), saved.get("content").getAsString());
        assertEquals(2, saved.get("star").getAsDouble(), 0.001);
        assertEquals(40, o.get("status").getAsInt());
    }

    @Test
    public void refundDetailOfACancelledPaidCarpoolOrder() throws Exception {
        long pasId = AppRun.login("13900000505");
        JsonObject o = paidTrip(pasId, 5);
        // Cancels through the HTTP API with the passenger's token instead of the screen; code 1 in
        // the reply means success.
        String reply = AppRun.call("POST", "api/v1/public/order/cancel", new okhttp3.FormBody.Builder()
                .add("orderId", String.valueOf(id(o))).add("memo", "行程有变").add("token",
                        passenger(pasId).get("token").getAsString()).build());
        assertTrue(reply, reply.contains("\"code\":1"));
        FlowActivity trip = trip(o, R.id.hint_iv);
        // After the cancel the trip screen shows a refund hint of 27.00 (30 fare − 3 fee) instead
        // of the cancel button.
        assertEquals("已退款 27.00元", text(trip, R.id.hint_text));
        trip.findViewById(R.id.hint_iv).performClick();
        RefundDetailActivity detail = AppRun.next(trip);
        assertTrue(AppRun.waitFor(() -> AppRun.show(detail).contains("退款金额")));
        // Labels and amounts sit in separate views, so whitespace is collapsed to match them as
        // one phrase: order 30.00, penalty 3.00, refund 27.00.
        String shown = AppRun.show(detail).replaceAll("\\s+", " ");
        assertTrue(shown, shown.contains("订单金额 30.00元 违约金 3.00元 退款金额 27.00元"));
    }

    /** A gallery folder holding one picture: a QR code of the text, or a blank image without one. */
    private static void gallery(String qrText) throws Exception {
        File dir = Files.createTempDirectory("gallery").toFile();
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // A new TYPE_INT_RGB image starts black, so every pixel is first set to white; that white
        // image is the no-code case.
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        if (qrText != null) {
            // Encoded at exactly 300×300, so matrix and image indices match; set modules become
            // black and all others white.
            BitMatrix m = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 300, 300);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
        }
        ImageIO.write(image, "png", new File(dir, "code.png"));
        // Each call makes a new temp folder and points pictureselector.dir at it, so the picker
        // lists only this call's picture.
        System.setProperty("pictureselector.dir", dir.getPath());
    }

    /** Picks the gallery's picture for the scan screen, as its "相册" button asks. */
    private static void pickPicture(ScanActivity scan) throws Exception {
        // The "相册" button starts the picture picker for a result.
        scan.findViewById(R.id.right_text).performClick();
        Intent asked = shadowOf(scan).getNextStartedActivityForResult().intent;
        Activity gallery = AppRun.start(asked);
        // The picker's content view holds a ListView as its first child; item 0 is the only
        // picture in the folder.
        ListView list = (ListView) ((android.view.ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The picker's result is forwarded by hand, because Robolectric does not deliver it.
        shadowOf(scan).receiveResult(asked, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    @Test
    public void scanAPictureWithADriverCodeOrAnotherLink() throws Exception {
        AppRun.login("13900000506");
        // Camera permission is granted first, so the home screen's scan icon leads to the scan
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeFirstActivity home = AppRun.home();
        home.findViewById(R.id.iv_act_common_home_title_right).performClick();
        AppRun.idle(100);
        ScanActivity scan = AppRun.next(home);
        assertNotNull(scan);

        // A link that is not a driver code brings up the "安全警告" warning dialog, which is closed
        // with its positive button.
        gallery("https://m.example.org/buy");
        pickPicture(scan);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertTrue(AppRun.show(scan).contains("安全警告"));
        ((android.support.v7.app.AlertDialog) warning).getButton(Dialog.BUTTON_POSITIVE).performClick();

        gallery(null);
        pickPicture(scan);
        // A picture with no code gives the "can't recognise" toast.
        assertEquals("抱歉,这个无法识别喔~", ShadowToast.getTextOfLatestToast());

        gallery("https://bus.garvoza.com/scan?driverId=303&t=1");
        pickPicture(scan);
        // A driver code for driver 303 makes the backend stamp codeTime on that driver, and the
        // scan screen then finishes.
        JsonObject driver = find("drivers", "id", 303);
        assertTrue(AppRun.waitFor(() -> driver.has("codeTime") && scan.isFinishing()));
    }

    @Test
    public void safetyCentreCallsThePolice() throws Exception {
        long pasId = AppRun.login("13900000507");
        // Status 15 (driver on the way) is the state in which the trip screen shows the
        // call_police button.
        JsonObject o = paidTrip(pasId, 15);
        FlowActivity trip = trip(o, R.id.call_police);
        trip.findViewById(R.id.call_police).performClick();
        Activity police = AppRun.next(trip);
        assertTrue(police instanceof CallPoliceActivity);
        // The trip line reads the order record's vehicleNo and driverNickName, so both must be
        // present on the record by this point.
        assertTrue(text(police, R.id.sec_police_trip), text(police, R.id.sec_police_trip).contains(o.get("vehicleNo").getAsString()
                + "（司机" + o.get("driverNickName").getAsString() + "）"));
        police.findViewById(R.id.sec_police_call).performClick();
        Intent dial = shadowOf(police).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; nothing is called.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:110", dial.getDataString());
    }
}
