/*
 * Shows a meeting-invite message row with buttons to copy the link or join the meeting. The
 * constructor caches the views once. bind decides visibility from the message's user type, then
 * attaches click handlers that close over that message. The copy handler records a statistics
 * event and puts the content on the clipboard. The join handler checks that the content is a
 * meeting URL, rewrites it into a join URL, and either opens it in an app that can handle it or
 * shows a dialog that leads to the app's store page.
 */
package com.huawei.livechatbundle.ui.liveChat.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.livechatbundle.R;
import com.huawei.livechatbundle.ui.liveChat.ZoomMeetingUtil;
import com.huawei.livechatbundle.vo.BaseMessageVO;

import java.util.List;

public class ZoomMessageHolder extends RecyclerView.ViewHolder {
    private Context context;

    private TextView idText;

    private TextView contentText;

    private TextView timeText;

    private LinearLayout historyLine;

    private TextView promptText;

    private TextView joinMeetingButton;

    private TextView copyUrlButton;


    public ZoomMessageHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        idText = itemView.findViewById(R.id.serviceId);
        contentText = itemView.findViewById(R.id.serviceContent);
        timeText = itemView.findViewById(R.id.left_time);
        historyLine = itemView.findViewById(R.id.historyLine);
        promptText = itemView.findViewById(R.id.tvPrompt);
        joinMeetingButton = itemView.findViewById(R.id.tv_zoom_msg_join_meeting);
        copyUrlButton = itemView.findViewById(R.id.tv_zoom_msg_copy_url);
    }

    /**
     * Only messages whose user type is "1" are displayed; any other type, including an empty one,
     * hides the whole item view. The listeners are replaced on each call, so after a row is
     * recycled they act on the newly bound message.
     */
    public void bind(BaseMessageVO message, int position) {
        if ("1".equals(message.getMessageUserType())) {
            itemView.setVisibility(View.VISIBLE);
            idText.setText(message.getMessageUserId());
            // setContextClickable exists only from API 23 (Android M), so the call is guarded to
            // avoid a missing-method error on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                contentText.setContextClickable(false);
            }
            timeText.setText(message.getCreationDate());
            // The prompt is hidden and the time is shown explicitly because a recycled row may
            // still carry the visibility set by an earlier binding.
            promptText.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
            copyUrlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //APP-MSR接入视频会议后-点击拷贝会议链接时记录用户的点击量
                    StatisticsUtils.recordLabelEvent(context, "kbhylj_dj", "APP-MSR接入视频会议后-点击拷贝会议链接时，记录用户的点击量");
                    // The type is checked again at click time against the captured message. The
                    // clip is plain text with an empty label holding the raw content, and a
                    // confirmation toast follows.
                    if (message.getMessageUserType().equals("1")) {
                        ClipboardManager clipboard = (ClipboardManager) AppUtils.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("", message.getContent());
                        clipboard.setPrimaryClip(clip);
                        MessageManager.getInstance().showToastText(itemView.getContext().getResources().getString(R.string.str_zoom_msg_copied_tips));
                    }
                }
            });
            joinMeetingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = message.getContent();
                    // Content that is not a recognised meeting URL never starts an activity; the
                    // user only sees an error toast.
                    if (ZoomMeetingUtil.isZoomUrl(url)) {
                        url = ZoomMeetingUtil.buildJoinUrl(url);
                        PackageManager packageManager = context.getPackageManager();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Starting the intent only when at least one activity resolves it avoids
                        // an ActivityNotFoundException when no suitable app is installed.
                        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                        if (!list.isEmpty()) {
                            context.startActivity(intent);
                        } else {
                            //弹框提示如何引导客户安装Zoom
                            DialogHelper.showDialogWithCallback(context, context.getResources().getString(R.string.str_visit_huawei_market),
                                    new DialogHelper.ActionCallback() {
                                        // Runs only after the user confirms the dialog, and opens
                                        // the store listing through a generic view intent.
                                        @Override
                                        public void onConfirm() {

                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            String packageName = "google";
                                            Uri contentUrl;
                                            if (packageName.equals("google")) {
                                                // Google play下载地址
                                                contentUrl = Uri.parse("https://play.google.com/store/apps/details?id=us.zoom.videomeetings");
                                            } else {
                                                contentUrl = Uri.parse("http://a.vmall.com/app/C6056767");
                                            }
                                            intent.setData(contentUrl);
                                            context.startActivity(intent);
                                        }
                                    });
                        }
                    } else {
                        MessageManager.getInstance().showToastText(context.getResources().getString(R.string.str_error_zoom_msg));
                    }

                }
            });
        } else {
            itemView.setVisibility(View.GONE);
        }
        // Set for both visible and hidden rows, so a recycled holder never keeps the divider state
        // of a previous message.
        historyLine.setVisibility(message.isShowLine() ? View.VISIBLE : View.GONE);
    }
}
