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
        if (!isAppOnForeground()) {
            System.out.println("进入后台");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.toupiaodawang");
            intent.putExtra("progress", "进入后台");
            sendBroadcast(intent);
            SharedPreferences aaa = getSharedPreferences("toupiaodawang",
                    MODE_PRIVATE);
            Editor abcdEditor = aaa.edit();
            abcdEditor.putString("isAppOnForeground", "false");
            abcdEditor.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences aaa = getSharedPreferences("toupiaodawang",
                MODE_PRIVATE);
        Editor abcdEditor = aaa.edit();
        abcdEditor.putString("isAppOnForeground", "true");
        abcdEditor.commit();
        String abcd = aaa.getString("openTime", "");
        if (abcd.length() > 2) {
            System.out.println("进入前台 发送广播");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.toupiaodawang");
            intent.putExtra("progress", "程序启动" + abcd);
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
        if (appProcesses == null)
            return false;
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
