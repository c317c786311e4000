// Plain stand-in for the WeChat SDK (billing through WeChat, which cannot run here): an answer;
// errCode 0 means done, anything else not done.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
    }

    public int errCode;
}
