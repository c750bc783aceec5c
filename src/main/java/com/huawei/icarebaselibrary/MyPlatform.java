/*
 * Holds the signed-in user's profile as one shared instance, extending UserInfo with a batch
 * number, a share image path, a footprint flag and its own portrait field. getInstance creates the
 * instance on first call. clearDate resets the inherited profile fields to empty defaults, and the
 * two setDate overloads copy them from another UserInfo, the MyPlatform one also copying the extra
 * fields. The portrait getter and setter are redirected to PortraitImg.
 */
package com.huawei.icarebaselibrary;

import com.huawei.icarebaselibrary.greendao.UserInfo;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.StringUtils;

import java.io.Serializable;

public class MyPlatform extends UserInfo implements Serializable {
    /**
     * These start as "" so their getters return non-null until set.
     */
    private String batchNo = "";
    private String shareImagePath = "";
    private String footPrintFlag = "";
    private String PortraitImg; //不使用UserInfo里的userPortrait
    private static MyPlatform myPlatform;
    /**
     * Computed once when the class loads: true for any environment other than "pro"; later
     * environment changes are not seen.
     */
    public static boolean bTestInfo = !"pro" .equals(AppConfig.getInstance().getEnv());
    public static final String TAG = "MyPlatform";

    public static MyPlatform getInstance() {
        if (myPlatform == null) {
            myPlatform = new MyPlatform();
        }
        return myPlatform;
    }

    public String getShareImagePath(){
        return shareImagePath;
    }

    public void setShareImagePath(String shareImagePath){
        this.shareImagePath = shareImagePath;
    }

    public boolean getFootPrintFlag(){
        // Only exactly "Y" is true; null, "", "y" or "N" give false.
        return "Y".equals(footPrintFlag);
    }

    public void setFootPrintFlag(String footPrintFlag){
        this.footPrintFlag = footPrintFlag;
    }

    public String getUserPortraitImgPath() {
        // An empty userDuty gives "head.png"; otherwise the user name is used, so "abc" gives
        // "abc.png".
        return StringUtils.isEmpty(userDuty) ? "head.png" : userName + ".png";
    }

    /**
     * Reads PortraitImg. clearDate and setDate(UserInfo) assign the inherited userPortrait field
     * instead, so they do not change what this returns.
     */
    @Override
    public String getUserPortrait() {
        return PortraitImg;
    }

    @Override
    public void setUserPortrait(String userPortrait) {
        this.PortraitImg = userPortrait;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void clearBatchNo() {
        batchNo = "";
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    /**
     * Leaves batchNo, shareImagePath, footPrintFlag and PortraitImg as they are; note robotFlag
     * resets to "N", currency to "0" and the session IDs to null.
     */
    public void clearDate() {
        userName = "";
        firstName = "";
        lastName = "";
        userID = "";
        sessionID = null;
        spmSessionID = null;
        displayUserName = "";
        respId = "";
        respApplId = "";
        countryCode = "";
        countryName = "";
        smartBoxFlag = "";
        userDuty = "";
        roleLevel = "";
        sonCount = 0;
        needApproveFlag = "";
        parentContactName = "";
        parentCellphone = "";
        contactPartyId = "";
        tellphone_spm = "";
        userPortrait = null;
        customerId = "";
        servicerankflag = "";
        locationsetrankflag = "";
        language = "";
        msrTelphoneList = "";
        robotFlag = "N";
        customerName = "";
        contactId = "";
        lastLoginDate = "";
        sign = false;
        isMemberOpen = false;
        currency = "0";
        loginUserName = "";
        groupPermissionFlag = false;
        allPermissionFlag = false;
        privacyPolicyFlag = false;
        spmLiveChatFlag = false;
        showSPOrSolRecTimes = false;
        showVideoMeeting = false;
        bVisualAuthority = false;
        siteNameAlias = "";
        customerNoAlias = "";
        networkNoAlias = "";
        uploadEdocAlias = "";
        interceptFlag = "";
        partynumber = "";
        engineerFlag = "";
        siteId = "";
    }

    /**
     * The cast selects the UserInfo overload rather than calling this method again. batchNo,
     * shareImagePath, footPrintFlag and PortraitImg are copied afterwards.
     */
    public void setDate(MyPlatform userInfo) {
        setDate((UserInfo)userInfo);
        this.batchNo = userInfo.getBatchNo();
        this.shareImagePath = userInfo.shareImagePath;
        this.footPrintFlag = userInfo.footPrintFlag;
        this.PortraitImg = userInfo.PortraitImg;
    }

    public void setDate(UserInfo userInfo) {
        // userInfo must be non-null; each value is read through its getter, so overrides in
        // subclasses apply.
        this.userName = userInfo.getUserName();
        this.displayUserName = userInfo.getDisplayUserName();
        this.respId = userInfo.getRespId();
        this.loginUserName = userInfo.getLoginUserName();
        this.userID = userInfo.getUserID();
        this.sessionID = userInfo.getSessionID();
        this.spmSessionID = userInfo.getSpmSessionID();
        this.respApplId = userInfo.getRespApplId();
        this.countryCode = userInfo.getCountryCode();
        this.countryName = userInfo.getCountryName();
        this.smartBoxFlag = userInfo.getSmartBoxFlag();
        this.userDuty = userInfo.getUserDuty();
        this.roleLevel = userInfo.getRoleLevel();
        this.sonCount = userInfo.getSonCount();
        this.needApproveFlag = userInfo.getNeedApproveFlag();
        this.parentContactName = userInfo.getParentContactName();
        this.parentCellphone = userInfo.getParentCellphone();
        this.contactPartyId = userInfo.getContactPartyId();
        this.tellphone_spm = userInfo.getTellphone_spm();
        // When userInfo is a MyPlatform, its overridden getter returns its PortraitImg, so that
        // value lands in the inherited userPortrait.
        this.userPortrait = userInfo.getUserPortrait();
        this.customerId = userInfo.getCustomerId();
        this.servicerankflag = userInfo.getServicerankflag();
        this.locationsetrankflag = userInfo.getLocationsetrankflag();
        this.language = userInfo.getLanguage();
        this.msrTelphoneList = userInfo.getMsrTelphoneList();
        this.robotFlag = userInfo.getRobotFlag();
        this.customerName = userInfo.getCustomerName();
        this.firstName = userInfo.getFirstName();
        this.lastName = userInfo.getLastName();
        this.contactId = userInfo.getContactId();
        this.lastLoginDate = userInfo.getLastLoginDate();
        this.sign = userInfo.getSign();
        this.isMemberOpen = userInfo.getIsMemberOpen();
        this.currency = userInfo.getCurrency();
        this.groupPermissionFlag = userInfo.getGroupPermissionFlag();
        this.allPermissionFlag = userInfo.getAllPermissionFlag();
        this.privacyPolicyFlag = userInfo.getPrivacyPolicyFlag();
        this.spmLiveChatFlag = userInfo.getSpmLiveChatFlag();
        this.showVideoMeeting = userInfo.getShowVideoMeeting();
        this.showSPOrSolRecTimes = userInfo.getShowSPOrSolRecTimes();
        this.bVisualAuthority = userInfo.getBVisualAuthority();
        this.siteNameAlias = userInfo.getSiteNameAlias();
        this.customerNoAlias = userInfo.getCustomerNoAlias();
        this.networkNoAlias = userInfo.getNetworkNoAlias();
        this.uploadEdocAlias = userInfo.getUploadEdocAlias();
        this.interceptFlag = userInfo.getInterceptFlag();
        this.partynumber = userInfo.getPartynumber();
        this.engineerFlag = userInfo.getEngineerFlag();
        this.siteId = userInfo.getSiteId();
    }
}
