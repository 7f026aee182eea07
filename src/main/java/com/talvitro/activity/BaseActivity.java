/*
 * Reports app foreground and background transitions for any activity that extends it. onResume
 * always writes "true" under isAppOnForeground in the toupiaodawang preferences and, when a stored
 * openTime exists, broadcasts it. onStop asks the ActivityManager whether the package still has a
 * foreground process and, only if not, broadcasts the background notice and writes "false".
 */
package com.talvitro.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.List;

public class BaseActivity extends Activity {
    @Override
    protected void onStop() {
        super.onStop();
        // onStop also runs when moving between this app's own activities; the process check keeps
        // those switches from being reported as going to the background.
        if (!isAppOnForeground()) {
            System.out.println("进入后台");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.toupiaodawang");
            intent.putExtra("progress", "进入后台");
            sendBroadcast(intent);
            SharedPreferences preferences = getSharedPreferences("toupiaodawang",
                    MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.putString("isAppOnForeground", "false");
            editor.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = getSharedPreferences("toupiaodawang",
                MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString("isAppOnForeground", "true");
        editor.commit();
        String openTime = preferences.getString("openTime", "");
        // A length above 2 means openTime needs at least three characters, so the empty default
        // from getString never triggers the broadcast.
        if (openTime.length() > 2) {
            System.out.println("进入前台 发送广播");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.toupiaodawang");
            intent.putExtra("progress", "程序启动" + openTime);
            sendBroadcast(intent);
        }
    }

    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // getRunningAppProcesses may return null, which is treated as not being in the foreground.
        if (appProcesses == null)
            return false;
        // Only a process whose name equals the package name and whose importance is exactly
        // IMPORTANCE_FOREGROUND counts; visible or service importance returns false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

}
