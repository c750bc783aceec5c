/*
 * Implements the personal-info contract with two anonymous handlers. Loading uses a
 * NetworkResultHandler and passes the parsed PersonalInfoVO to the listener. Updating uses a
 * LoadingResultHandler with a "submitting" message and builds an UpdatePersonalInfoVO from the old
 * record plus one changed field. On success it passes the type and values back to the listener.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.vo.PersonalInfoVO;
import com.huawei.servicec.icareminemodule.vo.UpdatePersonalInfoVO;

import java.io.IOException;

public class PersonalInfoModel implements PersonalInfoContract {

    @Override
    public void loadPersonalInfo(final Context context, final PersonalInfoLoadListener listener) {
        new NetworkResultHandler(context) {

            // The TypeToken keeps the generic argument, so the payload comes out as a
            // PersonalInfoVO, which onSuccess then casts.
            protected ReturnMessageVO<PersonalInfoVO> parse(String resultStr) throws IOException {
                return new Gson().fromJson(
                        resultStr, new TypeToken<ReturnMessageVO<PersonalInfoVO>>() {
                        }.getType());
            }

            protected void handleLoaded(PersonalInfoVO result) throws Exception {
                if (listener != null) {
                    listener.onLoaded(result);
                }
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                handleLoaded((PersonalInfoVO) result);
            }

            @Override
            protected void showError(String errCode, String errMsg) throws Exception {
                // This override does not call super.showError, so the base error display is
                // replaced and the listener alone decides how to show the failure. It receives
                // errCode, not errMsg.
                if (listener != null) {
                    listener.onError(errCode);
                }
            }

            @Override
            protected HttpResultVO parseBody(String resultStr) throws IOException {
                return parse(resultStr);
            }

            public ReturnMessageVO<PersonalInfoVO> request() throws Exception {
                String result = AddressService.getInstance().getPersonalInfo(context);
                return parse(result);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }
        }.execute();
    }

    @Override
    public void updatePersonalInfo(final Context context, final PersonalInfoVO oldInfo,
                                   final String type, final String value, final String value2,
                                   final PersonalInfoUpdateListener listener) {
        // context.getString runs on the calling thread before the handler is built, so context
        // must not be null.
        new LoadingResultHandler(context, context.getString(R.string.progress_msg_submitting)) {

            protected ReturnMessageVO<Void> parse(String resultStr) throws IOException {
                return new Gson().fromJson(
                        resultStr, new TypeToken<ReturnMessageVO<Void>>() {
                        }.getType());
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                handleUpdated((Void) result);
            }

            @Override
            protected void showError(String errCode, String errMsg) throws Exception {
                // As in loading, only the error code reaches the listener, and the base error
                // display is skipped.
                if (listener != null) {
                    listener.onError(errCode);
                }
            }

            protected void handleUpdated(Void result) throws Exception {
                if (listener != null) {
                    // The listener gets back the type and values that were sent, not data read
                    // from the server reply.
                    listener.onUpdated(type,value,value2);
                }
            }

            @Override
            protected HttpResultVO parseBody(String resultStr) throws IOException {
                return parse(resultStr);
            }

            // Runs inside call(), so the request object is built when it is sent. It takes
            // oldInfo's contact and location ids and the current platform user name, which means
            // oldInfo must be non-null.
            public ReturnMessageVO<Void> request() throws Exception {
                UpdatePersonalInfoVO updatePersonalInfo = new UpdatePersonalInfoVO();
                updatePersonalInfo.setSourceCode("ISUPPORT_APP");
                updatePersonalInfo.setContactId(oldInfo.getContactId());
                updatePersonalInfo.setLocationId(oldInfo.getLocationId());
                updatePersonalInfo.setUserName(MyPlatform.getInstance().getUserName());
                // Only the field named by type is set. For NAME, value becomes the first name and
                // value2 the last name. Any other type sends the request with no changed field,
                // and a null type throws NullPointerException from the string switch.
                switch (type) {
                    case "BIRTHDAY":
                        updatePersonalInfo.setDateOfBirth(value);
                        break;
                    case "EMAIL":
                        updatePersonalInfo.setEmail(value);
                        break;
                    case "SURVEY":
                        updatePersonalInfo.setSurveyPer(value);
                        break;
                    case "NAME":
                        updatePersonalInfo.setFirstName(value);
                        updatePersonalInfo.setLastName(value2);
                        break;
                }
                String result = AddressService.getInstance().updatePersonalInfo(context, updatePersonalInfo);
                return parse(result);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }
        }.execute();
    }
}
