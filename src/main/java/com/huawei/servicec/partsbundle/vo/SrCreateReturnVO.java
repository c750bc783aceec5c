/*
 * The result of creating a request, holding its internal ID and its number as separate strings,
 * both null until set.
 */
package com.huawei.servicec.partsbundle.vo;

public class SrCreateReturnVO {
    private String incidentID = null;
    private String incidentNumber = null;

    public String getIncidentID() {
        return incidentID;
    }

    public String getIncidentNumber() {
        return incidentNumber;
    }

    public void setIncidentID(String incidentID) {
        this.incidentID = incidentID;
    }

    public void setIncidentNumber(String incidentNumber) {
        this.incidentNumber = incidentNumber;
    }
}
