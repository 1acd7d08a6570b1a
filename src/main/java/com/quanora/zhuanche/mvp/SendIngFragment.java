/*
 * Shows the waiting screen for a placed ride order. It inflates the order-sending layout, passes
 * cancel and location-refresh taps to the bridge, and opens a safety dialog. It also runs a
 * once-per-second label showing how long has passed since the order's booking time. That label is
 * driven by a Handler whose callback reschedules itself; setHandler starts the tick when an order
 * with a nonzero booking time is present and otherwise stops it and blanks the label.
 * onViewCreated, setZhuancheOrder and showing the fragment all go through setHandler, while hiding
 * it or destroying its view clears pending messages and drops the Handler.
 */
package com.quanora.zhuanche.mvp;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.brarotia.hf.securitycenter.dialog.MainDialog;

import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.quanora.zhuanche.R;

public class SendIngFragment extends Fragment {

    LinearLayout cancel_con;
    ImageButton refresh_btn;
    /**
     * Assigned through setBridge; each click handler checks it for null, so taps made before a
     * bridge is set do nothing.
     */
    ActFragmentBridge bridge;
    private Chronometer text_time;
    private ZhuancheOrder zhuancheOrder;

    public void setBridge(ActFragmentBridge bridge) {
        this.bridge = bridge;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhuanche_send_order, container, false);

        cancel_con = view.findViewById(R.id.cancel_con);
        refresh_btn = view.findViewById(R.id.refresh_btn);
        text_time = view.findViewById(R.id.text_time);

        cancel_con.setOnClickListener(view1 -> {
            if (bridge != null) {
                bridge.cancelOrder();
            }
        });

        refresh_btn.setOnClickListener(view1 -> {
            if (bridge != null) {
                bridge.locRefresh();
            }
        });

        view.findViewById(R.id.sec_center).setOnClickListener(view1 -> {
            // Stored values are read at click time rather than when the view is built, so entries
            // saved later are still picked up; a missing entry falls back to the default given
            // here.
            String aes_key = XApp.getMyPreferences().getString("aes_password", "aaaaaaaaaaaaaaaa");
            String sp_token = XApp.getMyPreferences().getString("sp_token", "");
            // getLastLoc is called once per field, so address, latitude and longitude come from
            // three separate reads.
            MainDialog main = new MainDialog(getActivity(), EmUtil.getPasId(), Config.APP_KEY, aes_key, sp_token, 0, null
                    , XApp.getMyPreferences().getString("passenger_phone", "")
                    , EmUtil.getLastLoc().address
                    , EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude, Config.QQ_APP_ID, Config.WX_APP_ID
                    , XApp.getMyPreferences().getString("passenger_name", "")
                    , Config.HOST, Config.H5_HOST);
            main.show();
        });
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removing every callback ends the self-rescheduling tick before its label goes away, and
        // nulling the field makes the next setHandler build a fresh Handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHandler();
    }

    public void setZhuancheOrder(ZhuancheOrder zhuancheOrder) {
        // When a different booking time arrives for an order already held, the old elapsed text is
        // cleared at once instead of lingering until the next tick; isAdded guards the label
        // access.
        if (this.zhuancheOrder != null && zhuancheOrder != null && isAdded() && this.zhuancheOrder.bookTime != zhuancheOrder.bookTime) {
            text_time.setText("");
        }
        this.zhuancheOrder = zhuancheOrder;
        setHandler();
    }

    /**
     * Builds the Handler only once, then either starts the tick or stops it, so repeated calls are
     * expected.
     */
    private void setHandler() {
        long oldTime = System.currentTimeMillis();
        if (handler == null) {
            handler = new Handler(msg -> {
                if (isAdded() && zhuancheOrder != null) {//获取预约时间，并计时显示
                    Log.e("SendIngFragment", "oldTime===" + oldTime);
                    // bookTime is in seconds, so it is scaled to milliseconds before being
                    // subtracted from the clock. Example: 125000 ms elapsed becomes 125 s, minute
                    // 2 and label 2分5秒, while 45 s gives minute 0 and label 45秒.
                    long mTime = zhuancheOrder.bookTime * 1000L;
                    long offset = System.currentTimeMillis() - mTime;
                    Log.e("SendIngFragment", "offset===" + offset);
                    offset = offset / 1000;
                    long minute = offset / 60;
                    if (minute > 0) {
                        text_time.setText(minute + "分" + (offset % 60) + "秒");
                        Log.e("SendIngFragment", "time===" + minute + "分" + (offset % 60) + "秒");
                    } else {
                        text_time.setText((offset % 60) + "秒");
                        Log.e("SendIngFragment", "time===" + (offset % 60) + "秒");
                    }
                    // Reschedules through the field, so the chain stops once the fragment is
                    // detached, the order is null, or the messages have been removed.
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
                return true;
            });
        }
        if (zhuancheOrder != null && zhuancheOrder.bookTime != 0) {
            // Without this check every call would start another chain, and the label would update
            // several times per second.
            if (!handler.hasMessages(0)) {
                handler.sendEmptyMessage(0);
            }
        } else {
            handler.removeCallbacksAndMessages(null);
            if (text_time != null) {
                text_time.setText("");
            }
        }
    }

    private Handler handler;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again restarts the timer through setHandler.
        if (hidden) {
            // Dropping the Handler while hidden stops the tick and its label writes.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } else if (getView() != null) {
            setHandler();
        }
    }
}
