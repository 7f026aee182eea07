/*
 * Exposes native actions to JavaScript in a WebView: its @JavascriptInterface methods turn string
 * arguments into payment requests, WeChat SDK messages, share intents, clipboard writes,
 * broadcasts, activity launches or preference updates. The constructor creates and registers the
 * IWXAPI held in api, which appPay, weiXinTack and sendWebPage use; weiXinLogin and weiXin replace
 * it with a new registered instance. The "weiXin" preferences hold the login under "name", written
 * by saveLogin, cleared by logout and read by weiXinShare(String) to build its image path.
 * Progress notices go out as broadcasts with action android.intent.action.toupiaodawang and a
 * "progress" extra.
 */
package com.talvitro.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ericssonlabs.R;
import com.talvitro.WXUtil.WXUtil;
import com.talvitro.photo.activity.photoMainActivity;
import com.talvitro.util.PayResult;
import com.talvitro.util.Utils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings("deprecation")
public class JsClass{
    public static final String TAG = "JsClass";
    /**
     * The hosting Activity, used as the Context, for startActivityForResult, and checked against
     * Main in appAliPay.
     */
    private Activity context;
    private  WebView webView;
    private IWXAPI api;
    public JsClass(Activity context,WebView webView) {
        this.context = context;
        this.webView=webView;
        api = WXAPIFactory.createWXAPI(context,"WX_APP_ID_PLACEHOLDER",false);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        System.out.println(webView);
    }
     /**
      * data is comma-separated: fields 0 to 6 fill appId, partnerId, prepayId, packageValue,
      * nonceStr, timeStamp and sign, so fewer than seven fields throw
      * ArrayIndexOutOfBoundsException; an optional eighth field is kept as payID.
      */
     @JavascriptInterface
    public void appPay(String data){
        System.out.println("支付接口"+data);
         // Limit -1 keeps trailing empty fields, so "a,b,c,d,e,f,g," gives eight entries; its
         // empty eighth entry fails the length check below and payID is reset to empty.
         String[] result=data.split(",", -1);
         for(String a:result){
             System.out.println(a+" ");
         }
         if(result.length>7&&result[7].length()>1){
             SharedPreferences preferences = context.getSharedPreferences("weiXin", Context.MODE_PRIVATE);
             Editor editor = preferences.edit();
             editor.putString("payID", result[7]);
             editor.commit();
         }else{
             SharedPreferences preferences = context.getSharedPreferences("weiXin", Context.MODE_PRIVATE);
             Editor editor = preferences.edit();
             editor.putString("payID", "");
             editor.commit();
         }
         PayReq	req = new PayReq();
         req.appId= result[0];
         req.partnerId=result[1];
         req.prepayId= result[2];
         req.packageValue= result[3];
         req.nonceStr= result[4];
         req.timeStamp=result[5];
         req.sign=result[6];
         req.extData= "app data"; // optional
         // checkArgs is only logged; the request is sent whatever it returns.
         System.out.println("合法性检测："+req.checkArgs());
         api.sendReq(req);
    }

    /**
     * 支付宝支付
     *
     * @param data
     */
    @JavascriptInterface
    public void appAliPay(final String data) {
        Log.e("alipay", "alipay   " + data);
        //调用支付宝sdk进行支付
        new Thread() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow finishes, so it runs on a new thread; the
                // result reaches Main.sendAliPayResult or the broadcast from that worker thread,
                // not the UI thread.
                PayTask payTask = new PayTask(context);
                //sdk返回的支付结果内容
                Map<String, String> payResultMap = payTask.payV2(data, true);
                Log.e("msp", payResultMap.toString());
                PayResult payResult = new PayResult(payResultMap);
                //将支付宝结果发送给Main.sendAliPayResult()，若当前界面不是Main时，直接发广播通知
                if (context instanceof Main) {
                    ((Main) context).sendAliPayResult(payResult);
                } else {
                    Intent intent = new Intent("com.talvitro.toupiaodawang.ALIPAY_RESULT").putExtra("alipayResult", payResult);
                    context.sendBroadcast(intent);
                }
            }
        }.start();

    }
    
    /**
     * tackAdr loses its first five characters, and in the copy branch tackName its first four, so
     * shorter values throw StringIndexOutOfBoundsException. With the app installed, a tackId
     * containing "toupiao" shares resultUrl as a web page, one containing "saoma" downloads and
     * shares the image at resultUrl, and anything else copies the name and launches the app;
     * "toupiao" is tested first, so an id with both goes to the web page share.
     */
    @JavascriptInterface
    public void  weiXinTack(String tackId,String tackName,String tackAdr,String tackText) {
    	final String resultUrl = tackAdr.substring(5, tackAdr.length());

        Log.i(TAG, "任务开始");
        Log.i(TAG, "tackId:" + tackId);
        Log.i(TAG, "tackName:" + tackName);
        Log.i(TAG, "tackAdr:" + resultUrl);
        Log.i(TAG, "tackText:" + tackText);

        if (api.isWXAppInstalled()) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.toupiaodawang");
            intent.putExtra("progress", "加载中...");
            context.sendBroadcast(intent);
            if(tackId.contains("toupiao")){
                // 分享投票
               sendWebPage(resultUrl, tackName, tackText);
            }else if(tackId.contains("saoma")){
                weiXinShares(resultUrl,tackName);
            }else{
                copy(tackName.substring(4), context);
                startAPP("com.tencent.mm");
            }
        } else {
            Toast.makeText(context, "手机没安装微信", Toast.LENGTH_LONG)
                    .show();
        }
    }
    /**
	 * 复制手机号到剪贴板
	 *
	 * @param phone
	 */
	@JavascriptInterface
	public void copyPhone(String phone) {
		Log.e("复制内容到剪切板", String.valueOf(phone));
		// A null value skips both the toast and the copy, since copy calls trim on its argument.
		if (phone != null) {
			Toast.makeText(context, "已复制下载地址到剪贴板…", Toast.LENGTH_LONG)
					.show();
			copy(phone, context);
		}
	}
    
	/**
	 * 复制文字 打开QQ或者微信
	 * @param text
	 * @param platform
	 */
	@JavascriptInterface
	public void copyWordAndOpenClient(String text, String platform) {
		Log.e("复制内容到剪切板", text + "   " + platform);
		copy(text, context);
		Toast.makeText(context, "内容已复制到剪贴板…", Toast.LENGTH_LONG)
		.show();
		// platform is lower-cased first, so "QQ" or "qq" selects the first package and any other
		// value the second; a null platform throws NullPointerException after the text has already
		// been copied.
		startAPP("qq".equals(platform.toLowerCase()) ? "com.tencent.mobileqq"
				:"com.tencent.mm");
	

	}
	/**
	 * 播放视频
	 * @param url
	 */
	@JavascriptInterface
	public void playVideo(String url) {
		if (url != null) {
			// The explicit video/mp4 type steers the URI to a video player; startActivity throws
			// ActivityNotFoundException when no activity matches.
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(uri, "video/mp4");
			context.startActivity(it);
		}
	}

    /**
     * Trims content before placing it on the clipboard, so content must not be null;
     * ClipboardManager.setText is deprecated, which the class-level suppression covers.
     */
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());

    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * activity; the resulting NullPointerException, like any launch failure, is swallowed and
     * nothing happens.
     */
    public void startAPP(String appPackageName) {
        try {
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(appPackageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
    
    
    /**
     * Downloads imageUrl on the calling thread, saves it through Utils as code.jpg and shares the
     * file at external storage/app name/code.jpg, so that save must land on the same path. Scene
     * "0" goes to a friend, any other value to the timeline; a failed download returns without
     * sharing.
     */
    @JavascriptInterface
    public void weiXinShare(String scene,String imageUrl){
    	String fileImage = Environment.getExternalStorageDirectory() + "/"
				+ context.getString(R.string.app_name)+"/code.jpg";
		File imageFile = new File(fileImage);
		Utils util=new Utils();
		Bitmap bit=util.getBitmapFromUrl(imageUrl);
		if (bit == null) {
			System.out.println("分享图片获取失败");
			return;
		}
		util.saveBitmapToFile(bit, "code.jpg", context);
        if (scene.equals("0")) {
           shareToFriend(imageFile);
        } else {
        	shareTofriendsCircle(imageFile);
        }
    }
    
    @JavascriptInterface
    public  void openBrowser(String url){
    	// The URL goes straight to ACTION_VIEW, so the system picks the app registered for its
    	// scheme; a null url makes Uri.parse throw.
    	Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		context.startActivity(intent);
    }

    /**
     * Shares a per-user image at external storage/app name/<name>Two3.jpg, where name is the login
     * saved by saveLogin; a name of one character or less counts as not logged in. A cached file
     * is shared at once; otherwise the image is downloaded on a new thread, saved and shared from
     * there.
     */
    @JavascriptInterface
    public void weiXinShare(final String scene) {
    	SharedPreferences preferences = context.getSharedPreferences("weiXin",
                Context.MODE_PRIVATE);
        final String openid = preferences.getString("name", "");
        if (openid.length() > 1) {
            String fileImage = Environment.getExternalStorageDirectory() + "/"
                    + context.getString(R.string.app_name)+"/"+openid+"Two3.jpg";
            final File imageFile = new File(fileImage);


            if (imageFile.exists()) {
                if (scene.equals("0")) {
                   shareToFriend(imageFile);
                } else {
                	shareTofriendsCircle(imageFile);
                }

            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Utils util = new Utils();
                        Bitmap bit = util
                                .getBitmapFromUrl("http://share.example:9009/recommendCodeImages/"
                                        + "recommendCode_" + openid + ".jpg");

                        if (bit != null) {
                            // The saved file name must match imageFile built above, because the
                            // share reads imageFile rather than the downloaded bitmap.
                            util.saveBitmapToFile(bit, openid + "Two3" + ".jpg", context);
                            if (scene.equals("0")) {
                               shareToFriend(imageFile);
                            } else {
                            	shareTofriendsCircle(imageFile);
                            }
                        } else {
                            System.out.println("分享图片获取失败");
                        }
                    }
                }).start();
            }
        } else {
            Toast.makeText(context, "未登录", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 微信登录
     */
    @JavascriptInterface
    public void weiXinLogin() {
        Log.i(TAG, "微信登录");
        // A fresh IWXAPI is created and registered, replacing the constructor's instance, before
        // the install check.
        api = WXAPIFactory.createWXAPI(context,"WX_APP_ID_PLACEHOLDER",false);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        System.out.println("微信是否安装："+api.isWXAppInstalled());
        if (api.isWXAppInstalled()) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.toupiaodawang");
            intent.putExtra("progress", "加载中...");
            context.sendBroadcast(intent);
            // Authorization request for the snsapi_userinfo scope; state is a fixed value that the
            // SDK hands back with the authorization response.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "toutoule";
            api.sendReq(req);
        } else {
            Toast.makeText(context, "手机没安装微信", Toast.LENGTH_LONG)
                    .show();
        }

    }
    /**
     * 微信退出
     */
    @JavascriptInterface
    public void weiXinLogout() {
        Log.i(TAG, " 微信登录退出");
        SharedPreferences preferences = context.getSharedPreferences("weiXin",
                Context.MODE_PRIVATE);
        Editor editor=preferences.edit();
        // Only the "openid" key is reset; the "name" entry read by weiXinShare(String) stays as it
        // is.
        editor.putString("openid", "");
        editor.commit();

    }

    @JavascriptInterface
    public void weiXin(String url,String title,String description){
    	// Replaces api with a new registered instance, then shares url to a chat as a web page
    	// with the bundled icon as thumbnail.
    	api = WXAPIFactory.createWXAPI(context,"WX_APP_ID_PLACEHOLDER",false);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        Log.i(TAG, "url"+url);

        Log.i(TAG, "title"+title);

        Log.i(TAG, "description"+description);
    	sendWebPage(url, title, description);
    }

    /**
     * 二维码
     */
    @JavascriptInterface
    public void erWeiMa() {
        System.out.println("开启二维码扫描。");
        Intent i = new Intent(context, CaptureActivity.class);
        // Request code 0; the scan result returns to the hosting Activity's onActivityResult, not
        // to this class.
        context.startActivityForResult(i, 0);
    }


    /**
     * 上传截图入口
     * @param cutPhoto
     */
    @JavascriptInterface
    public void upPhoto(String cutPhoto) {
        // Builds the same extras as the seven-argument form, with param4 and param6 set to "1" and
        // the rest empty; a null or empty cutPhoto shows an error toast instead of launching.
        if(cutPhoto!=null&&!cutPhoto.equals("")){
            Intent intent = new Intent(context, photoMainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cutPhoto", cutPhoto);
            bundle.putString("param1", "");
            bundle.putString("param2", "");
            bundle.putString("param3", "");
            bundle.putString("param4", "1");
            bundle.putString("param5", "");
            bundle.putString("param6", "1");
            intent.putExtras(bundle);
            context.startActivity(intent);
        }else{
            Toast.makeText(context,"上传图片参数错误",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 上传截图入口
     * @param cutPhoto
     */
    @JavascriptInterface
    public void upPhoto(String cutPhoto,String param1,String param2,String param3,String param4,
    					String param5,String param6) {
    	Log.e(TAG, "upPhoto="+cutPhoto);
    	Log.e(TAG, "param1="+param1);
    	Log.e(TAG, "param2="+param2);
    	Log.e(TAG, "param3="+param3);
    	Log.e(TAG, "param4="+param4);
    	Log.e(TAG, "param5="+param5);
    	Log.e(TAG, "param6="+param6);
        // Only cutPhoto is checked; the six params pass through as given, nulls included.
        if(cutPhoto!=null&&!cutPhoto.equals("")){
            Intent intent = new Intent(context, photoMainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cutPhoto", cutPhoto);
            bundle.putString("param1", param1);
            bundle.putString("param2", param2);
            bundle.putString("param3", param3);
            bundle.putString("param4", param4);
            bundle.putString("param5", param5);
            bundle.putString("param6", param6);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }else{
            Toast.makeText(context,"上传图片参数错误",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 保存登录
     * @param user
     */
    @JavascriptInterface
    public void saveLogin(String user) {
        System.out.println("user+++++++++++++++++++++++++++++++="+user);
        // A null or empty user leaves the stored name unchanged; clearing it is done by logout.
        if(user!=null&&!user.equals("")){
            SharedPreferences preferences = context.getSharedPreferences("weiXin",
                    Context.MODE_PRIVATE);
            Editor editor=preferences.edit();
            editor.putString("name",user);
            editor.commit();
        }
    }


    /**
     * 登录
     * @param user
     */
    @JavascriptInterface
    public void getLogin(String user) {
        System.out.println("getLogin+++++++++++++++++++++++++++++++="+user);
        // Nothing is stored; the user value only travels inside the progress broadcast text.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.toupiaodawang");
        intent.putExtra("progress", "赋值用户名"+user);
        context.sendBroadcast(intent);
    }

    
    /**
     * 退出
     */
    @JavascriptInterface
    public void logout() {
        SharedPreferences preferences = context.getSharedPreferences("weiXin",
                Context.MODE_PRIVATE);
        Editor editor=preferences.edit();
        editor.putString("name", "");
        editor.commit();
    }

	/**
	 * 分享图片
	 * @param text

	 */
    private void sendtoImage(String text){
    	WXImageObject imgObj = new WXImageObject();

    	WXMediaMessage msg = new WXMediaMessage();
    	msg.title = "";

    }
    /**
     * 发送文本消息到微信
     *
     * @param text
     */
    private void sendtoText(String text) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.title = "Will be ignored";
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Wraps url in a WXWebpageObject with title, description and the feng_xiang_ico drawable as
     * thumbnail bytes, and sends it to a chat session through api, so api must already be
     * registered.
     */
    private void sendWebPage(String url, String title, String description) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), com.talvitro.toupiaodawang.R.drawable.feng_xiang_ico);
        msg.thumbData = WXUtil.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
    
    
    
    /**
     *  微信分享图片
     */
    @JavascriptInterface
    public void weiXinShares(String resultUrl,String tackName) {
        // Downloads resultUrl on the calling thread and saves it under the literal name
        // tackName.jpg, independent of the tackName argument, then shares it to a friend only; a
        // failed download returns after a log line.
        String fileImage = Environment.getExternalStorageDirectory() + "/"
				+ context.getString(R.string.app_name)+"/tackName.jpg";
		File imageFile = new File(fileImage);
		Utils util=new Utils();
		Bitmap bit=util.getBitmapFromUrl(resultUrl);
		if (bit == null) {
			System.out.println("分享图片获取失败");
			return;
		}
		util.saveBitmapToFile(bit, "tackName.jpg", context);
        shareToFriend(imageFile);
    }


    /**
     * Appends the current millisecond time to type, so "webpage" becomes "webpage" followed by
     * those digits; two requests of one type in the same millisecond get the same id, and a null
     * type gives the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
      
    /** 
     * 分享到微信好友 
     *  
     * @param file 
     */  
    private void shareToFriend(File file) {  
        // Targets the share activity inside com.tencent.mm directly, bypassing the chooser; if
        // that component is missing, startActivity throws and the toast is shown. Uri.fromFile
        // passes the path as a file: URI.
        try {  
            final Intent intent = new Intent();  
            final ComponentName comp = new ComponentName("com.tencent.mm",  
                    "com.tencent.mm.ui.tools.ShareImgUI");  
            intent.setComponent(comp);  
            intent.setAction(Intent.ACTION_SEND);  
            intent.setType("image/*");  
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            context.startActivity(intent);  
        } catch (Exception e) {  
            Toast.makeText(context, "未找到微信应用", Toast.LENGTH_SHORT).show();  
        }  
    }  
  
      
    /** 
     * 分享到朋友圈 
     *  
     * @param file 
     */  
    private void shareTofriendsCircle(File file) {  
        // Same explicit-component approach with the timeline activity, but ACTION_SEND_MULTIPLE
        // expects EXTRA_STREAM as a list, so the single file is wrapped in a one-element
        // ArrayList.
        try {  
            final Intent intent = new Intent();  
            final ComponentName comp = new ComponentName("com.tencent.mm",  
                    "com.tencent.mm.ui.tools.ShareToTimeLineUI");  
            intent.setComponent(comp);  
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);  
            intent.setType("image/*");  
            ArrayList<Uri> imageUris = new ArrayList<>();
			imageUris.add(Uri.fromFile(file));
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);  
            context.startActivity(intent);  
        } catch (Exception e) {  
            Toast.makeText(context, "未找到微信应用", Toast.LENGTH_SHORT).show();  
        }  
    }  
  
}
