/*
 * Binds the row shown while the user waits for service: a busy prompt and three tappable texts,
 * each forwarding its tap to its own completion callback.
 */
package com.huawei.livechatbundle.ui.liveChat.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.icarebaselibrary.callback.CompletionCallback;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.livechatbundle.R;
import com.huawei.livechatbundle.vo.BaseMessageVO;

public class WaitingHolder extends RecyclerView.ViewHolder {

    private Context context;

    private TextView promptText;
    private TextView waitingText;
    private TextView changeServiceText;
    private TextView callbackText;

    public WaitingHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        waitingText = (TextView) itemView.findViewById(R.id.waiting);
        callbackText = (TextView) itemView.findViewById(R.id.tv_wait_callback);
        changeServiceText = (TextView) itemView.findViewById(R.id.changeService);
        promptText = (TextView) itemView.findViewById(R.id.promptTips);
    }

    /**
     * For live chat type "SPM", the callback option is hidden and the change-service text becomes
     * an underlined contact-later link. Other types leave those views as they are. The prompt is
     * the message content followed by the busy notice; null or empty content gives only the
     * notice.
     */
    public void bind(String liveChatType,BaseMessageVO message, final CompletionCallback waitingCallback, final CompletionCallback changeServiceCallback,final CompletionCallback callbackCallback) {
        String content = StringUtils.isEmpty(message.getContent()) ? "" : message.getContent();
        if("SPM".equals(liveChatType)){
            callbackText.setVisibility(View.GONE);
            changeServiceText.setText(context.getResources().getString(R.string.contact_later));
            changeServiceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            changeServiceText.getPaint().setAntiAlias(true);

        }
        promptText.setText(content.concat(context.getResources().getString(R.string.service_busy_prompt)));
        // Each text only calls its callback; what waiting, switching service or asking for a
        // callback does is decided by the caller.
        this.waitingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitingCallback.onComplete();
            }
        });

        changeServiceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeServiceCallback.onComplete();
            }
        });
        callbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackCallback.onComplete();
            }
        });
    }

}
