// Plain stand-in for the WeChat SDK (billing through WeChat, which cannot run here). It answers
// UNPAID: every PayReq sent gets, later on the main looper, a PayResp with errCode ERR_COMM
// (not paid). As the payment app does, it hands the reply back by starting the app's
// <package>.wxapi.WXPayEntryActivity with the reply in the intent; handleIntent reads a reply
// from such an intent and gives it to the handler. Only test code may set the field paid to
// true (then errCode ERR_OK); nothing in the stand-in or the app sets it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    /** 只有测试代码可以置为 true */
    public static boolean paid = false;

    private static final String ERR_CODE = "stub_pay_err_code";
    private static final String PREPAY_ID = "stub_pay_prepay_id";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                String pkg = context.getPackageName();
                final Intent reply = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM)
                        .putExtra(PREPAY_ID, ((PayReq) req).prepayId);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        context.getApplicationContext().startActivity(reply);
                    }
                });
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler h) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                resp.prepayId = intent.getStringExtra(PREPAY_ID);
                h.onResp(resp);
                return true;
            }
        };
    }
}
