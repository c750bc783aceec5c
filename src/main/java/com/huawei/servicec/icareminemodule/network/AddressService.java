/*
 * Synchronous facade over MineRequestFactory for the personal centre: profile, portrait,
 * addresses, area lists, child accounts, feedback, currency, privileges, push settings and version
 * checks. Each method builds one request through the factory with the caller's context, then
 * passes the response map to body, which turns it into text. An instance holds no state beyond its
 * factory.
 */
package com.huawei.servicec.icareminemodule.network;

import android.content.Context;

import com.huawei.icarebaselibrary.network.NetworkBundleUtils;
import com.huawei.servicec.icareminemodule.vo.AreaRequestVO;
import com.huawei.servicec.icareminemodule.vo.CreateChildAccountVO;
import com.huawei.servicec.icareminemodule.vo.DeleteChildAccountVO;
import com.huawei.servicec.icareminemodule.vo.MineFeedBackVO;
import com.huawei.servicec.icareminemodule.vo.MobileBaseVO;
import com.huawei.servicec.icareminemodule.vo.UpdateApproveVO;
import com.huawei.servicec.icareminemodule.vo.UpdatePersonalInfoVO;
import com.huawei.servicec.icareminemodule.vo.UserAddressVO;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * The personal centre's requests: each sends its call through MineRequestFactory and returns the
 * response body as text, NETWORK_ERROR_BODY when no network was found, or null when the call failed
 * or answered other than 200.
 */
public class AddressService {
    /**
     * Created lazily by getInstance. getInstance and reset both lock the class, so one instance
     * exists between resets.
     */
    private static AddressService instance;
    /**
     * One factory per service instance; after reset, the next getInstance makes a new one.
     */
    private final MineRequestFactory factory = new MineRequestFactory();

    public static synchronized AddressService getInstance() {
        if (instance == null) {
            instance = new AddressService();
        }
        return instance;
    }

    /** Drops the instance, so the next one rereads the SOA flag. */
    public static synchronized void reset() {
        instance = null;
    }

    /**
     * An IOException from NetworkBundleUtils.body becomes null, so callers see it like any failed
     * call. Other exceptions propagate.
     */
    private static String body(HashMap<String, Object> response) {
        try {
            return NetworkBundleUtils.body(response, true);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Profile read and write go through queryContacts and updateContact.
     */
    public String getPersonalInfo(Context context) {
        return body(factory.queryContacts(context));
    }

    public String updatePersonalInfo(Context context, UpdatePersonalInfoVO info) {
        return body(factory.updateContact(context, info));
    }

    public String uploadPortrait(Context context, HashMap<String, String> params) {
        return body(factory.updatePortrait(context, params));
    }

    /**
     * Address create, update, delete and single query each pass the whole UserAddressVO to the
     * matching factory call.
     */
    public String addAddress(Context context, UserAddressVO address) {
        return body(factory.createAddress(context, address));
    }

    public String updateAddress(Context context, UserAddressVO address) {
        return body(factory.updateAddress(context, address));
    }

    public String deleteAddress(Context context, UserAddressVO address) {
        return body(factory.deleteAddress(context, address));
    }

    public String queryAddress(Context context, UserAddressVO address) {
        return body(factory.queryAddresses(context, address));
    }

    /**
     * queryAddressList and getAddressList send the same queryUserAddresses request and differ only
     * in name.
     */
    public String queryAddressList(Context context, MobileBaseVO base) {
        return body(factory.queryUserAddresses(context, base));
    }

    public String getAddressList(Context context, MobileBaseVO base) {
        return body(factory.queryUserAddresses(context, base));
    }

    public String updateDefaultAddress(Context context, UserAddressVO address) {
        return body(factory.setDefaultAddress(context, address));
    }

    public String queryParentContactName(Context context) {
        return body(factory.checkDefaultAccount(context));
    }

    /**
     * The four area lookups take the same AreaRequestVO and differ only in which level the factory
     * queries.
     */
    public String getCountries(Context context, AreaRequestVO request) {
        return body(factory.queryCountries(context, request));
    }

    public String getProvinces(Context context, AreaRequestVO request) {
        return body(factory.queryProvinces(context, request));
    }

    public String getCities(Context context, AreaRequestVO request) {
        return body(factory.queryCities(context, request));
    }

    public String getDistricts(Context context, AreaRequestVO request) {
        return body(factory.queryDistricts(context, request));
    }

    /**
     * Accepts a map of any value type, unlike the String maps taken by getPrivileges and
     * queryCurrencyList.
     */
    public String queryChildAccounts(Context context, HashMap<String, ?> params) {
        return body(factory.queryChildAccounts(context, params));
    }

    public String createChildAccount(Context context, CreateChildAccountVO account) {
        return body(factory.createChildAccount(context, account));
    }

    public String deleteChildAccount(Context context, DeleteChildAccountVO account) {
        return body(factory.deleteChildAccount(context, account));
    }

    public String updateApprove(Context context, UpdateApproveVO approve) {
        return body(factory.approveChildAccount(context, approve));
    }

    public String submitFeedback(Context context, MineFeedBackVO feedback) {
        return body(factory.submitFeedback(context, feedback));
    }

    /**
     * The files are handed straight to the factory; nothing here checks that they exist.
     */
    public String uploadFeedbackPictures(Context context, File[] files) {
        return body(factory.uploadSuggestImage(context, files));
    }

    /** One page of the user's feedback. */
    public String getHistoryFeedback(Context context, String page) {
        return body(factory.querySuggestions(context, page));
    }

    /** One page of the feedback whose reply is not read yet. */
    public String getFeedbackDetail(Context context, String page) {
        return body(factory.queryReadSuggestions(context, page));
    }

    /** Marks the reply of one feedback, or of all when the id is empty, as read. */
    public String deleteFeedback(Context context, String suggestId) {
        return body(factory.updateReadType(context, suggestId));
    }

    /**
     * The source description goes unchanged to queryAddiCurrency.
     */
    public String requestAddIcurrency(Context context, String sourceDesc) {
        return body(factory.queryAddiCurrency(context, sourceDesc));
    }

    public String getPrivileges(Context context, HashMap<String, String> params) {
        return body(factory.queryPrivileges(context, params));
    }

    public String getPrivilegeRules(Context context) {
        return body(factory.queryMemberRule(context));
    }

    public String queryCurrencyList(Context context, HashMap<String, String> params) {
        return body(factory.queryICurrency(context, params));
    }

    /**
     * Push settings are read through queryProductLine. updatePushSetting writes them through
     * savePushConfig, with the product lines as one string.
     */
    public String getPushSettings(Context context) {
        return body(factory.queryProductLine(context));
    }

    public String updatePushSetting(Context context, String productLines) {
        return body(factory.savePushConfig(context, productLines));
    }

    /**
     * appCode goes unchanged to queryLatestVersion, and the answer is returned as text.
     */
    public String requestVersion(Context context, String appCode) {
        return body(factory.queryLatestVersion(context, appCode));
    }
}
