/*
 * Drives WeChat login and stores the user's openid. getInstance builds one shared instance, which
 * registers the app with the WeChat SDK and listens for WECHAT_GETCODE_ACTION broadcasts.
 * wechatLogin sends an authorization request. When a broadcast carries a non-empty "code" extra,
 * getOpenID builds the token URL with getAccessToken and fetches it on a new thread. It then
 * parses "openid" from the reply and passes it to the handler, which saves it under "weiXin"
 * shared preferences. UnRegisterReceiver detaches the receiver and clears the shared instance, so
 * the next getInstance call builds a new one.
 */
package com.talvitro.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:微信帮助类
 *
 */
public class WechatUtil {
    private Context context;
    /*微信App_id*/
    public static final String WECHAT_APPID = "YOUR_WECHAT_APPID";
    /*APP_SECRET*/
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    /*微信提供的用于获取access_token的URL*/
    private static final String URL_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?";

    /**
     * Only broadcasts with this action and a "code" extra start the openid lookup.
     */
    public static final String WECHAT_GETCODE_ACTION = "com.xx.specialcar.getcode";

    private IWXAPI api;

    private WechatUtil(){}
    private static WechatUtil wechatUtil = null;

    /**
     * The receiver is registered on this context here, so it stays registered until
     * UnRegisterReceiver is called on this instance.
     */
    private WechatUtil(Context context){
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, WECHAT_APPID);
        api.registerApp(WECHAT_APPID);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WECHAT_GETCODE_ACTION);
        context.registerReceiver(broadcastReceiver, filter);
    }

    public void UnRegisterReceiver(){
        context.unregisterReceiver(broadcastReceiver);
        wechatUtil = null;
    }

    /**
     * 微信登陆帮助类单例
     */
    public static WechatUtil getInstance(Context context){
        // The context is used only when no instance exists; later calls return the existing one
        // and ignore their argument.
        if(wechatUtil == null){
            wechatUtil = new WechatUtil(context);
        }
        return wechatUtil;
    }

    /**
     * 唤醒微信客户端授权
     */
    public void wechatLogin(){
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(WECHAT_GETCODE_ACTION.equals(intent.getAction())){
                String code = intent.getStringExtra("code");
                Log.e("WechatUtil onReceive","code："+code);
                // Null or empty codes are dropped, so no token request is made.
                if(!TextUtils.isEmpty(code)){
                    getOpenID(code);
                }
            }
        }
    };

    private void getOpenID(final String code){
        new Thread (){
            @Override
            public void run() {
                // The fetch runs on its own thread, and the reply bytes are decoded with the
                // platform default charset before JSON parsing.
                byte[] databyte = WeChatHttpUtil.httpGet(getAccessToken(code));
                try {
                    JSONObject json = new JSONObject(new String(databyte));
                    String openid = json.getString("openid");
                    Log.e("getOpenID", "openid=  " + openid);
                    Message message = new Message();
                    message.obj = openid;
                    message.what = 0;
                    // handleMessage does not check what, so every message it gets is treated as an
                    // openid.
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }
    /**
     * The handler is bound to the looper of the thread that created the instance, and commit
     * writes the preference synchronously.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String openId = (String)msg.obj;
            context.getSharedPreferences("weiXin", Context.MODE_PRIVATE).edit()
                    .putString("openid", openId).commit();
        }
    };




    /**
     * 获取授权Access_Token
     */
    public String getAccessToken(String code) {
        // With code "abc" the result is URL_ACCESS_TOKEN followed by appid, secret, code=abc and
        // grant_type=authorization_code; the code is appended without URL encoding.
        StringBuilder sb = new StringBuilder();
        sb.append(URL_ACCESS_TOKEN)
                .append("appid=").append(WECHAT_APPID)
                .append("&secret=").append(APP_SECRET)
                .append("&code=").append(code)
                .append("&grant_type=authorization_code");

        return sb.toString();
    }

    public static final String PUBLICKEY="YOUR_PUBLIC_KEY";

    public static final String PUBLICMCHID="YOUR_MCH_ID";
}
