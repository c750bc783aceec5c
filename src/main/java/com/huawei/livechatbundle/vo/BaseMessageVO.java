/*
 * Common message model that the chat view holders render and that the history and event models
 * produce through their getBaseMessage converters. It is a plain mutable bean. Most string fields
 * start as empty strings, so their getters return non-null values until a setter stores null,
 * while rotation and filePathType start as null. Besides text content it carries file data, voice
 * length, and withdraw and edit display state. getSoundDuration is the only getter that does more
 * than return its field.
 */
package com.huawei.livechatbundle.vo;

import com.huawei.livechatbundle.ui.liveChat.ChatUtils;

/**
 * 聊天消息基础VO
 *
 */
public class BaseMessageVO {
    // 内容 messageContent
    private String content = "";
    // 创建日期 messageCreateDate
    private String creationDate = "";
    // 用户类型 messageUserType
    private String messageUserType = "";
    // 用户ID messageUserId
    private String messageUserId = "";
    // 内容类型
    private int contentType;
    // 是否显示顶部分割线
    private boolean isShowLine = false;
    // 消息状态
    private String messageStatus = "";
    // 消息id
    private String messageId = "";
    // 角色标记，默认 CSE
    private String roleType = "CSE";
    // 录音时长
    private String soundDuration = "";
    // 文件路径
    private String filePath = "";
    // 本地文件路径
    private String localFilePath = "";
    // 文件类型
    private String fileType = "";
    // 文件大小
    private String fileSize = "";
    // 文件名称
    private String fileName = "";
    // 文件旋转信息
    private String rotation;
    // 文件位置
    private ChatUtils.ChatFileTypeEnum filePathType;

    private String _busyType = "";


    private boolean isWithDraw = false;//是否撤回

    private boolean withdrawing = false;//是否正在撤回

    private boolean isShowEdit = true;//是否显示编辑


    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * Holds display-ready text: the converters store the result of DateUtils.convertToLocalTime,
     * and the view holders put it into the time view unchanged.
     */
    public String getCreationDate() {
        return creationDate;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public ChatUtils.ChatFileTypeEnum getFilePathType() {
        return filePathType;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    public String getMessageUserId() {
        return messageUserId;
    }

    /**
     * GetEventVO stores "1" for WECC_CHAT_RECEIVEDATA events and "2" for everything else, and
     * HistoryMessageVO copies the received value; ZoomMessageHolder shows a row only for "1".
     */
    public String getMessageUserType() {
        return messageUserType;
    }

    /**
     * Defaults to "CSE". Neither the GetEventVO nor the HistoryMessageVO getBaseMessage sets it,
     * so converted messages keep that value.
     */
    public String getRoleType() {
        return roleType;
    }

    public String getRotation() {
        return rotation;
    }

    /**
     * Parses the stored string on each call. An empty, null, non-numeric or out-of-int-range value
     * throws NumberFormatException, which is caught and printed, so the method returns 0. For
     * example, "15" gives 15, while "" and "2147483648" both give 0.
     */
    public int getSoundDuration() {
        int duration = 0;
        try {
            duration = Integer.valueOf(soundDuration);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return duration;
    }

    public boolean getWithdrawing() {
        return withdrawing;
    }

    public String get_busyType() {
        return _busyType;
    }

    /**
     * Defaults to true, unlike the withdraw and withdrawing flags, which start false.
     */
    public boolean isShowEdit() {
        return isShowEdit;
    }

    /**
     * Read by ZoomMessageHolder to show or hide the row's top divider; defaults to false.
     */
    public boolean isShowLine() {
        return isShowLine;
    }

    public boolean isWithDraw() {
        return isWithDraw;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFilePathType(ChatUtils.ChatFileTypeEnum filePathType) {
        this.filePathType = filePathType;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setMessageUserId(String messageUserId) {
        this.messageUserId = messageUserId;
    }

    public void setMessageUserType(String messageUserType) {
        this.messageUserType = messageUserType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setRotation(String rotation) {
        this.rotation = rotation;
    }

    public void setShowEdit(boolean isShowEdit) {
        this.isShowEdit = isShowEdit;
    }

    public void setShowLine(boolean isShowLine) {
        this.isShowLine = isShowLine;
    }

    /**
     * Stored as given with no validation; a bad value only shows up later as 0 from
     * getSoundDuration.
     */
    public void setSoundDuration(String soundDuration) {
        this.soundDuration = soundDuration;
    }

    public void setWithDraw(boolean isWithDraw) {
        this.isWithDraw = isWithDraw;
    }

    public void setWithdrawing(boolean withdrawing) {
        this.withdrawing = withdrawing;
    }

    public void set_busyType(String _busyType) {
        this._busyType = _busyType;
    }
}
