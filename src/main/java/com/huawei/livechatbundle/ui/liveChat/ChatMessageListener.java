/*
 * Callback for one chat message, given with its message id and list position.
 */
package com.huawei.livechatbundle.ui.liveChat;

import com.huawei.livechatbundle.vo.BaseMessageVO;

public interface ChatMessageListener {
    /**
     * 处理聊天消息回调
     */
    void onMessage(BaseMessageVO viewData, String messageId, int position);

}
