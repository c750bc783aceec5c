/*
 * Host Application for the main app, built on the MCloud runtime. attachBaseContext enables
 * multidex, and onCreate then brings up the shared services in a fixed order: the static instance
 * and AppUtils context, MBus, logging, leak detection, the crash handler, preferences, config and
 * language. After those come push, the login bundle, config over MBus, sharing and statistics.
 * Statistics setup reads the stored user name, so preferences must be initialised first. The
 * memory and terminate callbacks log the event, and onTerminate also clears the activity stack and
 * shuts statistics down.
 */
package com.huawei.servicec;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatformConfig;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTimeImpl;
import com.huawei.hae.mcloud.rt.helper.BundleDialogHelper;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.icarebaselibrary.LoginBundleService;
import com.huawei.icarebaselibrary.utils.AppActivityStack;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.LogUtil;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.servicec.crash.CrashHandler;
import com.squareup.leakcanary.LeakCanary;

import java.util.HashMap;
import java.util.Map;

public class AppContext extends MCloudRunTimeImpl {
    /**
     * Set in onCreate, so getInstance returns null if it is called before the Application has been
     * created.
     */
    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so that classes in secondary dex files can be loaded by everything
        // onCreate initialises.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so that getInstance and AppUtils already work for each initialiser that
        // follows.
        instance = this;
        AppUtils.setAppContext(instance);

        //不提示升级提示框
        BundleDialogHelper.setShowUpgradeBundleMessage(false);

        /**
         * 初始化mbus框架
         */
        MBusAccess.getInstance().init(this);

        // Turns off both console and file output of the bundle log tool.
        LogTools.getInstance().printConsoleOff();
        LogTools.getInstance().printFileOff();

        /**
         * 设置正式版本不打开LeakCanary
         */
        if (!"mtc".equals("offical")) {
            //注册 LeakCanary监听
            LeakCanary.install(this);
        }

        /**
         * 注册消息管理的上下文
         */
        MessageManager.getInstance().setContext(this);

        /**
         * 设置全局崩溃异常捕捉处理器
         */
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        /**
         * 初始化用户SP文件
         */
        AppPreferences.getInstance().init(this);
        /**
         * 初始化运行时配置文件
         */
        AppConfig.getInstance().load(this);

        /**
         * 默认语言设置
         */
        AppUtils.applyDefaultLanguage(this);

        /**
         * 设置JPush调试模式
         */
        JPushInterface.setDebugMode(false);

        // The comparison is between two constant strings, so the negation is always true and JPush
        // is always initialised.
        if (!"mtc".equals("offical")) {
            JPushInterface.init(this);
        }

        /**
         * 初始化LoginBundle服务
         */
        Map<String, Object> contextMap = new HashMap<String, Object>();
        contextMap.put("appName", "iCare");//app name
        contextMap.put("appVersion", "2.3.9");//app version
        contextMap.put("buildCode", 309);//build code
        contextMap.put("uniportal", "true");
        // The login bundle receives the app name, version, build code and uniportal flag through
        // this map, with null passed for its other two arguments.
        LoginBundleService.LoginBundleImpl.getInstance().init(null, contextMap, null);

        // Sent over MBus to the config bundle, keyed by this app's package name. MBus must already
        // be initialised above, and the null callback means the result is not observed.
        ConfigService.ConfigServiceImpl.getInstance().setValue(null, this.getPackageName(), "mcloud_login_type", "1");


        JShareInterface.init(this,
                new PlatformConfig().setWechat("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET"));

        /**
         * 初始化数据统计
         */
        StatisticsUtils.setEnabled(true);
        StatisticsUtils.init(this);
        // Uses the user name stored in AppPreferences as the key, which is why preferences are
        // initialised earlier in onCreate.
        StatisticsUtils.initWithAppKey(AppPreferences.getInstance().getUserName(), android.os.Build.MODEL);

        StatisticsUtils.setEnvironment(true);
        StatisticsUtils.setDebugMode(false);

        //设置百度地图
        if ("huawei".equals("google")) {
            SDKInitializer.initialize(this);
            SDKInitializer.setHttpsEnable(true);
            SDKInitializer.setCoordType(CoordType.GCJ02);
        }
    }

    @Override
    public void onLowMemory() {
        LogUtil.logDebug("AppContext", "onLowMemory");
        super.onLowMemory();
    }

    /**
     * 此接口仅在 模拟环境Emulator 或 AOSP侧使用。
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtil.logDebug("AppContext", "onTerminate");
        // Clears the tracked activities before the statistics session is closed.
        AppActivityStack.getInstance().clear();
        StatisticsUtils.exit();
    }


    @Override
    public void onTrimMemory(int level) {
        LogUtil.logDebug("AppContext", "onTrimMemory level=" + level);
        super.onTrimMemory(level);
    }

}
