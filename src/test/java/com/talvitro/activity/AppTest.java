package com.talvitro.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.talvitro.activity.windowManager.FloatWindowManager;
import com.talvitro.util.WechatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

/** Starts Main as the host does and takes the page's bridge object from its WebView. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** A small real PNG, the app's own placeholder art. */
    protected static final File PICTURE = new File("src/main/res/drawable/feng_xiang_ico.png");
    protected ActivityController<Main> controller;
    protected Main main;
    protected WebView webView;
    protected JsClass jsClass;
    protected HttpServer server;

    @Before
    public void startMain() {
        // The app's singletons outlive one test in Robolectric's sandbox.
        ReflectionHelpers.setStaticField(WechatUtil.class, "wechatUtil", null);
        ReflectionHelpers.setStaticField(FloatWindowManager.class, "screenshotWindow", null);
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        webView = (WebView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        jsClass = (JsClass) shadowOf(webView).getJavascriptInterface("JsClass");
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** An HTTP server on 127.0.0.1, on the given port (0: any free one). */
    protected HttpServer startServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.start();
        return server;
    }

    /** Installs an app with a launcher activity, such as WeChat or QQ. */
    protected static void installApp(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName launcher = new ComponentName(packageName, packageName + ".Launcher");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, for work that other threads hand back. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
