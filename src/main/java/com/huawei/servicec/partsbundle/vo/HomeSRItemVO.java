/*
 * Holds one service request entry: incident ID and number, title, summary, last update date, a
 * count and three flags. All are strings that start null.
 */
package com.huawei.servicec.partsbundle.vo;

public class HomeSRItemVO {
    private String flag = null;
    /**
     * The count is kept as a String, so callers must parse it themselves. A value like "12" is
     * returned as text without any numeric check.
     */
    private String homeSrCount = null;
    private String incidentID = null;
    private String incidentNumber = null;
    private String lastUpdateDate = null;
    private String summary = null;
    private String tilakFlag = null;
    private String title = null;
    private String homeTilakFlag = null;

    public String getFlag() {
        return this.flag;
    }

    public String getHomeSrCount() {
        return this.homeSrCount;
    }

    public String getIncidentID() {
        return this.incidentID;
    }

    public String getIncidentNumber() {
        return this.incidentNumber;
    }

    public String getLastUpdateDate() {
        return this.lastUpdateDate;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getTilakFlag() {
        return this.tilakFlag;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Spelled with a lower-case h after get and set, unlike the other accessors. JavaBeans naming
     * still derives the property name homeTilakFlag from it.
     */
    public String gethomeTilakFlag() {
        return this.homeTilakFlag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setHomeSrCount(String homeSrCount) {
        this.homeSrCount = homeSrCount;
    }

    public void setIncidentID(String incidentID) {
        this.incidentID = incidentID;
    }

    public void setIncidentNumber(String incidentNumber) {
        this.incidentNumber = incidentNumber;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTilakFlag(String tilakFlag) {
        this.tilakFlag = tilakFlag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void sethomeTilakFlag(String homeTilakFlag) {
        this.homeTilakFlag = homeTilakFlag;
    }
}
