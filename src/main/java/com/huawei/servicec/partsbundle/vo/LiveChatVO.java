/*
 * Holds a chat lookup result as call center, permission, return message and return status strings.
 * The class has getters only, so a new instance reports null for each.
 */
package com.huawei.servicec.partsbundle.vo;

public class LiveChatVO {
    private String callCenter;
    private String permission;
    private String returnMessage;
    private String returnStatus;

    public String getCallCenter() {
        return this.callCenter;
    }

    public String getPermission() {
        return this.permission;
    }

    public String getReturnMessage() {
        return this.returnMessage;
    }

    public String getReturnStatus() {
        return this.returnStatus;
    }
}
