/*
 * Sends SMS codes and logs in with them through the platform LoginService over MBus. Both methods
 * build a parameter map, call the platform service and read the first result as a map holding
 * "code" and "msg". A code of "200" means success. Other codes go to onError, and some are swapped
 * for localized text. When the callback is null, the result is ignored.
 */
package com.huawei.servicec.ui.login.service;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.servicec.LoginService;
import com.huawei.servicec.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SmsServiceImpl implements SmsService {


    @Override
    public void sendSmsCode(final Context context, String code, String phone, final SmsSendCallback callback) {
        HashMap<String, String> smsParams = new HashMap<>();
        // The two values are joined with no separator, for example phone "5550100" and code "1"
        // give "55501001".
        smsParams.put("mobile", phone + code);
        LoginService.LoginServiceImpl.getInstance().getSMSCode(null, smsParams, new IMBusAccessCallback.Stub() {
            @Override
            public void onResult(CallbackResults results) throws RemoteException {
                if (callback != null){
                    Map ret = (Map) results.getResults()[0];
                    String statusCode = (String) ret.get("code");
                    String msg = (String) ret.get("msg");
                    if ("200".equals(statusCode)){
                        callback.onSent();
                    } else {
                        // Only "MLN23" gets the localized not-supported text. Any other failure
                        // passes on the server's msg, which may be null.
                        if("MLN23".equals(statusCode)) {
                            msg = context.getResources().getString(R.string.app_sms_login_not_support);
                        }
                        callback.onError(msg);
                    }
                }
            }
        });
    }

    @Override
    public void loginWithSms(final Context context, final String code, String phone, String smsCode, final SmsLoginCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The values are joined with an underscore here, for example "5550100" and "1" give
        // "5550100_1".
        params.put("mobile", phone + "_" + code);
        params.put("smsCode", smsCode);
        LoginService.LoginServiceImpl.getInstance().loginWithSMSCode(null, params, new IMBusAccessCallback.Stub() {
            @Override
            public void onResult(CallbackResults results) throws RemoteException {
                if (callback != null){
                    Map ret = (Map) results.getResults()[0];
                    String statusCode = (String) ret.get("code");
                    String msg = (String) ret.get("msg");
                    if ("200".equals(statusCode)){
                        String uid = code;
                        String userType = "";
                        // msg must be JSON holding string values for uid and userType. A parse
                        // failure, a missing key or a non-string value is caught here and ends in
                        // onError, so onSuccess only ever receives a uid read from that JSON.
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            uid = (String)jsonObject.get("uid");
                            userType = (String)jsonObject.get("userType");
                        } catch (Exception e) {
                            // report a failed login when the response cannot be read
                            callback.onError(msg);
                            return;
                        }
                        // A userType of "HWE" is rejected only when the environment is "pro".
                        // Other environments accept such accounts.
                        if("HWE".equals(userType) && "pro".equals(AppConfig.getInstance().getEnv())) {
                            callback.onError(context.getString(R.string.tip_w3account_not_allowed));
                        } else {
                            callback.onSuccess(uid);
                        }
                    } else {
                        // The emptiness check guards the equals call against a missing code. For
                        // example, "1139" is replaced with the localized wrong-code text.
                        if(StringUtils.isNotEmpty(statusCode)) {
                            if(statusCode.equals("1139")) {
                                msg = context.getResources().getString(R.string.app_sms_login_code_error);
                            }
                        }
                        callback.onError(msg);
                    }
                }
            }
        });
    }
}
