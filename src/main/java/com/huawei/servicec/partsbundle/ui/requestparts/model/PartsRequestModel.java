/*
 * Runs the parts-request screen's four server calls. Each is an anonymous network handler started
 * with execute(): a configuration check, a customer item list, an authenticated item search and a
 * general item search. Every call() builds its request parameters from the MyPlatform user and
 * session, sends them through PartsApi and parses the JSON reply with Gson into a ReturnMessageVO,
 * and onSuccess then receives the reply's data. Result lists become ServiceCItemVO items merged
 * with the caller's current selection through findItemByCode, so chosen quantities survive a
 * reload. Outcomes reach the caller only through the optional callback, which each method checks
 * for null.
 */
package com.huawei.servicec.partsbundle.ui.requestparts.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.vo.AuthenticationVO;
import com.huawei.servicec.partsbundle.vo.BiVO;
import com.huawei.servicec.partsbundle.vo.CommonSrVO;
import com.huawei.servicec.partsbundle.vo.ConfigVO;
import com.huawei.servicec.partsbundle.vo.ConfigurationVO;
import com.huawei.servicec.partsbundle.vo.ParameterVO;
import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartsRequestModel implements PartsModel
{
    // Returns the item with the given code, or null if none matches.
    public ServiceCItemVO findItemByCode(List<ServiceCItemVO> items, String itemCode){
        // Linear scan in list order, so with duplicate codes the first one wins. Both items and
        // itemCode must be non-null: a null list fails the loop and a null code fails the equals
        // call.
        for (ServiceCItemVO item : items) {
            if(itemCode.equals(item.getItemCode())){
                return item;
            }
        }
        return null;
    }

    @Override
    public void checkStatus(Context context, final StatusCallback callback) {
        // The loading handler shows the str_loading_data message while the request runs. The
        // callback ends with onStatusChecked on a non-empty reply, and with onCompleted on an
        // empty reply or a reported error.
        new LoadingResultHandler<List<ConfigVO>, ReturnMessageVO<List<ConfigVO>>>(context, context.getString(R.string.str_loading_data)){

            @Override
            protected ReturnMessageVO<List<ConfigVO>> parseBody(String bodyStr) throws IOException {
                return new Gson().fromJson(bodyStr,
                        new TypeToken<ReturnMessageVO<List<ConfigVO>>>(){}.
                                getType());
            }

            @Override
            protected void onSuccess(List<ConfigVO> data) throws Exception {
                handleConfigs(data);
            }

            @Override
            protected void showError(String message, String code) throws Exception {
                // The base class reports the error first, then onCompleted is called, since
                // onStatusChecked will not be sent for this request.
                super.showError(message, code);
                if(callback != null){
                    callback.onCompleted();
                }
            }

            protected void handleConfigs(List<ConfigVO> data) throws Exception {
                // A non-empty list yields flags even when neither parameter is present, in which
                // case both stay false. An empty list skips onStatusChecked and reports
                // onCompleted instead.
                if(data.size() > 0){
                    boolean isOpenSPMSend = false;
                    boolean isOpenSPMSelf = false;
                    for (ConfigVO configVO : data) {
                        // A flag is true only when the default option is exactly "YES",
                        // case-sensitive; null or any other value leaves it false. If a parameter
                        // appears more than once, the last entry decides. Example:
                        // spmapplysend=YES and spmapplyself=NO give onStatusChecked(true, false).
                        if(configVO.getParameter().equals("spmapplysend")){
                            isOpenSPMSend = (configVO.getDefaultOption()!=null) && configVO.getDefaultOption().equals("YES");
                        }
                        else if(configVO.getParameter().equals("spmapplyself")){
                            isOpenSPMSelf = (configVO.getDefaultOption()!=null) && configVO.getDefaultOption().equals("YES");
                        }
                    }
                    if(callback != null){
                        callback.onStatusChecked(isOpenSPMSend, isOpenSPMSelf);
                    }
                }
                else if(callback != null){
                    callback.onCompleted();
                }
            }

            @Override
            public ReturnMessageVO<List<ConfigVO>> call() throws Exception {
                ConfigurationVO params = new ConfigurationVO();
                params.setUserId(MyPlatform.getInstance().getUserID());
                params.setSourceCode("app-icaremobile");
                // Asks only for the two parameter names that handleConfigs looks for; any other
                // names in the reply are ignored there.
                ArrayList<ParameterVO> parameterList = new ArrayList<>();
                parameterList.add(new ParameterVO("spmapplysend"));
                parameterList.add(new ParameterVO("spmapplyself"));
                params.setParameterList(parameterList);
                return (ReturnMessageVO) parseBody(PartsApi.getInstance().getConfiguration(context, params));
            }
        }.execute();
    }

    @Override
    public void deleteParts(Context mContext,final List<ServiceCItemVO> currentSelected, final PartsCallback callback) {
        // Fetches the current contact's customer item list through the Get_CustItemInfo service
        // and hands the converted list to onDeleted.
        new NetworkResultHandler<BiVO<List<CommonSrVO>>, ReturnMessageVO<BiVO<List<CommonSrVO>>>>(mContext, false){
            @Override
            protected ReturnMessageVO<BiVO<List<CommonSrVO>>> parseBody(String bodyStr) throws IOException {
                return new Gson().fromJson(bodyStr,
                        new TypeToken<ReturnMessageVO<BiVO<List<CommonSrVO>>>>(){}.getType());
            }

            @Override
            protected void onSuccess(BiVO<List<CommonSrVO>> data) throws Exception {
                // Builds a fresh ServiceCItemVO for each CommonSrVO, so the result holds only the
                // fields copied below plus any quantity taken from the current selection.
                List<ServiceCItemVO> result = new ArrayList<>();
                for (CommonSrVO cItem : data.getResult()) {

                    ServiceCItemVO item = new ServiceCItemVO();
                    // When the stored language string equals "en_CH", the description comes from
                    // getITEM_CN_DESC; for any other value it comes from getITEM_DESC.
                    if (AppPreferences.getInstance().getLanguage().equals("en_CH")) {
                        item.setItemDesc(cItem.getITEM_CN_DESC());
                    } else {
                        item.setItemDesc(cItem.getITEM_DESC());
                    }
                    item.setItemCode(cItem.getITEM_CODE());
                    item.setVendorName(cItem.getFACTORY_NAME());
                    item.setIsNspItem(cItem.getIS_NSP_ITEM());
                    // ITEM_ID and FACTORY_ITEM_CODE go through String.valueOf, so if they are
                    // objects a null value becomes the text "null" rather than null.
                    item.setItemID(String.valueOf(cItem.getITEM_ID()));
                    item.setVendorItem(String.valueOf(cItem.getFACTORY_ITEM_CODE()));
                    item.setCustomerItem(cItem.getCUST_ITEM_CODE());
                    // The model falls back to an empty string when StringUtils.isNotNull rejects
                    // INTERNAL_TYPE.
                    item.setItemModel(StringUtils.isNotNull(cItem.getINTERNAL_TYPE()) ?
                            String.valueOf(cItem.getINTERNAL_TYPE())
                            : "");

                    // Keep the quantity already chosen for this item
                    ServiceCItemVO current = findItemByCode(currentSelected, item.getItemCode());
                    if (current != null) {
                        item.set_qty(current.get_qty());
                    }
                    result.add(item);
                }
                if(callback != null){
                    callback.onDeleted(result);
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                // onFinish forwards to callback.onStart, so that hook fires when the handler
                // finishes the request rather than before it is sent.
                super.onFinish();
                if(callback != null){
                    callback.onStart();
                }
            }

            @Override
            public ReturnMessageVO<BiVO<List<CommonSrVO>>> call() throws Exception {
                Map<String, String> map = new HashMap<>();
                map.put("serviceCode", "Get_CustItemInfo");
                // The params value is a JSON object built by string concatenation with the party
                // id unquoted, e.g. id 123 gives {"PARAM_CUST_ID":123}.
                map.put("params", "{\"PARAM_CUST_ID\":" + MyPlatform.getInstance().getContactPartyId() + "}");
                map.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                return (ReturnMessageVO) parseBody(PartsApi.getInstance().getCustomerItems(mContext, map));
            }
        }.execute();
    }

    @Override
    public void submitRequest(BaseActivity activity, final List<ServiceCItemVO> currentSelected, String key, final PartsCallback callback) {
        // Searches authenticated items matching key for the current user, with a progress dialog
        // opened in onPreExecute. Errors end with callback.onEnd, while a successful search ends
        // with onSubmitted.
        new NetworkResultHandler<List<AuthenticationVO>, ReturnMessageVO<List<AuthenticationVO>>>(activity) {
            @Override
            public ReturnMessageVO<List<AuthenticationVO>> call() throws Exception {
                Map<String, String> map = new HashMap<>();
                map.put("sourceCode", "app-icaremobile");
                map.put("userId", MyPlatform.getInstance().getUserID());
                // key is captured by the anonymous handler, so it must stay effectively final in
                // submitRequest.
                map.put("searchKey", key);
                map.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                return (ReturnMessageVO) parseBody(PartsApi.getInstance().searchAuthenticatedItems(activity, map));
            }

            @Override
            protected ReturnMessageVO<List<AuthenticationVO>> parseBody(String bodyStr) throws IOException {
                return new Gson().fromJson(bodyStr,
                        new TypeToken<ReturnMessageVO<List<AuthenticationVO>>>() {
                        }.getType());
            }

            @Override
            protected void onSuccess(List<AuthenticationVO> data) throws Exception {
                // A null data list returns here, so the callback receives neither onSubmitted nor
                // onEnd for that reply.
                if (data == null) {
                    return;
                }
                List<ServiceCItemVO> serviceCItemVOS = new ArrayList<>();
                for (AuthenticationVO authenticationVO : data) {
                    ServiceCItemVO itemVO = new ServiceCItemVO();
                    // The server quantity is set first and then replaced below by the locally
                    // chosen quantity when the item code is in currentSelected. Example: server 5
                    // and selected 2 give 2.
                    itemVO.set_qty(authenticationVO.getQty());
                    itemVO.setItemDesc(authenticationVO.getItemDesc());
                    itemVO.setItemID(authenticationVO.getItemId());
                    itemVO.setRevControlFlag(authenticationVO.getRevisionControlFlag());
                    itemVO.setSerialControlFlag(authenticationVO.getSerialNumberControlFlag());
                    itemVO.setItemCode(authenticationVO.getItemCode());
                    itemVO.setVendorName(authenticationVO.getVendorName());
                    itemVO.setVendorItem(authenticationVO.getVendorItem());
                    itemVO.setCustomerItem(authenticationVO.getCustomerItem());
                    itemVO.setItemModel(authenticationVO.getItemModel());

                    ServiceCItemVO current = findItemByCode(currentSelected, itemVO.getItemCode());
                    if (current != null) {
                        itemVO.set_qty(current.get_qty());
                    }
                    serviceCItemVOS.add(itemVO);
                }

                if (callback != null) {
                    callback.onSubmitted(serviceCItemVOS);
                }
            }

            @Override
            protected void onError(Throwable e) throws RuntimeException {
                // onError and showError both report onEnd, so the caller is told about thrown
                // exceptions and server-reported errors alike.
                super.onError(e);
                if(callback != null){
                    callback.onEnd();
                }
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                activity.showProgress(activity.getString(R.string.progress_msg_searching), false);
            }

            @Override
            protected void showError(String message, String code) throws Exception {
                super.showError(message, code);
                if(callback != null){
                    callback.onEnd();
                }
            }
        }.execute();
    }

    @Override
    public void submitDraft(BaseActivity mContext, final List<ServiceCItemVO> currentList, String code, final PartsCallback callback) {
        // Searches items by code with searchType "10" and the language from
        // AppUtils.getHttpLanguage. A progress dialog shows from onPreExecute until onFinish hides
        // it, and the server's list is then returned to onDrafted.
        new NetworkResultHandler<List<ServiceCItemVO>, ReturnMessageVO<List<ServiceCItemVO>>>(mContext) {

            @Override
            protected ReturnMessageVO<List<ServiceCItemVO>> parseBody(String bodyStr) throws IOException {
                return new Gson().fromJson(bodyStr,
                        new TypeToken<ReturnMessageVO<List<ServiceCItemVO>>>() {
                        }.getType());
            }

            @Override
            protected void onSuccess(List<ServiceCItemVO> data) throws Exception {
                handleItems(data);
            }

            @Override
            public ReturnMessageVO<List<ServiceCItemVO>> call() throws Exception {
                Map<String, String> map = new HashMap<String, String>();
                map.put("sourceCode", "app-icaremobile");
                map.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                map.put("userId", MyPlatform.getInstance().getUserID());
                map.put("searchType", "10");
                map.put("searchKey", code);
                map.put("language", AppUtils.getHttpLanguage("NEW_HTTP_LANGUAGE"));

                return (ReturnMessageVO) parseBody(PartsApi.getInstance().searchItems(mContext, map));
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                mContext.hideProgress();
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                mContext.showProgress(mContext.getString(R.string.progress_msg_searching), false);
            }

            protected void handleItems(List<ServiceCItemVO> data)throws Exception {
                // A null list calls nothing on the callback; an empty list still reaches onDrafted
                // with no items.
                if (data != null) {
                    // Updates the server items in place. Each one found in currentList takes that
                    // entry's quantity and software version, so values set before the search
                    // survive; items not found keep the server's values.
                    for (ServiceCItemVO item : data) {
                        ServiceCItemVO current = findItemByCode(currentList, item.getItemCode());
                        if (current != null) {
                            item.set_qty(current.get_qty());
                            item.setSoftVersion(current.getSoftVersion());
                        }
                    }

                    if (callback != null) {
                        callback.onDrafted(data);
                    }
                }
            }
        }.execute();
    }

}
