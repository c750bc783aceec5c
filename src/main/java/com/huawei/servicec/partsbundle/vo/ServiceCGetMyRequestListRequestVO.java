/*
 * Carries the query parameters for the service-request list as six String fields. Each field has a
 * plain getter and setter with no checks, so a field that is never set stays null.
 */
package com.huawei.servicec.partsbundle.vo;

/**
 * 备件中心 - 服务请求列表 - 请求-VO
 */
public class ServiceCGetMyRequestListRequestVO {
    private String userID;
    /**
     * The date is kept as the raw string the caller sends; this class does not parse it.
     */
    private String lastDate;
    /**
     * Holds one search term as given; this class does not tell an item number apart from an
     * incident number.
     */
    private String itemOrIncidentNum;
    /**
     * subUserID and userID are independent fields; setting one neither fills nor checks the other.
     */
    private String subUserID;

    // 接口调用方标志
    private String sourceCode = null;
    private String sessionID;

    public String getItemOrIncidentNum() {
        return itemOrIncidentNum;
    }

    public String getLastDate() {
        return lastDate;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getSubUserID() {
        return subUserID;
    }

    public String getUserID() {
        return userID;
    }

    public void setItemOrIncidentNum( String itemOrIncidentNum ) {
        this.itemOrIncidentNum = itemOrIncidentNum;
    }

    public void setLastDate( String lastDate ) {
        this.lastDate = lastDate;
    }

    public void setSessionID( String sessionID ) {
        this.sessionID = sessionID;
    }

    public void setSourceCode( String sourceCode ) {
        this.sourceCode = sourceCode;
    }

    public void setSubUserID( String subUserID ) {
        this.subUserID = subUserID;
    }

    public void setUserID( String userID ) {
        this.userID = userID;
    }
}
