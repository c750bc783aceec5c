/*
 * Collects a signed-in user's profile, role-dependent feature flags and settings through a chain
 * of backend requests and writes them into the MyPlatform singleton, persisting snapshots with
 * UserDateHelper.insert. start() issues a basic-info request and a user-info request. Each success
 * callback sets its own boolean, and the callback that finds both set calls loadServiceData, which
 * picks further requests from the user duty value and the country code. Every request is an
 * anonymous NetworkResultHandler or LoadingResultHandler: call() fetches and parses a
 * ReturnMessageVO, and onSuccess stores the payload. The optional RegisterView receives errors and
 * loading state.
 */
package com.huawei.servicec.ui.login.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.greendao.UserDateHelper;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.FragmentUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.PhoneVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.vo.ServiceCUserVO;
import com.huawei.servicec.AppContext;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.vo.GetBasicInfoVO;
import com.huawei.servicec.icareminemodule.vo.PersonalInfoVO;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.ShowSPOrSolREvTimesVO;
import com.huawei.servicec.msrbundle.vo.SiteInfoVO;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.AuthorityVO;
import com.huawei.servicec.partsbundle.vo.CustomerSiteTitleVO;
import com.huawei.servicec.partsbundle.vo.LiveChatVO;
import com.huawei.servicec.partsbundle.vo.PhoneNumberVO;
import com.huawei.servicec.request.ApiProvider;
import com.huawei.servicec.ui.home.repository.BasicInfoLoader;
import com.huawei.servicec.ui.home.repository.BasicInfoSource;
import com.huawei.servicec.ui.login.service.UserInfoService;
import com.huawei.servicec.ui.login.service.UserInfoServiceImpl;
import com.huawei.servicec.ui.login.view.RegisterView;
import com.huawei.servicec.ui.login.vo.MemberSwitchOpenFlag;
import com.huawei.servicec.vo.ConfigItemVO;
import com.huawei.servicec.vo.PermissionForGroupReturnVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Login successful data collection
 */
public class PostLoginLoader {
    /**
     * Optional screen callback. Every use below checks for null first, so the loader can run
     * without a view and then only stores data.
     */
    private RegisterView loginView;

    /**
     * User-info service queried in start(). Its ServiceCUserVO fills the name, role and contact
     * fields.
     */
    private UserInfoService loginModel;
    /**
     * Basic-info source queried in start(). Its GetBasicInfoVO fills the customer, currency and
     * sign fields.
     */
    private BasicInfoSource homeModel;

    /**
     * Set only by the basic-info success callback in start(). Together with configLoaded it gates
     * the call to loadServiceData.
     */
    private boolean userInfoLoaded;
    /**
     * Set only by the user-info success callback in start(), not by loadConfigItems. Whichever of
     * the two callbacks succeeds second sees both flags true and starts loadServiceData.
     */
    private boolean configLoaded;

    /**
     * Exact config item name that selects the support URL in saveConfigItems. The match is a
     * case-sensitive String.equals.
     */
    private final String caseDataUrlKey = "APP\u6848\u4f8b\u8d44\u6599URL";
    /**
     * Exact config item name whose value becomes the foot print flag in saveConfigItems.
     */
    private final String footPrintSwitchKey = "APP\u6211\u7684\u8db3\u8ff9\u5f00\u5173";

    /**
     * Only stores the view and creates the default service implementations. No request starts
     * until start() is called.
     */
    public PostLoginLoader(Context context, RegisterView delegate) {
        this.loginView = delegate;
        this.loginModel = new UserInfoServiceImpl();
        this.homeModel = new BasicInfoLoader();
    }

    /**
     * Picks one of two hotline requests by role. Exactly "MSR" asks queryHotline with "MSR" and
     * "v2" and expects a phone list. Any other value, including null, asks with "SPM" and "v1" and
     * expects a single PhoneNumberVO.
     */
    private void loadPhoneList(String role) {
        if ("MSR".equals(role)) {
            // The first type argument is the payload handed to onSuccess, and the second is the
            // ReturnMessageVO wrapper built by parseJson. The handler is started with execute()
            // right after construction.
            new NetworkResultHandler<List<PhoneVO>, ReturnMessageVO<List<PhoneVO>>>(AppContext.getInstance(), false) {

                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                // PhoneVO elements inside the list instead of generic maps.
                protected ReturnMessageVO<List<PhoneVO>> parseJson(String result) throws IOException {
                    return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<List<PhoneVO>>>() {
                    }.getType());
                }

                // Receives the inner phone list rather than the ReturnMessageVO wrapper.
                @Override
                protected void onSuccess(List<PhoneVO> result) throws Exception {
                    savePhones(result);
                }

                protected void savePhones(List<PhoneVO> phones) throws Exception {
                    // A null or empty list keeps whatever phone list MyPlatform already holds. The
                    // platform is still persisted below either way.
                    if (phones != null && phones.size() > 0) {
                        // The list is copied into an ArrayList and serialized to one JSON string,
                        // which is the form setMsrTelphoneList stores.
                        List<PhoneVO> phoneList = new ArrayList<>();
                        phoneList.addAll(phones);
                        String phoneJson = new Gson().toJson(phoneList);
                        MyPlatform.getInstance().setMsrTelphoneList(phoneJson);
                    }

                    // Called even when no phones arrived, so the current MyPlatform state is
                    // stored in both cases.
                    UserDateHelper.insert(MyPlatform.getInstance());
                }

                @Override
                protected ReturnMessageVO<List<PhoneVO>> parseBody(String responseBody) throws IOException {
                    return parseJson(responseBody);
                }

                // call() returns the parsed wrapper for this request. The parseBody override above
                // supplies the typed Gson parsing of the response body.
                @Override
                public Object call() throws Exception {
                    return fetchPhones();
                }

                public ReturnMessageVO<List<PhoneVO>> fetchPhones() throws Exception {
                    return parseResponse(ApiProvider.getMemberApi().queryHotline(AppContext.getInstance(),
                            "MSR", "v2"));
                }
            }.execute();
        } else {
            new NetworkResultHandler<PhoneNumberVO, ReturnMessageVO<PhoneNumberVO>>(AppContext.getInstance(), false) {

                protected ReturnMessageVO<PhoneNumberVO> parseJson(String result) throws IOException {
                    return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<PhoneNumberVO>>() {
                    }.getType());
                }


                protected void savePhoneNumber(PhoneNumberVO phoneNumberVO) throws Exception {
                    // A null payload skips both the phone update and the insert, whereas the MSR
                    // branch always inserts.
                    if (phoneNumberVO != null) {
                        // The single number is stored as a plain string, not as JSON.
                        MyPlatform.getInstance().setTellphone_spm(phoneNumberVO.getPhoneNumber());

                        UserDateHelper.insert(MyPlatform.getInstance());
                    }
                }

                @Override
                protected void onSuccess(PhoneNumberVO result) throws Exception {
                    savePhoneNumber(result);
                }

                @Override
                protected ReturnMessageVO<PhoneNumberVO> parseBody(String responseBody) throws IOException {
                    return parseJson(responseBody);
                }

                @Override
                public Object call() throws Exception {
                    return fetchPhones();
                }

                public ReturnMessageVO<PhoneNumberVO> fetchPhones() throws Exception {
                    return parseResponse(ApiProvider.getMemberApi().queryHotline(AppContext.getInstance(),
                            "SPM", "v1"));
                }
            }.execute();
        }

    }


    /**
     * Runs only after both start() callbacks succeed. Duty "1" gets the first block, "2" the
     * second, "3" both, and any other value only personal info and the member switch. Example:
     * duty "3" with country "CN" issues nine requests (personal info, MSR phones, show flags,
     * engineer flag, site id, SPM phones, live chat, visual authority, member switch) and skips
     * permission flags. Config items and the customer site title follow later from
     * loadPersonalInfo.
     */
    private void loadServiceData() {
        loadPersonalInfo();// Get the user information

        if ("1".equals(MyPlatform.getInstance().getUserDuty())
                || "3".equals(MyPlatform.getInstance().getUserDuty())) {

            loadPhoneList("MSR");

            loadShowFlags();
            loadEngineerFlag();
            loadSiteId();
            // A null country code also counts as outside "CN", because "CN".equals(null) is false,
            // so permission flags are requested.
            if (!"CN".equals(MyPlatform.getInstance().getCountryCode())) {
                loadPermissionFlags();
            }
        }

        if ("2".equals(MyPlatform.getInstance().getUserDuty())
                || "3".equals(MyPlatform.getInstance().getUserDuty())) {
            loadPhoneList("SPM");
            loadLiveChatFlag();
            loadVisualAuthority();
        }

        loadMemberSwitch();

    }

    /**
     * Live chat permission is read through PartsApi as a raw string and parsed directly with
     * parseJson instead of parseResponse.
     */
    private void loadLiveChatFlag() {
        new NetworkResultHandler<LiveChatVO, ReturnMessageVO<LiveChatVO>>(AppContext.getInstance(), false) {

            protected ReturnMessageVO<LiveChatVO> parseJson(String result) throws IOException {
                return new Gson().fromJson(
                        result, new TypeToken<ReturnMessageVO<LiveChatVO>>() {
                        }.getType());
            }

            protected void saveLiveChatFlag(LiveChatVO liveChatVO) throws Exception {
                if (liveChatVO != null) {
                    // Stored true only for the exact value "Y". Any other value, including null,
                    // stores false.
                    MyPlatform.getInstance().setSpmLiveChatFlag("Y".equals(liveChatVO.getPermission()));
                    // Event 17 is dispatched only when permission is granted. A denied permission
                    // dispatches nothing.
                    if (("Y").equals(liveChatVO.getPermission())) {
                        FragmentUtils.dispatchToActivities(17, null);
                    }
                }
            }

            @Override
            protected void onSuccess(LiveChatVO result) throws Exception {
                saveLiveChatFlag(result);
            }

            @Override
            protected ReturnMessageVO<LiveChatVO> parseBody(String responseBody) throws IOException {
                return parseJson(responseBody);
            }

            @Override
            public Object call() throws Exception {
                return fetchLiveChat();
            }

            public ReturnMessageVO<LiveChatVO> fetchLiveChat() throws Exception {
                String resp = PartsApi.getInstance().getLiveChatPermission(AppContext.getInstance());

                return parseJson(resp);
            }
        }.execute();
    }

    /**
     * Requested for every duty. It also drives the view's loading indicator and error display.
     */
    private void loadMemberSwitch() {
        new NetworkResultHandler<List<MemberSwitchOpenFlag>, ReturnMessageVO<List<MemberSwitchOpenFlag>>>(AppContext.getInstance(), false) {

            protected ReturnMessageVO<List<MemberSwitchOpenFlag>> parseJson(String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<List<MemberSwitchOpenFlag>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(List<MemberSwitchOpenFlag> result) throws Exception {
                saveMemberSwitch(result);
            }

            // Keeps the base error handling, then also reports the code and message to the view
            // when one is attached.
            @Override
            protected void showError(String errorCode, String errorMessage) throws Exception {
                super.showError(errorCode, errorMessage);
                if (loginView != null) {
                    loginView.showResult(errorCode, errorMessage);
                }
            }

            protected void saveMemberSwitch(List<MemberSwitchOpenFlag> result) throws Exception {
                // Only the first element decides the switch, and duty "2" always forces false.
                // Example: a list whose first openFlag is "Y" gives true for duty "1" but false
                // for duty "2". An empty or null list gives false.
                boolean memberOpenFlag = false;
                if (result != null && result.size() > 0) {
                    MemberSwitchOpenFlag flag = result.get(0);
                    memberOpenFlag = "Y".equals(flag.getOpenFlag());
                }
                if ("2".equals(MyPlatform.getInstance().getUserDuty())) {
                    memberOpenFlag = false;//sp默认为N
                }

                MyPlatform.getInstance().setIsMemberOpen(memberOpenFlag);

                // Persists after the flag is set, so the stored snapshot carries the new value.
                UserDateHelper.insert(MyPlatform.getInstance());
                if (loginView != null) {
                    loginView.showLoading();
                }
            }

            @Override
            protected ReturnMessageVO<List<MemberSwitchOpenFlag>> parseBody(String responseBody) throws IOException {
                return parseJson(responseBody);
            }

            @Override
            public Object call() throws Exception {
                return fetchMemberSwitch();
            }

            // Hides the view's loading indicator after the base finish handling.
            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (loginView != null) {
                    loginView.hideLoading();
                }
            }

            public ReturnMessageVO<List<MemberSwitchOpenFlag>> fetchMemberSwitch() throws Exception {
                return parseResponse(ApiProvider.getMemberApi().queryOpenFlag(AppContext.getInstance()));
            }

        }.execute();
    }


    /**
     * Started from loadPersonalInfo after personal info is saved, not from loadServiceData
     * directly.
     */
    private void loadConfigItems() {
        new NetworkResultHandler<List<ConfigItemVO>, ReturnMessageVO<List<ConfigItemVO>>>(AppContext.getInstance(), false) {

            protected ReturnMessageVO<List<ConfigItemVO>> parseJson(String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<List<ConfigItemVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(List<ConfigItemVO> result) throws Exception {
                saveConfigItems(result);
            }

            protected void saveConfigItems(List<ConfigItemVO> list) throws Exception {
                // A null or empty list returns before touching the support URL or foot print flag,
                // so earlier values stay.
                if (list == null || list.size() == 0) {
                    return;
                }

                // Items whose names match neither key are ignored. If a name appears more than
                // once, the later item's value wins, and a repeated "Y" foot print item dispatches
                // event 22 again.
                for (ConfigItemVO configItemVO : list) {
                    if (caseDataUrlKey.equals(configItemVO.getConfigItemName())) {
                        // Only the "pro" environment uses the server value. Every other
                        // environment, including a null one, stores the fixed URL below.
                        if ("pro".equals(AppConfig.getInstance().getEnv())) {
                            AppPreferences.getInstance().setSupportUrl(configItemVO.getConfigItemValue());
                        } else {
                            AppPreferences.getInstance().setSupportUrl("http://support-trial.example/carrier");
                        }
                    } else if (footPrintSwitchKey.equals(configItemVO.getConfigItemName())) {
                        // The raw string value is stored as is. Only the exact value "Y" also
                        // dispatches event 22.
                        MyPlatform.getInstance().setFootPrintFlag(configItemVO.getConfigItemValue());
                        if ("Y".equals(configItemVO.getConfigItemValue())) {
                            FragmentUtils.dispatchToActivities(22, null);
                        }
                    }
                }

            }

            @Override
            protected ReturnMessageVO<List<ConfigItemVO>> parseBody(String responseBody) throws IOException {
                return parseJson(responseBody);
            }

            @Override
            public Object call() throws Exception {
                return fetchConfigItems();
            }

            public ReturnMessageVO<List<ConfigItemVO>> fetchConfigItems() throws Exception {
                return parseResponse(ApiProvider.getMemberApi().queryConfigItems(AppContext.getInstance()));
            }
        }.execute();
    }

    /**
     * Requested only for duty "1" or "3" outside country "CN". Each flag becomes true only on the
     * exact value "Y".
     */
    private void loadPermissionFlags() {
        new NetworkResultHandler<PermissionForGroupReturnVO, ReturnMessageVO<PermissionForGroupReturnVO>>(AppContext.getInstance(), false) {
            protected ReturnMessageVO<PermissionForGroupReturnVO> parseJson(String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<PermissionForGroupReturnVO>>() {
                }.getType());
            }

            protected void savePermissionFlags(PermissionForGroupReturnVO groupReturnVOs) throws Exception {
                if (groupReturnVOs != null) {
                    boolean groupPermission = "Y".equals(groupReturnVOs.getGroupPermissionFlag());
                    MyPlatform.getInstance().setGroupPermissionFlag(groupPermission);

                    boolean allPermission = "Y".equals(groupReturnVOs.getAllPermissionFlag());
                    MyPlatform.getInstance().setAllPermissionFlag(allPermission);

                    // Persisted only when a payload arrived. A null payload leaves both flags and
                    // the stored snapshot untouched.
                    UserDateHelper.insert(MyPlatform.getInstance());
                }
            }

            @Override
            protected void onSuccess(PermissionForGroupReturnVO result) throws Exception {
                savePermissionFlags(result);
            }

            @Override
            protected ReturnMessageVO<PermissionForGroupReturnVO> parseBody(String responseBody) throws IOException {
                return parseJson(responseBody);
            }

            @Override
            public Object call() throws Exception {
                return fetchPermissionFlags();
            }

            public ReturnMessageVO<PermissionForGroupReturnVO> fetchPermissionFlags() throws Exception {
                return parseResponse(ApiProvider.getMemberApi().queryPermission(AppContext.getInstance()));
            }
        }.execute();
    }


    /**
     * Reads two display flags through CacheHolder.getShowFlags and parses the string with
     * parseJson rather than parseResponse.
     */
    private void loadShowFlags() {
        new NetworkResultHandler<ShowSPOrSolREvTimesVO, ReturnMessageVO<ShowSPOrSolREvTimesVO>>(AppContext.getInstance(), false) {

            protected ReturnMessageVO<ShowSPOrSolREvTimesVO> parseJson(String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<ShowSPOrSolREvTimesVO>>() {
                }.getType());
            }

            protected void saveShowFlags(ShowSPOrSolREvTimesVO showSPOrSolREvTimesVO) throws Exception {
                if (showSPOrSolREvTimesVO != null) {
                    // Each flag is true only for the exact value "Y". Both are set before a single
                    // insert.
                    boolean showSrch = "Y".equals(showSPOrSolREvTimesVO.getShowSPOrSolRevTimes());
                    MyPlatform.getInstance().setShowSPOrSolRecTimes(showSrch);
                    boolean showVideoMeet = "Y".equals(showSPOrSolREvTimesVO.getShowVideoMeeting());
                    MyPlatform.getInstance().setShowVideoMeeting(showVideoMeet);

                    UserDateHelper.insert(MyPlatform.getInstance());
                }
            }

            @Override
            protected void onSuccess(ShowSPOrSolREvTimesVO pageResultVO) throws Exception {
                saveShowFlags(pageResultVO);

            }

            @Override
            protected ReturnMessageVO<ShowSPOrSolREvTimesVO> parseBody(String responseBody) throws IOException {
                return parseJson(responseBody);
            }

            @Override
            public Object call() throws Exception {
                return fetchShowFlags();
            }

            public ReturnMessageVO<ShowSPOrSolREvTimesVO> fetchShowFlags() throws Exception {
                String resp = CacheHolder.getInstance().getShowFlags(AppContext.getInstance());

                return parseJson(resp);
            }
        }.execute();

    }


    /**
     * Uses AppUtils.getAppContext rather than AppContext.getInstance, both for the handler and for
     * the PartsApi call.
     */
    private void loadVisualAuthority() {
        new NetworkResultHandler<AuthorityVO, ReturnMessageVO<AuthorityVO>>(AppUtils.getAppContext(), false) {
            protected ReturnMessageVO<AuthorityVO> parseJson(String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<AuthorityVO>>() {
                }.getType());
            }

            protected void saveVisualAuthority(AuthorityVO authorityVO) throws Exception {
                if (authorityVO != null) {
                    // "Y" in the flag field grants visual authority. Anything else, including
                    // null, stores false.
                    boolean bVisualAuthority = "Y".equals(authorityVO.getFlag());
                    MyPlatform.getInstance().setBVisualAuthority(bVisualAuthority);

                    UserDateHelper.insert(MyPlatform.getInstance());
                }
            }

            @Override
            protected void onSuccess(AuthorityVO result) throws Exception {
                saveVisualAuthority(result);
            }

            @Override
            protected ReturnMessageVO<AuthorityVO> parseBody(String responseBody) throws IOException {
                return parseJson(responseBody);
            }

            @Override
            public Object call() throws Exception {
                return fetchVisualAuthority();
            }

            public ReturnMessageVO<AuthorityVO> fetchVisualAuthority() throws Exception {
                String resp = PartsApi.getInstance().getVisualAuthority(AppUtils.getAppContext());

                return parseJson(resp);
            }

        }.execute();
    }

    /**
     * Started from loadPersonalInfo's onFinish for duty "2" or "3", and built on
     * LoadingResultHandler rather than NetworkResultHandler.
     */
    private void loadCustomerSiteTitle() {
        new LoadingResultHandler<CustomerSiteTitleVO, ReturnMessageVO<CustomerSiteTitleVO>>(AppUtils.getAppContext(), false) {
            protected ReturnMessageVO<CustomerSiteTitleVO> parseJson(String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<CustomerSiteTitleVO>>() {
                }.getType());
            }

            protected void saveCustomerSiteTitle(CustomerSiteTitleVO customerSiteTitleVO) throws Exception {
                if (customerSiteTitleVO != null) {
                    MyPlatform.getInstance().setSiteNameAlias(customerSiteTitleVO.getSiteNameAliasDesc());
                    MyPlatform.getInstance().setCustomerNoAlias(customerSiteTitleVO.getCustomerNoAliasDesc());
                    MyPlatform.getInstance().setNetworkNoAlias(customerSiteTitleVO.getNetworkNoAliasDesc());
                    MyPlatform.getInstance().setUploadEdocAlias(customerSiteTitleVO.getUploadEdocAliasDesc());
                } else {
                    MyPlatform.getInstance().setSiteNameAlias("");
                    MyPlatform.getInstance().setCustomerNoAlias("");
                    MyPlatform.getInstance().setNetworkNoAlias("");
                    MyPlatform.getInstance().setUploadEdocAlias("");
                }
            }

            @Override
            protected void onSuccess(CustomerSiteTitleVO result) throws Exception {
                saveCustomerSiteTitle(result);
            }

            @Override
            protected ReturnMessageVO<CustomerSiteTitleVO> parseBody(String responseBody) throws IOException {
                return parseJson(responseBody);
            }

            @Override
            public Object call() throws Exception {
                return fetchCustomerSiteTitle();
            }

            public ReturnMessageVO<CustomerSiteTitleVO> fetchCustomerSiteTitle() throws Exception {
                String resp = PartsApi.getInstance().getCustomerSiteTitle(AppUtils.getAppContext());

                return parseJson(resp);
            }
        }.execute();
    }

    /**
     * On success the returned string is stored unchanged. On error "N" is stored after the base
     * error handling, so a failed request does not leave an earlier value in place.
     */
    private void loadEngineerFlag() {
        new NetworkResultHandler<String, ReturnMessageVO<String>>(AppUtils.getAppContext(), false) {
            protected ReturnMessageVO<String> parseJson(String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<String>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(String result) throws Exception {
                saveEngineerFlag(result);
            }

            @Override
            protected void showError(String errorCode, String errorMessage) throws Exception {
                super.showError(errorCode, errorMessage);
                MyPlatform.getInstance().setEngineerFlag("N");
            }

            @Override
            protected ReturnMessageVO<String> parseBody(String responseBody) throws IOException {
                return parseJson(responseBody);
            }

            @Override
            public Object call() throws Exception {
                return fetchEngineerFlag();
            }

            public ReturnMessageVO<String> fetchEngineerFlag() throws Exception {
                String resp = CacheHolder.getInstance().getEngineerFlag(AppUtils.getAppContext());

                return parseJson(resp);
            }

            // No normalisation happens here, so a null payload stores null.
            protected void saveEngineerFlag(String result) throws Exception {
                MyPlatform.getInstance().setEngineerFlag(result);
            }
        }.execute();
    }

    /**
     * A null payload leaves the existing site id unchanged.
     */
    private void loadSiteId() {
        new NetworkResultHandler<SiteInfoVO, ReturnMessageVO<SiteInfoVO>>(AppUtils.getAppContext(), false) {
            protected ReturnMessageVO<SiteInfoVO> parseJson(String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<SiteInfoVO>>() {
                }.getType());
            }

            protected void saveSiteId(SiteInfoVO siteInfoVO) throws Exception {
                if (siteInfoVO != null) {
                    MyPlatform.getInstance().setSiteId(siteInfoVO.getSiteId());
                }

            }

            @Override
            protected void onSuccess(SiteInfoVO result) throws Exception {
                saveSiteId(result);
            }

            @Override
            protected ReturnMessageVO<SiteInfoVO> parseBody(String responseBody) throws IOException {
                return parseJson(responseBody);
            }

            @Override
            public Object call() throws Exception {
                return fetchSiteId();
            }

            public ReturnMessageVO<SiteInfoVO> fetchSiteId() throws Exception {
                String resp = CacheHolder.getInstance().getSiteInfo(AppUtils.getAppContext());

                return parseJson(resp);
            }
        }.execute();
    }

    /**
     * main task
     */

    public void start() {
        // Each success callback sets its own flag and checks both, so loadServiceData runs from
        // whichever of the two succeeds last, whatever the order.
        homeModel.loadBasicInfo(AppUtils.getAppContext(), new BasicInfoSource.BasicInfoCallback() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(GetBasicInfoVO bean) {
                // A null bean stores nothing but still counts as loaded.
                if (bean != null) {
                    MyPlatform.getInstance().setRobotFlag(bean.getRobotFlag());
                    MyPlatform.getInstance().setCustomerName(bean.getCustomerName());
                    // Sign becomes true only for the exact value "Y". The other fields are copied
                    // as they arrive.
                    MyPlatform.getInstance().setSign("Y".equals(bean.getSign()));
                    MyPlatform.getInstance().setCurrency(bean.getIcurrency());
                    MyPlatform.getInstance().setPartynumber(bean.getPartynumber());
                    UserDateHelper.insert(MyPlatform.getInstance());
                }

                userInfoLoaded = true;
                if (userInfoLoaded && configLoaded) {
                    loadServiceData();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (loginView != null) {
                    loginView.showResult(errorCode, errorMessage);
                }
            }
        });

        // Uses the user ID already held in MyPlatform at the time start() runs.
        loginModel.getUserInfo(AppUtils.getAppContext(), MyPlatform.getInstance().getUserID(),
                new UserInfoService.UserInfoCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(ServiceCUserVO result) {
                        // A null result skips every update but still sets configLoaded below.
                        if (result != null) {
                            String sonCount = result.getSonCount();
                            String needApproveFlag = result.getNeedApproveFlag();
                            String roleLevel = result.getRoleLevel();

                            String parentContactName = result.getParentContactName();
                            String parentCellphoneNumber = result.getParentCellphoneNumber();

                            MyPlatform.getInstance().setFirstName(result.getFirstName());
                            MyPlatform.getInstance().setLastName(result.getLastName());
                            MyPlatform.getInstance().setRoleLevel(roleLevel);
                            MyPlatform.getInstance().setNeedApproveFlag(needApproveFlag);
                            MyPlatform.getInstance().setParentContactName(parentContactName);
                            MyPlatform.getInstance().setParentCellphone(parentCellphoneNumber);

                            MyPlatform.getInstance().setContactPartyId(result.getContactPartyId());
                            MyPlatform.getInstance().setSmartBoxFlag(result.getSmartBoxFlag());
                            MyPlatform.getInstance().setUserPortrait(result.getUserPortrait());
                            MyPlatform.getInstance().setDisplayUserName(result.getUserName());
                            // loadPersonalInfo runs later from loadServiceData and may overwrite
                            // this customer id with its own value.
                            MyPlatform.getInstance().setCustomerId(result.getCusttomerId());
                            MyPlatform.getInstance().setServicerankflag(result.getServicerankflag());
                            MyPlatform.getInstance().setLocationsetrankflag(result.getLocationsetrankflag());
                            MyPlatform.getInstance().setLastLoginDate(result.getLastLoginDate());
                            MyPlatform.getInstance().setContactId(result.getRelPartyId());
                            MyPlatform.getInstance().setInterceptFlag(result.getInterceptFlag());

                            // Event 20 is dispatched after the name, role and contact fields are
                            // set, and before the son count is stored and the snapshot persisted.
                            FragmentUtils.dispatchToActivities(20, null);

                            // Example: "5" stores 5, and null or empty stores 0. "abc" throws
                            // NumberFormatException, which is caught and printed, leaving 0.
                            Integer count = 0;
                            try {
                                if (!StringUtils.isEmpty(sonCount)) {
                                    count = Integer.parseInt(sonCount);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            MyPlatform.getInstance().setSonCount(count);

                            UserDateHelper.insert(MyPlatform.getInstance());
                        }

                        configLoaded = true;
                        if (userInfoLoaded && configLoaded) {
                            loadServiceData();
                        }
                    }

                    // An error leaves configLoaded false, so the service data stage does not
                    // start.
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        if (loginView != null) {
                            loginView.showResult(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * Public, and called from loadServiceData. Success saves the account and customer id and then
     * starts loadConfigItems, while onFinish starts the customer site title for duty "2" or "3".
     * This handler uses the constructor without the false argument passed elsewhere.
     */
    public void loadPersonalInfo() {
        new NetworkResultHandler<PersonalInfoVO, ReturnMessageVO<PersonalInfoVO>>(AppContext.getInstance()) {
            protected ReturnMessageVO<PersonalInfoVO> parseJson(String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<PersonalInfoVO>>() {
                }.getType());
            }

            protected void savePersonalInfo(PersonalInfoVO personalInfoVO) throws Exception {
                if (personalInfoVO != null) {
                    MyPlatform.getInstance().setCustomerAccount(personalInfoVO.getCustomerAccount());
                    MyPlatform.getInstance().setCustomerId(personalInfoVO.getCustomerId());

                    UserDateHelper.insert(MyPlatform.getInstance());
                }

                // Runs after the null check, so config items are requested even when the payload
                // was null.
                loadConfigItems();
            }

            @Override
            protected void onSuccess(PersonalInfoVO result) throws Exception {
                savePersonalInfo(result);
            }

            @Override
            protected ReturnMessageVO<PersonalInfoVO> parseBody(String responseBody) throws IOException {
                return parseJson(responseBody);
            }

            // The site title request hangs off onFinish, after the base finish handling, not off
            // the save in onSuccess.
            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if ("2".equals(MyPlatform.getInstance().getUserDuty())
                        || "3".equals(MyPlatform.getInstance().getUserDuty())) {
                    loadCustomerSiteTitle();
                }
            }

            @Override
            public Object call() throws Exception {
                return fetchPersonalInfo();
            }

            // The raw response comes from AddressService and is parsed directly with parseJson.
            public ReturnMessageVO<PersonalInfoVO> fetchPersonalInfo() throws Exception {
                String resp = AddressService.getInstance().getPersonalInfo(AppContext.getInstance());

                return parseJson(resp);
            }
        }.execute();
    }


}
