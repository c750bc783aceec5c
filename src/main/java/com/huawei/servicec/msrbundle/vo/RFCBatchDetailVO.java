/*
 * Holds the details of one RFC batch as plain strings plus a nested status object. Every String
 * field has only a getter and no initializer, so each one returns null until something writes the
 * field. The status is the only field with a setter, and nothing here parses or checks any value.
 */
package com.huawei.servicec.msrbundle.vo;

public class RFCBatchDetailVO {
    private String       plannedEndDate;
    private String       plannedStartDate;
    private String       rfcsummary;
    private String       taskNumber;
    private RFCBatchStatusVO batchStatusVO;
    private String       FME;

    /**
     * The getter and setter use the name batchStatus while the field is batchStatusVO; both work
     * on that single field.
     */
    public RFCBatchStatusVO getBatchStatus() {
        return batchStatusVO;
    }

    public String getFME() {
        return FME;
    }

    public String getPlannedEndDate() {
        return plannedEndDate;
    }

    public String getPlannedStartDate() {
        return plannedStartDate;
    }

    public String getRfcsummary() {
        return rfcsummary;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public void setBatchStatus(final RFCBatchStatusVO batchStatusVO) {
        this.batchStatusVO = batchStatusVO;
    }

    /**
     * Status record with snake_case field names and getters only. Being a static nested class, it
     * can be created without an outer RFCBatchDetailVO.
     */
    public static class RFCBatchStatusVO {

        private String              assign_to_fme;
        private String              fme_fullname;

        private String              icare_task_number;
        private String              operate_time;
        private String              progress_des;
        private String              task_id;

        public String getAssign_to_fme() {
            return assign_to_fme;
        }

        public String getFme_fullname() {
            return fme_fullname;
        }

        public String getIcare_task_number() {
            return icare_task_number;
        }

        public String getOperate_time() {
            return operate_time;
        }

        public String getProgress_des() {
            return progress_des;
        }

        public String getTask_id() {
            return task_id;
        }

    }
}
