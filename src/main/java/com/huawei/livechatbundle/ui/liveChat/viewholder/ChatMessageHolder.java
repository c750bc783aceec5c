/*
 * Binds one chat message to a left-side row: the constructor looks up the time, sender id and
 * content views once, and bind fills them from the message.
 */
package com.huawei.livechatbundle.ui.liveChat.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.livechatbundle.R;
import com.huawei.livechatbundle.vo.BaseMessageVO;

/**
 * 左侧对话布局ViewHolder
 *
 */
public class ChatMessageHolder extends RecyclerView.ViewHolder {
    private Context context;
    private TextView timeText;
    private TextView idText;
    private TextView contentText;

    public ChatMessageHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        timeText = itemView.findViewById(R.id.left_time);
        idText = itemView.findViewById(R.id.serviceId);
        contentText = itemView.findViewById(R.id.serviceContent);
    }

    /**
     * All three texts are overwritten on every call, so a recycled row never keeps values from the
     * message it showed before.
     */
    public void bind(BaseMessageVO message, int position) {
        idText.setText(message.getMessageUserId());
        contentText.setText(message.getContent());
        timeText.setText(message.getCreationDate());
    }
}
