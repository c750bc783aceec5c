/*
 * Holds three strings, userID, plNO and podUser, each null until its setter is called, with one
 * getter and setter per field.
 */
package com.huawei.servicec.partsbundle.vo;

public class AutoPodConfirmVO {

    private String userID = null;
    private String plNO = null;
    private String podUser = null;

    public String getPlNO() {
        return plNO;
    }

    public String getPodUser() {
        return podUser;
    }

    public String getUserID() {
        return userID;
    }

    public void setPlNO(String plNO) {
        this.plNO = plNO;
    }

    public void setPodUser(String podUser) {
        this.podUser = podUser;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
