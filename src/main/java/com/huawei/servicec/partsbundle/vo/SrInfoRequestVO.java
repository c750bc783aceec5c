/*
 * Request body for one incident's repair-line query. It has setters only, and any value not set
 * stays null. The class does no checking, and it keeps no state beyond these seven strings.
 */
package com.huawei.servicec.partsbundle.vo;

/**
 * Query of one spare-parts request (incident) and its repair line.
 */
public class SrInfoRequestVO {
    private String incidentID;
    private String language;
    private String repairLineID;
    private String sessionID;
    private String sourceCode;
    private String type;
    private String userId;

    public void setIncidentID(String incidentID) {
        this.incidentID = incidentID;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRepairLineID(String repairLineID) {
        this.repairLineID = repairLineID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
