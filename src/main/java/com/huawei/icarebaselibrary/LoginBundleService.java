/*
 * Forwards login and init requests by name to the bus service "LoginBundle" through a single
 * MBusAccess entry point, passing along a binder through which the service reports the outcome.
 */
package com.huawei.icarebaselibrary;

import android.os.IBinder;

import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;

import java.util.Map;

public interface LoginBundleService {

    class LoginBundleImpl implements LoginBundleService {

        /**
         * Every call goes to this service name; the method names passed below are bus names, not
         * Java names.
         */
        private final String serviceName = "LoginBundle";
        private static final LoginBundleImpl INSTANCE = new LoginBundleImpl();

        private LoginBundleImpl() {
        }

        public static LoginBundleImpl getInstance() {
            return INSTANCE;
        }

        /**
         * <p>登录</p>
         *
         * @param callback     异步回调 {@link Callback}
         * @param userName    用户名
         * @param userPwd 用户密码
         */
        public void loginWithNamePwd(Callback<Void> callback, String userName,String userPwd,IBinder loginCallback) {
            // Arguments follow the callback in the order the remote method expects; the IBinder
            // carries the login result back.
            MBusAccess.getInstance().callService(serviceName, "loginWithNamePwd", callback, userName, userPwd,loginCallback);
        }

        public void init(Callback<Void> callback,Map<String, Object> map,IBinder initCallback) {
            // The bus method is "initEx", so renaming this Java method does not change which
            // remote method runs.
            MBusAccess.getInstance().callService(serviceName, "initEx", callback, map,initCallback);
        }

        public void autoLogin(Callback<Void> callback,Map<String, Object> map,IBinder initCallback) {
            MBusAccess.getInstance().callService(serviceName, "autoLogin", callback, map,initCallback);
        }

        public void loginByPhoneAndPassword(Callback<Void> callback,Map<String, Object> map,IBinder loginCallback){
            MBusAccess.getInstance().callService(serviceName, "loginByPhoneAndPassword", callback, map,loginCallback);
        }
    }
}
