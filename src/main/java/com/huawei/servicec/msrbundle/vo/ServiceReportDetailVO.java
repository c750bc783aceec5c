/*
 * Holds the full detail of one service report: identifiers, the owning SR, customer and contact
 * data, arrival and service times, update and upgrade records, validity fields, an approval
 * record, a batch list, two attachment lists and customer evaluations. Every field has a getter,
 * and none has a setter or initializer, so any field not written directly reads as null. The three
 * static nested classes follow the same getter-only pattern. EvaluationVO is referenced without an
 * import, so it sits in this package. All dates and times stay unparsed strings.
 */
package com.huawei.servicec.msrbundle.vo;

import java.util.List;

public class ServiceReportDetailVO {
    /**
     * serviceReportCode and serviceReportName sit beside a separate reportId at the end of the
     * field list; the class does not tie these values together.
     */
    private String            serviceReportCode;
    private String            serviceReportName;
    /**
     * srId and srNumber link the report to its service request. ApproveVO has its own srId and
     * srNumber fields, which are stored and read independently of these.
     */
    private String            srId;
    private String            srNumber;
    /**
     * serviceOwnerId and serviceOwnerName are separate fields, so nothing here keeps the name in
     * step with the id.
     */
    private String serviceOwnerId;
    private String serviceOwnerName;
    private String customerId;
    private String customerName;
    private String deviceName;
    private String lastUpdateDate;
    private String createBy;
    private String lastUpdateBy;
    private String creationDate;
    /**
     * All time and date fields are plain strings. Any ordering or comparison, for example
     * actualArrivalTime against requiredArrivalTime, needs parsing outside this class.
     */
    private String signingDate;
    private String actualArrivalTime;
    private String requiredArrivalTime;
    private String faultRectificationTime;
    private String contactId;
    private String contactName;
    private String contactPhone;
    private String contactEmail;
    private String serviceScope;
    private String serviceReportRemarks;
    private String serviceEndTime;
    private String w3Account;
    private String implementSolution;//实施方案
    private String systemServiceResult;//系统服务报告结果
    /**
     * attribute1 is an uninterpreted string with only a getter; ApproveVO carries its own
     * attribute1, so the two never share a value.
     */
    private String attribute1;
    private String chargingResult;//计费结果
    private String countryCode;
    private String dataStatus;//数据状态
    private String inspectionReport;
    private String languageCode;
    private String onsiteTrainingRecord;
    private String onsiteTrainingRecordDesc;
    private String recordFileBatch;
    private String serviceRecordDesc;
    private String requirementsFileBatch;
    private String serviceRequirementsDesc;
    private String sourceCode;
    /**
     * The update-prefixed and upgrade-prefixed fields form two groups whose names mirror each
     * other. They are stored apart from the unprefixed chargingResult, implementSolution and
     * systemServiceResult, so reading one group never yields another group's value.
     */
    private String updateChargingResult;
    private String updateImplementSolution;
    private String updatePatchNotes;
    private String updateRecordCount;
    private String updateRecordInstallRemove;
    private String updateRecordName;
    private String updateRecordNumber;
    private String updateRecordSite;
    private String updateReleaseNotes;
    private String updateSystemServiceResult;
    private String upgradeChargingResult;
    private String upgradeImplementSolution;
    private String upgradePatchNotes;
    private String upgradeProductDocumentation;
    private String upgradeReleaseNotes;
    private String upgradeSystemServiceResult;
    private String userId;
    private String inspectionImplement;
    /**
     * invalidDate, invalidDateCheck and isInvalid are all returned as raw strings. Unlike the
     * Y-flag getters in SRDetailHeadVO, no boolean conversion happens here.
     */
    private String invalidDate;
    private String invalidDateCheck;
    private String isInvalid;
    /**
     * Both software fields are returned exactly as stored; this class applies no conversion or
     * check to them.
     */
    private String softwareUpgrade;//软件升级
    private String softwareUpdate;//软件打补丁
    /**
     * The approval object and every list stay null until filled, so callers must null-check
     * getApproveVO and each list getter before use.
     */
    private ApproveVO approveVO; //审批信息
    private List<ReportBatchVO> reportBatchList; //批次列表
    private List<ServiceReportAttachmentVO> requirementsFileList; //服务需求附件列表
    private List<ServiceReportAttachmentVO> recordFileList;    //升级记录附件列表
    private List<EvaluationVO> evaluationList; //客户评价列表
    private String reportId;    //服务报告id

    public String getActualArrivalTime() {
        return actualArrivalTime;
    }

    public ApproveVO getApproveVO() {
        return approveVO;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public String getChargingResult() {
        return chargingResult;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDataStatus() {
        return dataStatus;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Returns the stored list reference itself, not a copy, so changes made through it show up in
     * this object.
     */
    public List<EvaluationVO> getEvaluationList() {
        return evaluationList;
    }

    public String getFaultRectificationTime() {
        return faultRectificationTime;
    }

    public String getImplementSolution() {
        return implementSolution;
    }

    public String getInspectionImplement() {
        return inspectionImplement;
    }

    public String getInspectionReport() {
        return inspectionReport;
    }

    public String getInvalidDate() {
        return invalidDate;
    }

    public String getInvalidDateCheck() {
        return invalidDateCheck;
    }

    public String getIsInvalid() {
        return isInvalid;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLastUpdateBy() {
        return lastUpdateBy;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public String getOnsiteTrainingRecord() {
        return onsiteTrainingRecord;
    }

    public String getOnsiteTrainingRecordDesc() {
        return onsiteTrainingRecordDesc;
    }

    public String getRecordFileBatch() {
        return recordFileBatch;
    }

    public List<ServiceReportAttachmentVO> getRecordFileList() {
        return recordFileList;
    }

    public List<ReportBatchVO> getReportBatchList() {
        return reportBatchList;
    }

    public String getReportId() {
        return reportId;
    }

    public String getRequiredArrivalTime() {
        return requiredArrivalTime;
    }

    public String getRequirementsFileBatch() {
        return requirementsFileBatch;
    }

    public List<ServiceReportAttachmentVO> getRequirementsFileList() {
        return requirementsFileList;
    }

    public String getServiceEndTime() {
        return serviceEndTime;
    }

    public String getServiceOwnerId() {
        return serviceOwnerId;
    }

    public String getServiceOwnerName() {
        return serviceOwnerName;
    }

    public String getServiceRecordDesc() {
        return serviceRecordDesc;
    }

    public String getServiceReportCode() {
        return serviceReportCode;
    }

    public String getServiceReportName() {
        return serviceReportName;
    }

    public String getServiceReportRemarks() {
        return serviceReportRemarks;
    }

    public String getServiceRequirementsDesc() {
        return serviceRequirementsDesc;
    }

    public String getServiceScope() {
        return serviceScope;
    }

    public String getSigningDate() {
        return signingDate;
    }

    public String getSoftwareUpdate() {
        return softwareUpdate;
    }

    public String getSoftwareUpgrade() {
        return softwareUpgrade;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getSrId() {
        return srId;
    }

    public String getSrNumber() {
        return srNumber;
    }

    public String getSystemServiceResult() {
        return systemServiceResult;
    }

    public String getUpdateChargingResult() {
        return updateChargingResult;
    }

    public String getUpdateImplementSolution() {
        return updateImplementSolution;
    }

    public String getUpdatePatchNotes() {
        return updatePatchNotes;
    }

    public String getUpdateRecordCount() {
        return updateRecordCount;
    }

    public String getUpdateRecordInstallRemove() {
        return updateRecordInstallRemove;
    }

    public String getUpdateRecordName() {
        return updateRecordName;
    }

    public String getUpdateRecordNumber() {
        return updateRecordNumber;
    }

    public String getUpdateRecordSite() {
        return updateRecordSite;
    }

    public String getUpdateReleaseNotes() {
        return updateReleaseNotes;
    }

    public String getUpdateSystemServiceResult() {
        return updateSystemServiceResult;
    }

    public String getUpgradeChargingResult() {
        return upgradeChargingResult;
    }

    public String getUpgradeImplementSolution() {
        return upgradeImplementSolution;
    }

    public String getUpgradePatchNotes() {
        return upgradePatchNotes;
    }

    public String getUpgradeProductDocumentation() {
        return upgradeProductDocumentation;
    }

    public String getUpgradeReleaseNotes() {
        return upgradeReleaseNotes;
    }

    public String getUpgradeSystemServiceResult() {
        return upgradeSystemServiceResult;
    }

    public String getUserId() {
        return userId;
    }

    public String getW3Account() {
        return w3Account;
    }

    /**
     * One batch of the report, with its description and its actual start and end dates as strings.
     * getReportBatchList returns batches in whatever order the list was filled, with no sorting by
     * date.
     */
    public static class ReportBatchVO {
        private String actualEndDate;
        private String actualStartDate;
        private String batchDesc;
        private String batchId;

        public String getActualEndDate() {
            return actualEndDate;
        }

        public String getActualStartDate() {
            return actualStartDate;
        }

        public String getBatchDesc() {
            return batchDesc;
        }

        public String getBatchId() {
            return batchId;
        }

    }

    /**
     * Approval record whose fields have no access modifier. Code in this package can read or write
     * them directly as well as through the getters.
     */
    public static class ApproveVO {
        String approveDescription;
        String approveId;
        String approveResult;
        String attribute1;
        String authorizedCode;
        String createBy;
        String creationDate;
        String lastUpdateBy;
        String lastUpdateDate;
        String sourceCode;
        String srId;
        String srNumber;
        /**
         * taskId and taskNumber are two separate strings; nothing here checks that they refer to
         * the same task.
         */
        String taskId;
        String taskNumber;
        String userId;

        public String getApproveDescription() {
            return approveDescription;
        }

        public String getApproveId() {
            return approveId;
        }

        /**
         * The result is returned as stored text, and this class defines no set of allowed values.
         */
        public String getApproveResult() {
            return approveResult;
        }

        public String getAttribute1() {
            return attribute1;
        }

        public String getAuthorizedCode() {
            return authorizedCode;
        }

        public String getCreateBy() {
            return createBy;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getLastUpdateBy() {
            return lastUpdateBy;
        }

        public String getLastUpdateDate() {
            return lastUpdateDate;
        }

        public String getSourceCode() {
            return sourceCode;
        }

        public String getSrId() {
            return srId;
        }

        public String getSrNumber() {
            return srNumber;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getTaskNumber() {
            return taskNumber;
        }

        public String getUserId() {
            return userId;
        }

    }

    /**
     * Attachment entry used by both requirementsFileList and recordFileList. Nothing in the entry
     * itself records which list it belongs to.
     */
    public static class ServiceReportAttachmentVO {

        String attachmentId;
        String  batchId;
        /**
         * edocId is a separate identifier from attachmentId; both are returned unchanged.
         */
        String edocId;
        String fileName;

        public String getAttachmentId() {
            return attachmentId;
        }

        public String getBatchId() {
            return batchId;
        }

        public String getEdocId() {
            return edocId;
        }

        /**
         * Returned as stored, with no path or extension handling here.
         */
        public String getFileName() {
            return fileName;
        }

    }
}
