/*
 * Collects what is sent when an approval decision is submitted. This includes the request, task
 * and authorization being decided, the result, description and action, the submitting user, the
 * chosen authorization type, access type and country, and the access, collection and transfer
 * details with their periods. Each choice is stored as a code-and-name pair, and the access,
 * collection and transfer groups each combine a flag with the id and name of the party concerned.
 * sourceCode is preset and has neither a getter nor a setter, and srId, taskId and userName can be
 * set but are not read back through this class. Every other field starts null and is a plain
 * read-write property.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;

public class ApprovalSubmitVO implements Serializable {
    private String srId;
    private String taskId;
    private String authorizeCode;
    private String authorizeResult;
    private String authorizeDesc;
    private String action;
    private String userName;
    /**
     * Assigned when the object is created and never changed by any method in this class, so every
     * instance carries this same source code.
     */
    private String sourceCode = "ISUPPORT_APP";
    /**
     * Each type choice is stored as a separate code and name; setting one half does not update the
     * other, so callers must set both to keep them consistent.
     */
    private String authorizationTypeCode;
    private String authorizationTypeName;
    private String accessTypeCode;
    private String accessTypeName;
    /**
     * accessFlag belongs with accessById and accessByName, but all three are stored independently,
     * and changing the flag does not clear the id or the name.
     */
    private String accessFlag;
    private String accessById;
    private String accessByName;
    private String countryCode;
    private String countryName;
    /**
     * The collection group follows the same pattern: a flag plus the id and name of the party,
     * each set on its own.
     */
    private String collectionFlag;
    private String collectionById;
    private String collectionByName;
    /**
     * The transfer group adds a destination country code and name to the flag and the recipient id
     * and name.
     */
    private String transferredFlag;
    private String transferredCountryCode;
    private String transferredCountryName;
    private String transferredToId;
    private String transferredToName;
    /**
     * The four period bounds are plain strings, so no date format is enforced and no begin value
     * is checked against its end value.
     */
    private String periodOfAccessBeginDate;
    private String periodOfAccessEndDate;
    private String periodOfProcessBeginDate;
    private String periodOfProcessEndDate;

    public String getAccessById() {
        return this.accessById;
    }

    public String getAccessByName() {
        return this.accessByName;
    }

    public String getAccessFlag() {
        return this.accessFlag;
    }

    public String getAccessTypeCode() {
        return this.accessTypeCode;
    }

    public String getAccessTypeName() {
        return this.accessTypeName;
    }

    /**
     * action is stored separately from authorizeResult, and nothing here derives one from the
     * other.
     */
    public String getAction() {
        return this.action;
    }

    public String getAuthorizationTypeCode() {
        return this.authorizationTypeCode;
    }

    public String getAuthorizationTypeName() {
        return this.authorizationTypeName;
    }

    public String getAuthorizeCode() {
        return this.authorizeCode;
    }

    public String getAuthorizeDesc() {
        return this.authorizeDesc;
    }

    public String getAuthorizeResult() {
        return this.authorizeResult;
    }

    public String getCollectionById() {
        return this.collectionById;
    }

    public String getCollectionByName() {
        return this.collectionByName;
    }

    public String getCollectionFlag() {
        return this.collectionFlag;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public String getPeriodOfAccessBeginDate() {
        return this.periodOfAccessBeginDate;
    }

    public String getPeriodOfAccessEndDate() {
        return this.periodOfAccessEndDate;
    }

    public String getPeriodOfProcessBeginDate() {
        return this.periodOfProcessBeginDate;
    }

    public String getPeriodOfProcessEndDate() {
        return this.periodOfProcessEndDate;
    }

    public String getTransferredCountryCode() {
        return this.transferredCountryCode;
    }

    public String getTransferredCountryName() {
        return this.transferredCountryName;
    }

    public String getTransferredFlag() {
        return this.transferredFlag;
    }

    public String getTransferredToId() {
        return this.transferredToId;
    }

    public String getTransferredToName() {
        return this.transferredToName;
    }

    public void setAccessById(String accessById) {
        this.accessById = accessById;
    }

    public void setAccessByName(String accessByName) {
        this.accessByName = accessByName;
    }

    public void setAccessFlag(String accessFlag) {
        this.accessFlag = accessFlag;
    }

    public void setAccessTypeCode(String accessTypeCode) {
        this.accessTypeCode = accessTypeCode;
    }

    public void setAccessTypeName(String accessTypeName) {
        this.accessTypeName = accessTypeName;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAuthorizationTypeCode(String authorizationTypeCode) {
        this.authorizationTypeCode = authorizationTypeCode;
    }

    public void setAuthorizationTypeName(String authorizationTypeName) {
        this.authorizationTypeName = authorizationTypeName;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public void setAuthorizeDesc(String authorizeDesc) {
        this.authorizeDesc = authorizeDesc;
    }

    public void setAuthorizeResult(String authorizeResult) {
        this.authorizeResult = authorizeResult;
    }

    public void setCollectionById(String collectionById) {
        this.collectionById = collectionById;
    }

    public void setCollectionByName(String collectionByName) {
        this.collectionByName = collectionByName;
    }

    public void setCollectionFlag(String collectionFlag) {
        this.collectionFlag = collectionFlag;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setPeriodOfAccessBeginDate(String periodOfAccessBeginDate) {
        this.periodOfAccessBeginDate = periodOfAccessBeginDate;
    }

    public void setPeriodOfAccessEndDate(String periodOfAccessEndDate) {
        this.periodOfAccessEndDate = periodOfAccessEndDate;
    }

    public void setPeriodOfProcessBeginDate(String periodOfProcessBeginDate) {
        this.periodOfProcessBeginDate = periodOfProcessBeginDate;
    }

    public void setPeriodOfProcessEndDate(String periodOfProcessEndDate) {
        this.periodOfProcessEndDate = periodOfProcessEndDate;
    }

    public void setSrId(String srId) {
        this.srId = srId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTransferredCountryCode(String transferredCountryCode) {
        this.transferredCountryCode = transferredCountryCode;
    }

    public void setTransferredCountryName(String transferredCountryName) {
        this.transferredCountryName = transferredCountryName;
    }

    public void setTransferredFlag(String transferredFlag) {
        this.transferredFlag = transferredFlag;
    }

    public void setTransferredToId(String transferredToId) {
        this.transferredToId = transferredToId;
    }

    public void setTransferredToName(String transferredToName) {
        this.transferredToName = transferredToName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
