/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to the SDK with this activity
 * as handler, then finishes. For a successful authorization response, onResp broadcasts the code
 * under WechatUtil's action for WechatUtil's receiver. All other responses are dropped.
 */
package com.talvitro.toupiaodawang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvitro.util.WechatUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调：授权成功时把 code 广播给 WechatUtil
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WechatUtil.WECHAT_APPID).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ERR_OK) {
            Intent intent = new Intent(WechatUtil.WECHAT_GETCODE_ACTION);
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            sendBroadcast(intent);
        }
    }
}
