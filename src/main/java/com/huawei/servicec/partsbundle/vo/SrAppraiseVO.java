/*
 * An evaluation record for a service-request line. It holds IDs for the line, incident and
 * delivery, four satisfaction ratings, a summary text, a creation time and the evaluating user.
 * All ten fields are strings that start null and pass through their getters and setters unchanged,
 * so ratings and time are never parsed or range-checked here.
 */
package com.huawei.servicec.partsbundle.vo;

public class SrAppraiseVO {
    /**
     * IDs are strings, so an empty string and null remain distinct values for callers.
     */
    private String lineID = null;
    private String incidentID = null;
    private String deliveryID = null;
    private String populationAppraisal = null;               //服务时间满意度
    private String appraisalContent = null;                  //评价概述
    private String acceptsAppraisal = null;                  //受理满意度
    private String distributionAppraisal = null;             //派工满意度
    private String supportEffectAppraisal = null;            //支持效果满意度
    /**
     * Kept as text in whatever format it arrives. No date parsing happens, so comparing two values
     * compares strings.
     */
    private String creationDate = null;                      //评价时间
    private String userID = null;                            //评价人user

    /**
     * Rating getters return the raw text, so any numeric scale must be handled by callers.
     */
    public String getAcceptsAppraisal() {
        return acceptsAppraisal;
    }

    public String getAppraisalContent() {
        return appraisalContent;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getDeliveryID() {
        return deliveryID;
    }

    public String getDistributionAppraisal() {
        return distributionAppraisal;
    }

    public String getIncidentID() {
        return incidentID;
    }

    public String getLineID() {
        return lineID;
    }

    public String getPopulationAppraisal() {
        return populationAppraisal;
    }

    public String getSupportEffectAppraisal() {
        return supportEffectAppraisal;
    }

    public String getUserID() {
        return userID;
    }

    /**
     * Setters store values as given, null included, and a later call overwrites the earlier value.
     */
    public void setAcceptsAppraisal(String acceptsAppraisal) {
        this.acceptsAppraisal = acceptsAppraisal;
    }

    public void setAppraisalContent(String appraisalContent) {
        this.appraisalContent = appraisalContent;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setDeliveryID(String deliveryID) {
        this.deliveryID = deliveryID;
    }

    public void setDistributionAppraisal(String distributionAppraisal) {
        this.distributionAppraisal = distributionAppraisal;
    }

    public void setIncidentID(String incidentID) {
        this.incidentID = incidentID;
    }

    public void setLineID(String lineID) {
        this.lineID = lineID;
    }

    public void setPopulationAppraisal(String populationAppraisal) {
        this.populationAppraisal = populationAppraisal;
    }

    public void setSupportEffectAppraisal(String supportEffectAppraisal) {
        this.supportEffectAppraisal = supportEffectAppraisal;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
