/*
 * Holds a location as contact address, name and phone plus location code and ID: five strings set
 * and read through plain accessors.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;

public class LastLocationVO implements Serializable {
    private String interContactAddress;
    private String interContactName;
    private String interContactPhone;
    /**
     * The code and the ID are stored independently, and setting one leaves the other untouched.
     * Callers must keep the two consistent themselves.
     */
    private String interLocationCode;
    private String interLocationId;

    /**
     * Each getter returns its field exactly as last set, null included, with no trimming.
     */
    public String getInterContactAddress() {
        return this.interContactAddress;
    }

    public String getInterContactName() {
        return this.interContactName;
    }

    public String getInterContactPhone() {
        return this.interContactPhone;
    }

    public String getInterLocationCode() {
        return this.interLocationCode;
    }

    public String getInterLocationId() {
        return this.interLocationId;
    }

    public void setInterContactAddress(String interContactAddress) {
        this.interContactAddress = interContactAddress;
    }

    public void setInterContactName(String interContactName) {
        this.interContactName = interContactName;
    }

    public void setInterContactPhone(String interContactPhone) {
        this.interContactPhone = interContactPhone;
    }

    public void setInterLocationCode(String interLocationCode) {
        this.interLocationCode = interLocationCode;
    }

    public void setInterLocationId(String interLocationId) {
        this.interLocationId = interLocationId;
    }
}
