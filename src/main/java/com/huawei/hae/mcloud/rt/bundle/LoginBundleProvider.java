/*
 * Each public call builds a JSON body and sends it to the MAG host through post, which wraps
 * NetworkBundleProvider.request and turns the server envelope into a code/msg map. A successful
 * login stores the session id and the user JSON in SPUtils; autoLogin, logout and
 * ToolBundleProvider read the stored session back from there. reply hands the final map to the
 * caller's callback binder.
 */
package com.huawei.hae.mcloud.rt.bundle;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.manager.MagManager;
import com.huawei.hae.mcloud.rt.mbus.access.BaseServiceProvider;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hae.mcloud.rt.utils.SPUtils;
import com.huawei.hae.mcloud.rt.utils.Utils;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * "LoginBundle": logs in against the MAG server (MagManager.getHostUrl) and keeps the session in
 * the runtime preferences (SPUtils). Every answer goes to the caller's IMBusAccessCallback as a map
 * {"code": "200" or the server's error code, "msg": the user as JSON, or the error text}.
 */
public class LoginBundleProvider extends BaseServiceProvider {
    /**
     * Package-visible so ToolBundleProvider reads the same stored session.
     */
    static final String SESSION = "sessionId";
    private static final String USER = "loginUser";

    /**
     * Also the context that ConfigBundleProvider's preferences use.
     */
    static Context context() {
        return Plugin.getContainerApplication();
    }

    public void initEx(Map<String, Object> info, IBinder callback) {
        // The value is parsed from its string form; a missing "uniportal" becomes "null" and thus
        // false.
        SPUtils.put(context(), "uniportal", Boolean.valueOf(String.valueOf(info.get("uniportal"))));
        // Answers 200 with the stored user JSON, or an empty string when nobody is stored.
        reply(callback, answer("200", (String) SPUtils.get(context(), USER, "")));
    }

    public void loginWithNamePwd(String userName, String password, IBinder callback) throws Exception {
        // JSONObject.put can throw JSONException, hence the throws clause.
        login("/login/password", new JSONObject().put("uid", userName).put("password", password), callback);
    }

    public void loginByPhoneAndPassword(Map<String, Object> params, IBinder callback) {
        login("/login/phone", new JSONObject(params), callback);
    }

    public void getSMSCode(Map<String, Object> params, IBinder callback) {
        // Sending an SMS code leaves the stored session alone.
        reply(callback, post("/sms/send", new JSONObject(params)));
    }

    public void loginWithSMSCode(Map<String, Object> params, IBinder callback) {
        login("/login/sms", new JSONObject(params), callback);
    }

    public void autoLogin(Map<String, Object> params, IBinder callback) throws Exception {
        // Adds the stored session to the caller's params, an empty string when none is stored.
        login("/login/auto", new JSONObject(params).put(SESSION, SPUtils.get(context(), SESSION, "")), callback);
    }

    public void logout(boolean isForceLogin, IBinder callback) throws Exception {
        // The server call comes first; the local session and user are removed whatever it answers.
        Map<String, String> result = post("/logout", new JSONObject().put(SESSION, SPUtils.get(context(), SESSION, "")));
        SPUtils.remove(context(), SESSION);
        SPUtils.remove(context(), USER);
        reply(callback, result);
    }

    private void login(String path, JSONObject body, IBinder callback) {
        Map<String, String> result = post(path, body);
        // Only a "200" answer is parsed: its msg is returnData, which must be an object with
        // sessionId and user; any other answer passes through unchanged.
        if ("200".equals(result.get("code"))) {
            try {
                JSONObject data = new JSONObject(result.get("msg"));
                // The session is saved before the user is read, so a reply missing "user" still
                // leaves the session stored but answers -1.
                SPUtils.put(context(), SESSION, data.getString(SESSION));
                result.put("msg", data.getJSONObject("user").toString());
                SPUtils.put(context(), USER, result.get("msg"));
            } catch (Exception e) {
                result = answer("-1", String.valueOf(e));
            }
        }
        reply(callback, result);
    }

    /** POSTs JSON to the MAG server; the envelope's returnData becomes msg on success; no network answers its code. */
    static HashMap<String, String> post(String path, JSONObject body) {
        try {
            HashMap<String, Object> response = NetworkBundleProvider.request("POST", MagManager.getHostUrl() + path, null,
                    "application/json;charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
            // request stores a boxed int, hence the Integer compare; the answer code is its
            // decimal string with empty msg.
            if (Integer.valueOf(NetworkBundleProvider.NETWORK_ERROR).equals(response.get("code"))) {
                return answer(String.valueOf(NetworkBundleProvider.NETWORK_ERROR), "");
            }
            // returnCode "0" means success and gives 200 with returnData; otherwise the server's
            // code and returnDesc. optString yields "" for missing fields, so an envelope without
            // returnCode answers code "".
            JSONObject json = new JSONObject(Utils.convertStreamToString((InputStream) response.get("result")));
            return "0".equals(json.optString("returnCode")) ? answer("200", json.optString("returnData"))
                    : answer(json.optString("returnCode"), json.optString("returnDesc"));
        } catch (Exception e) {
            // Any other failure, such as a non-JSON body, answers -1 with the exception text.
            LogTools.getInstance().e("LoginBundle", "call " + path + " failed", e);
            return answer("-1", String.valueOf(e));
        }
    }

    static HashMap<String, String> answer(String code, String msg) {
        // A mutable map, so login can replace msg in place.
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("code", code);
        result.put("msg", msg);
        return result;
    }

    private static void reply(IBinder callback, Map<String, String> result) {
        // A null callback drops the answer; a RemoteException is only logged.
        if (callback != null) {
            try {
                IMBusAccessCallback.Stub.asInterface(callback).onResult(new CallbackResults(result));
            } catch (RemoteException e) {
                LogTools.getInstance().e("LoginBundle", "callback failed", e);
            }
        }
    }
}
