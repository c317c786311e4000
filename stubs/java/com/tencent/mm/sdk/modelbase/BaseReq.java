// Plain stand-in for the WeChat SDK (billing through WeChat, which cannot run here): a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
