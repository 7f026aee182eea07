/* Stand-in for the old WeChat SDK (sign-in, share and pay through the WeChat app): the members this app calls. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Requests go to WeChat (package com.tencent.mm) as the extras of the Intent that starts it, one
 * extra a public field, "type" the request's type; WeChat answers with extras type, errCode, code.
 */
public class WXAPIFactory {
    private static final String WECHAT = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * The checkSignature argument is ignored in this stub, unlike the real SDK, which uses it to
     * check the installed WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // This stub ignores id and registers nothing, only reporting whether WeChat is
                // installed, unlike the real SDK, which registers the app id with WeChat.
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT);
                if (!req.checkArgs() || intent == null) {
                    return false;
                }
                Bundle extras = new Bundle();
                extras.putString("appId", appId);
                extras.putInt("type", req.getType());
                putFields(req, extras);
                context.startActivity(intent.putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("errCode")) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                if (intent.getIntExtra("type", 0) == SendAuth.TYPE) {
                    resp = new SendAuth.Resp();
                    ((SendAuth.Resp) resp).code = intent.getStringExtra("code");
                }
                resp.errCode = intent.getIntExtra("errCode", 0);
                handler.onResp(resp);
                return true;
            }
        };
    }

    private static void putFields(Object o, Bundle extras) {
        for (Field field : o.getClass().getFields()) {
            try {
                Object value = field.get(o);
                if (Modifier.isStatic(field.getModifiers()) || value == null) {
                    continue;
                } else if (value instanceof String) {
                    extras.putString(field.getName(), (String) value);
                } else if (value instanceof Integer) {
                    extras.putInt(field.getName(), (Integer) value);
                } else if (value instanceof byte[]) {
                    extras.putByteArray(field.getName(), (byte[]) value);
                } else {
                    putFields(value, extras);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
