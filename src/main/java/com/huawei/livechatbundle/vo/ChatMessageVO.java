/*
 * Chat message model that extends the base message with agent id, an event type string, msgId,
 * srNumber and tip, each a plain field with a getter and a setter.
 */
package com.huawei.livechatbundle.vo;

/**
 * 聊天消息VO
 *
 */
public class ChatMessageVO extends BaseMessageVO {

    private String agentId;

    private String eventType;

    /**
     * Separate from the inherited messageId: setting one never updates the other, so getMessageId
     * does not see a value stored through setMsgId.
     */
    private String msgId;

    private String srNumber;

    private String tip;

    public String getAgentId() {
        return agentId;
    }

    public String getEventType() {
        return eventType;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSrNumber() {
        return srNumber;
    }

    public String getTip() {
        return tip;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSrNumber(String srNumber) {
        this.srNumber = srNumber;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
