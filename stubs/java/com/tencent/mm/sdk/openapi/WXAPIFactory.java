// Plain stand-in for the WeChat SDK (billing through WeChat, which cannot run here). It answers
// UNPAID: every PayReq sent gets, later on the main looper, a PayResp with errCode ERR_COMM
// (not paid) delivered to the handler last given to handleIntent. Only test code may set the
// field paid to true (then errCode ERR_OK); nothing in the stand-in or the app sets it.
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

    private static IWXAPIEventHandler handler;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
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
                final PayResp resp = new PayResp();
                resp.prepayId = ((PayReq) req).prepayId;
                resp.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.onResp(resp);
                        }
                    }
                });
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler h) {
                handler = h;
                return true;
            }
        };
    }
}
