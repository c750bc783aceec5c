/*
 * Handles taps on notifications posted by JpushReceiver. If this app's package owns the top
 * activity of one of the first 20 running tasks, it starts the screen named in dest_activity, or
 * HomeActivity when that extra is empty, with all incoming extras copied; otherwise it starts the
 * app's launch activity and nests the incoming extras under launchBundle.
 */
package com.huawei.servicec.ui.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.servicec.ui.home.HomeActivity;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Checks only the top activity of each returned task, stopping at the first whose package
     * matches.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getRunningAppProcesses();
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(20);
        boolean isAppRunning = false;
        for (int i = 0; i < info.size(); i++) {
            if (packageName.equals(info.get(i).topActivity.getPackageName())) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = context.getPackageName();
        boolean appRunning = isAppRunning(context, packageName);
        if (appRunning) {
            Intent intent2Activity = new Intent();
            String className = HomeActivity.class.getName();
            if (StringUtils.isNotEmpty(intent.getStringExtra("dest_activity"))) {
                className = intent.getStringExtra("dest_activity");
            }
            if (intent.getExtras() != null) {
                intent2Activity.putExtras(intent.getExtras());
            }
            intent2Activity.setClassName(context, className);
            intent2Activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2Activity);
        } else {
            // Cold path: the extras stay bundled under launchBundle, so the launch screen must
            // read them from there rather than from the intent's top level.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launchIntent.putExtra("launchBundle", intent.getExtras());
            context.startActivity(launchIntent);
        }
    }
}
