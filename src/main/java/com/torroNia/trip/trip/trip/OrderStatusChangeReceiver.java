/*
 * Turns order-status broadcasts into system notifications that reopen the matching order screen.
 * onReceive acts only on the MSG_ORDER_STATUS_CHANGE action. It reads the serviceType, orderId and
 * status extras, builds an Intent for that service's activity with a JSON order holding only the
 * id plus a fromNotify flag, and maps chosen status codes to a title and message. newShowNotify
 * wraps that Intent in a PendingIntent and posts a notification keyed by the order id. On Android
 * 8.0 and later it first registers a notification channel, the first time this receiver instance
 * needs one.
 */
package com.torroNia.trip.trip.trip;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.evterel.component.app.XApp;
import com.evterel.component.entity.CitylineOrder;
import com.evterel.component.entity.PincheOrder;
import com.evterel.component.entity.ZhuancheOrder;
import com.google.gson.Gson;
import com.garvoza.pinche.mvp.pinche.FlowActivity;
import com.quanora.cityline.mvp.CitylineActivity;
import com.quanora.taxi.entity.TaxiOrder;
import com.quanora.taxi.mvp.TaxiActivity;
import com.quanora.zhuanche.mvp.ZhuancheActivity;

/**
 * 处理订单推送的广播（不同服务统一处理在这里）
 */

public class OrderStatusChangeReceiver extends BroadcastReceiver {

    /**
     * Tracks per receiver instance whether the channel was registered. A fresh instance starts at
     * false and registers again, which the platform accepts for an existing channel id.
     */
    private boolean isCreateChannel = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        if ("com.evterel.component.MSG_ORDER_STATUS_CHANGE".equals(intent.getAction())) {

            // Missing extras default to 0. Status 0 matches no branch, so nothing is shown. An
            // orderId of 0 would still be used as the notification id.
            String serviceType = intent.getStringExtra("serviceType");
            long orderId = intent.getLongExtra("orderId", 0);
            int status = intent.getIntExtra("status", 0);
            Intent startIntent;

            // Each service type has its own target activity and extra key. The order object sets
            // only orderId, and Gson omits its null fields from the JSON.
            if ("special".equals(serviceType)) {// 专车订单
                ZhuancheOrder zhuancheOrder = new ZhuancheOrder();
                zhuancheOrder.orderId = orderId;
                startIntent = new Intent(context, ZhuancheActivity.class);
                startIntent.putExtra("zhuancheOrder", new Gson().toJson(zhuancheOrder));
                startIntent.putExtra("fromNotify", true);
                // For special and taxi orders only codes 5, 10, 15, 20 and 45 post a notification;
                // any other code passes silently.
                if (status == 5) {
                    // Every call in this method passes an empty ticker.
                    newShowNotify(context, "", "专车订单", "订单已指派", orderId,
                            startIntent);
                } else if (status == 10) {
                    newShowNotify(context, "", "专车订单", "司机已接单", orderId,
                            startIntent);
                } else if (status == 15) {
                    newShowNotify(context, "", "专车订单", "司机正在前往预约地", orderId,
                            startIntent);
                } else if (status == 20) {
                    newShowNotify(context, "", "专车订单", "司机已到达预约地", orderId,
                            startIntent);
                } else if (status == 45) {
                    newShowNotify(context, "", "专车订单", "订单已取消", orderId,
                            startIntent);
                }

            } else if ("taxi".equals(serviceType)) {
                //出租车


                TaxiOrder taxiOrder = new TaxiOrder();
                taxiOrder.orderId = orderId;
                startIntent = new Intent(context, TaxiActivity.class);
                startIntent.putExtra("taxiOrder", new Gson().toJson(taxiOrder));
                startIntent.putExtra("fromNotify", true);
                // Same status codes and messages as the special branch; only the title, extra key
                // and activity differ.
                if (status == 5) {
                    newShowNotify(context, "", "出租车订单", "订单已指派", orderId, startIntent);
                } else if (status == 10) {
                    newShowNotify(context, "", "出租车订单", "司机已接单", orderId,
                            startIntent);
                } else if (status == 15) {
                    newShowNotify(context, "", "出租车订单", "司机正在前往预约地", orderId,
                            startIntent);
                } else if (status == 20) {
                    newShowNotify(context, "", "出租车订单", "司机已到达预约地", orderId,
                            startIntent);
                } else if (status == 45) {
                    newShowNotify(context, "", "出租车订单", "订单已取消", orderId,
                            startIntent);
                }

            } else if ("cityline".equals(serviceType)) {
                //城际专线
                CitylineOrder citylineOrder = new CitylineOrder();
                citylineOrder.orderId = orderId;
                startIntent = new Intent(context, CitylineActivity.class);
                startIntent.putExtra("citylineOrder", new Gson().toJson(citylineOrder));
                startIntent.putExtra("fromNotify", true);

                // Cityline uses its own table of 10, 20 and 35, and here 20 means the driver
                // skipped the pickup rather than arrived.
                if (status == 10) {
                    newShowNotify(context, "", "城际专线订单", "司机已开始接人", orderId,
                            startIntent);
                } else if (status == 20) {
                    newShowNotify(context, "", "城际专线订单", "司机已跳过接送你", orderId,
                            startIntent);
                } else if (status == 35) {
                    newShowNotify(context, "", "城际专线订单", "专线订单已取消", orderId,
                            startIntent);
                }
            } else if ("country".equals(serviceType)) {
                //该服务类型不发通知

            } else if ("carpool".equals(serviceType)) {
                //城际拼车
                PincheOrder pincheOrder = new PincheOrder();
                pincheOrder.orderId = orderId;
                startIntent = new Intent(context, FlowActivity.class);
                startIntent.putExtra("pincheOrder", new Gson().toJson(pincheOrder));
                startIntent.putExtra("fromNotify", true);

                // Carpool uses 10 for assigned, 35 for skipped and 45 for cancelled, so the same
                // code can carry a different message than in the other branches.
                if (status == 10) {
                    newShowNotify(context, "", "城际拼车订单", "订单已指派", orderId,
                            startIntent);
                } else if (status == 15) {
                    newShowNotify(context, "", "城际拼车订单", "司机正在前往预约地", orderId,
                            startIntent);
                } else if (status == 20) {
                    newShowNotify(context, "", "城际拼车订单", "司机已到达预约地", orderId,
                            startIntent);
                } else if (status == 35) {
                    newShowNotify(context, "", "城际拼车订单", "司机已跳过接送你", orderId,
                            startIntent);
                } else if (status == 45) {
                    newShowNotify(context, "", "城际拼车订单", "订单已取消", orderId,
                            startIntent);
                }
            }
        }
    }

    /**
     * The orderID cast to int serves as both the PendingIntent request code and the notification
     * id. A later status for the same order replaces the earlier notification, and
     * FLAG_UPDATE_CURRENT refreshes the intent extras. Example: order 123 first shows driver
     * accepted, and status 20 later replaces it with driver arrived in the same slot. The cast
     * keeps only the low 32 bits, so ids that differ only above them share one slot.
     */
    private void newShowNotify(Context context, String ticker, String title, String content, long orderID,
                               Intent intent ) {

        // The manager comes from the application instance. If it is null, channel creation and
        // posting are both skipped, while the notification is still built.
        NotificationManager notificationManager = (NotificationManager) XApp.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // 每个订单使用独立的请求码，避免不同订单的通知共用同一个PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) orderID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(XApp.getInstance());
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setColor(context.getResources().getColor(R.color.colorPrimary));
        builder.setTicker(ticker);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(pendingIntent);
        // The channel id is the package name, so all order notifications share one channel. They
        // use default importance, and the channel has no sound.
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ID = context.getPackageName();
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID
                        , "NotificationChannel", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setShowBadge(true);
                notificationChannel.setSound(null, null);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                isCreateChannel = true;
            }
            builder.setChannelId(CHANNEL_ID);
        }

        Notification notification = builder.build();
        // Auto-cancel removes the notification once the user taps it and the order screen opens.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (notificationManager != null) {
            notificationManager.notify((int) orderID, notification);
        }
    }



}
