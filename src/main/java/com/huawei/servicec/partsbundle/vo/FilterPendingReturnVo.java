/*
 * Carries the filters for a pending-return search (consignee, last date and search content)
 * together with session ID, source code and user ID, all strings that start null.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;

public class FilterPendingReturnVo implements Serializable {
    private String consignee;
    /**
     * Stored as free text. The class does no parsing or range check, so any string set here comes
     * back unchanged from getLastDate.
     */
    private String lastDate;
    private String searchContent;
    /**
     * These explicit null initializers match the default that the other fields get anyway, so all
     * six fields start null.
     */
    private String sessionID = null;
    private String sourceCode = null;
    private String userID;

    public String getConsignee() {
        return this.consignee;
    }

    public String getLastDate() {
        return this.lastDate;
    }

    public String getSearchContent() {
        return this.searchContent;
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

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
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
