/*
 * Covers the bridge's sharing and clipboard calls. Pictures served from a local HTTP server are
 * saved under the external toupiaodawang folder and handed to WeChat's share screens. The
 * recommend-code share needs a saved login and reuses a cached file. Copied text goes to the
 * clipboard before an installed app is opened. Video and links open with ACTION_VIEW, and
 * saveLogin and logout manage the stored name.
 */
package com.talvitro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class ShareTest extends AppTest {

    private String servePicture() throws Exception {
        final byte[] png = Files.readAllBytes(PICTURE.toPath());
        // Port 0 takes any free port; the returned URL uses the port actually bound.
        startServer(0).createContext("/pic.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
    }

    private static File saved(String name) {
        // Files are expected in a toupiaodawang folder at the root of external storage.
        return new File(Environment.getExternalStorageDirectory(), "toupiaodawang/" + name);
    }

    @Test
    public void weiXinShareSavesPictureAndSharesToFriendOrMoments() throws Exception {
        String url = servePicture();
        // "0" targets the friend share screen. "1", further down, targets the timeline screen.
        jsClass.weiXinShare("0", url);
        assertTrue(saved("code.jpg").length() > 0);
        Intent friend = nextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", friend.getComponent().getClassName());
        // The friend screen gets a single Uri in EXTRA_STREAM, while the timeline screen gets a
        // list whose first item is the same file.
        assertEquals(Uri.fromFile(saved("code.jpg")), friend.getParcelableExtra(Intent.EXTRA_STREAM));

        jsClass.weiXinShare("1", url);
        Intent moments = nextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
        ArrayList<Uri> uris = moments.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(saved("code.jpg")), uris.get(0));
    }

    @Test
    public void saomaTackSavesTackNamePictureAndSharesToFriend() throws Exception {
        installApp("com.tencent.mm");
        // Type saoma2 takes the picture address after the adr:/ prefix and saves it as
        // tackName.jpg before sharing it to a friend.
        jsClass.weiXinTack("saoma2", "扫码", "adr:/" + servePicture(), "");
        assertTrue(saved("tackName.jpg").length() > 0);
        Intent friend = nextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", friend.getComponent().getClassName());
        assertEquals(Uri.fromFile(saved("tackName.jpg")), friend.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void recommendCodeShareNeedsLoginAndUsesCachedPicture() throws Exception {
        // Without a saved login, the share only toasts 未登录.
        jsClass.weiXinShare("0");
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedActivity());

        jsClass.saveLogin("u7");
        saved("").mkdirs();
        // The cached name is the login plus Two3.jpg; for u7 it is u7Two3.jpg. A one-byte file is
        // enough, since the share uses it as it is.
        Files.write(saved("u7Two3.jpg").toPath(), new byte[]{1});
        jsClass.weiXinShare("0");
        assertEquals(Uri.fromFile(saved("u7Two3.jpg")),
                nextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void copyToClipboardAndOpenQqOrWeChat() {
        installApp("com.tencent.mm");
        installApp("com.tencent.mobileqq");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Surrounding spaces are trimmed before copying.
        jsClass.copyPhone(" 13800000000 ");
        assertEquals("13800000000", clipboard.getText().toString());
        assertEquals("已复制下载地址到剪贴板…", ShadowToast.getTextOfLatestToast());

        // Both apps are installed beforehand so that their launch intents resolve. "QQ" opens
        // com.tencent.mobileqq, and "weixin" opens com.tencent.mm.
        jsClass.copyWordAndOpenClient("口令", "QQ");
        assertEquals("口令", clipboard.getText().toString());
        assertEquals("内容已复制到剪贴板…", ShadowToast.getTextOfLatestToast());
        assertEquals("com.tencent.mobileqq", nextStartedActivity().getComponent().getPackageName());
        jsClass.copyWordAndOpenClient("口令", "weixin");
        assertEquals("com.tencent.mm", nextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void videoAndLinksOpenWithActionView() {
        jsClass.playVideo("http://127.0.0.1/a.mp4");
        Intent video = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/mp4", video.getType());
        assertEquals("http://127.0.0.1/a.mp4", video.getDataString());

        jsClass.openBrowser("http://127.0.0.1/page");
        Intent browser = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/page", browser.getDataString());
    }

    @Test
    public void saveLoginKeepsNameAndLogoutClearsIt() {
        SharedPreferences weiXin = main.getSharedPreferences("weiXin", Context.MODE_PRIVATE);
        // An empty name is not stored at all, while logout stores "" rather than removing the key.
        jsClass.saveLogin("");
        assertNull(weiXin.getString("name", null));
        jsClass.saveLogin("alice");
        assertEquals("alice", weiXin.getString("name", null));
        jsClass.logout();
        assertEquals("", weiXin.getString("name", null));
    }
}
