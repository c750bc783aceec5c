/*
 * Carries a return number with the session ID and source code for a request. All three strings
 * start null and pass through their setters and getters unchanged, with no check for empty or
 * blank values.
 */
package com.huawei.servicec.partsbundle.vo;

public class GetReturnRoListRequestVO {
    private String returnNumber = null;
    private String sessionID = null;
    private String sourceCode = null;

    public String getReturnNumber() {
        return this.returnNumber;
    }

    public String getSessionID() {
        return this.sessionID;
    }

    public String getSourceCode() {
        return this.sourceCode;
    }

    public void setReturnNumber(String returnNumber) {
        this.returnNumber = returnNumber;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }
}
