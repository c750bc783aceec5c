/*
 * Turns a raw response map from the network layer into either a success callback or a user-facing
 * error, for requests run as AsyncTaskBase tasks. A subclass's call() typically returns
 * parseResponse(...), which checks the HTTP code, screens the body for an ErrorMessageVO and
 * otherwise delegates to parseBody. onResult then casts that value to VH, and handleResult routes
 * it by the ReturnMessageVO flags to onSuccess, a login-redirect dialog or showError. Most steps
 * run only while the context is a non-finishing Activity, a Service or an Application, and
 * onFinish drops a BaseActivity context so later steps skip their work.
 */
package com.huawei.icarebaselibrary.network;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hae.mcloud.rt.utils.ThreadUtils;
import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.event.ActivityBundle;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.AsyncTaskBase;
import com.huawei.icarebaselibrary.utils.LogUtil;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.ErrorMessageVO;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.DialogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class NetworkResultHandler<T, VH extends HttpResultVO> extends AsyncTaskBase<T> {

    /**
     * Shared with subclasses and set to null by onFinish when it is a BaseActivity; after that,
     * every context guard here fails.
     */
    protected Context context;
    /**
     * When false, showError still records statistics and APM logs but shows no dialog.
     */
    private boolean showToast = true;

    public NetworkResultHandler(Context context) {
        this.context = context;
    }

    /**
     *
     * @param context
     * @param showMessage
     *            whether request errors are shown to the user
     */
    public NetworkResultHandler(Context context, boolean showMessage) {
        this.context = context;
        this.showToast = showMessage;
    }

    /**
     * VH is erased, so this cast only checks the bound HttpResultVO; handleResult later needs a
     * ReturnMessageVO.
     */
    @Override
    protected void onResult(Object result) throws Exception {
        VH params = (VH) result;
        handleResult(params);
    }

    /**
     * Returns null when the context check fails, when the code is not 200, or when the body is a
     * server error; only a 200 body without errorCode reaches parseBody.
     */
    protected VH parseResponse(HashMap<String, Object> response)
            throws Exception {
        if (context != null
                && (context instanceof Activity && !((Activity) context).isFinishing()
                || context instanceof Service || context instanceof Application)) {
            // The map must hold an Integer under "code"; a missing entry makes the unboxing throw
            // NullPointerException.
            int responseCode = (Integer) response.get("code");

            switch (responseCode) {
                case 200:
                    InputStream result = (InputStream) response.get("result");
                    Gson gson = new Gson();
                    Type errorMessageType = new TypeToken<ErrorMessageVO>() {
                    }.getType();
                    // The stream under "result" is read once into a UTF-8 string, so the same text
                    // serves both the error probe and parseBody.
                    String resultString = NetworkBundleUtils.readResponse(result,
                            "UTF-8");
                    ErrorMessageVO errorVO = null;
                    // Malformed JSON is only printed here; errorVO stays null and the string still
                    // goes on to parseBody.
                    try {
                        errorVO = gson.fromJson(resultString, errorMessageType);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Example: {"errorCode":"E1","errorMessage":"Bad"} shows "Bad" with code E1
                    // and returns null, while a body lacking errorCode is parsed as VH.
                    if (errorVO == null || errorVO.getErrorCode() == null) {
                        return parseBody(resultString);
                    } else {
                        showError(errorVO.getErrorMessage(),errorVO.getErrorCode());
                    }
                    break;
                // This code shows the toast_network_error text under code 4936; 1000 shows
                // toast_request_error, and any other code returns null silently.
                case 4936:
                    showError(context.getString(R.string.
                            toast_network_error),"4936");
                    break;
                case 1000:
                    showError(context.getString(R.string.
                            toast_request_error),String.valueOf(responseCode));
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Converts the UTF-8 body into VH; the subclasses shown use Gson with a TypeToken.
     */
    protected abstract VH parseBody(String body) throws IOException;

    /**
     * Receives the return data of a successful ReturnMessageVO, cast to T without a check.
     */
    protected abstract void onSuccess(T result) throws Exception;

    /**
     * Precondition: params is a ReturnMessageVO, and its return code is non-null whenever
     * isSuccess is false, or equals throws. The flags are tested in a fixed order, so a response
     * with several flags set takes the first matching branch.
     */
    protected void handleResult(VH params) throws Exception {
        if (params != null && context != null
                && (context instanceof Activity && !((Activity) context).isFinishing()
                || context instanceof Service || context instanceof Application)) {
            // Success is either the isSuccess flag or return code "0".
            if (((ReturnMessageVO) params).isSuccess() || ((ReturnMessageVO) params).getReturnCode().equals("0")) {
                onSuccess((T) ((ReturnMessageVO) params).getReturnData());
            } else {
                if(((ReturnMessageVO) params).isInvalidUser()){
                    // The account dialogs below appear only for Activity contexts; a Service or
                    // Application gets no feedback in these cases.
                    if (context instanceof Activity) {
                        DialogHelper
                                .showAlertDialogWithCallback(
                                        context,
                                        context.getResources().getString(
                                                R.string.delete_child_accout_tips),
                                        new DialogHelper.ActionCallback() {
                                            @Override
                                            public void onConfirm() {
                                                Bundle tempBundle = new Bundle();
                                                tempBundle
                                                        .putBoolean(SystemConstant.EVENT_BUS_TO_LOGIN, true);
                                                // Confirming posts an ActivityBundle with no
                                                // Activity and EVENT_BUS_TO_LOGIN set, for event bus
                                                // subscribers.
                                                de.greenrobot.event.EventBus.getDefault().post(
                                                        new ActivityBundle(tempBundle));
                                            }
                                        });
                    }
                }else if(((ReturnMessageVO) params).isChangeAuthority()){
                    if (context instanceof Activity) {
                        DialogHelper
                                .showAlertDialogWithCallback(
                                        context,
                                        context.getResources().getString(
                                                R.string.update_child_accout_tips),
                                        new DialogHelper.ActionCallback() {
                                            @Override
                                            public void onConfirm() {
                                                Bundle tempBundle = new Bundle();
                                                tempBundle
                                                        .putBoolean(SystemConstant.EVENT_BUS_TO_LOGIN, true);
                                                de.greenrobot.event.EventBus.getDefault().post(
                                                        new ActivityBundle(tempBundle));
                                            }
                                        });
                    }
                }else if(((ReturnMessageVO) params).isNetworkError()){
                    // Reported under the same code 4936 as the transport-level network error in
                    // parseResponse.
                    showError(context.getString(R.string.toast_network_error),"4936");
                }else if(((ReturnMessageVO) params).isSessionOutofDate()){
                    // Session expiry first clears every notification whose id is in the AppUtils
                    // index list, then empties that list, resets the push alias and stops push,
                    // all before any dialog.
                    for (int i = 0; i < AppUtils.getIndexList().size(); i++) {
                        JPushInterface.clearNotificationById(AppUtils.getAppContext(), AppUtils.getIndexList().get(i));
                    }

                    if(!"mtc".equals("offical")){
                        AppUtils.clearIndexList();
                        JPushInterface.setAlias(AppUtils.getAppContext(), 0, "");
                        JPushInterface.stopPush(AppUtils.getAppContext());
                    }

                    if (context instanceof Activity) {
                        DialogHelper.showAlertDialogWithCallback(context,context.getString(
                                R.string.dialog_msg_invalid_session),new DialogHelper.ActionCallback() {
                            @Override
                            public void onConfirm() {
                                Bundle tempBundle = new Bundle();
                                tempBundle
                                        .putBoolean(SystemConstant.EVENT_BUS_TO_LOGIN, true);
                                // isLogout sets these last two cases apart from the invalid-user
                                // and authority-change redirects, which post only
                                // EVENT_BUS_TO_LOGIN.
                                tempBundle.putBoolean("isLogout", true);
                                de.greenrobot.event.EventBus.getDefault().post(
                                        new ActivityBundle(tempBundle));
                            }
                        });
                    }
                }else if(((ReturnMessageVO) params).isMainAccountChange()){
                    if (context instanceof Activity) {
                        // String.format fills the message with the parent contact name from
                        // MyPlatform.
                        DialogHelper.showAlertDialogWithCallback(context,String.format(context.getResources().getString(
                                R.string.str_main_account_fail),
                                MyPlatform.getInstance().getParentContactName()),new DialogHelper.ActionCallback() {
                            @Override
                            public void onConfirm() {
                                Bundle tempBundle = new Bundle();
                                tempBundle
                                        .putBoolean(SystemConstant.EVENT_BUS_TO_LOGIN, true);
                                tempBundle.putBoolean("isLogout", true);
                                de.greenrobot.event.EventBus.getDefault().post(
                                        new ActivityBundle(tempBundle));
                            }
                        });
                    }
                }else {
                    // Any other failure shows the return description with the raw return code; the
                    // default showErrorWithCode ignores the code parsed from the description.
                    showErrorWithCode(((ReturnMessageVO) params).getReturnDesc(), ((ReturnMessageVO) params).getReturnCodeFormDesc(), ((ReturnMessageVO) params).getReturnCode());
                }
            }
        }
    }


    /**
     * Unlike the other guards, this one excludes Service contexts, so a handler running with a
     * Service records nothing here.
     */
    protected void showError(String message, final String code) throws Exception{
        if (context != null
                && (context instanceof Activity && !((Activity) context).isFinishing()
                || context instanceof Application)) {
            if (showToast) {
                LogUtil.logError("NetworkBundleResultHandler", message);
                // Empty text becomes toast_request_error, and any message mentioning
                // SQLSyntaxErrorException is replaced by toast_server_error before display.
                if (StringUtils.isEmpty(message)) {
                    message = context.getResources().getString(
                            R.string.toast_request_error);
                }else if(message.contains("SQLSyntaxErrorException")){
                    message = context.getResources().getString(
                            R.string.toast_server_error);
                }
                final String text = message;
                // The dialog is posted through ThreadUtils to the UI thread; code "4936" appears
                // as "(4936)" under the text.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.getInstance().showDialog(
                                text,
                                "(" + code + ")",
                                R.drawable.ic_mistaken);
                    }
                });
            }
            // Statistics and APM logging run even when showToast is false.
            StatisticsUtils.recordLabeledEvent(context, "error_log", "ErrorLog", NetworkBundleUtils.getLog());
            LogUtil.writeApmLog(NetworkBundleUtils.getLog());
        }
    }

    /**
     * Hook for subclasses; the default drops the parsed code and shows rawCode.
     */
    protected void showErrorWithCode(String message, String code, String rawCode) throws Exception{
        showError(message, rawCode);
    }

    /**
     * Writes the network bundle log to APM after the base error handling.
     */
    @Override
    protected void onError(Throwable e) throws RuntimeException {
        super.onError(e);
        LogUtil.writeApmLog(NetworkBundleUtils.getLog());
    }

    /**
     * Only BaseActivity contexts are released, while a Service or Application context stays set.
     * Subclasses must call super, and LoadingResultHandler hides its progress before doing so
     * because the context is gone afterwards.
     */
    @CallSuper
    @Override
    protected void onFinish() throws RuntimeException {
        if (context instanceof BaseActivity) {
            context = null;
        }
    }
}
