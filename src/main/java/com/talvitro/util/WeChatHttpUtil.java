/*
 * Fetches a URL's body into memory using Utils.copy. Any IOException is logged and becomes an
 * empty array, so an empty result covers both failure and an empty body.
 */
package com.talvitro.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

public class WeChatHttpUtil {

    /**
     * GET 请求，返回内容；失败时为空数组
     */
    public static byte[] httpGet(String url) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Utils.copy(new URL(url).openStream(), out);
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
        return out.toByteArray();
    }
}
