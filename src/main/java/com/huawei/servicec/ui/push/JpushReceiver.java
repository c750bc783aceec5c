/*
 * Turns push SDK broadcasts into app notifications and screen refreshes. onReceive handles three
 * actions: custom messages go to showNotification, SDK-shown notifications have their id recorded,
 * and a tap on one opens the home screen. showNotification reads sourceType from the message's
 * JSON extra, fills an intent aimed at NotificationReceiver with a dest_activity name and that
 * screen's extras, pings any matching screen in front through FragmentUtils, then posts a
 * notification whose tap broadcasts that intent. The static notificationId counter supplies each
 * notification's id and pending-intent request code.
 */
package com.huawei.servicec.ui.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.FragmentUtils;
import com.huawei.icarebaselibrary.utils.LogUtil;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.servicec.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
    /**
     * JSON key naming the kind of push; its value is compared with the source constants below.
     */
    private static String sourceTypeKey = "sourceType";
    /**
     * Shared by all receiver instances in the process; it grows by one per posted notification and
     * starts again at 0 when the process restarts.
     */
    private static int notificationId = 0;
    /**
     * Accepted sourceType values; each one picks the extras and destination built in
     * showNotification.
     */
    private final String eServiceSource = "icare-eService";
    private final String liveChatSource = "icare-livechat";
    private final String worknotesSource = "msr-worknotes";
    private final String commentsSource = "msr-comments";
    private final String rfcApproveSource = "msr-rfcapprove";
    private final String srApproveSource = "msr-srapprove";
    private final String spmRequestSource = "spm-request";
    private final String spmReturnSource = "spm-return";
    private final String serviceReportSource = "msr_serviceReport";
    private final String srNumberKey = "srNumber";

    /**
     * Target screens are given as strings; they are resolved only when NotificationReceiver passes
     * dest_activity to setClassName, or compared with the visible screen through
     * AppUtils.isTopActivity.
     */
    private final String chatActivityClass = "com.huawei.livechatbundle.ui.liveChat.ChatActivity";
    private final String homeActivityClass = "com.huawei.servicec.ui.home.HomeActivity";
    private final String srHomeActivityClass = "com.huawei.servicec.msrbundle.ui.HomeSRActivity";
    private final String srAppraiseActivityClass = "com.huawei.servicec.msrbundle.ui.serviceRequest.SRAppraiseActivity";
    private final String srDetailActivityClass = "com.huawei.servicec.msrbundle.ui.serviceRequest.SRDetailActivity";
    private final String requestDetailActivityClass = "com.huawei.servicec.partsbundle.ui.requestparts.RequestDetailActivity";
    private final String returnedPartsDetailActivityClass = "com.huawei.servicec.partsbundle.ui.returnparts.view.ReturnedPartsDetailActivity";
    private final String authorizationDetailActivityClass = "com.huawei.servicec.msrbundle.ui.serviceRequest.rfc.AuthorizationDetailActivity";
    private final String msgCenterActivityClass = "com.huawei.servicec.ui.msgCenter.MsgCenterActivity";
    private final String splashActivityClass = "com.huawei.servicec.ui.splash.SplashActivity";
    private final String approvalDetailActivityClass = "com.huawei.servicec.msrbundle.ui.serviceRequest.approval.ActivityApprovalDetail";
    private final String changeOrdersActivityClass = "com.huawei.servicec.msrbundle.ui.serviceRequest.rfc.ChangeOrdersActivity";
    private final String serviceReportActivityClass = "com.huawei.servicec.msrbundle.ui.serviceRequest.rfc.ServiceReportActivity";

    /**
     * send  notification
     *
     * @param bundle  data
     * @param context context
     */
    private void showNotification(Bundle bundle, Context context) {
        NotificationManager notificationManager = (NotificationManager) AppUtils.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        Intent i = new Intent();
        String sourceType = "";
        //push data
        try {
            // An absent extra becomes "", which JSONObject rejects, so control jumps to the catch
            // with sourceType still "". Any later getString on a missing key also lands in the
            // catch, keeping extras already set and a sourceType already read, so the refresh
            // stage still runs for that type. Example: a worknotes push without srStatus keeps
            // sourceType "msr-worknotes" and carries SRNumber and dest_activity but no SRSta.
            JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA", ""));
            if (json != null) {
                sourceType = json.getString(sourceTypeKey);
            }
            LogUtil.logDebug("selfDefMessageProcess", json.toString());
            if (liveChatSource.equals(sourceType)) {//chat message
                i.setClassName(context, NotificationReceiver.class.getName());
                i.putExtra("dest_activity", chatActivityClass);
                // sr_number comes from the message text through StringUtils.parseMessageContent,
                // not from the JSON.
                i.putExtra("sr_number", StringUtils.safeString(StringUtils.parseMessageContent(bundle.getString("cn.jpush.android.MESSAGE"))));
                i.putExtra("activity_from", SystemConstant.eChatStartType.NO_ACTION);
                i.putExtra("srBusiness", "");
            } else if (worknotesSource.equals(sourceType)) {
                i.setClassName(context, NotificationReceiver.class.getName());
                i.putExtra("SRNumber", json.getString(srNumberKey));
                i.putExtra("dest_activity", srDetailActivityClass);
                i.putExtra("SRFlag", "Y");
                // PROCESS maps to sr_sta_name_hw_hand, RESOLVE or RESOLVED to sr_sta_name_assess,
                // and every other status to sr_sta_name_closed.
                if (json.getString("srStatus").equals("PROCESS")) {
                    i.putExtra("SRSta", context.getResources().getString(R.string.sr_sta_name_hw_hand));
                } else if ("RESOLVE".equals(json.getString("srStatus")) || "RESOLVED".equals(json.getString("srStatus"))) {
                    i.putExtra("SRSta", context.getResources().getString(R.string.sr_sta_name_assess));
                } else {
                    i.putExtra("SRSta", context.getResources().getString(R.string.sr_sta_name_closed));
                }
                i.putExtra("UNREAD_COUNT", "0");
                // EVALUATE_ICON is a boolean, true only for commentsFlag "Y"; survey_flag is the
                // inverse string of livechatFlag, so "Y" gives "N" and any other value gives "Y".
                i.putExtra("EVALUATE_ICON", json.getString("commentsFlag").equals("Y"));
                i.putExtra("survey_flag", json.getString("livechatFlag").equals("Y") ? "N" : "Y");
                i.putExtra("live_chat_flag", json.getString("livechatFlag"));

            } else if (commentsSource.equals(sourceType)) {//assessment
                i.setClassName(context, NotificationReceiver.class.getName());
                i.putExtra("incidentID", json.getString(srNumberKey));
                i.putExtra("dest_activity", srAppraiseActivityClass);
                // IS_CONFIG is true only when isConfig is exactly "Y"; the SR number travels as
                // incidentID.
                i.putExtra("IS_CONFIG", "Y".equals(json.getString("isConfig")));
                i.putExtra("SRID", json.getString("srId"));
            } else if (rfcApproveSource.equals(sourceType)) {
                i.putExtra("AUTHORIZE_NO", json.getString("authorizeNo"));
                i.putExtra("AUTHORIZE_TYPE", 1);
                i.putExtra("dest_activity", authorizationDetailActivityClass);
                i.setClassName(context, NotificationReceiver.class.getName());
            } else if (srApproveSource.equals(sourceType)) {
                // Every field here is required; a missing one ends in the outer catch with a
                // partial intent.
                i.putExtra("srId", json.getString("srId"));
                i.putExtra("srNumber", json.getString("srNumber"));
                i.putExtra("taskId", json.getString("taskId"));
                i.putExtra("taskNumber", json.getString("taskNumber"));
                i.putExtra("authorizeCode", json.getString("authorizeCode"));
                i.putExtra("dest_activity", approvalDetailActivityClass);
                i.setClassName(context, NotificationReceiver.class.getName());
            } else if (spmRequestSource.equals(sourceType)) {
                i.setClassName(context, NotificationReceiver.class.getName());
                i.putExtra("incidentID", json.getString("incidentId"));
                i.putExtra("type", "");
                i.putExtra("repairLineId", json.getString("repairLineId"));
                i.putExtra("dest_activity", requestDetailActivityClass);

                // noteId is optional for part requests: a missing key yields "" instead of
                // abandoning the whole branch.
                try {
                    i.putExtra("noteId", json.getString("noteId"));
                } catch (JSONException e) {
                    i.putExtra("noteId", "");
                }
            } else if (spmReturnSource.equals(sourceType)) {
                i.setClassName(context, NotificationReceiver.class.getName());
                i.putExtra("returnLineId", json.getString("returnLineId"));
                i.putExtra("returnSrName", "");
                i.putExtra("dest_activity", returnedPartsDetailActivityClass);
                // Here noteId is required, so a return push without it falls into the outer catch.
                i.putExtra("noteId", json.getString("noteId"));
            } else if (serviceReportSource.equals(sourceType)) {
                i.setClassName(context, NotificationReceiver.class.getName());
                i.putExtra("serviceReportCode", json.getString("serviceReportCode"));
                i.putExtra("dest_activity", serviceReportActivityClass);
            } else if (eServiceSource.equals(sourceType)) {
                i.setClassName(context, NotificationReceiver.class.getName());
                i.putExtra("title", context.getString(R.string.str_eService));
                String url;
                // The page address depends on the configured environment: "pro" selects the
                // production host, anything else the test host; the locale name is then appended
                // as the language query parameter.
                if ("pro".equals(AppConfig.getInstance().getEnv())) {
                    url = "https://app.example/icarechat/app/eService/index.html";
                } else {
                    url = "http://weblink01-ts.example/icarechat/app/eService/index.html";
                }
                url += "?" + "language=" + AppUtils.getLocaleName();
                i.putExtra("url", url);
                i.putExtra("dest_activity", "com.huawei.servicec.ui.banner.BannerActivity");
            } else {
                // Unknown types target NotificationReceiver alone; with no dest_activity it opens
                // HomeActivity there.
                i.setClassName(context, NotificationReceiver.class.getName());
            }

        } catch (JSONException e) {
            // Same fallback target as for unknown types, plus any extras set before the failing
            // read.
            i.setClassName(context, NotificationReceiver.class.getName());
        }

        // Second stage: a matching screen in front gets a dispatch code so it can refresh; the two
        // early returns below are the only ways this method ends without posting a notification.
        if (liveChatSource.equals(sourceType)) {
            // Example: a live-chat push while HomeSRActivity is in front sends code 2 with the
            // sr_sta_name_hw_hand label as "item", then still posts a notification.
            if (AppUtils.isTopActivity(context, srHomeActivityClass)) {
                Bundle pst = new Bundle();
                pst.putString("item", context.getString(R.string.sr_sta_name_hw_hand));
                FragmentUtils.dispatchToActivities(2, pst);
            } else if (AppUtils.isTopActivity(context, chatActivityClass)) {
                // the chat screen is already showing, no notification
                return;
            } else {
                // Neither the SR home nor the chat screen is in front: the message center gets
                // code 6, the home screen code 5, other screens nothing, and the notification is
                // posted either way.
                if (AppUtils.isTopActivity(context, msgCenterActivityClass)) {
                    FragmentUtils.dispatchToActivities(6, null);
                } else if (AppUtils.isTopActivity(context, homeActivityClass)) {
                    FragmentUtils.dispatchToActivities(5, null);
                }
            }
        } else if (worknotesSource.equals(sourceType)) {
            if (AppUtils.isTopActivity(context, msgCenterActivityClass)) {
                FragmentUtils.dispatchToActivities(7, null);
            } else if (AppUtils.isTopActivity(context, homeActivityClass)) {
                FragmentUtils.dispatchToActivities(5, null);
            }
        } else if (rfcApproveSource.equals(sourceType)) {
            if (AppUtils.isTopActivity(context, homeActivityClass)) {
                FragmentUtils.dispatchToActivities(3, null);
            } else if (AppUtils.isTopActivity(context, changeOrdersActivityClass)) {
                FragmentUtils.dispatchToActivities(4, null);
            }
        } else if (srApproveSource.equals(sourceType)) {
            if (AppUtils.isTopActivity(context, homeActivityClass)) {
                FragmentUtils.dispatchToActivities(3, null);
            }
        } else if (spmRequestSource.equals(sourceType) || spmReturnSource.equals(sourceType)) {
            if (AppUtils.isTopActivity(context, msgCenterActivityClass)) {
                FragmentUtils.dispatchToActivities(11, null);
            }
        } else {
            // Remaining types: when isOtherAppOnTop reports false, a comments push returns without
            // posting; otherwise, and for types with no branch here, the notification is posted.
            if (!AppUtils.isOtherAppOnTop(context)) {
                if (worknotesSource.equals(sourceType) || commentsSource.equals(sourceType)) {
                    return;
                }
            }
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction("com.huawei.servicec.notification");
        // The request code is the counter before notify increments it, so the first push uses
        // request code 0 and notification id 1; distinct codes keep each notification's extras
        // apart, and FLAG_UPDATE_CURRENT replaces extras when a code repeats, as after a process
        // restart.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppUtils.getAppContext(), notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // From Android O a channel is required; creating channel_01 again on each message reuses
        // the existing channel rather than adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "channel_01";
            CharSequence name = AppUtils.getAppContext().getString(R.string.icare_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
            notification = new Notification.Builder(AppUtils.getAppContext(), id)
                    .setStyle(new Notification.BigTextStyle())
                    .setContentText(bundle.getString("cn.jpush.android.MESSAGE"))
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setFullScreenIntent(null, true)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
        } else {
            // Before O there are no channels, so priority, sound and vibration are set on the
            // notification itself, with the app name as title.
            String description = bundle.getString("cn.jpush.android.MESSAGE");
            notification = new NotificationCompat.Builder(AppUtils.getAppContext())
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setStyle(new NotificationCompat.BigTextStyle())
                    .setContentText(description)
                    .setContentTitle(context.getString(R.string.icare_name))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
        }
        // Pre-increment makes notify ids start at 1 and match the id stored in the index list.
        notificationManager.notify(++notificationId, notification);
        // The id joins the same AppUtils index list that receives SDK notification ids in
        // onReceive.
        AppUtils.getIndexList().add(notificationId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // MESSAGE_RECEIVED is the only action for which this receiver posts a notification.
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            showNotification(bundle, context);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtil.logDebug("JIGUANG", "[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5");
            // For a notification the SDK reports as received, only its id is recorded, in the list
            // showNotification also fills.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            LogUtil.logDebug("JIGUANG", "[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5\u7684ID: " + notifactionId);
            AppUtils.getIndexList().add(notifactionId);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtil.logDebug("JIGUANG", "[MyReceiver] \u7528\u6237\u70b9\u51fb\u6253\u5f00\u4e86\u901a\u77e5");
            // Tapping an SDK notification opens HomeActivity, clearing screens above an existing
            // instance because of CLEAR_TOP.
            Intent mainIntent = new Intent();
            mainIntent.setClassName(context, homeActivityClass);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mainIntent);
        }
    }


}
