/*
 * Holds the summary of one approval item for a list view: the authorization code, request and task
 * identifiers, the task status, the authorization and access types, the product, the contact, the
 * purpose and any attachments. String fields start as "" rather than null, and the attachment list
 * starts null. Only the access type, the authorization type and the contact name have setters, so
 * these three are the only fields callers can change after the object is filled.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class ApprovalListVO implements Serializable {
    private String authorizeCode = "";
    private String srId = "";
    private String srNumber = "";
    private String authorizeStatus = "";
    private String authorizationType = "";
    private String accessType = "";
    private String productCode = "";
    private String contactName = "";
    private String taskId = "";
    private String taskNumber = "";
    private String purpose = "";
    private String taskStatus = "";

    /**
     * Declared as ArrayList rather than List, so any value assigned to it must be of that concrete
     * type.
     */
    private ArrayList<AttachementVO> attachementList;

    /**
     * The accessors are named getAccesstype and getContactname, with a lower-case t and n, so
     * bean-style tools see properties named accesstype and contactname rather than accessType and
     * contactName.
     */
    public String getAccesstype() {
        return this.accessType;
    }

    public ArrayList<AttachementVO> getAttachementList() {
        return this.attachementList;
    }

    public String getAuthorizationType() {
        return this.authorizationType;
    }

    public String getAuthorizeCode() {
        return this.authorizeCode;
    }

    public String getAuthorizeStatus() {
        return this.authorizeStatus;
    }

    public String getContactname() {
        return this.contactName;
    }

    public String getProductCode() {
        return this.productCode;
    }

    public String getPurpose() {
        return this.purpose;
    }

    public String getSrId() {
        return this.srId;
    }

    public String getSrNumber() {
        return this.srNumber;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public String getTaskNumber() {
        return this.taskNumber;
    }

    public String getTaskStatus() {
        return this.taskStatus;
    }

    public void setAccesstype(String accessType) {
        this.accessType = accessType;
    }

    public void setAuthorizationType(String authorizationType) {
        this.authorizationType = authorizationType;
    }

    public void setContactname(String contactName) {
        this.contactName = contactName;
    }

}
