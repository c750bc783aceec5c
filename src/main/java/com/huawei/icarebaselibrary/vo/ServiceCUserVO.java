/*
 * Holds a service user's profile and account flags as strings. Most fields are read-only here, and
 * a few setters cover identity, language, portrait and party fields. Two getters normalise their
 * values: getSmartBoxFlag turns null into an empty string, and getVersionControl turns the text
 * into a boolean.
 */
package com.huawei.icarebaselibrary.vo;

public class ServiceCUserVO {
    private String contactName;
    private String contactPartyId;
    private String custtomerId;
    private String defaultPassword;
    private String firstName;
    private String interceptFlag;
    private String lastName;
    private String locationsetrankflag;

    private String needApproveFlag;
    private String parentCellphoneNumber;
    private String parentContactName;
    private String relPartyId;
    private String roleLevel;
    private String servicerankflag;
    private String sonCount;
    private String userName;
    private String userPortrait;
    private String versionControl;
    private String cellphoneNumber;
    private String smartBoxFlag;

    /**
     * These five fields carry explicit defaults. respID and respApplID have setters but no getters
     * in this class.
     */
    private String userID = null;
    private String respID = null;
    private String respApplID = null;
    private String language = null;
    /**
     * Defaults to "N" rather than null, and the class has no setter for it.
     */
    private String lastLoginDate = "N";


    public String getContactName() {
        return contactName;
    }

    public String getContactPartyId() {
        return contactPartyId;
    }

    public String getCusttomerId() {
        return custtomerId;
    }

    public String getDefaultPassword() {
        return defaultPassword;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getInterceptFlag() {
        return interceptFlag;
    }

    public String getLanguage() {
        return language;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocationsetrankflag() {
        return locationsetrankflag;
    }

    public String getNeedApproveFlag() {
        return needApproveFlag;
    }

    public String getParentCellphoneNumber() {
        return parentCellphoneNumber;
    }

    public String getParentContactName() {
        return parentContactName;
    }

    public String getRelPartyId() {
        return relPartyId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServicerankflag() {
        return servicerankflag;
    }

    /**
     * Callers can use the result without a null check, because an unset flag reads as "".
     */
    public String getSmartBoxFlag() {
        return null == smartBoxFlag ? "" : smartBoxFlag;
    }

    public String getSonCount() {
        return sonCount;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    /**
     * True only for the exact text "Yes"; "yes", "Y" or null all give false.
     */
    public boolean getVersionControl() {
        return "Yes".equals(versionControl);
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRelPartyId(String relPartyId) {
        this.relPartyId = relPartyId;
    }

    public void setRespApplID(String respApplID) {
        this.respApplID = respApplID;
    }

    public void setRespID(String respID) {
        this.respID = respID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserPortrait(String path) {
        this.userPortrait = path;
    }
}
