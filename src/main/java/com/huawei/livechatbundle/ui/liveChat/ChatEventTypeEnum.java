package com.huawei.livechatbundle.ui.liveChat;

/**
 * Call and chat event kinds; the constant names are used exactly as they stand.
 */
public enum ChatEventTypeEnum {
     // web会议系统发起会话连接
    WECC_WEBM_CALL_CONNECTED,
    // 呼叫失败
    WECC_WEBM_CALL_FAIL,
    // 呼叫断开
    WECC_WEBM_CALL_DISCONNECTED,
    // chat 消息发送成功
    WECC_CHAT_POSTDATA_SUCC,
    // chat 消息发送失败
    WECC_CHAT_POSTDATA_FAIL,
    // 接受到chat消息事件
    WECC_CHAT_RECEIVEDATA,
    // 超时事件
    WECC_WEBM_QUEUE_TIMEOUT,
    // 排队超10分钟无操作事件（网络未断开、Web未关闭，存在）
    WECC_USER_TENMIN_NOOPERATE;
}
