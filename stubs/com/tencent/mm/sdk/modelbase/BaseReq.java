/* Stand-in for the old WeChat SDK (sign-in, share and pay through the WeChat app): the members this app calls. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }
}
