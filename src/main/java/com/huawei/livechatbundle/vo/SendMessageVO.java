/*
 * Outgoing message model with a no-argument constructor for setting fields one by one and a
 * five-argument constructor for the common fields.
 */
package com.huawei.livechatbundle.vo;

/**
 * 发送消息模型
 *
 */
public class SendMessageVO {
    private String msgContent;

    private int contentType;

    private String tokenId;

    private String srNumber;

    private String msgId;

    private String userName;

    private String srBusiness;

    public SendMessageVO() {
    }

    /**
     * Leaves userName and srBusiness null; callers that need them must call their setters
     * afterwards.
     */
    public SendMessageVO(String msgContent, int contentType, String tokenId, String srNumber, String msgId) {
        this.msgContent = msgContent;
        this.contentType = contentType;
        this.tokenId = tokenId;
        this.srNumber = srNumber;
        this.msgId = msgId;
    }

    /**
     * getContent and getMsgContent both read msgContent, and setContent and setMsgContent both
     * write it, so either pair of names works and the last write wins.
     */
    public String getContent() {
        return msgContent;
    }

    public int getContentType() {
        return contentType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSrBusiness() {
        return srBusiness;
    }

    public String getSrNumber() {
        return srNumber;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getUserName() {
        return userName;
    }

    public void setContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSrBusiness(String srBusiness) {
        this.srBusiness = srBusiness;
    }

    public void setSrNumber(String srNumber) {
        this.srNumber = srNumber;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
