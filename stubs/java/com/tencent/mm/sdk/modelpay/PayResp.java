// Plain stand-in for the WeChat SDK (billing through WeChat, which cannot run here): the answer
// to a PayReq.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;
}
