/*
 * Holds one user's profile and session state as a plain mutable object: 51 protected fields, each
 * with one getter and one setter. The fields are filled either all at once through the full
 * constructor or one at a time through the setters. Nothing is computed or checked, and every
 * accessor reads or writes exactly one field, so the object holds whatever its callers supplied.
 * Most values, including several flags, are Strings, some flags are primitive booleans, and the
 * child count is a boxed Integer; the type decides what an unset value reads back as.
 */
package com.huawei.icarebaselibrary.greendao;

/**
 * Fields are protected, so subclasses and classes in this package can read and write them directly
 * without the setters; because the setters only assign, both routes give the same result. No
 * equals or hashCode override is declared, so two instances with identical field values are still
 * unequal.
 */
public class UserInfo {
        /**
         * 用户名称。
         */
        protected String userName;

        /**
         * 登录用户名。
         */
        protected String loginUserName;

        /**
         * 登录用户ID。
         */
        protected String userID;

        /**
         * 用户会话ID。
         */
        protected String sessionID;

        /**
         * SPM会话ID。
         */
        protected String spmSessionID;

        /**
         * 用户的姓。
         */
        protected String lastName;

        /**
         * 用户的名。
         */
        protected String firstName;

        /**
         * 显示的用户名称。
         */
        protected String displayUserName;

        /**
         * 用户ResponsibilityID。
         */
        protected String respId;

        /**
         * 用户ResponsibilityApplID。
         */
        protected String respApplId;

        /**
         * 国家代码。
         */
        protected String countryCode;

        /**
         * 国家名。
         */
        protected String countryName;

        /**
         * 智能盒子标记。
         */
        protected String smartBoxFlag;

        /**
         * 联系人权限级别。
         */
        protected String roleLevel;

        /**
         * 子节点的数量。
         */
        protected Integer sonCount;

        /**
         * 是否需要审批。
         */
        protected String needApproveFlag;

        /**
         * 上级联系人名字。
         */
        protected String parentContactName;

        /**
         * 上级联系人电话。
         */
        protected String parentCellphone;

        /**
         * contactPartyId。
         */
        protected String contactPartyId;

        /**
         * SPM电话号码。
         */
        protected String tellphone_spm;

        /**
         * 用户头像。
         */
        protected String userPortrait;

        /**
         * 登录用户Customer_Id。
         */
        protected String customerId;

        /**
         * 服务等级标志。
         */
        protected String servicerankflag;

        /**
         * 位置等级标志。
         */
        protected String locationsetrankflag;

        /**
         * 登录用户语言。
         */
        protected String language;

        /**
         * MSR电话号码列表。
         */
        protected String msrTelphoneList;

        /**
         * 是否有机器人权限。
         */
        protected String robotFlag;

        /**
         * 客户名字。
         */
        protected String customerName;

        /**
         * 联系人ID。
         */
        protected String contactId;

        /**
         * 客户账号。
         */
        protected String customerAccount;

        /**
         * 最后登录时间。
         */
        protected String lastLoginDate;

        /**
         * 用户职责。
         */
        protected String userDuty;

        /**
         * 用户是否开通会员。
         */
        protected boolean isMemberOpen;

        /**
         * 签名标识。
         */
        protected boolean sign;

        /**
         * 用户当前币种。
         */
        protected String currency;

        /**
         * 用户是否有群的权限(默认为false，没有权限)。
         */
        protected boolean groupPermissionFlag;

        /**
         * 全部权限标识。
         */
        protected boolean allPermissionFlag;

        /**
         * 隐私政策标识。
         */
        protected boolean privacyPolicyFlag;

        /**
         * SPM在线客服标识。
         */
        protected boolean spmLiveChatFlag;

        /**
         * 是否显示SpOrSol次数。
         */
        protected boolean showSPOrSolRecTimes;

        /**
         * 是否显示视频会议。
         */
        protected boolean showVideoMeeting;

        /**
         * 站点名称别名。
         */
        protected String siteNameAlias;

        /**
         * 客户工号别名。
         */
        protected String customerNoAlias;

        /**
         * 设备编码别名。
         */
        protected String networkNoAlias;

        /**
         * 上传E单别名。
         */
        protected String uploadEdocAlias;

        /**
         * 可视授权标识。
         */
        protected boolean bVisualAuthority;

        /**
         * 拦截标识。
         */
        protected String interceptFlag;

        /**
         * partyNumber。
         */
        protected String partynumber;

        /**
         * 工程师标识。
         */
        protected String engineerFlag;

        /**
         * 用户所关联的站点id。
         */
        protected String siteId;

        /**
         * 敏感信息标识。
         */
        protected String isSensitiveFlag;

    /**
     * Leaves every String and the Integer sonCount null and every boolean false, so callers must
     * set what they need before reading; getSonCount() on such an instance returns null, not 0.
     */
    public UserInfo() {
    }

    /**
     * Sets only loginUserName; the other 50 fields keep the defaults of the no-argument
     * constructor, null for references and false for booleans.
     */
    public UserInfo(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    /**
     * Takes one argument per field, in the order the fields are declared, and stores each
     * unchanged with no null or range check. Most parameters share the String type, so swapping
     * two of them at a call site still compiles and silently puts values in the wrong fields; the
     * runs of boolean parameters carry the same risk, so callers must match positions exactly.
     */
    public UserInfo(String userName, String loginUserName, String userID,
            String sessionID, String spmSessionID, String lastName,
            String firstName, String displayUserName, String respId,
            String respApplId, String countryCode, String countryName,
            String smartBoxFlag, String roleLevel, Integer sonCount,
            String needApproveFlag, String parentContactName,
            String parentCellphone, String contactPartyId, String tellphone_spm,
            String userPortrait, String customerId, String servicerankflag,
            String locationsetrankflag, String language, String msrTelphoneList,
            String robotFlag, String customerName, String contactId,
            String customerAccount, String lastLoginDate, String userDuty,
            boolean isMemberOpen, boolean sign, String currency,
            boolean groupPermissionFlag, boolean allPermissionFlag,
            boolean privacyPolicyFlag, boolean spmLiveChatFlag,
            boolean showSPOrSolRecTimes, boolean showVideoMeeting,
            String siteNameAlias, String customerNoAlias, String networkNoAlias,
            String uploadEdocAlias, boolean bVisualAuthority,
            String interceptFlag, String partynumber, String engineerFlag,
            String siteId, String isSensitiveFlag) {
        // Each parameter goes into the field of the same name, so a new field needs a parameter in
        // the matching position and an assignment here, or this constructor leaves it at its
        // default.
        this.userName = userName;
        this.loginUserName = loginUserName;
        this.userID = userID;
        this.sessionID = sessionID;
        this.spmSessionID = spmSessionID;
        this.lastName = lastName;
        this.firstName = firstName;
        this.displayUserName = displayUserName;
        this.respId = respId;
        this.respApplId = respApplId;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.smartBoxFlag = smartBoxFlag;
        this.roleLevel = roleLevel;
        // sonCount is the only boxed numeric field, so a null argument stays null and remains
        // distinct from a count of 0.
        this.sonCount = sonCount;
        this.needApproveFlag = needApproveFlag;
        this.parentContactName = parentContactName;
        this.parentCellphone = parentCellphone;
        this.contactPartyId = contactPartyId;
        this.tellphone_spm = tellphone_spm;
        this.userPortrait = userPortrait;
        this.customerId = customerId;
        this.servicerankflag = servicerankflag;
        this.locationsetrankflag = locationsetrankflag;
        this.language = language;
        this.msrTelphoneList = msrTelphoneList;
        this.robotFlag = robotFlag;
        this.customerName = customerName;
        this.contactId = contactId;
        this.customerAccount = customerAccount;
        this.lastLoginDate = lastLoginDate;
        this.userDuty = userDuty;
        // Booleans are primitive, so unlike the String flags they cannot be null; a caller with no
        // value must pass false, which reads back the same as an explicit false.
        this.isMemberOpen = isMemberOpen;
        this.sign = sign;
        this.currency = currency;
        this.groupPermissionFlag = groupPermissionFlag;
        this.allPermissionFlag = allPermissionFlag;
        this.privacyPolicyFlag = privacyPolicyFlag;
        this.spmLiveChatFlag = spmLiveChatFlag;
        this.showSPOrSolRecTimes = showSPOrSolRecTimes;
        this.showVideoMeeting = showVideoMeeting;
        this.siteNameAlias = siteNameAlias;
        this.customerNoAlias = customerNoAlias;
        this.networkNoAlias = networkNoAlias;
        this.uploadEdocAlias = uploadEdocAlias;
        this.bVisualAuthority = bVisualAuthority;
        this.interceptFlag = interceptFlag;
        this.partynumber = partynumber;
        this.engineerFlag = engineerFlag;
        this.siteId = siteId;
        this.isSensitiveFlag = isSensitiveFlag;
    }

    /**
     * Boolean getters here use the get prefix rather than is; java.beans Introspector accepts
     * both, so this still exposes a property named allPermissionFlag.
     */
    public boolean getAllPermissionFlag() {
        return this.allPermissionFlag;
    }

    /**
     * Introspector keeps a name unchanged when its first two letters are capitals, so this getter
     * maps to a property named BVisualAuthority, not bVisualAuthority; anything that binds by
     * property name must use the capitalised form.
     */
    public boolean getBVisualAuthority() {
        return this.bVisualAuthority;
    }

    public String getContactId() {
        return this.contactId;
    }

    public String getContactPartyId() {
        return this.contactPartyId;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getCustomerAccount() {
        return this.customerAccount;
    }

    public String getCustomerId() {
        return this.customerId;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    public String getCustomerNoAlias() {
        return this.customerNoAlias;
    }

    public String getDisplayUserName() {
        return this.displayUserName;
    }

    public String getEngineerFlag() {
        return this.engineerFlag;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public boolean getGroupPermissionFlag() {
        return this.groupPermissionFlag;
    }

    public String getInterceptFlag() {
        return this.interceptFlag;
    }

    /**
     * Because the field itself is named isMemberOpen, the get prefix yields getIsMemberOpen and a
     * bean property named isMemberOpen; looking up memberOpen by name finds nothing in this class.
     */
    public boolean getIsMemberOpen() {
        return this.isMemberOpen;
    }

    /**
     * Named like a boolean but typed String, so it can be null or hold any text; callers must
     * compare its contents rather than treat it as true or false.
     */
    public String getIsSensitiveFlag() {
        return this.isSensitiveFlag;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getLastLoginDate() {
        return this.lastLoginDate;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getLocationsetrankflag() {
        return this.locationsetrankflag;
    }

    public String getLoginUserName() {
        return this.loginUserName;
    }

    public String getMsrTelphoneList() {
        return this.msrTelphoneList;
    }

    public String getNeedApproveFlag() {
        return this.needApproveFlag;
    }

    public String getNetworkNoAlias() {
        return this.networkNoAlias;
    }

    public String getParentCellphone() {
        return this.parentCellphone;
    }

    public String getParentContactName() {
        return this.parentContactName;
    }

    public String getPartynumber() {
        return this.partynumber;
    }

    public boolean getPrivacyPolicyFlag() {
        return this.privacyPolicyFlag;
    }

    public String getRespApplId() {
        return this.respApplId;
    }

    public String getRespId() {
        return this.respId;
    }

    /**
     * robotFlag, like needApproveFlag, smartBoxFlag, engineerFlag and interceptFlag, is a String
     * whose contents are never checked, so null, empty and unexpected values all pass through
     * unchanged.
     */
    public String getRobotFlag() {
        return this.robotFlag;
    }

    public String getRoleLevel() {
        return this.roleLevel;
    }

    public String getServicerankflag() {
        return this.servicerankflag;
    }

    /**
     * With the capitalised ID suffix the derived property name is sessionID, matching the field;
     * getSpmSessionID and getUserID behave the same way.
     */
    public String getSessionID() {
        return this.sessionID;
    }

    public boolean getShowSPOrSolRecTimes() {
        return this.showSPOrSolRecTimes;
    }

    public boolean getShowVideoMeeting() {
        return this.showVideoMeeting;
    }

    public boolean getSign() {
        return this.sign;
    }

    public String getSiteId() {
        return this.siteId;
    }

    public String getSiteNameAlias() {
        return this.siteNameAlias;
    }

    public String getSmartBoxFlag() {
        return this.smartBoxFlag;
    }

    /**
     * Returns the boxed value as stored, null when never set; assigning the result to an int then
     * unboxes it and throws NullPointerException, so test for null first.
     */
    public Integer getSonCount() {
        return this.sonCount;
    }

    public boolean getSpmLiveChatFlag() {
        return this.spmLiveChatFlag;
    }

    public String getSpmSessionID() {
        return this.spmSessionID;
    }

    /**
     * The underscore is kept in the accessor name, so the derived property name is tellphone_spm,
     * exactly the field name.
     */
    public String getTellphone_spm() {
        return this.tellphone_spm;
    }

    public String getUploadEdocAlias() {
        return this.uploadEdocAlias;
    }

    public String getUserDuty() {
        return this.userDuty;
    }

    public String getUserID() {
        return this.userID;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getUserPortrait() {
        return this.userPortrait;
    }

    /**
     * Setters follow the same name order as the getters and, like them, touch one field each with
     * no validation or side effect; the matching getter returns exactly the value set here. The
     * parameter shares the field's name, so the this prefix is what makes the assignment reach the
     * field.
     */
    public void setAllPermissionFlag(boolean allPermissionFlag) {
        this.allPermissionFlag = allPermissionFlag;
    }

    public void setBVisualAuthority(boolean bVisualAuthority) {
        this.bVisualAuthority = bVisualAuthority;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setContactPartyId(String contactPartyId) {
        this.contactPartyId = contactPartyId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomerAccount(String customerAccount) {
        this.customerAccount = customerAccount;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerNoAlias(String customerNoAlias) {
        this.customerNoAlias = customerNoAlias;
    }

    public void setDisplayUserName(String displayUserName) {
        this.displayUserName = displayUserName;
    }

    public void setEngineerFlag(String engineerFlag) {
        this.engineerFlag = engineerFlag;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGroupPermissionFlag(boolean groupPermissionFlag) {
        this.groupPermissionFlag = groupPermissionFlag;
    }

    public void setInterceptFlag(String interceptFlag) {
        this.interceptFlag = interceptFlag;
    }

    /**
     * Takes a primitive boolean, so this flag cannot be cleared back to an unknown state; false is
     * the only reset value.
     */
    public void setIsMemberOpen(boolean isMemberOpen) {
        this.isMemberOpen = isMemberOpen;
    }

    public void setIsSensitiveFlag(String isSensitiveFlag) {
        this.isSensitiveFlag = isSensitiveFlag;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocationsetrankflag(String locationsetrankflag) {
        this.locationsetrankflag = locationsetrankflag;
    }

    /**
     * An instance built with the one-argument constructor and then completed through these setters
     * ends in the same state as one built by the full constructor with the same values.
     */
    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public void setMsrTelphoneList(String msrTelphoneList) {
        this.msrTelphoneList = msrTelphoneList;
    }

    public void setNeedApproveFlag(String needApproveFlag) {
        this.needApproveFlag = needApproveFlag;
    }

    public void setNetworkNoAlias(String networkNoAlias) {
        this.networkNoAlias = networkNoAlias;
    }

    public void setParentCellphone(String parentCellphone) {
        this.parentCellphone = parentCellphone;
    }

    public void setParentContactName(String parentContactName) {
        this.parentContactName = parentContactName;
    }

    public void setPartynumber(String partynumber) {
        this.partynumber = partynumber;
    }

    public void setPrivacyPolicyFlag(boolean privacyPolicyFlag) {
        this.privacyPolicyFlag = privacyPolicyFlag;
    }

    public void setRespApplId(String respApplId) {
        this.respApplId = respApplId;
    }

    public void setRespId(String respId) {
        this.respId = respId;
    }

    public void setRobotFlag(String robotFlag) {
        this.robotFlag = robotFlag;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServicerankflag(String servicerankflag) {
        this.servicerankflag = servicerankflag;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setShowSPOrSolRecTimes(boolean showSPOrSolRecTimes) {
        this.showSPOrSolRecTimes = showSPOrSolRecTimes;
    }

    public void setShowVideoMeeting(boolean showVideoMeeting) {
        this.showVideoMeeting = showVideoMeeting;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSiteNameAlias(String siteNameAlias) {
        this.siteNameAlias = siteNameAlias;
    }

    public void setSmartBoxFlag(String smartBoxFlag) {
        this.smartBoxFlag = smartBoxFlag;
    }

    /**
     * Accepts null, which clears the count so getSonCount returns null again; passing 0 instead
     * stores a real zero.
     */
    public void setSonCount(Integer sonCount) {
        this.sonCount = sonCount;
    }

    public void setSpmLiveChatFlag(boolean spmLiveChatFlag) {
        this.spmLiveChatFlag = spmLiveChatFlag;
    }

    public void setSpmSessionID(String spmSessionID) {
        this.spmSessionID = spmSessionID;
    }

    /**
     * Stores the reference as given; Strings are immutable, so later changes elsewhere cannot
     * alter what this object holds, and the same holds for every String setter here.
     */
    public void setTellphone_spm(String tellphone_spm) {
        this.tellphone_spm = tellphone_spm;
    }

    public void setUploadEdocAlias(String uploadEdocAlias) {
        this.uploadEdocAlias = uploadEdocAlias;
    }

    public void setUserDuty(String userDuty) {
        this.userDuty = userDuty;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * userName is kept apart from loginUserName, displayUserName, firstName and lastName; no
     * accessor derives one of these from another, so each must be set on its own.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Stores the given String without reading it, so an empty string and null stay distinct values
     * for later readers.
     */
    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }
}
