/*
 * Runs two kinds of part search against the parts API, copies the quantities already recorded in
 * the caller's list onto the results, and hands them to a Callback2. searchItems uses a
 * LoadingResultHandler with a searching message and always reports with clear set to true.
 * searchItemsDetailed uses a NetworkResultHandler whose progress display is optional; it sends the
 * organization, the smart box and a row range, and forwards the caller's clear flag. Both
 * deserialize the reply with Gson into a ReturnMessageVO of ServiceCItemVO. The detailed search
 * also toggles a SwipeRefreshActivity's refresh animation around the request and calls onFailed
 * after an error.
 */
package com.huawei.servicec.partsbundle.ui.smartbox.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.SwipeRefreshActivity;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class SmartBoxModelImpl implements SmartBoxModel {


    /**
     * Linear scan that returns the first item whose code equals itemCode, or null when none match.
     * itemCode is the receiver of equals, so it must be non-null; items with a null code simply
     * never match. The list itself must be non-null too, which the detailed search checks before
     * calling.
     */
    public ServiceCItemVO findItemByCode(List<ServiceCItemVO> serviceCItemVOS, String itemCode) {
        for (ServiceCItemVO serviceCItemVO: serviceCItemVOS) {
            if (itemCode.equals(serviceCItemVO.getItemCode())) {
                return serviceCItemVO;
            }
        }
        return null;
    }

    @Override
    public void searchItems(final Context context, final List<ServiceCItemVO> listItems,
                            final String searchKey, final Callback2 callback) {
        new LoadingResultHandler(context,
                context.getString(R.string.progress_msg_searching)) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                // Unchecked cast: the result must be the ServiceCItemVO list that parseMessage's
                // type describes.
                List<ServiceCItemVO> myList = (List<ServiceCItemVO>) result;
                handleList(myList);
            }

            protected void handleList(List<ServiceCItemVO> list) throws Exception {
                if (list == null) return;
                // merge history data
                for (ServiceCItemVO vo : list) {
                    // Example: a fetched item with code X whose caller copy has _qty 3 comes back
                    // with _qty 3, while items absent from listItems keep the server's value. Each
                    // lookup is linear, so n results against m recorded items cost up to n×m
                    // comparisons.
                    ServiceCItemVO recorded = findItemByCode(listItems, vo.getItemCode());
                    if (recorded != null) {
                        vo.set_qty(recorded.get_qty());
                    }
                }
                if (callback != null) {
                    // clear is always true here, unlike the detailed search, which forwards the
                    // caller's flag.
                    callback.onItemsLoaded(list, true);
                }
            }

            @Override
            protected HttpResultVO parseBody(String rawResult) throws IOException {
                return parseMessage(rawResult);
            }

            protected ReturnMessageVO<List<ServiceCItemVO>> parseMessage(
                    String rawResult) throws IOException {
                Gson gson = new Gson();
                // The TypeToken subclass keeps the generic list type at runtime so Gson can build
                // ServiceCItemVO elements.
                Type type = new TypeToken<ReturnMessageVO
                        <List<ServiceCItemVO>>>() {
                }.getType();
                return gson.fromJson(rawResult, type);
            }

            public ReturnMessageVO<List<ServiceCItemVO>> call() throws Exception {
                HashMap<String, String> params = new HashMap<>();
                params.put("sourceCode", "app-icaremobile");
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                params.put("userId", MyPlatform.getInstance().getUserID());
                // searchType has the same fixed value in both searches; what differs is the key
                // and, in the detailed search, the filters and row range.
                params.put("searchType", "10");
                params.put("searchKey", searchKey);
                params.put("language", AppUtils.getHttpLanguage("NEW_HTTP_LANGUAGE"));
                String result = PartsApi.getInstance().searchParts(context, params);
                return parseMessage(result);
            }
        }.execute();
    }

    @Override
    public void searchItemsDetailed(final Context context, final List<ServiceCItemVO> listItems,
                                    final String searchKey, final String organizationId,
                                    final String smartBox, final String rowFrom, final String rowTo,
                            final boolean clear, boolean showProgress, final Callback2 callback) {
        // showProgress only governs the base handler's progress display; the swipe-refresh
        // animation in onStart and onFinish runs regardless of it.
        new NetworkResultHandler(context, showProgress) {

            @Override
            protected void onSuccess(Object result) throws Exception {
                List<ServiceCItemVO> myList = (List<ServiceCItemVO>) result;
                handleList(myList);
            }

            @Override
            protected HttpResultVO parseBody(String rawResult) throws IOException {
                return parseMessage(rawResult);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                // Turns off the indicator that onStart turned on. It runs before the base finish
                // handling, which drops the context.
                if (context instanceof SwipeRefreshActivity) {
                    // switch off refresh loading
                    SwipeRefreshActivity activity = (SwipeRefreshActivity) context;
                    activity.setProgressAnimating(false);
                }
                super.onFinish();
            }

            @Override
            protected void showError(String exception, String errorCode) throws Exception {
                // super.showError runs first, so the base error handling happens before onFailed
                // lets the presenter show its empty view.
                super.showError(exception, errorCode);
                if (callback != null) {
                    callback.onFailed();
                }
            }

            protected void handleList(List<ServiceCItemVO> list) throws Exception {
                if (list == null) return;
                // merge history data
                for (ServiceCItemVO vo : list) {
                    // Unlike the quick search, listItems may be null here; the merge is then
                    // skipped and the server quantities stay as they are.
                    ServiceCItemVO recorded = listItems == null
                            ? null : findItemByCode(listItems, vo.getItemCode());
                    if (recorded != null) {
                        vo.set_qty(recorded.get_qty());
                    }
                }
                if (callback != null) {
                    // The caller's clear flag is forwarded, so a later row range can be appended
                    // to the results already shown instead of replacing them.
                    callback.onItemsLoaded(list, clear);
                }
            }

            protected ReturnMessageVO<List<ServiceCItemVO>> parseMessage(
                    String rawResult) throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnMessageVO
                        <List<ServiceCItemVO>>>() {
                }.getType();
                return gson.fromJson(rawResult, type);
            }

            @Override
            protected void onStart() throws Exception {
                // Only a SwipeRefreshActivity context gets the animation; any other context runs
                // the search without it, and onFinish makes the same check before switching it
                // off.
                if (context instanceof SwipeRefreshActivity) {
                    // switch on progress
                    SwipeRefreshActivity activity = (SwipeRefreshActivity) context;
                    activity.setProgressAnimating(true);
                }
            }

            public ReturnMessageVO<List<ServiceCItemVO>> call() throws Exception {
                HashMap<String, String> params = new HashMap<>();
                params.put("sourceCode", "app-icaremobile");
                params.put("userId", MyPlatform.getInstance().getUserID());
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                params.put("organizationId", organizationId);
                params.put("smartBox", smartBox);
                params.put("searchType", "10");
                // The row bounds are sent exactly as given; nothing here computes or checks them,
                // so paging is up to the caller.
                params.put("fromRownum", rowFrom);
                params.put("toRownum", rowTo);
                params.put("searchKey", searchKey);
                params.put("language", AppUtils.getHttpLanguage("NEW_HTTP_LANGUAGE"));
                // Only the detailed search sends the country code.
                params.put("countryCode", MyPlatform.getInstance().getCountryCode());
                String result = PartsApi.getInstance().searchSmartBoxParts(context, params);
                return parseMessage(result);
            }
        }.execute();
    }
}
