/*
 * Opens the safety-centre menu. Before anything is shown, it copies the caller's trip, position
 * and share app ids into SecSession, which CallPoliceActivity and LineShareDialog read. Each new
 * MainDialog overwrites whatever an earlier one stored. The alarm button always opens its screen,
 * while the share button needs orderInfo.
 */
package cn.brarotia.hf.securitycenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import cn.brarotia.hf.securitycenter.SecSession;
import cn.brarotia.hf.securitycenter.activity.CallPoliceActivity;
import cn.brarotia.hf.securitycenter.entity.SecOrderInfo;

import com.evterel.common.R;

/**
 * The safety centre: one-tap alarm and trip share. Building it records the trip and passenger
 * for those screens, so callers may also open them directly after constructing it.
 */
public class MainDialog extends Dialog {

    /**
     * @param orderId 0 while no order exists yet; orderInfo is null then
     */
    public MainDialog(Context context, Long pasId, String appKey, String aesKey, String token, int orderId,
                      SecOrderInfo orderInfo, String phone, String address, double lat, double lng,
                      String qqAppId, String wxAppId, String name, String host, String h5Host) {
        super(context);
        // The int orderId widens to SecSession's long field.
        SecSession.orderId = orderId;
        SecSession.orderInfo = orderInfo;
        SecSession.passengerPhone = phone;
        SecSession.passengerName = name;
        SecSession.address = address;
        SecSession.latitude = lat;
        SecSession.longitude = lng;
        SecSession.qqAppId = qqAppId;
        SecSession.wxAppId = wxAppId;
        SecSession.h5Host = h5Host;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sec_main_dialog);
        findViewById(R.id.sec_main_police).setOnClickListener(v -> {
            // The menu closes before the alarm screen opens.
            dismiss();
            context.startActivity(new Intent(context, CallPoliceActivity.class));
        });
        findViewById(R.id.sec_main_share).setOnClickListener(v -> {
            // With no order yet (orderInfo is null), the menu stays open and only a toast asks the
            // user to wait until the trip starts.
            if (SecSession.orderInfo == null) {
                Toast.makeText(context, "行程开始后才能分享", Toast.LENGTH_SHORT).show();
                return;
            }
            dismiss();
            // The share sheet gets this dialog's context, which its QQ button casts to Activity.
            new LineShareDialog(context).show();
        });
        findViewById(R.id.sec_main_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        // This applies the same bottom-sheet sizing as LineShareDialog, after showing.
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
