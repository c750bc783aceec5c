/*
 * Holds the common columns of an SR list row: number, summary, product name, status name, last
 * update date and id. Every field defaults to "", so a getter returns null only if a setter was
 * given null. GetSRListReturnVO extends this class with status and flag fields.
 */
package com.huawei.servicec.msrbundle.vo;

public class GetSRListVO {
    private String srNumber = "";
    private String summary = "";
    private String productName = "";
    private String statusName = "";
    private String lastUpdateDate = "";
    /**
     * srId and srNumber are separate values; setting one leaves the other unchanged.
     */
    private String srId = "";

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public String getProductName() {
        return productName;
    }

    public String getSrId() {
        return srId;
    }

    public String getSrNumber() {
        return srNumber;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getSummary() {
        return summary;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSrId(String srId) {
        this.srId = srId;
    }

    public void setSrNumber(String srNumber) {
        this.srNumber = srNumber;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
