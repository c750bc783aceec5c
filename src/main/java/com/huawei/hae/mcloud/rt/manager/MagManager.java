/*
 * Chooses the gateway base URL for the runtime. setMagEnvironment reads two host values from the
 * app's manifest metadata into static fields, and getHostUrl then picks among them. With no stored
 * preferences it prefers magHost, then umagHost, then the default MAG address. Otherwise the
 * uniportal flag from SPUtils picks umagHost or magHost and falls back to the matching default
 * when that host is unset. Since the hosts are static, one setMagEnvironment call on any instance
 * affects every later getHostUrl call, and before it the defaults are used.
 */
package com.huawei.hae.mcloud.rt.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.utils.SPUtils;

import java.util.Map;

public class MagManager {

    /**
     * 日志标记
     */
    private static final String TAG = "MagManager";

    /**
     * 默认MAG服务地址
     */
    private static final String DEFAULT_EVN_URL_KEY = "http://gateway.example/mcloud/mag";

    private static final String ENV_URL_EXTERNAL_KEY = "com.huawei.hae.mcloud.domain.external";

    /**
     * 默认UMAG服务地址
     */
    private static final String DEFAULT_EVN_UMAG_URL_KEY = "http://gateway.example/mcloud/umag";

    private static final String ENV_URL_INTERNAL_KEY = "com.huawei.hae.mcloud.domain.internal";

    /**
     * 通过配置获取的MAG地址
     */
    private static String magHost;

    /**
     * 通过配置获取的UMAG地址
     */
    private static String umagHost;

    /**
     * Example: with empty preferences, magHost null and umagHost "u", the result is "u"; with
     * preferences present, isUniportal true and umagHost null, it is the default UMAG address.
     */
    public static String getHostUrl() {
        /**
         * 查询用户是否有登陆过
         */
        Map<?, ?> all = SPUtils.getAll(Plugin.getContainerApplication());
        String host;
        if (all == null || all.size() == 0) {
            //无用户登录，优先使用MAG地址
            if (magHost != null) {
                host = magHost;
            } else {
                host = umagHost;
            }
            if (host == null) {
                host = DEFAULT_EVN_URL_KEY;
            }
        } else {
            boolean isInternal = SPUtils.isUniportal(Plugin.getContainerApplication());
            if (umagHost == null && isInternal) {
                host = DEFAULT_EVN_UMAG_URL_KEY;
            } else if (magHost == null && !isInternal) {
                host = DEFAULT_EVN_URL_KEY;
            } else {
                host = isInternal ? umagHost : magHost;
            }
        }
        return host;
    }

    public void setMagEnvironment(MCloudRunTime application) {
        PackageInfo packageInfo = null;

        try {
            Context context = application.getAndroidContext();

            // GET_META_DATA is needed so applicationInfo.metaData is filled in for the reads
            // below.
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure packageInfo stays null, so the static hosts keep whatever values they
            // held before.
            application.getLogTool().e(TAG, "setMagEnvironment  have an exception: ", e);
        }

        if (null != packageInfo) {
            Bundle metaData = packageInfo.applicationInfo.metaData;
            // The external key's value goes into umagHost and the internal key's into magHost; a
            // missing key sets the field to null, which makes getHostUrl use the defaults.
            umagHost = metaData.getString(ENV_URL_EXTERNAL_KEY, null);
            magHost = metaData.getString(ENV_URL_INTERNAL_KEY, null);
        }
    }

}
