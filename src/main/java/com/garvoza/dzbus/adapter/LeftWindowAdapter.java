package com.garvoza.dzbus.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.garvoza.dzbus.R;

/**
 * Marker info window: the snippet is shown as distance and the title as time, both parsed as HTML.
 */
public class LeftWindowAdapter implements AMap.InfoWindowAdapter {

    private Context context;

    public LeftWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame and asks getInfoContents for the
        // inner view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        String left_dis = marker.getSnippet();
        String left_time = marker.getTitle();
        View inflate = LayoutInflater.from(context).inflate(R.layout.fight_left_info_window, null, false);

        TextView leftDis = inflate.findViewById(R.id.left_dis);
        TextView leftTime = inflate.findViewById(R.id.left_time);

        leftDis.setText(Html.fromHtml(left_dis));
        leftTime.setText(Html.fromHtml(left_time));

        return inflate;
    }
}
