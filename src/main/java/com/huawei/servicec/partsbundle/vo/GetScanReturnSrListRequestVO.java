/*
 * Carries the batch ID, item code and user ID of a scan request along with the session ID and
 * source code. Each value is a string read and written only through its accessor.
 */
package com.huawei.servicec.partsbundle.vo;

public class GetScanReturnSrListRequestVO {
    private String batchID = null;
    private String itemCode = null;
    /**
     * sessionID and sourceCode have no explicit initializer. As object fields they still start
     * null, like the three fields set to null explicitly.
     */
    private String sessionID;
    private String sourceCode;
    private String userID = null;

    public String getBatchID() {
        return this.batchID;
    }

    public String getItemCode() {
        return this.itemCode;
    }

    public String getSessionID() {
        return this.sessionID;
    }

    public String getSourceCode() {
        return this.sourceCode;
    }

    public String getUserID() {
        return this.userID;
    }

    public void setBatchID(String batchID) {
        this.batchID = batchID;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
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
}
