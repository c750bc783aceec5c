/*
 * Serializable record of one stored chat message, which getBaseMessage maps onto the base message
 * model for display.
 */
package com.huawei.livechatbundle.vo;

import com.huawei.icarebaselibrary.utils.DateUtils;

import java.io.Serializable;

public class HistoryMessageVO implements Serializable {
    private int contentType;

    private String msgContent;

    private String msgId;

    private String msgStatus;

    private String msgTime;

    private String msgTimeStr;

    private String msgUserId;

    private String msgUserType;

    /**
     * Unlike the event conversion, the user type and status are copied as received rather than
     * derived. The time comes from msgTimeStr, converted with the pattern "yyyy-MM-dd HH:mm".
     */
    public BaseMessageVO getBaseMessage() {
        BaseMessageVO baseMessageVO = new BaseMessageVO();
        baseMessageVO.setContent(msgContent);
        baseMessageVO.setMessageStatus(msgStatus);
        baseMessageVO.setMessageUserType(msgUserType);
        baseMessageVO.setContentType(contentType);
        baseMessageVO.setCreationDate(DateUtils.convertToLocalTime(msgTimeStr, "yyyy-MM-dd HH:mm"));
        baseMessageVO.setMessageUserId(msgUserId);
        baseMessageVO.setMessageId(msgId);
        return baseMessageVO;
    }
}
