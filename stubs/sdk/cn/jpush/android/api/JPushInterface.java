/*
 * Stand-in for the JPush client SDK, which no registry serves: it keeps the push state, and receive()
 * plays the SDK's connection when a message arrives (the device's `push` step): while push is on, it
 * broadcasts the message to the app's receiver as the SDK does.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushInterface {
    private static boolean debug, inited, stopped;
    private static String alias;
    private static int messages;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static void init(Context context) {
        inited = true;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean getConnectionState(Context context) {
        return inited && !stopped;
    }

    public static void setAlias(Context context, int sequence, String value) {
        alias = value;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /** A custom message as a push server sends it: {"msg_content": ..., "title": ..., "content_type": ..., "extras": {...}}. */
    public static void receive(Context context, String message) {
        if (!getConnectionState(context)) {
            System.out.println("(push not delivered: push is " + (inited ? "stopped" : "not started") + ")");
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            JSONObject extras = json.optJSONObject("extras");
            context.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                    .addCategory(context.getPackageName())
                    .setPackage(context.getPackageName())
                    .putExtra("cn.jpush.android.MESSAGE", json.optString("msg_content"))
                    .putExtra("cn.jpush.android.TITLE", json.optString("title"))
                    .putExtra("cn.jpush.android.CONTENT_TYPE", json.optString("content_type"))
                    .putExtra("cn.jpush.android.EXTRA", (extras == null ? new JSONObject() : extras).toString())
                    .putExtra("cn.jpush.android.MSG_ID", String.valueOf(++messages)));
        } catch (JSONException e) {
            throw new IllegalArgumentException("a push message is a JSON object: " + e.getMessage());
        }
    }

    public static void clearNotificationById(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }
}
