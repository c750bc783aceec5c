/*
 * Holds a result as an acknowledgement code, a message and a telephone number, all strings that
 * start null. The class sets no default code and derives no value from another field.
 */
package com.huawei.servicec.partsbundle.vo;

public class JudgeUniportResultVO {
    private String ackCode;
    private String message;
    private String telephoneNumber;

    public String getAckCode() {
        return this.ackCode;
    }

    public String getMessage() {
        return this.message;
    }

    public String getTelephoneNumber() {
        return this.telephoneNumber;
    }

    public void setAckCode(String ackCode) {
        this.ackCode = ackCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }
}
