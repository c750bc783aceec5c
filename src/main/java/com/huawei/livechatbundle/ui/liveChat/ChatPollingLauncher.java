/*
 * Starts and stops the chat polling service through explicit intents. The token, service-request
 * number and polling interval in seconds travel as extras keyed mTokenID, mSrNumber and
 * sleepSecond.
 */
package com.huawei.livechatbundle.ui.liveChat;

import android.content.Context;
import android.content.Intent;

public class ChatPollingLauncher {

    /**
     * Stopping needs no extras, since the service intent is matched by its class alone.
     */
    public static void stopPolling(Context context) {
        Intent serviceIntent = new Intent(context, ChatPollingService.class);
        context.stopService(serviceIntent);
    }

    /**
     * Start chat polling service
     */
    public static void startPolling(Context mContext, String mToken, String mSrNumber, int sleepSecond, boolean isZH) {
        Intent serviceIntent = new Intent(mContext, ChatPollingService.class);
        serviceIntent.putExtra("mTokenID", mToken);
        serviceIntent.putExtra("mSrNumber", mSrNumber);
        serviceIntent.putExtra("sleepSecond", sleepSecond);
        mContext.startService(serviceIntent);
    }
}
