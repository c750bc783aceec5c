/*
 * Carries an SR type and a user ID as two strings that start null and are passed through unchanged
 * by their accessors.
 */
package com.huawei.servicec.partsbundle.vo;

public class GuerySRRequestVO {
    private String srType = null;
    private String userID = null;

    public String getSrType() {
        return this.srType;
    }

    public String getUserID() {
        return this.userID;
    }

    public void setSrType(String srType) {
        this.srType = srType;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
