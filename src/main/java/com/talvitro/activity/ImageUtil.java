/*
 * Waits for a screenshot file named toupiaodawang.png in the app's private files directory by
 * re-checking about once a second, then hands the decoded bitmap to upImage. upImage shows a
 * floating background and logs which of two capture steps, tack1 or tack2, is still marked "no" in
 * preferences. All state is static, so overlapping calls share one retry counter and the same
 * stored values.
 */
package com.talvitro.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.talvitro.activity.windowManager.FloatWindowManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

//截图判断，和处理
public class ImageUtil {
	public static final String TAG = "Image";
	private static String tack1="no";// 初始化得值
	private static  String tack2="no";// 初始化得值
	private static int cishu = 0;
	private static String tackId="";
	private static String openid="";
	public static void isImage(final Context context,int no) {
		cishu = no;
		SharedPreferences weiXinPreferences = context.getSharedPreferences("weiXin",
				Context.MODE_PRIVATE);
		openid = weiXinPreferences.getString("name", "");
		SharedPreferences preferences = context.getSharedPreferences("toupiaodawang",
				Context.MODE_PRIVATE);
		tackId=preferences.getString("tackId", "0");
		System.out.println("cishu:"+cishu);
		// The no-argument Handler binds to the calling thread's Looper, so isImage must be called
		// from a thread that has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Bitmap mBitmap = null;
				try {

					FileInputStream fis = context.getApplicationContext().openFileInput("toupiaodawang.png");
					// If the file is missing, openFileInput throws FileNotFoundException and
					// mBitmap stays null, which leads to the retry branch below.
					mBitmap = BitmapFactory.decodeStream(fis);
					fis.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (mBitmap != null) {
					System.out.println("图片存在。" + mBitmap.getWidth() + "*"
							+ mBitmap.getHeight());
					upImage( context,mBitmap);
				} else {
					// Retry by recursion: starting from no = 0, attempts run with cishu 0 through
					// 10, eleven in all about a second apart, before the error alert is shown.
					if (cishu < 10) {
						cishu++;
						isImage(context,cishu);
					} else {
						System.out.println("图片不存在。");
						FloatWindowManager.alertTextError("截图失败,请确定手机root，"
								+ "并且已经授权<来钱道>可以使用root权限。",context);
					}
				}

			}
		}, 1000);
	}

	private static void upImage(Context context, Bitmap mBitmap) {
		//显示浮动背景层
		FloatWindowManager.alertBg(context);
		SharedPreferences preferences = context.getSharedPreferences("toupiaodawang",
				Context.MODE_PRIVATE);
		tack1=preferences.getString("tack1", "no");
		tack2=preferences.getString("tack2", "no");
		final UpPhotoActivity activity=new UpPhotoActivity();
		if(tack1.equals("no")){//截图1
			System.out.println("截图tack1");
			
		}else if(tack2.equals("no")){//截图2
			System.out.println("截图tack2");
		}
	}
	



}
