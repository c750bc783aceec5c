/*
 * Carries one approval decision: the batch, header and source it applies to, the status and notes
 * chosen, and the user and responsibility ids. It has setters only, so its values can be read back
 * only through reflection, such as field-based serialization.
 */
package com.huawei.servicec.partsbundle.vo;

public class ApproveMsgVO {
    private String batchNo;
    private String headerId;
    private String sourceCode;
    private String respApplId;
    private String approveStatus;
    private String approveNotes;
    private String userId;
    private String respId;


    public void setApproveNotes(String approveNotes) {
        this.approveNotes = approveNotes;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setHeaderId(String headerId) {
        this.headerId = headerId;
    }

    public void setRespApplId(String respApplId) {
        this.respApplId = respApplId;
    }

    public void setRespId(String respId) {
        this.respId = respId;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
