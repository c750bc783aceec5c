/*
 * Runs two background member-API calls, each built as an anonymous result handler and started with
 * execute(). fetchUserConfig requests the current user's config, parses the JSON into
 * ReturnMessageVO of UserConfigReturnVO, and reports onSuccess or onError. submitRequest posts the
 * caller's map and maps success to onAccept and any shown error to onDecline. Either callback may
 * be null, and results are then dropped.
 */
package com.huawei.servicec.ui.announcement;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.R;
import com.huawei.servicec.request.ApiProvider;

import java.io.IOException;
import java.util.HashMap;

public class AnnouncementService {
	public void fetchUserConfig(final Context context, final AnnouncementCallbacks.UserConfigCallback callback) {
		new NetworkResultHandler(context,false) {
					// A typed overload, not an override; the Object override further down casts
					// the result and forwards it here.
					protected void onSuccess(UserConfigReturnVO returnMsg) throws Exception {
						if (callback != null) {
							callback.onSuccess(returnMsg);
						}
					}

					@Override
					protected void showError(String errorCode,
							String error) throws Exception {
						// super runs first so the base handler's error handling finishes before
						// the caller is notified.
						super.showError(errorCode, error);
						if (callback != null) {
							callback.onError();
						}
					}

					@Override
					protected HttpResultVO parseBody(String body)
							throws IOException {
						// Routes parsing through a TypeToken because Gson needs the full generic
						// type to build the nested UserConfigReturnVO rather than plain maps.
						return parseUserConfig(body);
					}

					protected ReturnMessageVO<UserConfigReturnVO> parseUserConfig(
							String body) throws IOException {
						Gson gson = new Gson();
						return gson.fromJson(body,
								new TypeToken<ReturnMessageVO<UserConfigReturnVO>>() {
								}.getType());
					}

					@Override
					protected void onSuccess(Object t) throws Exception {
						onSuccess((UserConfigReturnVO) t);
					}

					@Override
					public ReturnMessageVO<UserConfigReturnVO> call() throws Exception {
						// The work run by execute(); the user ID is read from the platform
						// singleton when the request is made, not when the handler is built.
						return requestUserConfig();
					}

					public ReturnMessageVO<UserConfigReturnVO> requestUserConfig()
							throws Exception {
						return (ReturnMessageVO) parseResponse(ApiProvider.getMemberApi()
								.selectUserConfigById(context, MyPlatform.getInstance().getUserID()));
					}
				}.execute();
	}
    /**
     * isHaveDialog is passed to LoadingResultHandler together with the loading message text.
     */
    public void submitRequest(final Context context, final HashMap parmas , final AnnouncementCallbacks.ConfirmCallback callback, boolean isHaveDialog) {
        new LoadingResultHandler(context, context.getString(R.string.progress_msg_loading),
                isHaveDialog) {
            @Override
            protected void onSuccess(Object t) throws Exception {
                // Narrows the base Object result to String and passes it to the overload below,
                // which ignores the content and only signals acceptance.
                onSuccess((String) t);
            }

            protected void onSuccess(String response) throws Exception {
                if (null != callback){
                    callback.onAccept();
                }
            }

            @Override
            protected void showError(String errorCode,
                                  String error) throws Exception {
                // Base error handling runs before onDecline, so the caller is told only after it
                // finishes.
                super.showError(errorCode, error);
                if (null != callback){
                    callback.onDecline();
                }
            }

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseSubmitResult(body);
            }

            protected ReturnMessageVO<String> parseSubmitResult(String body)
                    throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(body,
                        new TypeToken<ReturnMessageVO<String>>() {
                        }.getType());
            }

            public ReturnMessageVO<String> sendRequest()
                    throws Exception {
                HashMap dataMap = new HashMap();
                // Nests the caller's map one level down, so the body becomes {"requestParam":
                // {secret, userID, ...}}.
                dataMap.put("requestParam", parmas);
                return (ReturnMessageVO) parseResponse(ApiProvider.getMemberApi().insertUserConfig(context, dataMap));
            }

            @Override
            public ReturnMessageVO<String> call() throws Exception {
                return sendRequest();
            }
        }.execute();
    }
}
