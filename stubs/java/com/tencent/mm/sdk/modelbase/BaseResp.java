package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response base (see WXAPIFactory): 0 in errCode is success.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
