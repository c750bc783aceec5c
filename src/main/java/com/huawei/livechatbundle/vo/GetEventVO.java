/*
 * Incoming event model that getBaseMessage turns into the base message model. The conversion
 * copies content, content type, agent id and message id, converts the timestamp, and derives the
 * user type from the event type. roleType, srNumber and tip are not carried over.
 */
package com.huawei.livechatbundle.vo;

import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.livechatbundle.ui.liveChat.ChatEventTypeEnum;

/**
 * 接收消息模型
 *
 */
public class GetEventVO {
    private String agentId;

    private int contentType;

    private ChatEventTypeEnum eventType;

    private String msgContent;

    private String msgId;

    private String msgTimeStr;

    /**
     * Starts as an empty string, unlike the other string fields, which start as null.
     */
    private String roleType = "";

    private String srNumber;

    private String tip;

    public String getAgentId() {
        return agentId;
    }

    /**
     * Builds a new BaseMessageVO on each call. The time string goes through
     * DateUtils.convertToLocalTime with the pattern "yyyy-MM-dd HH:mm". Only WECC_CHAT_RECEIVEDATA
     * yields user type "1"; any other event, and a null event type, yields "2", which
     * ZoomMessageHolder hides.
     */
    public BaseMessageVO getBaseMessage() {
        BaseMessageVO baseMessageVO = new BaseMessageVO();
        baseMessageVO.setContent(getMsgContent());
        baseMessageVO.setContentType(getContentType());
        baseMessageVO.setCreationDate(DateUtils.convertToLocalTime(getMsgTimeStr(), "yyyy-MM-dd HH:mm"));
        baseMessageVO.setMessageUserId(getAgentId());
        baseMessageVO.setMessageId(getMsgId());
        if (getEventType() == ChatEventTypeEnum.WECC_CHAT_RECEIVEDATA) {
            baseMessageVO.setMessageUserType("1");
        } else {
            baseMessageVO.setMessageUserType("2");
        }
        return baseMessageVO;
    }

    public int getContentType() {
        return contentType;
    }

    public ChatEventTypeEnum getEventType() {
        return eventType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgTimeStr() {
        return msgTimeStr;
    }

    public String getRoleType() {
        return roleType;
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

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setEventType(ChatEventTypeEnum eventType) {
        this.eventType = eventType;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgTimeStr(String msgTimeStr) {
        this.msgTimeStr = msgTimeStr;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setSrNumber(String srNumber) {
        this.srNumber = srNumber;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

}
