/*
 * Checks the bridge's WeChat paths against what the SDK puts into the intents it starts. These are
 * pay requests built from a comma-separated string, login requests that need WeChat installed, and
 * the callback activity passing the auth code to WechatUtil's receiver. They also include web-page
 * shares with a thumbnail, and task actions that share a vote page or copy a name and open WeChat.
 */
package com.talvitro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.talvitro.toupiaodawang.wxapi.WXEntryActivity;
import com.talvitro.util.WechatUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class WeChatTest extends AppTest {

    private SharedPreferences weiXin() {
        return main.getSharedPreferences("weiXin", Context.MODE_PRIVATE);
    }

    @Test
    public void appPayHandsPayReqToWeChatAndKeepsPayId() {
        installApp("com.tencent.mm");
        // The first seven comma fields fill the pay request in order (appId, partnerId, prepayId,
        // packageValue, nonceStr, timeStamp, sign), and the eighth is kept as payID.
        jsClass.appPay("app,partner,prepay,Sign=WXPay,nonce,1700000000,sign,order42");
        Intent pay = nextStartedActivity();
        assertEquals("com.tencent.mm", pay.getComponent().getPackageName());
        assertEquals(5, pay.getIntExtra("type", 0));
        for (String field : new String[]{"appId:app", "partnerId:partner", "prepayId:prepay",
                "packageValue:Sign=WXPay", "nonceStr:nonce", "timeStamp:1700000000", "sign:sign"}) {
            String[] pair = field.split(":");
            assertEquals(pair[1], pay.getStringExtra(pair[0]));
        }
        assertEquals("order42", weiXin().getString("payID", null));

        // With an empty sign field, payID ends up "" even though an eighth field is given, and no
        // request is started.
        jsClass.appPay("app,partner,prepay,Sign=WXPay,nonce,1700000000,,x");
        assertEquals("", weiXin().getString("payID", null));
        assertNull("a PayReq with an empty field is not sent", nextStartedActivity());
        // Java's split drops trailing empty fields, so this string has seven fields and still
        // sends a request whose sign is "sign".
        jsClass.appPay("app,partner,prepay,Sign=WXPay,nonce,1700000000,sign,");
        assertEquals("sign", nextStartedActivity().getStringExtra("sign"));
    }

    @Test
    public void loginSendsAuthRequestOnlyWithWeChat() {
        // Without WeChat installed, the call only toasts and starts nothing.
        jsClass.weiXinLogin();
        assertEquals("手机没安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedActivity());

        installApp("com.tencent.mm");
        jsClass.weiXinLogin();
        // Login from the bridge carries the state toutoule. Calling wechatLogin directly also
        // sends an auth request, of type 1 with scope snsapi_userinfo.
        assertEquals("toutoule", nextStartedActivity().getStringExtra("state"));
        WechatUtil.getInstance(main).wechatLogin();
        Intent auth = nextStartedActivity();
        assertEquals(1, auth.getIntExtra("type", 0));
        assertEquals("snsapi_userinfo", auth.getStringExtra("scope"));
    }

    @Test
    public void weChatAnswerBringsCodeToWechatUtilAndLogoutClearsOpenid() {
        // These are the extras the SDK reads for an auth response: type 1, errCode 0 and the code.
        Intent answer = new Intent().putExtra("type", 1).putExtra("errCode", 0).putExtra("code", "c0de");
        // The callback activity finishes during its own onCreate.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        boolean received = false;
        // WechatUtil logs each received code under this tag, so the log shows whether the
        // broadcast arrived.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WechatUtil onReceive")) {
            received |= item.msg.equals("code：c0de");
        }
        assertTrue(received);
        // A fresh Main started after the first is destroyed must still receive the next code,
        // which appears as the second log entry.
        controller.destroy();
        Robolectric.buildActivity(Main.class).setup();
        answer.putExtra("code", "c0de2");
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("code：c0de2", ShadowLog.getLogsForTag("WechatUtil onReceive").get(1).msg);

        // commit writes synchronously, so the openid is present before logout clears it to "".
        weiXin().edit().putString("openid", "o1").commit();
        jsClass.weiXinLogout();
        assertEquals("", weiXin().getString("openid", null));
    }

    @Test
    public void weiXinSharesWebPageWithThumbnail() {
        installApp("com.tencent.mm");
        jsClass.weiXin("http://127.0.0.1/vote", "投票", "快来投票");
        Intent share = nextStartedActivity();
        assertEquals(2, share.getIntExtra("type", 0));
        assertEquals("http://127.0.0.1/vote", share.getStringExtra("webpageUrl"));
        assertEquals("投票", share.getStringExtra("title"));
        assertEquals("快来投票", share.getStringExtra("description"));
        // A thumbnail must have been encoded into the share request.
        assertNotNull(share.getByteArrayExtra("thumbData"));
    }

    @Test
    public void weiXinTackSharesVoteOrCopiesNameAndOpensWeChat() {
        // Without WeChat installed, a task only toasts.
        jsClass.weiXinTack("toupiao1", "name", "adr:/http://127.0.0.1/v", "text");
        assertEquals("手机没安装微信", ShadowToast.getTextOfLatestToast());

        installApp("com.tencent.mm");
        jsClass.weiXinTack("toupiao1", "name", "adr:/http://127.0.0.1/v", "text");
        assertEquals("http://127.0.0.1/v", nextStartedActivity().getStringExtra("webpageUrl"));

        // For guanzhu, the clipboard gets "号 abc": the name without its leading 关注公众 and without
        // the trailing space.
        jsClass.weiXinTack("guanzhu", "关注公众号 abc ", "adr:/", "text");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("号 abc", clipboard.getText().toString());
        Intent open = nextStartedActivity();
        assertEquals("com.tencent.mm", open.getComponent().getPackageName());
        // Opening WeChat here is a plain launch, so the intent carries no SDK type extra.
        assertFalse(open.hasExtra("type"));
    }
}
