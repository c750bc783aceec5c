/*
 * Summarises one entry of a request history: creation date, creator, header id, quantity, approval
 * status and a smartbox value, all as strings. Instances are built either empty and filled through
 * setters, or through the five-argument constructor.
 */
package com.huawei.servicec.partsbundle.vo;

import java.io.Serializable;

/**
 * 申请历史
 *
 */
public class ApproveVO implements Serializable {
    private String smartbox;
    private String creationDate;
    private String qty;
    private String headerId;
    private String approvalStatus;
    private String creator;

    /**
     * Empty form; each field stays null until its setter is called.
     */
    public ApproveVO() {
    }

    /**
     * Argument order is creationDate, creator, headerId, qty, approvalStatus, which differs from
     * the field order above, so calls must follow this order. Neither constructor sets smartbox,
     * and it has no setter.
     */
    public ApproveVO(String creationDate, String creator, String headerId, String qty, String approvalStatus) {
        this.creationDate = creationDate;
        this.creator = creator;
        this.headerId = headerId;
        this.qty = qty;
        this.approvalStatus = approvalStatus;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getCreator() {
        return creator;
    }

    public String getHeaderId() {
        return headerId;
    }

    public String getQty() {
        return qty;
    }

    public String getSmartbox()
    {
        return smartbox;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setHeaderId(String headerId) {
        this.headerId = headerId;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
