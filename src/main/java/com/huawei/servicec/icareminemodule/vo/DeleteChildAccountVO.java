/*
 * Holds the four string values for deleting a child account: the current user's id, the id of the
 * sub user to remove, a session id and a source code. Each setter stores its argument unchanged,
 * and every field is null until set.
 */
package com.huawei.servicec.icareminemodule.vo;

public class DeleteChildAccountVO {
    private String currentUserId;
    private String sessionID;
    private String sourceCode;
    private String subUserId;

    public String getCurrentUserId() {
        return currentUserId;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getSubUserId() {
        return subUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSubUserId(String subUserId) {
        this.subUserId = subUserId;
    }
}
