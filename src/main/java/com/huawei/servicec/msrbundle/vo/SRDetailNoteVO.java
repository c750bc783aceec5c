/*
 * Holds one note on an SR detail: author, date, type and text, plus a customer flag that
 * isCustomer turns into a boolean. All fields are package-private strings with plain getters and
 * setters and no defaults, so unset values are null.
 */
package com.huawei.servicec.msrbundle.vo;

public class SRDetailNoteVO {
    String createDate;
    String createName;
    String customerFlag;
    String detailInfo;
    String noteType;
    String notesDetail;

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateName() {
        return createName;
    }

    public String getCustomerFlag() {
        return customerFlag;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public String getNoteType() {
        return noteType;
    }

    public String getNotesDetail() {
        return notesDetail;
    }

    /**
     * Unlike the Y flags in SRDetailHeadVO, this match ignores case, so "Y" and "y" both give
     * true; null or any other value gives false.
     */
    public boolean isCustomer() {
        return "Y".equalsIgnoreCase(customerFlag);
    }

    public void setCreateDate(final String createDate) {
        this.createDate = createDate;
    }

    public void setCreateName(final String createName) {
        this.createName = createName;
    }

    public void setCustomerFlag(final String customerFlag) {
        this.customerFlag = customerFlag;
    }

    public void setDetailInfo(final String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public void setNoteType(final String noteType) {
        this.noteType = noteType;
    }

    public void setNotesDetail(final String notesDetail) {
        this.notesDetail = notesDetail;
    }
}
