// Stand-in for the AMap SDK's AMapLocationClient: reports the position that system properties give, on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Properties (read again for every fix): amap.lat, amap.lng, amap.accuracy, amap.locationType, amap.city, amap.citycode,
 * amap.adcode, amap.address, amap.poiname; the defaults are Tianfu Square, Chengdu. The listener hears a fix once on
 * startLocation and then every option interval until stopLocation.
 */
public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(currentFix());
            }
            handler.postDelayed(this, option.interval);
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation currentFix() {
        return new AMapLocation(
                Double.parseDouble(System.getProperty("amap.lat", "30.657401")),
                Double.parseDouble(System.getProperty("amap.lng", "104.065861")),
                Float.parseFloat(System.getProperty("amap.accuracy", "15")),
                System.getProperty("amap.city", "成都市"),
                System.getProperty("amap.citycode", "028"),
                System.getProperty("amap.adcode", "510105"),
                System.getProperty("amap.address", "四川省成都市青羊区人民南路一段86号"),
                System.getProperty("amap.poiname", "天府广场"),
                Integer.parseInt(System.getProperty("amap.locationType", "1")),
                0);
    }
}
