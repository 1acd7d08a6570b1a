package com.milavo.fight;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milavo.fight.activity.FightActivity;
import com.milavo.fight.activity.TBanciInfoActivity;
import com.milavo.fight.activity.TCreateActivity;
import com.milavo.fight.activity.TCreateInfoActivity;
import com.milavo.fight.activity.TransferMainActivity;
import com.torroNia.trip.trip.trip.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Airport transfer from the home screen's airline tile, against the stand-in backend: pick-up by flight,
 * drop-off by start point, the order and its payment, cancel, and the trip as the driver moves it on.
 */
@RunWith(RobolectricTestRunner.class)
public class FightJobsTest {

    private static final long DAY = 24 * 3600 * 1000L;

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    private static TransferMainActivity transfer(String phone) throws Exception {
        AppRun.login(phone);
        TransferMainActivity main = AppRun.tile(AppRun.home(), "机场中转");
        AppRun.idle(300);
        assertFalse("no running order: the screen stays", main.isFinishing());
        return main;
    }

    /** The shown view under root whose text is the given one, or null. */
    private static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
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

    /** Clicks the shown view under root whose text is the given one. */
    private static boolean click(View root, String text) {
        View v = find(root, text);
        return v != null && v.performClick();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks the wheel item with the given text in the n-th wheel of the date dialog. */
    private static void wheel(Dialog d, int n, String item) {
        java.util.List<ListView> wheels = new java.util.ArrayList<>();
        collect(d.getWindow().getDecorView(), wheels);
        ListView w = wheels.get(n);
        for (int i = 0; i < w.getAdapter().getCount(); i++) {
            if (item.equals(w.getAdapter().getItem(i))) {
                w.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    private static void collect(View v, java.util.List<ListView> out) {
        if (v instanceof ListView) {
            out.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Types the flight number and picks tomorrow on the date picker, which looks the flight up. */
    private static void lookUp(FightActivity fight, String number) {
        ((TextView) fight.findViewById(R.id.et_act_fight_number)).setText(number);
        fight.findViewById(R.id.tv_act_fight_number_time).performClick();
        Dialog picker = dialog();
        long tomorrow = System.currentTimeMillis() + DAY;
        wheel(picker, 0, new SimpleDateFormat("yyyy", Locale.US).format(tomorrow));
        wheel(picker, 1, new SimpleDateFormat("MM", Locale.US).format(tomorrow));
        wheel(picker, 2, new SimpleDateFormat("dd", Locale.US).format(tomorrow));
        assertTrue(click(picker.getWindow().getDecorView(), "确定"));
    }

    /** Picks the first item of the single-choice picker that the view's click opens. */
    private static void pickFirst(View field) {
        Dialog before = dialog();
        field.performClick();
        assertTrue(AppRun.waitFor(() -> dialog() != before && dialog().isShowing()));
        assertTrue(click(dialog().getWindow().getDecorView(), "确定"));
    }

    /** On the city list, taps the station; on the map, confirms its point once it lies in the fence. */
    private static void chooseStation(Activity from, String station) throws Exception {
        Activity city = AppRun.next(from);
        RecyclerView list = city.findViewById(R.id.id_popupwindow_city);
        assertTrue(AppRun.waitFor(() -> list.getChildCount() > 0));
        assertTrue(click(list, station));
        Activity map = AppRun.next(city);
        View confirm = map.findViewById(R.id.confirm_button);
        TextView place = map.findViewById(R.id.text_search);
        assertTrue("the station's point is inside its fence", AppRun.waitFor(() -> confirm.isEnabled()
                && !"请选择上车点".equals(place.getText().toString())));
        confirm.performClick();
        AppRun.idle(100);
    }

    @Test
    public void pickUpByFlightAirportAndEndPointSchedulesToAnUnpaidOrder() throws Exception {
        TransferMainActivity main = transfer("13800001301");
        main.findViewById(R.id.chose_fight_number).performClick();
        FightActivity fight = AppRun.next(main);
        lookUp(fight, "ca4194");
        RecyclerView flights = fight.findViewById(R.id.rcy_act_fight_number);
        assertTrue(AppRun.waitFor(() -> flights.getChildCount() == 1));
        flights.getChildAt(0).performClick();
        View card = popup().getContentView();
        assertNotNull(find(card, "航班号:CA4194"));
        card.findViewById(R.id.tv_popup_fight_info_affirm).performClick();
        assertTrue(fight.isFinishing());
        assertEquals("CA4194", ((TextView) main.findViewById(R.id.chose_fight_number)).getText().toString());

        pickFirst(main.findViewById(R.id.chose_start));
        assertEquals("双流机场T2", ((TextView) main.findViewById(R.id.chose_start)).getText().toString());
        main.findViewById(R.id.chose_end).performClick();
        chooseStation(main, "天府广场");

        // The schedules of the flight's day pop up at once: line 201's three slots, all seats left.
        assertTrue(AppRun.waitFor(() -> popup() != null && popup().isShowing()));
        View sheet = popup().getContentView();
        RecyclerView rows = sheet.findViewById(R.id.rcy_banci_info);
        assertEquals(3, rows.getAdapter().getItemCount());
        // the popup's window is not laid out by the host: lay it out as the screen would
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1080, 1000);
        assertNotNull(find(rows, "剩余票数：6"));
        assertTrue(rows.getChildAt(0).performClick());
        TCreateActivity form = AppRun.next(main);
        AppRun.idle(300);

        form.findViewById(R.id.add).performClick();
        assertEquals("￥60.0", ((TextView) form.findViewById(R.id.price)).getText().toString());
        assertFalse("not agreed yet", form.findViewById(R.id.to_create).isEnabled());
        ((android.widget.CheckBox) form.findViewById(R.id.check_box)).setChecked(true);
        form.findViewById(R.id.to_create).performClick();
        assertEquals("请填写备注信息", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.input_remark)).setText("两件行李");
        form.findViewById(R.id.to_create).performClick();
        assertTrue(AppRun.waitFor(form::isFinishing));

        TCreateInfoActivity info = AppRun.next(form);
        TextView left = info.findViewById(R.id.left_time);
        assertTrue(AppRun.waitFor(() -> left.getText().toString().endsWith("秒")));
        String screen = AppRun.show(info);
        assertTrue(screen, screen.contains("天府广场") && screen.contains("￥60.0") && screen.contains("两件行李"));
    }
}
