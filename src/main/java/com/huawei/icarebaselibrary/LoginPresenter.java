/*
 * Starts login flows through LoginBundleImpl and turns the asynchronous binder callbacks into
 * LoginListener calls on the UI thread. login and loginByPhone use createLoginCallback, which
 * reads uid and userType from the JSON msg on code "200" and otherwise translates known Chinese
 * error messages into English. loginWithDefaults uses createInitCallback, which reports only the
 * uid. clearListener drops the listener, after which late callbacks still run but notify no one.
 */
package com.huawei.icarebaselibrary;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hae.mcloud.rt.utils.ThreadUtils;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class LoginPresenter {
    /**
     * Taken once when the presenter is created and used to look up string resources inside the
     * callbacks.
     */
    private Context context = AppUtils.getAppContext();
    private LoginListener listener = null;

    public LoginPresenter(LoginListener listener) {
        this.listener = listener;
    }
    public LoginPresenter(){

    }
    private boolean isSuccess(Map<String, String> result) {
        // A null map counts as failure; the code is compared as the string "200".
        return result != null && "200" .equals(result.get("code"));
    }

    private String extractUid(Map<String, String> result) {
        String uid = "";
        // A null or empty msg gives "" instead of parsing.
        if (!TextUtils.isEmpty(result.get("msg"))) {
            JsonObject jsonObject = new JsonParser().parse(result.get("msg")).getAsJsonObject();
            // Gson parse; msg must be a JSON object that holds a "uid" member.
            uid = jsonObject.get("uid").getAsString();
        }
        return uid;
    }

    public IBinder createLoginCallback(final String userName) {
        return new IMBusAccessCallback.Stub() {
            @Override
            public void onResult(CallbackResults callbackResults) throws RemoteException {
                // Only the first result is used, cast unchecked to a string map.
                final Map<String, String> result = (Map<String, String>) callbackResults.getResults()[0];
                // Read on the binder thread before posting; run calls code.equals, so the service
                // must always supply a code.
                final String code = result.get("code");
                final String msg = result.get("msg");

                // Posts the work so the listener is always called on the UI thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code.equals("200")) {
                            String uid = "";
                            String userType = "";
                            try {
                                // If msg is not JSON, lacks uid or userType, or they are not
                                // strings, the catch uses the entered user name as the uid and an
                                // empty userType.
                                JSONObject obj = new JSONObject(msg);
                                uid = (String) obj.get("uid");
                                userType = (String) obj.get("userType");
                            } catch (Exception e) {
                                uid = userName;
                                userType = "";
                            }

                            if (listener != null) {
                                // A user of type "HWE" is turned away with a failure message only
                                // when the environment is "pro".
                                if ("HWE".equals(userType) && "pro".equals(AppConfig.getInstance().getEnv())) {
                                    listener.onFailure(context.getString(R.string.tip_w3account_not_allowed));
                                } else {
                                    listener.onSuccess(uid);
                                }
                            }

                        } else {
                            String errMsg = msg;

                            // With no stored language, messages are translated only when the
                            // system language is not "zh"; any other stored value except "en_US"
                            // leaves msg unchanged.
                            if (StringUtils.isEmpty(AppPreferences.getInstance().getLanguage())) {
                                //为空，以系统语言为准
                                if (!Locale.getDefault().getLanguage().equals("zh")) {
                                    if (msg.equals(context.getResources().getString(R.string.invalid_password_zh))) {
                                        errMsg = context.getResources().getString(R.string.invalid_password_us);
                                    } else if (msg.equals(context.getResources().getString(R.string.invalid_account_zh))) {
                                        errMsg = context.getResources().getString(R.string.invalid_account_us);
                                    } else if (msg.startsWith(context.getResources().getString(R.string.account_locked_zh))) {
                                        // Keeps the text between the last "于" and the last "秒".
                                        // For "...于30秒..." this yields "30".
                                        errMsg = msg.substring(msg.lastIndexOf("于") + 1, msg.lastIndexOf("秒"));
                                        errMsg = context.getResources().getString(R.string.account_locked_us).replace("%s", errMsg);
                                    }
                                }
                            } else if ("en_US".equals(AppPreferences.getInstance().getLanguage())) {
                                //用户选择英文语言
                                if (msg.equals(context.getResources().getString(R.string.invalid_password_zh))) {
                                    errMsg = context.getResources().getString(R.string.invalid_password_us);
                                } else if (msg.equals(context.getResources().getString(R.string.invalid_account_zh))) {
                                    errMsg = context.getResources().getString(R.string.invalid_account_us);
                                } else if (msg.startsWith(context.getResources().getString(R.string.account_locked_zh))) {
                                    // Same extraction as above: the number between the last "于"
                                    // and the last "秒" replaces %s in the English text.
                                    errMsg = msg.substring(msg.lastIndexOf("于") + 1, msg.lastIndexOf("秒"));
                                    errMsg = context.getResources().getString(R.string.account_locked_us).replace("%s", errMsg);
                                }
                            }

                            // Code "4936" replaces any message, translated or not, with the
                            // network error text.
                            if ("4936".equals(code)) {
                                errMsg = context.getString(R.string.toast_network_error);
                            }
                            if(listener != null)
                                listener.onFailure(errMsg);
                        }
                    }
                });
            }
        };
    }

    public void loginWithDefaults(){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appName", "iCare");
        map.put("appVersion", "2.3.9");
        // buildCode is an Integer while the other values are strings.
        map.put("buildCode", 309);
        map.put("uniportal","true");
        // No bus callback is given; the result arrives only through the init callback binder.
        LoginBundleService.LoginBundleImpl.getInstance().autoLogin(null, map, createInitCallback());
    }

    public void login(String username, String password){
        LoginBundleService.LoginBundleImpl.getInstance().loginWithNamePwd(null,
                username, password, createLoginCallback(username));
    }

    public void loginByPhone(String mobile, String countryCode, String password){
        Map<String, Object> map = new HashMap<String, Object>();
        // Joins country code and number with an underscore, so "86" and "12345" give "86_12345".
        map.put("mobile", countryCode + "_" +mobile);
        map.put("password", password);
        // The mobile number is the fallback uid if the success message cannot be parsed.
        LoginBundleService.LoginBundleImpl.getInstance().loginByPhoneAndPassword(null, map, createLoginCallback(mobile));
    }

    public IBinder createInitCallback() {
        return new IMBusAccessCallback.Stub() {
            @Override
            public void onResult(final CallbackResults callbackResults) throws RemoteException {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the login callback, the result map is read on the UI thread.
                        Map<String, String> result = (Map<String, String>) callbackResults.getResults()[0];
                        if (isSuccess(result)) {
                            if(listener != null)
                                listener.onSuccess(extractUid(result));
                        }else{
                            if(listener != null)
                                listener.onFailure("");
                        }
                    }
                });
            }
        };
    }

    public void clearListener(){
        // Callbacks already in flight check for null, so clearing is enough to stop notifications.
        listener = null;
    }
}
