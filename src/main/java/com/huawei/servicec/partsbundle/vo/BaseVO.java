/*
 * Holds the three strings a request carries: session ID, source code and user ID. Each starts null
 * and is only read or written through its own getter and setter.
 */
package com.huawei.servicec.partsbundle.vo;

public class BaseVO {
    private String sessionID;
    private String sourceCode;
    private String userId;

    public String getSessionID() {
        return this.sessionID;
    }

    public String getSourceCode() {
        return this.sourceCode;
    }

    public String getUserId() {
        return this.userId;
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
