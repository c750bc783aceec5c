/*
 * Holds a status string and message text with plain getters and setters; neither value is checked
 * or parsed here.
 */
package com.huawei.servicec.vo;

public class ValidateUidVO {
    private String status;
    private String messageData;

    public String getMessageData() {
        return messageData;
    }

    public String getStatus() {
        return status;
    }

    public void setMessageData(String messageData) {
        this.messageData = messageData;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
