package com.huawei.livechatbundle.ui.liveChat;

import com.huawei.livechatbundle.vo.BaseMessageVO;

/**
 * 聊天消息回调
 *
 */
public interface ChatMessageCallback {
    /**
     * 收到聊天消息后的回调
     */
    void onMessageReceived(BaseMessageVO body);
}
