/*
 * Hosts the home page in a WebView with a JavaScript bridge named JsClass, and shows every
 * app-wide progress broadcast as a toast. When the progress text is 进入后台, it also opens the
 * floating screenshot button. sendAliPayResult pushes a payment status back into the page. The
 * receiver and WechatUtil's receiver are set up in onCreate and released in onDestroy, so the two
 * methods must stay paired.
 */
package com.talvitro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.talvitro.activity.windowManager.FloatWindowManager;
import com.talvitro.toupiaodawang.R;
import com.talvitro.util.PayResult;
import com.talvitro.util.WechatUtil;

/**
 * 启动页：网页通过 JsClass 调用程序
 */
public class Main extends BaseActivity {
    private WebView webView;
    private WechatUtil wechatUtil;

    /**
     * A missing "progress" extra still shows a toast, with null text. Repeated 进入后台 broadcasts are
     * harmless because createScreenshotWindow ignores calls while a button is already showing.
     */
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String progress = intent.getStringExtra("progress");
            Toast.makeText(context, progress, Toast.LENGTH_SHORT).show();
            if ("进入后台".equals(progress)) {
                FloatWindowManager.createScreenshotWindow(context);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is attached before loadUrl, so the page's scripts can already reach JsClass
        // on the first load.
        webView.addJavascriptInterface(new JsClass(this, webView), "JsClass");
        webView.loadUrl(getString(R.string.home_url));
        wechatUtil = WechatUtil.getInstance(getApplicationContext());
        // The action string must match the one the app's own broadcasts use. MainTest sees
        // getLogin("tom") arrive here as the toast 赋值用户名tom.
        registerReceiver(progressReceiver, new IntentFilter("android.intent.action.toupiaodawang"));
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws, so this relies on onCreate
        // having run.
        unregisterReceiver(progressReceiver);
        wechatUtil.UnRegisterReceiver();
        super.onDestroy();
    }

    /**
     * 把支付宝结果交给网页的 aliPayResult(resultStatus)
     */
    public void sendAliPayResult(final PayResult payResult) {
        // The result can arrive on a worker thread (MainTest has to idle the looper to see it),
        // while the WebView may only be touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The status is placed inside single quotes, so "6001" loads
                // javascript:aliPayResult('6001').
                webView.loadUrl("javascript:aliPayResult('" + payResult.getResultStatus() + "')");
            }
        });
    }
}
