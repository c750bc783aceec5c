/*
 * Carries an incident ID and an RO type as two strings that start null.
 */
package com.huawei.servicec.partsbundle.vo;

public class GetRoListRequestVO {
    private String incidentID = null;

    public String getIncidentID() {
        return this.incidentID;
    }

    public String getRoType() {
        return this.roType;
    }

    public void setIncidentID(String incidentID) {
        this.incidentID = incidentID;
    }

    public void setRoType(String roType) {
        this.roType = roType;
    }

    /**
     * This field is declared after the accessors that use it, which Java allows; the field's
     * position has no effect on them.
     */
    private String roType = null;
}
