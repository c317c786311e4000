/*
 * Runs a background upload of a post with one attached file when started with an intent whose
 * "flag" extra is 1, and reports the outcome. onStartCommand stores the intent in a field, and
 * Upload then reads the text and file path from it. The service passes itself as the network
 * callback. A failure shows a toast, while a success posts a notification and sends a broadcast
 * for other components. Binding is not offered.
 */
package com.example.admin.haidiaoapp.Service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;

import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;

public class MyService extends Service implements NetUtils.resultCallBack {
    Intent thisIntent;
    RequestParams params;
    int flag;
    public MyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null){
            thisIntent = intent;
            // Any other flag, including the -1 default for a missing extra, starts no upload.
            flag = thisIntent.getIntExtra("flag",-1);
            if (flag == 1){
                Upload();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void Upload() {
        params = new RequestParams();
        params.addQueryStringParameter("s","/User/sendTopic");
        // The user id and token come from stored preferences, as do the coordinates below.
        params.addQueryStringParameter("user_id",String.valueOf(PreferencesUtils.getInt(this,"id")));
        params.addQueryStringParameter("token",PreferencesUtils.getString(this,"token"));
        params.addQueryStringParameter("content",thisIntent.getStringExtra("content"));
        params.addQueryStringParameter("topic_type",String.valueOf(3));
        params.addQueryStringParameter("lat",String.valueOf(PreferencesUtils.getDouble(this,"lat")));
        params.addQueryStringParameter("lng",String.valueOf(PreferencesUtils.getDouble(this,"lng")));
        // The "filePath" extra names the file sent as the "body" part, while the values above are
        // added as query-string parameters.
        params.addBodyParameter("body",new File(thisIntent.getStringExtra("filePath")));
        NetUtils.getData(this,params,new CodeAndMessage());
    }

    @Override
    public void faild(int errorCode) {
        ToastUtil.showMessage(R.string.net_fail);
    }

    @Override
    public void succuss(Object result) {
        notifyOk();
        notifyMain();
    }

    private void notifyMain() {
        Intent intent = new Intent();
        // Sent without a target, so any receiver registered for this action string learns the post
        // succeeded.
        intent.setAction("MY_ACTION_NEW_MESSAGE_OK");
        sendBroadcast(intent);
    }

    private void notifyOk() {
        Bitmap btm = BitmapFactory.decodeResource(getResources(),R.mipmap.icon108);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder buider = new NotificationCompat.Builder(this);
        buider.setContentTitle("嗨钓")
                .setContentText("新消息发布成功！")
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(btm)
                .setTicker("消息发布成功！")
                .setSmallIcon(R.mipmap.trip_mode_checed)
                .setAutoCancel(true);
        // Because the id is fixed at 100, each new success replaces the previous notification
        // rather than stacking.
        notificationManager.notify(100, buider.build());
    }
}
