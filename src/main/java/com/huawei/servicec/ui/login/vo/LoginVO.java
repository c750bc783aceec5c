/*
 * Holds what a login call returns, every field a String: user id and name, duty, sessionID and
 * spmSessionID, respID and respApplID, country code and name, language, phone model, version
 * number, source code, password and isSensitiveFlag. Accessors store and return values unchanged,
 * except getSpmSessionID. LoginPresenter reads these getters to fill the platform session, and may
 * first overwrite the country pair with defaults.
 */
package com.huawei.servicec.ui.login.vo;

import com.huawei.icarebaselibrary.utils.StringUtils;

/**
 * 登录返回信息
 */
public class LoginVO {
    private String respApplID;
    private String countryCode;
    private String sessionID;
    private String userID;
    private String duty;
    private String countryName;
    private String language;
    private String phoneModel;
    private String respID;
    private String password;
    private String userName;
    private String versionNumber;
    private String sourceCode;
    private String spmSessionID;
    private String isSensitiveFlag;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDuty() {
        return duty;
    }

    public String getIsSensitiveFlag() {
        return isSensitiveFlag;
    }

    public String getLanguage() {
        return language;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getRespApplID() {
        return respApplID;
    }

    public String getRespID() {
        return respID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    /**
     * Falls back to sessionID when StringUtils.isEmpty reports spmSessionID empty. With
     * spmSessionID empty and sessionID "s1" it returns "s1"; with spmSessionID "s2" it returns
     * "s2". A caller gets a separate spm id only when one was supplied.
     */
    public String getSpmSessionID() {
        return StringUtils.isEmpty(spmSessionID) ? sessionID : spmSessionID;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setRespApplID(String respApplID) {
        this.respApplID = respApplID;
    }

    public void setRespID(String respID) {
        this.respID = respID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    @Override
    public String toString() {
        // Lists twelve of the fields and leaves out spmSessionID, sourceCode and isSensitiveFlag;
        // null fields print as null.
        return "LoginVO{" + "userName='" + userName + '\'' + ", password='" + password + '\'' + ", language='" + language + '\'' + ", userID='" + userID + '\'' + ", respID='" + respID + '\'' + ", respApplID='" + respApplID + '\'' + ", countryCode='" + countryCode + '\'' + ", countryName='" + countryName + '\'' + ", sessionID='" + sessionID + '\'' + ", versionNumber='" + versionNumber + '\'' + ", phoneModel='" + phoneModel + '\'' + ", duty='" + duty + '\'' + '}';
    }

}
