/*
 * Request model for withdrawing a chat message, identifying the message, its sender, the agent,
 * the srNumber and the user, along with a status. Every field is a string written through its own
 * setter, with no validation.
 */
package com.huawei.livechatbundle.vo;

/**
 * 撤回消息
 */

public class WithDrawMsgVO {

    // 座席ID
    private String agentId;
    // SR编号
    private String srNumber;
    // 消息ID
    private String messageId;
    // 消息用户ID
    private String messageUserId;
    // 用户ID
    private String userId;
    // 状态
    private String status;


    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageUserId(String messageUserId) {
        this.messageUserId = messageUserId;
    }

    public void setSrNumber(String srNumber) {
        this.srNumber = srNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
