/* Stand-in for the old WeChat SDK (sign-in, share and pay through the WeChat app): the members this app calls. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public static final int ERR_OK = 0;
    public int errCode;
}
