/*
 * Posts and clears status-bar notifications for bundle downloads and bundle upgrades. Download
 * progress notifications are keyed per service alias. Each alias keeps one notification ID for the
 * life of the process, and its updates are throttled through a per-alias timestamp; both live in
 * static maps shared across calls. Upgrade notices use one fixed ID and open DialogActivity with
 * the bundle names and paths when tapped. Both methods fall back to the system default icon when
 * the app's own icon cannot be read.
 */
package com.huawei.hae.mcloud.rt.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.activity.DialogActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * bundle Notification 管理类
 */
public class BundleNotificationHelper {

    private static final String TAG = "runtime";

    /**
     * Seeded from the clock when the class loads; used only to pick notification IDs.
     */
    private static final Random ID_RANDOMER = new Random(System.currentTimeMillis());

    /**
     * Time in milliseconds when a progress notification was last posted for each alias; 0 or a
     * missing entry lets the next update through at once.
     */
    private static Map<String, Long> mPreviousTimeMap = new HashMap<String, Long>();

    /**
     * Notification ID for each alias, assigned on first use and then reused, so later updates and
     * the cancel replace the same notification.
     */
    private static Map<String, Integer> mNotificationIDMap = new HashMap<String, Integer>();

    /**
     * Synchronized on the class because both static maps are read and written here without other
     * locking. With isDownload false it cancels the alias's notification and resets its timestamp.
     * With true it posts progress at most once every 5 seconds per alias. A throttled update is
     * dropped, not queued.
     */
    public static synchronized void showDownloadBundleNotification(MCloudRunTime application, String serviceAlias, boolean isDownload,
            long totalSize, long downloadSize) {
        Context context = application.getAndroidContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        Integer notificationID = mNotificationIDMap.get(serviceAlias);
        if(null == notificationID){
            // nextInt(1000) gives 0 to 999, so these IDs never equal the fixed ID 1000 used by
            // showUpgradeNotification.
            notificationID = ID_RANDOMER.nextInt(1000);
            mNotificationIDMap.put(serviceAlias, notificationID);
        }

        if(!isDownload) {
            // Resetting to 0 lets the first update of a later download for the same alias pass the
            // 5 second check.
            mPreviousTimeMap.put(serviceAlias, 0L);
            notificationManager.cancel(notificationID);
        } else {

            // A missing entry counts as time 0, so the current time minus 0 is far above 5000 and
            // the first update always shows.
            long ptime = mPreviousTimeMap.get(serviceAlias) == null ? 0 : mPreviousTimeMap.get(serviceAlias);
            long ctime = System.currentTimeMillis();

            //限制5s更新一次
            if(ctime - ptime < 5000) {
                return;
            }

            mPreviousTimeMap.put(serviceAlias, ctime);

            String title = "Download "+serviceAlias;

            int appIcon = android.R.drawable.sym_def_app_icon;
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if(info != null && info.applicationInfo.icon != 0){
                    appIcon = info.applicationInfo.icon;
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogTools.getInstance().e(TAG, "can't find packageInfo by its own with: " + application.getAndroidContext().getPackageName() + " in showNotification method", e);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(application.getAndroidContext())
                    .setSmallIcon(appIcon).setOngoing(false);

            builder.setContentTitle(title);
            builder.setTicker(title);
            // Integer percentage, guarded against a zero total. For 300 of 1200 bytes,
            // 100*300/1200 = 25, shown as "25%". The first call, with 0 and 0, shows "0%".
            builder.setContentText((totalSize == 0 ? 0 : 100*downloadSize/totalSize)+"%");
            builder.setContentInfo(String.format("%1s/%2s", Formatter.formatFileSize(context,downloadSize), Formatter.formatFileSize(context,totalSize)));
            // Both sizes are cast to int to give the progress bar's maximum and current value.
            builder.setProgress((int)totalSize, (int)downloadSize, false);

            Notification noti = builder.build();
            notificationManager.notify(notificationID, noti);
        }
    }


    /**
     * Does nothing for a null or empty bundle array. Otherwise it cancels any earlier upgrade
     * notice and posts one that names all the bundles. Tapping it starts DialogActivity with the
     * upgrade flag, the names and the paths.
     */
    public static void showUpgradeNotification(Context context, String[] bundles, String[] bundlePaths, boolean upgrade) {
        if(bundles != null && bundles.length > 0) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            // A fixed ID, so each new upgrade notice replaces the previous one.
            final int nid = 1000;
            mNotificationManager.cancel(nid);

            StringBuffer bundleName = new StringBuffer();

            int size = bundles.length;
            // Joins the names with commas and no trailing comma, so {"A","B","C"} becomes "A,B,C".
            for(int i=0;i<size-1;i++) {
                bundleName.append(bundles[i]).append(",");
            }
            bundleName.append(bundles[size - 1]);

            String title = "Upgrade Bundles";
            String note;

            if(upgrade) {
                note = bundleName + " bundle have new version, please upgrade it.";
            } else {
                note = bundleName + " bundle hava a new version, please download it.";
            }

            int appIcon = android.R.drawable.sym_def_app_icon;
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if(info != null && info.applicationInfo.icon != 0){
                    appIcon = info.applicationInfo.icon;
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogTools.getInstance().e(TAG, "showNotification " + " have an exception: ", e);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(appIcon)
                    .setOngoing(false);

            builder.setContentTitle(title);
            builder.setContentInfo(note);
            builder.setTicker(note);

            // Creates an Intent for the Activity
            Intent notifyIntent = new Intent(context, DialogActivity.class);
            notifyIntent.putExtra("upgrade", upgrade);
            notifyIntent.putExtra("serviceAlias", bundles);
            notifyIntent.putExtra("bundlePath", bundlePaths);
            // Intents that differ only in extras match the same PendingIntent. Building the action
            // from the joined names keeps each bundle set separate, while FLAG_UPDATE_CURRENT
            // refreshes the extras when the same set is posted again.
            notifyIntent.setAction("com.huawei.hae." + bundleName);

            // Starting an activity from a non-activity context needs a new task.
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(notifyPendingIntent);

            Notification noti = builder.build();
            mNotificationManager.notify(nid, noti);
        }
    }
}
