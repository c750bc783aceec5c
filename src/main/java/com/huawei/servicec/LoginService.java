/*
 * Client-side proxy for the login service in another bundle. Each method forwards its arguments
 * through MBus to the bundle named "LoginBundle", using a method name equal to its own. The result
 * is delivered asynchronously through the Callback.
 */
package com.huawei.servicec;

import android.os.IBinder;

import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;

import java.util.Map;

/**
 * 登录服务
 *
 */
public interface LoginService {

    /**
     * Eagerly created singleton with a private constructor, so getInstance is the only way to
     * obtain it.
     */
    class LoginServiceImpl implements LoginService {
        /**
         * 服务提供保名称，该名称统一路由到提供该服务的工程
         */
        private final String bundleName = "LoginBundle";
        /**
         * 代理类实例
         */
        private static final LoginServiceImpl INSTANCE = new LoginServiceImpl();

        private LoginServiceImpl() {
        }

        /**
         * 单例模式，获取服务实例
         *
         * @return 实例
         */
        public static LoginServiceImpl getInstance() {
            return INSTANCE;
        }

        /**
         * Passes the request map and the login view binder across MBus unchanged, so the remote
         * side sees the same argument order.
         */
        public void loginWithSMSCode(Callback<Void> callback, Map map, IBinder loginView) {
            MBusAccess.getInstance().callService(bundleName, "loginWithSMSCode", callback, map, loginView);
        }

        /**
         * The isForceLogin flag and the view binder are forwarded as given, and the callback is
         * completed by the remote side.
         */
        public void logout(Callback<Void> callback, boolean isForceLogin, IBinder loginView) {
            MBusAccess.getInstance().callService(bundleName, "logout", callback, isForceLogin, loginView);
        }

        /**
         * Requests an SMS code with the same map-and-binder argument shape that loginWithSMSCode
         * uses for the login step.
         */
        public void getSMSCode(Callback<Void> callback, Map map, IBinder loginView) {
            MBusAccess.getInstance().callService(bundleName, "getSMSCode", callback, map, loginView);
        }
    }
}
