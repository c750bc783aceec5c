/*
 * Holds a location as contact address, name and phone, location code and ID, plus a last location
 * flag. All six are kept as strings and exposed through getters and setters.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;

public class HaiWeiPointVO implements Serializable {

    private String interContactAddress;
    private String interContactName;
    private String interContactPhone;
    /**
     * The location code and ID are separate strings, and the class keeps no link between them.
     * Setting one never updates the other, so callers must keep the pair consistent themselves.
     */
    private String interLocationCode;
    private String interLocationId;
    /**
     * Stored as a string rather than a boolean, so the class accepts any text here and does not
     * normalise case or blanks.
     */
    private String lastLocationFlag;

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

    public String getLastLocationFlag() {
        return this.lastLocationFlag;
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

    public void setLastLocationFlag(String lastLocationFlag) {
        this.lastLocationFlag = lastLocationFlag;
    }
}
