/*
 * Wraps a single incident ID string for a request; it stays null until setIncidentID is called.
 */
package com.huawei.servicec.partsbundle.vo;

public class GetCsPhoneRequestVO {
    private String incidentID = null;

    public String getIncidentID() {
        return this.incidentID;
    }

    public void setIncidentID(String incidentID) {
        this.incidentID = incidentID;
    }
}
