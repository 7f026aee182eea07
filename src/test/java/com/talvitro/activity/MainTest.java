/*
 * Checks that Main loads the home page with the bridge attached, that a payment started through
 * the bridge reports its status to the page, and that login progress broadcasts become toasts.
 */
package com.talvitro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {

    @Test
    public void startOpensHomePageWithBridge() {
        System.out.println("Main opened " + shadowOf(webView).getLastLoadedUrl() + " with bridge " + jsClass);
        assertEquals("http://127.0.0.1:18080/index.html", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(jsClass);
    }

    @Test
    public void aliPayUnpaidStatusReachesPage() throws Exception {
        jsClass.appAliPay("order");
        // The payment result comes back from another thread, so the looper is idled until a
        // javascript: URL has been loaded.
        idleUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:aliPayResult('6001')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void getLoginProgressIsShownByMain() {
        jsClass.getLogin("tom");
        // Idling delivers the broadcast to Main's progressReceiver.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("赋值用户名tom", ShadowToast.getTextOfLatestToast());
    }
}
