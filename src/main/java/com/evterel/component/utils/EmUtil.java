/*
 * Static helpers for the signed-in driver's id, company and last location, stored in shared
 * preferences, plus random strings, logout and permission snackbars. Objects are saved as Gson
 * JSON under fixed keys, so what getDefaultCompany writes is what getCompanyInfo and getCompanyId
 * later read. Logout clears the login keys first, then stops push and location services,
 * relaunches the launcher activity and finishes the home screen.
 */
package com.evterel.component.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.evterel.component.Config;
import com.evterel.component.app.ActManager;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.Employ;
import com.evterel.component.loc.LocService;
import com.evterel.component.push.MqttManager;
import com.google.gson.Gson;

import java.util.Random;

/**
 * @Description 一些工具方法
 */

public class EmUtil {

    public static Long getPasId() {
        // Returns -1 when no driver id is stored; employLogout writes -1 back, so -1 marks no
        // signed-in driver.
        return XApp.getMyPreferences().getLong("driverId", -1L);
    }

    public static String getAppKey() {
        return Config.APP_KEY;
    }

    /**
     * 获取签约公司各种小信息
     */
    public static CompanyInfo getCompanyInfo() {
        String json = XApp.getMyPreferences().getString("SP_COMPANY_INFO", "");
        // Can return null when nothing parseable is stored, so callers must null-check, as
        // getCompanyId does.
        return new Gson().fromJson(json, CompanyInfo.class);
    }

    public static CompanyInfo getDefaultCompany() {
        CompanyInfo info = new CompanyInfo();
        info.id = 28L;
        info.companyName = "默认公司";
        info.telephone = "";
        info.isDispatch = true;

        // Saving the default under the same key means later getCompanyInfo calls return it instead
        // of null.
        XApp.getEditor().putString("SP_COMPANY_INFO", new Gson().toJson(info)).apply();

        return info;
    }

    public static Long getCompanyId() {
        // Falls back to 28 both when no company is stored and when the stored id is 0.
        if (getCompanyInfo() != null && getCompanyInfo().id != 0) {
            return getCompanyInfo().id;
        } else {
            return 28L;
        }
    }

    public static Employ getEmployInfo() {
        // With no signed-in driver this looks up id -1.
        return Employ.findByID(getPasId());
    }

    /**
     * 获取上次的定位点
     */

    public static EmLoc getLastLoc() {
        String json = XApp.getMyPreferences().getString("lastLoc", "");
        EmLoc emLoc = new Gson().fromJson(json, EmLoc.class);
        // A placeholder with poiName "未知" and an empty city is returned instead of null, so
        // callers can read fields directly; it is not saved.
        if (emLoc == null) {
            emLoc = new EmLoc();
            emLoc.poiName = "未知";
            emLoc.city = "";
        }
        return emLoc;
    }

    public static String getRandomString(int length) {
        String str = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(62) matches the 62 characters of str, so every index is valid; a length of 0
            // gives an empty string.
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    public static String getRandomStringNum(int length) {
        String str = "1234567890";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(10) matches the ten digits in str.
            int number = random.nextInt(10);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    public static void employLogout(Context context) {
        // The session keys are cleared before the restart so the relaunched app finds no login.
        XApp.getEditor().putBoolean("isLogin", false).putLong("driverId", -1).putString("passenger_phone", " ").apply();
        if (XApp.getInstance().player != null) {
            XApp.getInstance().player.stop();
        }
        MqttManager.release();     //mqtt释放资源
        stopAllService(context);   //关闭all 服务
        //重新启动
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TOP removes activities above the launcher activity if it is already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        ActManager.getInstance().finishActivity("HomeFirstActivity");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Skipped when the system service is unavailable.
            am.killBackgroundProcesses(context.getPackageName());
        }
    }

    private static void stopAllService(Context context) {
        Intent intent = new Intent(context, LocService.class);
        // The stop request goes through startService with an action, so LocService itself handles
        // shutting down.
        intent.setAction("com.evterel.eomponent.STOP_LOC");
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public static void handleDenied(final Activity activity, View view, int msg) {
        if (view != null && activity != null) {
            // Both snackbar helpers do nothing when the view or activity is null; the indefinite
            // snackbar stays until dismissed, and its button opens the app's settings screen.
            Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE)
                    .setAction("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SysUtil.toAppSetting(activity);
                        }
                    }).show();
        }
    }

    public static void handleRationale(final Activity activity, View view, int msg, final String[] permission, final int code) {
        if (view != null && activity != null) {
            Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE)
                    .setAction("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The result arrives in the activity's permission callback, tagged
                            // with code.
                            ActivityCompat.requestPermissions(activity, permission, code);
                        }
                    }).show();
        }
    }


    public static String getBroadCastPermission() {
        // For a package named com.x this yields com.x.broadcast.permission.
        String r = XApp.getInstance().getPackageName() + ".broadcast.permission";
        Log.e("permission", r);
        return r;
    }

    public static void saveMenberInfo() {
    }

}
