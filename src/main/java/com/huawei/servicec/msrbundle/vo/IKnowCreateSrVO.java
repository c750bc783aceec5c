/*
 * Request body for creating a service request. It has setters only. Any field not set stays null,
 * and every value, including ids and codes, is an unchecked String.
 */
package com.huawei.servicec.msrbundle.vo;

/**
 * The request the robot consultation creates.
 */
public class IKnowCreateSrVO {
    private String userName;
    private String categoryId;
    private String problemDescription;
    private String productCode;
    private String statusName;
    private String productName;
    /**
     * Like every field here, it has no getter, so nothing in this class reads the values back.
     */
    private String solutionDesc;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setProblemDescription(String problemDescription) {
        this.problemDescription = problemDescription;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSolutionDesc(String solutionDesc) {
        this.solutionDesc = solutionDesc;
    }
}
