/*
 * Gathers the text fields of a submission request, which are filled through setters and kept in
 * one Serializable object. Every field has a setter, but only the description, summary, user name
 * and the three selected-engineer fields can be read back through this class.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;

public class SubmitSRVO implements Serializable {
    /**
     * The first eight fields start as null explicitly, and the three engineer fields below get the
     * same null default implicitly, so any value never set stays null.
     */
    private String sourceCode = null;
    private String serverityId = null;
    private String summary = null;
    private String problemDescription = null;
    private String productCode = null;
    private String categoryId = null;
    private String userName = null;
    private String customerId = null;

    /**
     * Describe an engineer chosen for the request by name, CIC id and W3 value; they are set
     * separately from userName and customerId.
     */
    private String selectEngName;
    private String selectEngCICId;
    private String selectEngW3;

    public String getProblemDescription() {
        return problemDescription;
    }

    public String getSelectEngCICId() {
        return selectEngCICId;
    }

    public String getSelectEngName() {
        return selectEngName;
    }

    public String getSelectEngW3() {
        return selectEngW3;
    }

    public String getSummary() {
        return summary;
    }

    public String getUserName() {
        return userName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setProblemDescription(String problemDescription) {
        this.problemDescription = problemDescription;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setSelectEngCICId(String selectEngCICId) {
        this.selectEngCICId = selectEngCICId;
    }

    public void setSelectEngName(String selectEngName) {
        this.selectEngName = selectEngName;
    }

    public void setSelectEngW3(String selectEngW3) {
        this.selectEngW3 = selectEngW3;
    }

    public void setServerityId(String serverityId) {
        this.serverityId = serverityId;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
