/*
 * MBus service provider registered as "LivechatBundle" by LivechatBundle. It holds the context it
 * was built with and two static key names, and declares no methods, so any request handling comes
 * from BaseServiceProvider.
 */
package com.huawei.mcloud.midl;

import android.content.Context;

import com.huawei.hae.mcloud.rt.mbus.access.BaseServiceProvider;

public class LivechatServiceProvider extends BaseServiceProvider {
    /**
     * 上下文
     */
    private Context context;

    private static String srNumberKey = "sr_number";
    private static String activityFromKey = "activity_from";


    /**
     * 构造函数
     *
     * @param context
     */
    public LivechatServiceProvider(Context context) {
        this.context = context;
    }

}
