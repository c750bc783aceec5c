/*
 * Binds one SrRfcItemVO into a service-request row: number, product, status label, local creation
 * time and summary. When the survey flag is set, the button row is hidden and a single appraise
 * button is shown instead. Otherwise the row is rebuilt with an authorization button chosen by
 * status "2" or "1", followed by either a live-chat button with an unread badge or a work-notes
 * button. Clicks are debounced and open the matching activity. The more button opens a bubble
 * popup listing ActionItems; that popup is created once per holder and reused.
 */
package com.huawei.servicec.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.widget.BubblePopupWindow;
import com.huawei.livechatbundle.ui.remote.ChatCallbacks;
import com.huawei.livechatbundle.ui.remote.ChatRemoteSource;
import com.huawei.livechatbundle.ui.liveChat.ChatActivity;
import com.huawei.livechatbundle.vo.QueryHistoryVO;
import com.huawei.servicec.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRAppraiseActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRDetailActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRFeedbackActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.approval.ActivityApprovalList;

import java.util.ArrayList;
import java.util.List;

/**
 * view holder
 *
 */

public class SrRfcViewHolder extends RecyclerView.ViewHolder {
    private TextView appraiseView;
    private TextView authButton;
    private LinearLayout buttonList;
    private Context context;
    private TextView moreButton;
    private BubblePopupWindow popup;
    private TextView productView;
    private TextView srNoView;
    private TextView statusView;
    private TextView summaryView;
    private TextView timeView;
    private TextView urgeView;
    private SrRfcViewHolder.UrgeTimer urgeTimer = null;
    private TextView worknotesView;

    public SrRfcViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // Configured once here; each showMoreList call only swaps its content, size and position.
        this.popup = new BubblePopupWindow(this.context);
        this.popup.setOutsideTouchable(true);
        this.popup.setBackgroundDrawable(new ColorDrawable());
        this.popup.setFocusable(true);
        this.srNoView = (TextView) itemView.findViewById(R.id.tv_sr_no);
        this.statusView = (TextView) itemView.findViewById(R.id.tv_sr_status);
        this.summaryView = (TextView) itemView.findViewById(R.id.tv_sr_summary);
        this.productView = (TextView) itemView.findViewById(R.id.tv_product);
        this.timeView = (TextView) itemView.findViewById(R.id.tv_sr_time);
        this.buttonList = (LinearLayout) itemView.findViewById(R.id.ll_btn_list);
        this.moreButton = (TextView) itemView.findViewById(R.id.btn_more);
        this.appraiseView = (TextView) itemView.findViewById(R.id.flowerAppraise);
    }

    /**
     * Inserts at index 0, so each new button goes in front of the earlier ones. There is a
     * size_10px margin on each side.
     */
    private void addButton(View v) {
        // When bind adds an authorization button and then a chat button, the row is [chat, auth]
        // until the loop at the end of bind puts them back in the order they were added.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(context.getResources().getDimensionPixelSize(R.dimen.size_10px), 0, context.getResources()
                .getDimensionPixelSize(R.dimen.size_10px), 0);
        buttonList.addView(v, 0, param);
    }

    private void setStatusText(TextView textView, String statusText) {
        // The status is upper-cased before the compare, so "resolved" also maps to the
        // pending-evaluate label; every other status shows the authorize label. statusText must
        // not be null, since toUpperCase is called on it.
        if ("RESOLVED".equals(statusText.toUpperCase())) {
            textView.setText(this.context.getResources().getString(R.string.str_pending_evaluate));
        } else {
            textView.setText(this.context.getResources().getString(R.string.str_msr_authorize));
        }
    }

    public void showMoreList(View v, final List<ActionItem> actionItems) {
        // A new ListView is built on every call and set as the popup's content.
        ListView listView = new ListView(this.context);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(this.context.getResources().getDrawable(R.drawable.item_divider));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Runs the tapped item's action with a null value; the popup is not dismissed
                // here.
                actionItems.get(position).getAction().onValue(null);
            }
        });
        PopupListAdapter adapter = new PopupListAdapter(this.context, actionItems);
        listView.setAdapter(adapter);
        // The visible height is capped at three rows; five items give 3 × (size_60px + size_20px),
        // and no items give a height of 0.
        int count = listView.getCount();
        if (count > 3) {
            count = 3;
        }
        int height = (count) * (this.context.getResources().getDimensionPixelOffset(R.dimen.size_60px) + this.context.getResources().getDimensionPixelOffset(R.dimen.size_20px));
        this.popup.setBubbleContent(listView);
        // The arrow offset follows the anchor's left edge, but an anchor at or beyond 200 is
        // pulled back. Example: left 300 and width 80 give an offset of 160 and an arrow point of
        // 200; left 50 and width 80 give 50 and 90.
        int offset = v.getLeft();
        if (200 <= offset) {
            offset = 200 - v.getWidth() / 2;
        }
        this.popup.setSize(400, height);
        this.popup.showWithOrientation(v, 80, offset, offset + v.getWidth() / 2);
    }

    /**
     * Every listener and the whole button row are rebuilt on each call, so a recycled holder shows
     * only the current item.
     */
    public void bind(final SrRfcItemVO item) {
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickDebouncer.isDebounced()) {
                    StatisticsUtils.recordLabelEvent(SrRfcViewHolder.this.context, "wtdsy_wtdx", "问题单选择单项进入问题单详情");
                    // Passes the SR number, the calling context's simple class name, "N", 0, and
                    // "Y" or "N" for live chat.
                    SrRfcViewHolder.this.context.startActivity(SRDetailActivity.newIntent(SrRfcViewHolder.this.context, item.getSrNumber(), SrRfcViewHolder.this.context.getClass().getSimpleName(), "N", 0, item.getLiveChatFlag()? "Y" : "N"));
                }
            }
        });
        this.srNoView.setText(item.getSrNumber());
        this.productView.setText(item.getProductName());
        setStatusText(this.statusView, item.getStatusName());
        this.timeView.setText(DateUtils.convertToLocalTimeDefault(item.getCreateDate()));
        this.summaryView.setText(item.getSummary());
        // On the survey path the method returns before the button row and the more-button listener
        // are set up.
        if (item.getSurveyFlag()) {
            this.buttonList.setVisibility(View.GONE);
            this.appraiseView.setVisibility(View.VISIBLE);
            this.appraiseView.setText(this.context.getResources().getString(R.string.str_appraise));
            this.appraiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickDebouncer.isDebounced()) {
                        StatisticsUtils.recordLabelEvent(SrRfcViewHolder.this.context, "dpjlb_pj", "评价按钮");
                        Intent intent = SRAppraiseActivity.createIntent(SrRfcViewHolder.this.context, item.getSrNumber(), item.getIsConfig(), item.getSrId());
                        SrRfcViewHolder.this.context.startActivity(intent);
                    }
                }
            });
            return;
        }
        // Both visibilities are reset because this holder may last have shown a survey item.
        this.buttonList.setVisibility(View.VISIBLE);
        this.appraiseView.setVisibility(View.GONE);
        final List<ActionItem> actionItems = new ArrayList();
        // Clears buttons from any earlier bind so they do not pile up.
        this.buttonList.removeAllViews();
        View view;
        // Status "2" shows the authorized label and "1" shows the approval label. Both open
        // ActivityApprovalList with the SR number, and any other status adds no authorization
        // button.
        if ("2".equals(item.getAuthorizeStatus())) {
            view = LayoutInflater.from(this.context).inflate(R.layout.blue_btn_with_border, null);
            this.authButton = (TextView) view.findViewById(R.id.tv_btn);
            this.authButton.setTextColor(this.context.getResources().getColor(R.color.c_00b7ee));
            this.authButton.setText(this.context.getResources().getText(R.string.str_msr_authorized));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickDebouncer.isDebounced()) {
                        StatisticsUtils.recordLabelEvent(SrRfcViewHolder.this.context, "wtdsy_wcsq", "已完成授权图标");
                        Intent intent = new Intent(SrRfcViewHolder.this.context, ActivityApprovalList.class);
                        intent.putExtra("SrNumber", item.getSrNumber());
                        SrRfcViewHolder.this.context.startActivity(intent);
                    }
                }
            });
            addButton(view);
        } else if ("1".equals(item.getAuthorizeStatus())) {
            view = LayoutInflater.from(this.context).inflate(R.layout.blue_btn_with_border, null);
            this.authButton =  (TextView) view.findViewById(R.id.tv_btn);
            this.authButton.setText(this.context.getResources().getText(R.string.str_approval));
            this.authButton.setTextColor(this.context.getResources().getColor(R.color.c_00b7ee));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickDebouncer.isDebounced()) {
                        StatisticsUtils.recordLabelEvent(SrRfcViewHolder.this.context, "wtdsy_khsq", "待客户授权图标");
                        Intent intent = new Intent(SrRfcViewHolder.this.context, ActivityApprovalList.class);
                        intent.putExtra("SrNumber", item.getSrNumber());
                        SrRfcViewHolder.this.context.startActivity(intent);
                    }
                }
            });
            addButton(view);
        }
        // Exactly one of the chat or work-notes buttons is always added, so the row ends up with
        // one or two buttons.
        if (item.getLiveChatFlag()) {
            view = LayoutInflater.from(this.context).inflate(R.layout.livechat_btn_with_badget, null);
            View text = view.findViewById(R.id.iv_livechat_badget);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickDebouncer.isDebounced()) {
                        StatisticsUtils.recordLabelEvent(SrRfcViewHolder.this.context, "wtdsy_xx", "消息图标");
                        // Opens ChatActivity with the loaded history on success, or with null
                        // history on failure, so chat opens either way. The progress callbacks
                        // cast context to BaseActivity, so the holder needs a BaseActivity context
                        // here.
                        new ChatRemoteSource().queryHistory(SrRfcViewHolder.this.context, item.getSrNumber(), 20, 1, "MSR", new ChatCallbacks.HistoryCallback() {
                            @Override
                            public void onHistoryLoaded(QueryHistoryVO historyVO) {
                                Intent intent = ChatActivity.createIntentWithHistory(SrRfcViewHolder.this.context, item.getSrNumber(), historyVO, SystemConstant.eChatStartType.REFRESH_SR_HOME_P, "MSR");
                                SrRfcViewHolder.this.context.startActivity(intent);
                            }

                            @Override
                            public void onLoadFailed() {
                                Intent intent = ChatActivity.createIntentWithHistory(SrRfcViewHolder.this.context, item.getSrNumber(), null, SystemConstant.eChatStartType.REFRESH_SR_HOME_P, "MSR");
                                SrRfcViewHolder.this.context.startActivity(intent);
                            }

                            @Override
                            public void onLoadCancelled() {
                                ((BaseActivity) SrRfcViewHolder.this.context).hideProgress();
                            }

                            @Override
                            public void onLoadFinished() {
                                ((BaseActivity) SrRfcViewHolder.this.context).showProgress(SrRfcViewHolder.this.context.getResources().getString(R.string.progress_msg_loading), false);
                            }
                        });
                    }
                }
            });
            // INVISIBLE keeps the badge's space. A count that cannot be parsed also reads as 0 and
            // hides the badge.
            text.setVisibility(item.getCustUnReadNum() == 0? View.INVISIBLE : View.VISIBLE);
            addButton(view);
        } else {
            view = LayoutInflater.from(this.context).inflate(R.layout.btn_with_border_gray, null);
            this.worknotesView =  (TextView) view.findViewById(R.id.tv_btn);
            this.worknotesView.setText(this.context.getResources().getText(R.string.str_worknotes));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickDebouncer.isDebounced()) {
                        Intent intent = SRFeedbackActivity.createIntent(SrRfcViewHolder.this.context, item.getSrNumber());
                        SrRfcViewHolder.this.context.startActivity(intent);
                    }
                }
            });
            addButton(view);
        }
        // reverse the order of the added buttons
        for (int i = 1; i < this.buttonList.getChildCount(); i++) {
            // Moves each later child to the front. Example: [chat, auth] becomes [auth, chat] at i
            // = 1; with a single button the loop body never runs.
            view = this.buttonList.getChildAt(i);
            this.buttonList.removeView(view);
            this.buttonList.addView(view, 0);
        }
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list created in this bind call, captured by the closure.
                SrRfcViewHolder.this.showMoreList(v, actionItems);
            }
        });
    }

    class UrgeTimer extends CountDownTimer {
        SrRfcViewHolder holder;

        protected UrgeTimer() {
            super(0L, 0L);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            this.holder.urgeView.setText(this.holder.context.getResources().getString(R.string.str_urged));
            this.holder.urgeView.setEnabled(true);
        }
    }
}
