/*
 * Opened with a payment response; it forwards that response intent to PayActivity and closes
 * itself.
 */
package com.example.admin.haidiaoapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.admin.haidiaoapp.Activity.PayActivity;

/**
 * 微信付款后打开的就是本页(<包名>.wxapi.WXPayEntryActivity),应答在它的 intent 里。
 * 本页把这个 intent 交回下单的 PayActivity,由它的 onNewIntent 交给 SDK 解析。
 */
public class WXPayEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copying the intent keeps its extras while retargeting it. CLEAR_TOP with SINGLE_TOP
        // makes an existing PayActivity at the top receive it through onNewIntent instead of
        // starting a new instance.
        startActivity(new Intent(getIntent()).setClass(this, PayActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // Finishing at once keeps this page off the back stack.
        finish();
    }
}
