// Plain stand-in for the GeTui push service (cannot be reached here). initialize() hands the
// app's receiver a client id the way the service does (action 10002 on
// "com.igexin.sdk.action.<package>"); sendFeedbackMessage() records "taskid,messageid,actionid"
// in the public list feedback, for a test to read.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public final List<String> feedback = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Intent intent = new Intent("com.igexin.sdk.action." + context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", "stub-cid-" + context.getPackageName());
        context.sendBroadcast(intent);
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        feedback.add(taskid + "," + messageid + "," + actionid);
        return true;
    }
}
