/*
 * Adds and removes overlay views through the application's WindowManager. These are a single
 * floating screenshot button, a full-screen dimming layer that removes itself when tapped, and
 * toasts for error text. The static button field makes createScreenshotWindow add at most one
 * button, and removeScreenshotWindow must clear it before another can appear. All overlays use the
 * same layout parameters.
 */
package com.talvitro.activity.windowManager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * 悬浮窗管理：截图按钮、浮动背景层和错误提示
 */
@SuppressWarnings("deprecation")
public class FloatWindowManager {
	private static FloatWindowViewScreenshot screenshotWindow;

	public static void createScreenshotWindow(Context context) {
		if (screenshotWindow == null) {
			screenshotWindow = new FloatWindowViewScreenshot(context);
			getWindowManager(context).addView(screenshotWindow,
					overlayParams(FloatWindowViewScreenshot.viewWidth, FloatWindowViewScreenshot.viewHeight));
		}
	}

	public static void removeScreenshotWindow(Context context) {
		if (screenshotWindow != null) {
			getWindowManager(context).removeView(screenshotWindow);
			screenshotWindow = null;
		}
	}

	/**
	 * 显示浮动背景层，点击移除
	 */
	public static void alertBg(final Context context) {
		View bg = new View(context);
		// Semi-transparent black in ARGB, laid over the whole screen.
		bg.setBackgroundColor(0x80000000);
		bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the tapped view itself, so each tap dismisses only its own layer.
				getWindowManager(context).removeView(v);
			}
		});
		getWindowManager(context).addView(bg, overlayParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
	}

	public static void alertTextError(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * From API 26 (O) the overlay type must be TYPE_APPLICATION_OVERLAY; older levels use
	 * TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with whatever lies underneath.
	 */
	private static WindowManager.LayoutParams overlayParams(int width, int height) {
		return new WindowManager.LayoutParams(width, height,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
						? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
	}

	private static WindowManager getWindowManager(Context context) {
		// Going through the application context means add and remove reach the same manager,
		// whichever activity or receiver context the caller passes.
		return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}
}
