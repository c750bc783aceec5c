/*
 * Collects header values for submitting a service request: user, session and responsibility IDs,
 * organization and location, delivery type, source, address, return reason type and text,
 * severity, customer ticket number, self-pickup contact, email and site name. The class declares
 * setters only and no getters, so code that consumes these values must reach the fields without
 * accessor calls. Every field starts null, and nothing is validated, combined or derived.
 */
package com.huawei.servicec.partsbundle.vo;

/**
 * 保存 SR单号 等
 */

public class SrHeaderVO {
    /**
     * The first twelve fields get an explicit null and the rest default to null as well, so all
     * fields start the same way.
     */
    private String userID = null;
    private String batchNo = null;
    private String scAddressID = null;
    private String comments = null;
    private String respID = null;
    private String respApplID = null;
    private String delieverType = null;
    private String interLocationId = null;
    private String sourceCode = null;
    private String sessionID = null;
    private String organizationId = null;
    private String smartBox = null;
    private String headerId;                                                        //SRID
    private String repairTypeId;                                                    //退回原因类型
    private String incidentSeverityId;                                              //紧急程度
    private String remarkVal;                                                       //退回原因
    private String customerTitickNo;                                                //客户单号
    private String selfContactMobile;
    private String selfpickupContact;
    private String customerEmail;                                                   //邮箱
    private String siteName;                                                        //网点名称

    /**
     * Every setter is a plain assignment: null is accepted, and a repeated call overwrites the
     * earlier value.
     */
    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Stored as given, with no format check.
     */
    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    /**
     * The ticket number stays text, so leading zeros and letters are kept exactly.
     */
    public void setCustomerTitickNo(String customerTitickNo) {
        this.customerTitickNo = customerTitickNo;
    }

    public void setDelieverType(String delieverType) {
        this.delieverType = delieverType;
    }

    public void setHeaderId(String headerId) {
        this.headerId = headerId;
    }

    public void setIncidentSeverityId(String incidentSeverityId) {
        this.incidentSeverityId = incidentSeverityId;
    }

    public void setInterLocationId(String interLocationId) {
        this.interLocationId = interLocationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setRemarkVal(String remarkVal) {
        this.remarkVal = remarkVal;
    }

    public void setRepairTypeId(String repairTypeId) {
        this.repairTypeId = repairTypeId;
    }

    public void setRespApplID(String respApplID) {
        this.respApplID = respApplID;
    }

    public void setRespID(String respID) {
        this.respID = respID;
    }

    public void setScAddressID(String scAddressID) {
        this.scAddressID = scAddressID;
    }

    /**
     * The mobile number is kept as text, so leading zeros and a plus sign survive unchanged.
     */
    public void setSelfContactMobile(String selfContactMobile) {
        this.selfContactMobile = selfContactMobile;
    }

    public void setSelfpickupContact(String selfpickupContact) {
        this.selfpickupContact = selfpickupContact;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Overwrites any earlier site name, and null clears it.
     */
    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setSmartBox(String smartBox) {
        this.smartBox = smartBox;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
