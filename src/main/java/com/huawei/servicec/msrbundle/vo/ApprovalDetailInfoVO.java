/*
 * Carries the full detail of one authorization approval linked to a service request. This covers
 * the codes and status, the task, the people involved, the equipment and network to be accessed,
 * the access and processing periods, any onward transfer, and the attached files. Every String
 * field starts as an empty string, so a newly built instance returns "" rather than null from each
 * String getter, while attachementList starts null. The class exposes getters only and is
 * Serializable, so an instance can be handed between components as a single object.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;
import java.util.List;

public class ApprovalDetailInfoVO implements Serializable {
    /**
     * With "" as the initial value, callers can call equals or isEmpty on any String field without
     * first checking for null, as long as nothing assigns null to it later.
     */
    private String authorizeCode = "";
    private String srId = "";
    private String srNumber = "";
    private String authorizeStatus = "";
    private String authorizeResult = "";
    private String authorizationType = "";
    private String accessType = "";
    private String contactName = "";
    private String taskId = "";
    private String taskNumber = "";
    private String purpose = "";
    private String customerName = "";
    private String authorizedPersonName = "";
    private String equipmentName = "";
    private String equipmentLocationSite = "";
    private String networkName = "";
    private String accessNetworkRequired = "";
    /**
     * The access period and the processing period are each held as a begin string and an end
     * string; nothing here parses them or checks that the begin comes before the end.
     */
    private String periodOfAccessBeginDate = "";
    private String periodOfAccessEndDate = "";
    private String operationsForAccess = "";
    private String periodOfProcessBeginDate = "";
    private String periodOfProcessEndDate = "";
    /**
     * An onward transfer is described by two separate fields, the network and the country, and the
     * class does not link or check them against each other.
     */
    private String transferredOutNetwork = "";
    private String transferredOutCountry = "";
    private String disposalOfCustomer = "";
    private String descriptionOfProcessed = "";
    private String detailOfAuthorization = "";
    private String customerRepresentative = "";
    private String huaweiRepresentative = "";

    /**
     * Unlike the String fields, this list has no initializer, so callers must handle null before
     * iterating over it.
     */
    private List<AttachementVO> attachementList;

    public String getAccessNetworkRequired() {
        return this.accessNetworkRequired;
    }

    public String getAccessType() {
        return this.accessType;
    }

    public List<AttachementVO> getAttachementList() {
        return this.attachementList;
    }

    public String getAuthorizationType() {
        return this.authorizationType;
    }

    public String getAuthorizeCode() {
        return this.authorizeCode;
    }

    /**
     * authorizeResult is held separately from authorizeStatus; this class does not derive either
     * value from the other and only returns what was stored.
     */
    public String getAuthorizeResult() {
        return this.authorizeResult;
    }

    public String getAuthorizeStatus() {
        return this.authorizeStatus;
    }

    public String getAuthorizedPersonName() {
        return this.authorizedPersonName;
    }

    public String getContactName() {
        return this.contactName;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    public String getCustomerRepresentative() {
        return this.customerRepresentative;
    }

    public String getDescriptionOfProcessed() {
        return this.descriptionOfProcessed;
    }

    public String getDetailOfAuthorization() {
        return this.detailOfAuthorization;
    }

    public String getDisposalOfCustomer() {
        return this.disposalOfCustomer;
    }

    public String getEquipmentLocationSite() {
        return this.equipmentLocationSite;
    }

    public String getEquipmentName() {
        return this.equipmentName;
    }

    public String getHuaweiRepresentative() {
        return this.huaweiRepresentative;
    }

    public String getNetworkName() {
        return this.networkName;
    }

    public String getOperationsForAccess() {
        return this.operationsForAccess;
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

    public String getTransferredOutCountry() {
        return this.transferredOutCountry;
    }

    public String getTransferredOutNetwork() {
        return this.transferredOutNetwork;
    }


}
