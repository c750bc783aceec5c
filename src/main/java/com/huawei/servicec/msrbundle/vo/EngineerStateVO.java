/*
 * Holds one engineer's agent seat state: agent id, agent status, a separate general status, the
 * user account and the name. It has getters only, so every field stays null unless it is filled
 * from outside this class.
 */
package com.huawei.servicec.msrbundle.vo;

public class EngineerStateVO {
    // 坐席id
    private String agentId;

    // 坐席状态
    private String agentStatus;

    // 状态
    private String status;

    // 用户账号
    private String userAccount;

    // 工程师姓名
    private String userName;

    public String getAgentId() {
        return agentId;
    }

    public String getAgentStatus() {
        return agentStatus;
    }

    /**
     * status is independent of agentStatus; neither is derived from the other in this class.
     */
    public String getStatus() {
        return status;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getUserName() {
        return userName;
    }
}
