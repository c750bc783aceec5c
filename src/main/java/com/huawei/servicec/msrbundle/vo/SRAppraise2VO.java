/*
 * Carries one appraisal of a service request: opinion, satisfaction, source code, SR number and
 * user name. All are strings with matching getters and setters. The fields are package-private, so
 * classes in this package can also read or write them without the accessors. Nothing validates or
 * defaults them, so unset fields are null.
 */
package com.huawei.servicec.msrbundle.vo;

public class SRAppraise2VO {
    String opinion;
    String satisfaction;
    String sourceCode;
    String srNumber;
    String userName;

    public String getOpinion() {
        return opinion;
    }

    public String getSatisfaction() {
        return satisfaction;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getSrNumber() {
        return srNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setOpinion(final String opinion) {
        this.opinion = opinion;
    }

    public void setSatisfaction(final String satisfaction) {
        this.satisfaction = satisfaction;
    }

    public void setSourceCode(final String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSrNumber(final String srNumber) {
        this.srNumber = srNumber;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }
}
