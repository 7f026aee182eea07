/* Stand-in for the old WeChat SDK (sign-in, share and pay through the WeChat app): the members this app calls. */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
