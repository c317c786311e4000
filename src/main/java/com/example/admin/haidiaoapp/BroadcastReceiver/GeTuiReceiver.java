/*
 * Receives broadcast intents whose extras carry an integer "action" code and branches on it. For
 * code 10001 it posts a fixed new-message notification, sends a feedback call through the igexin
 * PushManager with the bundle's taskid and messageid, and appends the decoded payload, followed by
 * a newline, to the shared static buffer payloadData. Code 10002 only logs the "clientid" extra,
 * 10006 only logs a marker, and other codes do nothing.
 */
package com.example.admin.haidiaoapp.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.L;
import com.igexin.sdk.PushManager;

public class GeTuiReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance and any other class read and append to the same buffer;
     * nothing in this class clears it, so it grows by one line per non-null payload.
     */
    static public StringBuilder payloadData = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        L.e("GeTuiReceiver is onReceive");
        switch (bundle.getInt("action")) {
            case 10001:
                L.e("==================>获得透传数据");

                // Runs before the payload is inspected, so a 10001 broadcast without payload bytes
                // still raises the notification.
                notifyNewMessage(context);

                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // Decodes the bytes with the platform default charset.
                    String data = new String(payload);
                    L.e("透传数据为 : " + data);
                    payloadData.append(data);
                    payloadData.append("\n");
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                L.e("cid已推送");
                String cid = bundle.getString("clientid");
                L.e("获取的cid为："+ cid);
                break;

            case 10006:
                L.e("THIRDPART_FEEDBACK");
                break;
            default:
                break;
        }
    }


    private void notifyNewMessage(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder buider = new NotificationCompat.Builder(context);
        buider.setContentTitle("嗨钓")
                .setContentText("您有一条新消息")
                .setWhen(System.currentTimeMillis())
                .setTicker("您有一条新消息")
                .setSmallIcon(R.mipmap.icon108)
                .setAutoCancel(true);
        // Fixed id 101 means each new message replaces the previous notification instead of adding
        // another one.
        notificationManager.notify(101, buider.build());
    }
}
