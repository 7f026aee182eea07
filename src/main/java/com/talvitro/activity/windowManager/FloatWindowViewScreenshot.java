/*
 * Builds a floating-window view whose one button captures the screen: a tap removes the window,
 * sets a "handleIng" flag in shared preferences, writes a PNG to the app's files directory through
 * two root shell commands, then calls ImageUtil.isImage. The layout's declared size is kept in
 * static fields shared by all instances.
 */
package com.talvitro.activity.windowManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talvitro.activity.ImageUtil;
import com.talvitro.toupiaodawang.R;
import com.talvitro.util.Utils;

public class FloatWindowViewScreenshot extends LinearLayout {
	private String fileName = "";
	/**
	* 记录悬浮窗的宽度。
	*/
	public static int viewWidth;

	/**
	* 记录悬浮窗的高度。
	*/
	public static int viewHeight;


	public FloatWindowViewScreenshot(final Context context) {
		super(context);
		// The path is fixed, so each capture overwrites the previous file.
		fileName = context.getFilesDir()+"/toupiaodawang.png";

		LayoutInflater.from(context).inflate(R.layout.float_window_screenshot, this);
		LinearLayout view = findViewById(R.id.Screenshot_window_layout);

		// Layout params give the declared size, not a measured one.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;

		 Button screenshotButton = findViewById(R.id.windowScreenshot_btn);

		 screenshotButton.setOnClickListener(new OnClickListener() {//截图

        @Override
        public void onClick(View v) {

              System.out.println("截图");
							FloatWindowManager.removeScreenshotWindow(context);

							SharedPreferences preference = context.getSharedPreferences("toupiaodawang", Context.MODE_PRIVATE );
							SharedPreferences.Editor edit= preference.edit();//获取编辑器
							edit.putString("handleIng", "yes");
							// commit() writes synchronously, so the flag is stored before the
							// capture starts.
							edit.commit();

							String cmdScreencap = "screencap -p " + fileName;
							String cmdChmod = "chmod 777 " + fileName;

							Utils.execRootCmd(cmdScreencap);
							// Runs after screencap, once the file exists.
							Utils.execRootCmd(cmdChmod);

							ImageUtil.isImage(context, 0);

        }

		 });
	}

}
