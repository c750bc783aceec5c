/*
 * Turns connectivity-change broadcasts into calls on the listener given at construction. Each
 * matching broadcast checks the mobile and Wi-Fi networks through the connectivity service and
 * calls onNetworkConnected or onNetworkDisconnected; no earlier state is kept, so repeated
 * broadcasts repeat the same call.
 */
package com.huawei.icarebaselibrary.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver{


    private NetworkChangeListener listener;
    public NetWorkChangeBroadcastReceiver (NetworkChangeListener listener){
        this.listener=listener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        // With a null listener every broadcast is dropped before the system service is queried.
        if (listener!=null) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Either network being connected is enough; if both infos are null, disconnected
                // is reported.
                if ((mobNetInfo != null && mobNetInfo.isConnected()) ||
                        (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                    listener.onNetworkConnected();
                } else {
                    listener.onNetworkDisconnected();
                }
            }

        }

    }

    public interface NetworkChangeListener{
        void onNetworkConnected();
        void onNetworkDisconnected();
    }
}
