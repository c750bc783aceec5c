/*
 * Holds the five strings for updating a user's approval setting: the approval flag, the parent
 * user id, the user id, a session id and a source code. Each setter stores its value as given,
 * every field is null until set, and nothing checks how userId relates to parentUserId.
 */
package com.huawei.servicec.icareminemodule.vo;

public class UpdateApproveVO {

    /**
     * The flag is text; any value set here is returned unchanged by its getter.
     */
    private String needApproveFlag;
    private String parentUserId;
    private String sessionID;
    private String sourceCode;
    private String userId;

    public String getNeedApproveFlag() {
        return needApproveFlag;
    }

    public String getParentUserId() {
        return parentUserId;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setNeedApproveFlag(String needApproveFlag) {
        this.needApproveFlag = needApproveFlag;
    }

    public void setParentUserId(String parentUserId) {
        this.parentUserId = parentUserId;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
