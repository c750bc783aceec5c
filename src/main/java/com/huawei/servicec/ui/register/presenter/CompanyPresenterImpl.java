/*
 * Runs a paged company lookup through the account API and relays its progress to a
 * CompanyCallback. queryCompany builds an anonymous NetworkResultHandler: call() runs request(),
 * which sends the raw API response through parseResponse, and the Gson-based parseBody decodes the
 * JSON into a ReturnMessageVO. The handler's start, success, error and finish hooks forward to the
 * callback only when it is non-null. showError calls onFailure with no arguments, so the code and
 * message go no further.
 */
package com.huawei.servicec.ui.register.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.request.ApiProvider;
import com.huawei.servicec.vo.CompanyVO;

import java.io.IOException;

public class CompanyPresenterImpl implements CompanyPresenter {


    @Override
    public void queryCompany(final Context context, final String companyName, final String pageSize, final String curPage, final CompanyCallback companyCallback) {
        new NetworkResultHandler(context) {

            public ReturnMessageVO<CompanyVO> request() throws Exception {
                // pageSize and curPage go out as strings. The raw ReturnMessageVO cast drops the
                // generic type, which parseBody supplies.
                return (ReturnMessageVO) parseResponse(ApiProvider.getAccountApi().queryCustomers(context, companyName, pageSize, curPage));
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected ReturnMessageVO<CompanyVO> parseBody(String json) throws IOException {
                // The anonymous TypeToken subclass keeps CompanyVO as a type argument at run time,
                // so Gson builds CompanyVO data rather than untyped maps.
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<CompanyVO>>() {
                }.getType());
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                if (companyCallback != null) {
                    companyCallback.onStart();
                }
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                // The CompanyVO cast makes the compiler pick the overload below instead of calling
                // this method again; a result of another type throws ClassCastException.
                onSuccess((CompanyVO) result);
            }

            protected void onSuccess(CompanyVO result) throws Exception {
                if (companyCallback != null) {
                    companyCallback.onSuccess(result);
                }
            }

            @Override
            protected void showError(String code, String errorMsg) throws Exception {
                if (companyCallback != null) {
                    companyCallback.onFailure();
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (companyCallback != null) {
                    companyCallback.onFinish();
                }
            }
        }.execute();
    }
}
