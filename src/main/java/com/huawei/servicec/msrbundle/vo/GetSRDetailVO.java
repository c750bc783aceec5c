/*
 * Pairs an SR number with a source code, each with a getter and a setter. The fields are
 * package-private, so code in the same package can also change them directly.
 */
package com.huawei.servicec.msrbundle.vo;

public class GetSRDetailVO {
    String srNumber;
    String sourceCode;

    public String getSourceCode() {
        return sourceCode;
    }

    public String getSrNumber() {
        return srNumber;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSrNumber(String srNumber) {
        this.srNumber = srNumber;
    }
}
