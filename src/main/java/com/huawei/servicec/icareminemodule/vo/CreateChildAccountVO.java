/*
 * Carries the values for creating a child account as fourteen string properties with paired
 * getters and setters: phone number, contact name, email, user id and name, password, approval
 * flag, language, a start and end date, a session id, a source code and two resp ids. Nothing is
 * validated or converted; each setter stores its argument, each getter returns it, and every field
 * is null until set. The class imposes no order on the setters and does not check that required
 * values are present.
 */
package com.huawei.servicec.icareminemodule.vo;

public class CreateChildAccountVO {
    private String cellphoneNumber;
    private String contactName;
    private String emailAddress;
    /**
     * Both dates are plain Strings, so their format is whatever the caller supplies; this class
     * never parses them or checks that startDate comes before endDate.
     */
    private String endDate;
    private String language;
    private String needApproveFlag;
    /**
     * The password is stored as the given String, without hashing or masking.
     */
    private String password;
    private String respApplId;
    private String respId;
    private String sessionID;
    private String sourceCode;
    private String startDate;
    private String userId;
    private String userName;

    public String getCellphoneNumber() {
        return cellphoneNumber;
    }

    public String getContactName() {
        return contactName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getLanguage() {
        return language;
    }

    public String getNeedApproveFlag() {
        return needApproveFlag;
    }

    public String getPassword() {
        return password;
    }

    public String getRespApplId() {
        return respApplId;
    }

    public String getRespId() {
        return respId;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCellphoneNumber(String cellphoneNumber) {
        this.cellphoneNumber = cellphoneNumber;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNeedApproveFlag(String needApproveFlag) {
        this.needApproveFlag = needApproveFlag;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRespApplId(String respApplId) {
        this.respApplId = respApplId;
    }

    public void setRespId(String respId) {
        this.respId = respId;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
