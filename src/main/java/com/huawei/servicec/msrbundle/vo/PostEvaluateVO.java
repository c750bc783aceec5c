/*
 * Write-only evaluation post holding content, type, SR number, user name and source code; the
 * fields set by the setters stay null until they are called.
 */
package com.huawei.servicec.msrbundle.vo;

import java.io.Serializable;

public class PostEvaluateVO implements Serializable {
    private String evaluationContent;
    private String evaluationType;
    private String srNumber;
    private String sourceCode;
    private String userName;

    /**
     * Presets sourceCode to a fixed constant, and with no setter for it, every instance carries
     * that value.
     */
    public PostEvaluateVO() {
        this.sourceCode = "ISUPPORT_APP";
    }

    public void setEvaluationContent(String evaluationContent) {
        this.evaluationContent = evaluationContent;
    }

    public void setEvaluationType(String evaluationType) {
        this.evaluationType = evaluationType;
    }

    public void setSrNumber(String srNumber) {
        this.srNumber = srNumber;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
