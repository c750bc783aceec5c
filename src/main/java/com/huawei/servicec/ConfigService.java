/*
 * Client-side proxy for a configuration service in another bundle. Callers use the eager
 * singleton, and each call is forwarded through MBus to the bundle named "ConfigBundle" by method
 * name, with the arguments passed in order.
 */
package com.huawei.servicec;

import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;

/**
 * 接口
 *
 */
public interface ConfigService {

    /**
     * Holds no state besides the fixed target bundle name, so the single shared instance can serve
     * every caller.
     */
    class ConfigServiceImpl implements ConfigService {
        /**
         * 服务提供保名称，该名称统一路由到提供该服务的工程
         */
        private final String bundleName = "ConfigBundle";
        /**
         * 代理类实例
         */
        private static final ConfigServiceImpl INSTANCE = new ConfigServiceImpl();

        private ConfigServiceImpl() {
        }

        /**
         * 单例模式，获取服务实例
         *
         * @return ConfigServiceImpl
         */
        public static ConfigServiceImpl getInstance() {
            return INSTANCE;
        }

        /**
         * Forwards to the remote "setValue" with packageName, key and value in that order. The
         * callback receives the Boolean result, and AppContext passes null for it.
         */
        public void setValue(Callback<Boolean> callback, String packageName, String key, String value) {
            MBusAccess.getInstance().callService(bundleName, "setValue", callback, packageName, key, value);
        }

    }
}
