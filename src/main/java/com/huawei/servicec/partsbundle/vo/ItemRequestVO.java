/*
 * Carries an item search: a search key and search type, plus language, session ID, source code and
 * user ID. Each value is a string passed through its accessors unchanged.
 */
package com.huawei.servicec.partsbundle.vo;

public class ItemRequestVO {
    /**
     * Only language has no explicit null initializer, but as an object field it still starts null
     * like the other five.
     */
    private String language;
    private String searchKey = null;
    /**
     * Nothing ties searchType to searchKey, so either one may be set without the other.
     */
    private String searchType = null;
    private String sessionID = null;
    private String sourceCode = null;
    private String userId = null;

    public String getLanguage() {
        return this.language;
    }

    public String getSearchKey() {
        return this.searchKey;
    }

    public String getSearchType() {
        return this.searchType;
    }

    public String getSessionID() {
        return this.sessionID;
    }

    public String getSourceCode() {
        return this.sourceCode;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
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
