/*
 * Shows one spare-parts request: a header with the request's own details, one row per order line,
 * and a bottom bar for urging, live chat and calling service. Each onResume while reloadOnResume
 * is true calls loadRequestDetail, which fetches an SrInfoVO through PartsApi, hands it to
 * RequestAdapter.updateData, and then sets the bottom bar from the warn flag, the line statuses
 * and the unread count. A confirmed urge posts a request and, on success, starts a per-incident
 * countdown recorded in AppPreferences, which onCreate resumes through startUrgeCountdown. Line
 * rows offer sign-for-receipt and appraise actions that call confirmReceipt or open
 * AppraiseActivity. The shared reloadOnResume flag decides whether coming back to this screen
 * fetches the detail again.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.callback.ValueListener;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.network.RequestManager;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.ImageTransform;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.icarebaselibrary.widget.ImageZoomActivity;
import com.huawei.livechatbundle.ui.remote.ChatCallbacks;
import com.huawei.livechatbundle.ui.remote.ChatRemoteSource;
import com.huawei.livechatbundle.ui.liveChat.ChatActivity;
import com.huawei.livechatbundle.vo.QueryHistoryVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.model.CodeHolder;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.vo.RoInfoVO;
import com.huawei.servicec.partsbundle.vo.SrInfoRequestVO;
import com.huawei.servicec.partsbundle.vo.SrInfoVO;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 备件申请详情Activity
 */
public class RequestDetailActivity extends RecyclerActivity {

    /**
     * Intent extra keys. onCreate reads all five back, and any key that is absent yields null. The
     * two factory methods here write every key except INTENT_NOTE_ID.
     */
    private final static String INTENT_INCIDENT_ID = "incidentID";
    private final static String INTENT_INCIDENT_TYPE = "type";
    private final static String INTENT_SR_TYPE = "sr_type";
    private final static String INTENT_REPAIRLINE_ID = "repairLineId";
    private final static String INTENT_NOTE_ID = "noteId";
    /**
     * Identity of the request, read once in onCreate. incidentId keys the saved urge timer and is
     * sent with the detail query, the urge call and the appraise screen.
     */
    private String incidentId;
    /**
     * Query type from INTENT_INCIDENT_TYPE. It is only forwarded as the type field of the detail
     * request.
     */
    private String type;
    /**
     * Status from INTENT_SR_TYPE. updateData moves lines with this status to the top, and it also
     * picks the analytics labels for back and call. An empty string keeps the server order.
     */
    private String srType;
    private String repairLineId ;
    /**
     * Summary copied from the last loaded detail. ItemViewHolder.bind reads it to decide whether
     * the delivery-notes row appears.
     */
    private String summary;
    /**
     * Notification id from INTENT_NOTE_ID. When it is not blank, markNoteAsRead reports it once
     * per onCreate.
     */
    private String noteId;

    private ImageView callButton;
    private Button urgeButton;//主动询问按钮
    private FrameLayout bottomFrame;
    private RelativeLayout urgeLayout;
    private View callLayout;
    private FrameLayout messageLayout;
    private TextView messageNumberText;
    private TextView timeIcon;
    private TextView urgeTimerText;
    private TextView chatWorkNoteText;
    /**
     * Running urge countdown. It stays null until an urge succeeds or a saved cooldown is resumed,
     * and onDestroy cancels it and sets it back to null.
     */
    private UrgeCountDownTimer urgeTimer;
    private String deliveryType;//决定是否显示确认签收按钮

    /**
     * Builds a launch intent with only the incident id and a status, which is stored under
     * INTENT_SR_TYPE. type and repairLineId then stay null, so the detail request is built with
     * null values for both.
     */
    public static Intent createIntent(Context context, String id, String type) {
        Intent intent = new Intent(context, RequestDetailActivity.class);
        intent.putExtra(INTENT_INCIDENT_ID, id);
        intent.putExtra(INTENT_SR_TYPE, type);
        return intent;
    }

    /**
     * Same as createIntent, and also passes the query type and repair line id that the detail
     * request sends. The parameter named type goes under INTENT_SR_TYPE, while stype goes under
     * INTENT_INCIDENT_TYPE.
     */
    public static Intent createDetailIntent(Context context, String id, String type, String stype, String repairLineId) {
        Intent intent = new Intent(context, RequestDetailActivity.class);
        intent.putExtra(INTENT_INCIDENT_ID, id);
        intent.putExtra(INTENT_SR_TYPE, type);
        intent.putExtra(INTENT_INCIDENT_TYPE, stype);
        intent.putExtra(INTENT_REPAIRLINE_ID, repairLineId);
        return intent;
    }

    /**
     * 若该SR仍在催单计时中，继续显示倒计时
     */
    private void startUrgeCountdown() {
        //获取该SR保存的催单计时
        long mMissionEndTime = AppPreferences.getInstance().getTimer(incidentId);
        // The stored value is this incident's saved timer entry. getRemainingCooldown turns it
        // into the milliseconds still left, and zero means no cooldown is running, so the clock
        // icon stays visible.
        long countTime = DateUtils.getRemainingCooldown(mMissionEndTime);
        if (0 != countTime) {//countTime不等于0，则显示倒计时
            timeIcon.setVisibility(View.GONE);
            urgeTimerText.setVisibility(View.VISIBLE);
            // The resumed timer runs only for the time that is left and ticks every second. For
            // example, 23000 ms left shows 23s, then 22s and so on, until onFinish brings the icon
            // back.
            urgeTimer = new UrgeCountDownTimer(countTime, 1000);
            urgeTimer.start();
        }

    }

    /**
     * 呼叫客服
     */
    private void callService() {
        // The configured number may be null. The dialog text substitutes an empty string so
        // String.format still receives an argument, while onConfirm reads the number again when it
        // dials.
        String phone = MyPlatform.getInstance().getTellphone_spm();
        DialogHelper.showCallPhoneDialog(this,
                String.format(getResources().getString(R.string.call_huawei_service),
                        phone == null ? "" : phone),
                getResources().getString(R.string.call), new DialogHelper.ActionCallback() {
                    @Override
                    public void onConfirm() {
                        AppUtils.dialPhone(RequestDetailActivity.this, MyPlatform.getInstance().getTellphone_spm());
                    }
                });
    }
    @Override
    protected void onBackClick() {
        // The analytics label depends on whether the screen was opened for the WAITING_FOR_RETURN
        // status. Any other status, including null, uses the general detail label.
        super.onBackClick();
        //埋点
        if ("WAITING_FOR_RETURN".equals(srType)) {
            StatisticsUtils.recordLabelEvent(this, "bjghxz_xqfh", "借用件申请详情-返回");
        } else {
            StatisticsUtils.recordLabelEvent(this, "bjsqxq_fh", "查看某条申请详情-返回");
        }
    }

    /**
     * 设置申请的状态
     *
     * @param view   要设置状态的控件
     * @param status 状态信息
     */
    public void showStatus(TextView view, String status, String plno) {

        // Maps a status code to a label and a left-hand icon. Any status not listed here,
        // including CLOSED and null, falls through to the appraised label and icon.
        if ("WAITING_FOR_PRO".equals(status)) {
            view.setText(R.string.un_handle);
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wait_for_handle, 0, 0, 0);
        } else if ("WAITING_FOR_SHIP".equals(status)) {
            view.setText(R.string.un_deliver);
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wait_for_ship, 0, 0, 0);
        } else if ("WAITING_FOR_POD".equals(status)) {
            view.setText(getString(R.string.wait_sign));
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wait_for_pod, 0, 0, 0);
        } else if ("WAITING_FOR_APPRAISE".equals(status)) {
            view.setText(getString(R.string.wait_appraise));
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wait_for_appraise, 0, 0, 0);
        } else if ("ALREADY_CANCELED".equals(status)) {//已取消
            view.setText(R.string.already_cancelled);
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_already_cancelled, 0, 0, 0);
        } else {
            view.setText(R.string.appraised);
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cross_of_account, 0, 0, 0);
        }
    }

    /**
     * 确认签收
     *
     * @param info
     */
    public void confirmReceipt(final RoInfoVO info) {
        // Nothing is sent until the user confirms the dialog. The handler then shows a submitting
        // progress in onStart, runs confirmPod for the line's plNO in call(), and hides the
        // progress in onFinish.
        DialogHelper.showDialogWithCallback(this,
                getResources().getString(R.string.dialog_msg_confirm_pod),
                new DialogHelper.ActionCallback() {
                    @Override
                    public void onConfirm() {
                        new NetworkResultHandler<Void, ReturnMessageVO<Void>>(RequestDetailActivity.this) {

                            @Override
                            protected ReturnMessageVO<Void> parseBody(String resultBody) throws IOException {
                                // Gson needs a TypeToken here so that the generic
                                // ReturnMessageVO<Void> type survives erasure when the body is
                                // parsed.
                                Gson gson = new Gson();
                                return gson.fromJson(resultBody, new TypeToken<ReturnMessageVO<Void>>() {
                                }.getType());
                            }

                            @Override
                            protected void onFinish() throws RuntimeException {
                                super.onFinish();
                                // Runs in onFinish, after the parent's onFinish, so the submitting
                                // progress started in onStart is removed whether the call succeeds
                                // or fails.
                                hideProgress();
                            }


                            @Override
                            protected void onSuccess(Void data) throws Exception {
                                //埋点
                                StatisticsUtils.recordLabelEvent(RequestDetailActivity.this, "qrqs_dj", "APP-SPM用户 申请详情中-确认签收按钮时，记录用户的点击量");
                                // Two CodeHolder events go out on the default EventBus for any
                                // subscribers to that type. The appraise screen then opens for the
                                // same incident and the same line that was signed.
                                de.greenrobot.event.EventBus.getDefault().post(new CodeHolder(3));
                                de.greenrobot.event.EventBus.getDefault().post(new CodeHolder(4));
                                //成功
                                Intent intent = AppraiseActivity.createIntent(RequestDetailActivity.this, incidentId, info);
                                startActivity(intent);
                            }

                            @Override
                            protected void onStart() throws Exception {
                                super.onStart();
                                showProgress(getResources().getString(R.string.progress_msg_submitting), true);
                            }

                            @Override
                            protected void showErrorWithCode(String title, String errorId, String msg) throws Exception {
                                // Error id "002" produces a dialog here that uses the
                                // sign-success text. Any other coded error is passed to the parent
                                // handler.
                                if ("002".equals(errorId)) {
                                    MessageManager.getInstance().showConfirmDialog(getString(R.string.toasts_pod_success), null);
                                } else {
                                    super.showErrorWithCode(title, errorId, msg);
                                }
                            }

                            @Override
                            public ReturnMessageVO<Void> call() throws Exception {
                                // The server call and its parsing both happen in call(). The
                                // result reaches onSuccess or the error handlers through
                                // NetworkResultHandler.
                                return parseBody(
                                        PartsApi.getInstance().confirmPod(RequestDetailActivity.this, info.getPlNO()));
                            }

                        }.execute();
                    }
                });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_request_detail;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Goes through createRequestAdapter so a subclass can supply its own adapter.
        // loadRequestDetail casts adapter to RequestAdapter, so any override must return one.
        return createRequestAdapter();
    }

    protected RequestAdapter createRequestAdapter() {
        return new RequestAdapter();
    }

    /**
     * Fetches the request detail and rebuilds the list and the bottom bar. It runs from onResume
     * whenever reloadOnResume is true, including the first display.
     */
    protected void loadRequestDetail() {

        new NetworkResultHandler<SrInfoVO, ReturnMessageVO<SrInfoVO>>(this) {

            @Override
            protected ReturnMessageVO<SrInfoVO> parseBody(String resultBody) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(resultBody, new TypeToken<ReturnMessageVO<SrInfoVO>>() {
                }.getType());
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                hideProgress();
            }

            @Override
            protected void onSuccess(final SrInfoVO info) throws Exception {
                ((RequestAdapter) adapter).updateData(info);
                deliveryType = info.getDelieveryType();
                summary = info.getSummary();
                // The bottom bar becomes visible here, once a detail has loaded successfully.
                bottomFrame.setVisibility(View.VISIBLE);
                // The listener captures this load's info. Each reload replaces it, so the chat
                // always opens for the incident number from the most recent detail.
                messageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //埋点
                        StatisticsUtils.recordLabelEvent(RequestDetailActivity.this, "zxzx_djzxzx",
                                "在线咨询－用户点击在线咨询按钮");
                        // Chat history is queried before ChatActivity opens. A loaded history is
                        // passed through, and a failed load opens the chat with null history. Both
                        // paths set reloadOnResume, so coming back refreshes the detail and the
                        // unread badge.
                        new ChatRemoteSource().queryHistory(RequestDetailActivity.this, info.getIncidentNumber(), 20, 1, "MSR",
                                new ChatCallbacks.HistoryCallback() {
                                    @Override
                                    public void onHistoryLoaded(QueryHistoryVO result) {
                                        reloadOnResume = true;
                                    Intent intent = ChatActivity.createIntentWithHistory(
                                            RequestDetailActivity.this, info.getIncidentNumber(), result,
                                            SystemConstant.eChatStartType.NO_ACTION, "SPM");
                                    startActivity(intent);
                                    }

                                    @Override
                                    public void onLoadFailed() {
                                        reloadOnResume = true;
                                        Intent intent = ChatActivity.createIntentWithHistory(RequestDetailActivity.this,
                                                info.getIncidentNumber(), null, SystemConstant.eChatStartType.NO_ACTION, "SPM");
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onLoadCancelled() {
                                        hideProgress();
                                    }

                                    @Override
                                    public void onLoadFinished() {
                                        showProgress(getResources().getString(R.string.progress_msg_loading), true);
                                    }
                                });

                    }
                });
                // Only the exact value "Y" shows the urge entry. Any other value, or null, hides
                // it.
                if ("Y".equals(info.getWarnFlag())) {
                    urgeLayout.setVisibility(View.VISIBLE);
                } else {
                    urgeLayout.setVisibility(View.GONE);
                }
                // The chat entry starts hidden on every load. It is shown only when some line is
                // in the processing, shipping, sign or appraise status and the platform's
                // live-chat flag is on.
                messageLayout.setVisibility(View.GONE);
                // A null line list is treated as empty, which leaves the chat entry hidden.
                List<RoInfoVO> temp = info.getRoInfoVos() == null ? new ArrayList<RoInfoVO>() : info.getRoInfoVos();
                for (RoInfoVO tempVo : temp) {
                    // getDataType is called directly, so every returned line is expected to have a
                    // non-null data type at this point.
                    if ((tempVo.getDataType().equals("WAITING_FOR_PRO")
                            || tempVo.getDataType().equals("WAITING_FOR_SHIP")
                            || tempVo.getDataType().equals("WAITING_FOR_POD")
                            || tempVo.getDataType().equals("WAITING_FOR_APPRAISE")) &&
                            MyPlatform.getInstance().getSpmLiveChatFlag()) {
                        // This block repeats for each matching line, but it gives the same result
                        // each time. Only whether at least one line matches changes the outcome.
                        messageLayout.setVisibility(View.VISIBLE);
                        try {
                            // Unread badge examples: "150" shows 99+, "7" shows 7, and "0" or a
                            // negative number hides the badge. A non-numeric or null value throws
                            // NumberFormatException, and the catch hides the badge.
                            int messageNumber = Integer.parseInt(info.getCustUnReadNum());
                            if (messageNumber > 0) {
                                if (messageNumber > 99) {
                                    messageNumberText.setVisibility(View.VISIBLE);
                                    messageNumberText.setText("99+");
                                } else {
                                    messageNumberText.setVisibility(View.VISIBLE);
                                    messageNumberText.setText(info.getCustUnReadNum());
                                }
                            } else {
                                messageNumberText.setVisibility(View.GONE);
                            }
                        } catch (NumberFormatException e) {
                            messageNumberText.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                // The loading progress shown here is hidden again in onFinish, after either
                // outcome.
                showProgress(getResources().getString(R.string.str_loading_data), true);
            }

            @Override
            public ReturnMessageVO<SrInfoVO> call() throws Exception {
                // Request body: the incident and repair-line identity from the launch intent, plus
                // the session, user and language taken from the platform and app settings.
                SrInfoRequestVO vo = new SrInfoRequestVO();
                vo.setIncidentID(incidentId);
                vo.setSourceCode("app-icaremobile");
                vo.setSessionID(MyPlatform.getInstance().getSpmSessionID());
                vo.setRepairLineID(repairLineId);
                vo.setType(type);
                vo.setUserId(MyPlatform.getInstance().getUserID());
                vo.setLanguage(AppUtils.getHttpLanguage("NEW_HTTP_LANGUAGE"));
                return parseBody(
                        PartsApi.getInstance().querySrInfo(RequestDetailActivity.this, vo));
            }
        }.execute();
    }

    /**
     * 申请详情-主动询问
     */
    protected void urgeRequest() {

        // LoadingResultHandler is given the loading text. The handler itself manages the progress
        // for this call, unlike the NetworkResultHandler calls above.
        new LoadingResultHandler<Void, ReturnMessageVO<Void>>(this, getString(R.string.str_loading_data)) {

            @Override
            protected ReturnMessageVO<Void> parseBody(String resultBody) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(resultBody, new TypeToken<ReturnMessageVO<Void>>() {
                }.getType());
            }
            @Override
            protected void onSuccess(Void data) throws Exception {
                // Swaps the clock icon for the countdown text, which the timer's onTick then fills
                // in.
                timeIcon.setVisibility(View.GONE);
                urgeTimerText.setVisibility(View.VISIBLE);
                // An existing timer is reused as it is, and restarting a CountDownTimer runs it
                // again from the duration it was built with. That duration is 60000 ms when built
                // here, or the remaining cooldown when startUrgeCountdown built it.
                if (urgeTimer == null) {
                    urgeTimer = new UrgeCountDownTimer(60000, 1000);
                }
                urgeTimer.start();
                // Records a timer entry keyed by incidentId. startUrgeCountdown reads this entry
                // back, so reopening the screen during the cooldown shows the countdown again.
                AppPreferences.getInstance().putTimer(incidentId);
                MessageManager.getInstance().showToastText(getResources().getString(R.string.str_urge_success));
            }

            @Override
            protected void showError(String error_code, String msg) throws Exception{
                // A failed urge shows a failure toast and sets urgeButton back to enabled. The
                // timer and the icon are left unchanged.
                MessageManager.getInstance().showToastText(getResources().getString(R.string.str_urge_failed));
                urgeButton.setEnabled(true);
            }

            @Override
            public ReturnMessageVO<Void> call() throws Exception {
                // Form parameters: session and user identity plus responsibility ids from the
                // platform, and the incident being urged.
                Map<String, String> params = new HashMap<String, String>();
                params.put("sourceCode", "app-icaremobile");
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                params.put("userID", MyPlatform.getInstance().getUserID());
                params.put("respId", MyPlatform.getInstance().getRespId());
                params.put("respApplId", MyPlatform.getInstance().getRespApplId());
                params.put("incidentId", incidentId);
                return parseBody(
                        PartsApi.getInstance().urgeIncident(RequestDetailActivity.this, params));
            }

        }.execute();
    }

    /**
     * 标记申请对应的通知消息为已读
     */
    public void markNoteAsRead() {
        // Without a note id, no request is made.
        if (StringUtils.isNotBlank(noteId)) {
            // The empty onSuccess makes this a fire-and-forget status update. The screen does not
            // change when it completes.
            new NetworkResultHandler<Object, ReturnMessageVO<Object>>(this, false) {
                @Override
                protected void onSuccess(Object data) throws Exception {
                }

                @Override
                protected ReturnMessageVO<Object> parseBody(String resultBody) throws IOException {
                    Gson gson = new Gson();
                    return gson.fromJson(resultBody, new TypeToken<ReturnMessageVO<Object>>(){}.getType());
                }

                @Override
                public ReturnMessageVO<Object> call() throws Exception {
                    return parseBody(
                            PartsApi.getInstance().updateNoteStatus(RequestDetailActivity.this, noteId, "N"));
                }

            }.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view belongs to the base layout, so it is looked up after super.onCreate has
        // set the content view.
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.activity_label_request_detail));
        Intent intent = getIntent();
        // Every extra is read once here. Missing extras leave the matching field null, and the
        // detail query and analytics then use that null.
        incidentId = intent.getStringExtra(INTENT_INCIDENT_ID);
        type = intent.getStringExtra(INTENT_INCIDENT_TYPE);
        srType = intent.getStringExtra(INTENT_SR_TYPE);
        repairLineId = intent.getStringExtra(INTENT_REPAIRLINE_ID);
        noteId = intent.getStringExtra(INTENT_NOTE_ID);
        callButton = (ImageView) findViewById(R.id.call);
        // The top call icon is hidden but still gets a listener below. callLayout runs the same
        // call handler and the same analytics.
        callButton.setVisibility(View.GONE);
        urgeButton = (Button) findViewById(R.id.child_urge_btn);
        bottomFrame = (FrameLayout) findViewById(R.id.request_bottom_frame);
        urgeLayout = (RelativeLayout) findViewById(R.id.urgeLayout);
        messageLayout = (FrameLayout) findViewById(R.id.messageLayout);
        messageNumberText = (TextView) findViewById(R.id.messageNumber);
        timeIcon = (TextView) findViewById(R.id.iv_time_icon);
        callLayout = findViewById(R.id.callLayout);
        urgeTimerText = (TextView) findViewById(R.id.tv_urgeTimer);
        chatWorkNoteText = (TextView) findViewById(R.id.iv_chat_work_note);
        // The divider decoration draws lines between the header, the line rows and the footer.
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL,
                R.drawable.divider_mileage));
        // urgeButton and urgeLayout both ask for confirmation with str_urge_tips before calling
        // urgeRequest. Only urgeLayout also records an analytics event.
        urgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showDialogWithCallback(RequestDetailActivity.this,
                        getResources().getString(R.string.str_urge_tips), new DialogHelper.ActionCallback() {
                            @Override
                            public void onConfirm() {
                                urgeRequest();
                            }
                        });
            }
        });

        // This runs after timeIcon and urgeTimerText are found, because resuming a cooldown
        // changes their visibility straight away.
        startUrgeCountdown();

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callService();
                if ("WAITING_FOR_RETURN".equals(srType)) {
                    StatisticsUtils.recordLabelEvent(RequestDetailActivity.this, "bjghxz_xqkf", "借用件申请详情-联系客服");
                } else {
                    StatisticsUtils.recordLabelEvent(RequestDetailActivity.this, "bjsqxq_kf", "查看某条申请详情-联系客服");
                }
            }
        });

        urgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //详情-主动询问埋点
                StatisticsUtils.recordLabelEvent(RequestDetailActivity.this, "bjsqxq", "申请详情-催促");
                DialogHelper.showDialogWithCallback(RequestDetailActivity.this,
                        getResources().getString(R.string.str_urge_tips),
                        new DialogHelper.ActionCallback() {
                            @Override
                            public void onConfirm() {
                                urgeRequest();
                            }
                        });
            }
        });
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callService();
                if ("WAITING_FOR_RETURN".equals(srType)) {
                    StatisticsUtils.recordLabelEvent(RequestDetailActivity.this, "bjghxz_xqkf", "借用件申请详情-联系客服");
                } else {
                    StatisticsUtils.recordLabelEvent(RequestDetailActivity.this, "bjsqxq_kf", "查看某条申请详情-联系客服");
                }
            }
        });
        // Marks the note once per creation, not on each resume.
        markNoteAsRead();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any further onTick or onFinish calls from touching this destroyed
        // activity's views, and clearing the field drops the reference.
        if(urgeTimer!=null){
            urgeTimer.cancel();
            urgeTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Ends the analytics event that onResume starts, so each visible period is recorded as one
        // event.
        super.onPause();
        //埋点，结束事件
        StatisticsUtils.recordEventEndSimple(RequestDetailActivity.this, "bjsqxq");
    }

    /**
     * Decides whether onResume fetches the detail again. It starts true and is set false only
     * before the image zoom screen opens, so coming back from it keeps the current list. The chat
     * and appraise actions set it back to true.
     */
    boolean reloadOnResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        //埋点
        StatisticsUtils.startEventWithData(this, "bjsqxq", srType);
        // Because onResume always follows onCreate, the first detail load happens here and not in
        // onCreate.
        if (reloadOnResume) {
            loadRequestDetail();
        }
    }

    //自定义倒计时类
    private class UrgeCountDownTimer extends CountDownTimer {

        /**
         * Counts down the urge cooldown on urgeTimerText. Both callbacks run on the thread that
         * started the timer, so they update views directly.
         */
        public UrgeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the urge label is restored, the text becomes clickable
            // again and the clock icon returns.
            urgeTimerText.setText(getResources().getString(R.string.sr_press));
            //倒计时结束后恢复可点击
            urgeTimerText.setClickable(true);
            timeIcon.setVisibility(View.VISIBLE);
            urgeTimerText.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //倒计时过程中不可点击
            urgeTimerText.setClickable(false);
            // Whole seconds left, using integer division. For example, 45300 ms shows 45s.
            urgeTimerText.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Adapter positions are laid out as the header first (one SrInfoVO once data has loaded), then
     * the line items held by the base adapter, then footer positions. updateData rebuilds srInfos,
     * roInfos and footerTexts together.
     */
    class RequestAdapter extends BaseRecyclerAdapter<RoInfoVO, RecyclerView.ViewHolder> {

        /**
         * Holds at most one element, the current detail. Its size is the header count.
         */
        private final List<SrInfoVO> srInfos = new ArrayList<>();
        /**
         * Footer labels. Each one is read by its index after the header and data positions.
         */
        private final List<String> footerTexts = new ArrayList<>();
        /**
         * Every line in the order the server sent it. Tapping the footer uses this to replace the
         * reordered list.
         */
        private final List<RoInfoVO> roInfos = new ArrayList<>();

        /**
         * Replaces everything from one detail response. A null line list yields an empty data set,
         * with the header still present.
         */
        public void updateData(SrInfoVO info) {
            srInfos.clear();
            srInfos.add(info);
            footerTexts.clear();
            roInfos.clear();
            List<RoInfoVO> temp = info.getRoInfoVos();
            if (temp != null) {
                roInfos.addAll(temp);
            }
            // Only an empty srType keeps the server order. Any other value, including null, goes
            // through the reorder below, and null matches no line, so the order stays the same.
            if ("".equals(srType)) {
                setData(roInfos);
            } else {
                List<RoInfoVO> showItems = new ArrayList<>();
                List<RoInfoVO> hideItems = new ArrayList<>();

                for (RoInfoVO item : roInfos) {
                    // Split that keeps the original order inside each group. For example, with
                    // srType WAITING_FOR_POD, lines [SHIP a, POD b, CLOSED c, POD d] become [b, d,
                    // a, c].
                    if (item.getDataType().equals(srType)) {
                        showItems.add(item);
                    } else {
                        hideItems.add(item);
                    }
                }

                // The show-other-status label is added whenever there is at least one line,
                // whether or not any line matched srType.
                if (roInfos.size() > 0) {
                    footerTexts.add(getResources().getString(R.string.show_other_status));
                }

                showItems.addAll(hideItems);
                setData(showItems);

            }
            // notifyDataSetChanged rebinds every row, so the header, the group starts and the
            // footer are all recomputed from the new data.
            notifyDataSetChanged();
        }

        /**
         * The result is 0 before the first updateData and 1 after it.
         */
        public int getHeaderCount() {
            return srInfos.size();
        }

        public int getDataCount() {
            // The number of line items from the base adapter, without the header.
            return super.getItemCount();
        }

        @Override
        public int getItemCount() {
            // The header count is added on top of the base adapter's count.
            return super.getItemCount() + getHeaderCount();
        }

        @Override
        public int getItemViewType(int position) {
            // View types are 0 for the header, 1 for a line and 2 for a footer. With one header
            // and three lines, position 0 is 0, positions 1 to 3 are 1, and position 4 or later
            // would be 2.
            if (position < getHeaderCount()) {
                return 0;
            } else if (position >= getHeaderCount() + getDataCount()) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header is always at position 0, so the position doubles as its index in srInfos.
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).bindHeader(srInfos.get(position));
            } else if (holder instanceof FooterViewHolder) {
                // The footer index counts from the first position after the data. With one header
                // and three lines, position 4 maps to footerTexts index 0.
                int footerIndex = position - getHeaderCount() - getDataCount();
                ((FooterViewHolder) holder).setFooterText(footerTexts.get(footerIndex));
            } else {
                // Lines are bound with their data index, not their adapter position. bind uses
                // that index to look at the neighbouring items in the data list.
                int index = position - getHeaderCount();
                if (index >= 0 && index < getItemCount()) {
                    ((ItemViewHolder) holder).bind(getItem(index), index);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Each view type inflates its own layout, and the matching holder then finds its views
            // once in its constructor.
            if (viewType == 0) {
                View headerView = inflater.inflate(R.layout.recycler_header_request_detail, parent, false);
                viewHolder = new HeaderViewHolder(headerView);
            } else if (viewType == 2) {
                View footerView = inflater.inflate(R.layout.recycler_footer_request_detail, parent, false);
                viewHolder = new FooterViewHolder(footerView);
            } else {
                View itemView = inflater.inflate(R.layout.recycler_item_request_detail, parent, false);
                viewHolder = new ItemViewHolder(itemView);
            }
            return viewHolder;
        }

        /**
         * Header row holding the request-level details: contact, dates, summary, consignee,
         * delivery method, approval notes, site name and customer ticket number.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout approvalReqLayout;
            private LinearLayout reqDetailLayout;
            private TextView approvalOpinionText;
            private TextView contactNameText;
            private TextView dueDateText;
            private TextView creationDateText;
            private TextView summaryText;
            private LinearLayout opinionLayout;
            private TextView otherRequestText;
            private ImageView arrowImage;
            private TextView nameText;
            private TextView phoneText;
            private TextView addressText;
            private View dueDateRow;
            private TextView incidentNumberText;
            private TextView customerNameText;
            private LinearLayout hideApplicantLayout;
            private LinearLayout applicantLayout;
            private TextView distributionText;
            private ImageView hideApplicantArrow;
            private TextView interLocationText;
            private RelativeLayout customerNoLayout;
            private TextView customerNoText;
            private RelativeLayout siteNameLayout;
            private TextView siteNameText;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                approvalReqLayout = (LinearLayout) itemView.findViewById(R.id.approval_req_detail);//该布局已隐藏
                reqDetailLayout = (LinearLayout) itemView.findViewById(R.id.ll_req_detail);//该布局已显示
                opinionLayout = (LinearLayout) itemView.findViewById(R.id.opinionLayout);
                // Only the regular detail block is ever shown. The approval block is hidden once,
                // when the holder is created.
                approvalReqLayout.setVisibility(View.GONE);
                reqDetailLayout.setVisibility(View.VISIBLE);
                approvalOpinionText = (TextView) itemView.findViewById(R.id.tvApprovalOpinion);
                contactNameText = (TextView) itemView.findViewById(R.id.tvContactName);
                dueDateText = (TextView) itemView.findViewById(R.id.tvDuaDate);
                creationDateText = (TextView) itemView.findViewById(R.id.tvCreationDate);
                summaryText = (TextView) itemView.findViewById(R.id.tvSummary);
                otherRequestText = (TextView) itemView.findViewById(R.id.tv_other_request);
                arrowImage = (ImageView) itemView.findViewById(R.id.iv_arrow_right);
                nameText = (TextView) itemView.findViewById(R.id.tvName);
                phoneText = (TextView) itemView.findViewById(R.id.tvPhone);
                addressText = (TextView) itemView.findViewById(R.id.tvAddress);
                dueDateRow = itemView.findViewById(R.id.trDuaDate);
                incidentNumberText = (TextView) itemView.findViewById(R.id.tvIncidentNumber);
                customerNameText = (TextView) itemView.findViewById(R.id.tvCustomerName);
                hideApplicantLayout = (LinearLayout) itemView.findViewById(R.id.hideApplicantLayout);
                applicantLayout = (LinearLayout) itemView.findViewById(R.id.applicantLayout);
                distributionText = (TextView) itemView.findViewById(R.id.tvDistribution);
                hideApplicantArrow = (ImageView) itemView.findViewById(R.id.hideApplicantLayoutImageView);
                interLocationText = (TextView) itemView.findViewById(R.id.interLocationCode);

                // Toggles the extra applicant section and flips the arrow to match. The event is
                // recorded on both expand and collapse.
                hideApplicantLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (applicantLayout.getVisibility() == View.GONE) {
                            hideApplicantArrow.setImageResource(R.drawable.arrow_up);
                            applicantLayout.setVisibility(View.VISIBLE);
                        } else {
                            hideApplicantArrow.setImageResource(R.drawable.arrow_down);
                            applicantLayout.setVisibility(View.GONE);
                        }
                        //埋点
                        StatisticsUtils.recordLabelEvent(RequestDetailActivity.this, "bjsqxq_gd", "服务单更多信息（下箭头）");
                    }
                });
                phoneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dials the number shown in the row, and only when it is not empty.
                        if(!TextUtils.isEmpty(phoneText.getText().toString())){
                            AppUtils.dialPhone(RequestDetailActivity.this, phoneText.getText().toString());
                        }

                    }
                });
                customerNoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_kh_number);
                customerNoText = (TextView) itemView.findViewById(R.id.tv_kh_number);
                siteNameLayout = (RelativeLayout) itemView.findViewById(R.id.rl_site_name);
                siteNameText = (TextView) itemView.findViewById(R.id.tv_site_name);

            }


            public void bindHeader(SrInfoVO info) {
                // A null detail leaves the header views as they were.
                if (info != null) {
                    contactNameText.setText(info.getCreator());
                    String dueDate = info.getDuaDate();
                    // The due-date row is hidden when there is no due date and shown again when a
                    // later detail has one.
                    if (StringUtils.isEmpty(dueDate)) {
                        dueDateRow.setVisibility(View.GONE);
                    } else {
                        dueDateText.setText(dueDate);
                        dueDateRow.setVisibility(View.VISIBLE);
                    }
                    incidentNumberText.setText(info.getIncidentNumber());
                    customerNameText.setText(info.getCustomerName());
                    creationDateText.setText(info.getCreationDate());
                    summaryText.setText(info.getSummary());
                    nameText.setText(info.getConsignees());
                    phoneText.setText(info.getMobileNumber());
                    addressText.setText(info.getAddress());
                    //有审批意见时才显示opinionLayout
                    boolean hasApproveNotes = StringUtils.isNotEmpty(info.getApproveNotes());
                    // The notes text is set even when the layout is hidden, so a later visible
                    // state never shows stale text.
                    opinionLayout.setVisibility(hasApproveNotes ? View.VISIBLE : View.GONE);
                    approvalOpinionText.setText(info.getApproveNotes());
                    //设置送修/寄修和存放点/位置信息
                    if ("Huawei Send".equals(info.getDelieveryType())) {
                        // For the Huawei Send delivery type, both rows show fixed texts. Otherwise
                        // the location row shows the detail's inter-location code.
                        distributionText.setText(getResources().getString(R.string.despatch));
                        interLocationText.setText(getResources().getString(R.string.consign));
                    } else {
                        distributionText.setText(getResources().getString(R.string.bring));
                        interLocationText.setText(info.getInterLocationCode());
                    }
                    //显示和隐藏site Name
                    if (info.getSiteName() != null && !"".equals(info.getSiteName())) {
                        siteNameLayout.setVisibility(View.VISIBLE);
                        siteNameText.setText(info.getSiteName());
                    } else {
                        siteNameLayout.setVisibility(View.GONE);
                    }
                    //显示和隐藏客户单号
                    if (info.getCustomerTicketNo() != null && !"".equals(info.getCustomerTicketNo())) {
                        customerNoLayout.setVisibility(View.VISIBLE);
                        customerNoText.setText(info.getCustomerTicketNo());
                    } else {
                        customerNoLayout.setVisibility(View.GONE);
                    }
                    //SR描述如果为SMARTBOX，该字段改成备注
                    if(info.getSummary() != null && "SMARTBOX".equals(info.getSummary().trim())){
                        otherRequestText.setText(getResources().getString(R.string.str_remark));
                    }else{
                        otherRequestText.setText(getResources().getString(R.string.str_other_request));
                    }
                }
            }
        }

        /**
         * One line row. It shows a group heading only at the start of each status group, and it
         * shows actions and dates that depend on the line's status.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            /**
             * The line most recently bound to this holder. The appraise and sign listeners are set
             * once in the constructor and read this field, so they always act on the current line
             * after the holder is recycled.
             */
            private RoInfoVO roInfo;
            private TextView dataTypeText;
            private TextView itemCodeText;
            private TextView itemDescriptionText;
            private TextView quantityText;
            private TextView rmaCodeText;
            private TextView dateDescText;
            private TextView dueDateText;
            private TextView contactServiceText;
            private ImageView attachmentImage;
            private TextView podText;
            private View warehousePwLayout;
            private View warehouseLocatorLayout;
            private View warehouseLpnLayout;
            private TextView warehousePwText;
            private TextView warehouseLocatorText;
            private TextView warehouseLpnText;
            private TextView appraiseText;
            private View itemHeadLayout;
            private View waybillLayout;
            private TextView waybillNumberText;//运单
            private View expectTimeLayout;
            private View itemLayout;
            private TextView expectDateDescText;
            private TextView expectDueDateText;
            private TextView waybillItemText;
            private TextView grayText;
            private View descriptionLayout;
            private TextView vendorNameText;
            private View softVersionLayout;
            private TextView softVersionText;
            //customerCodeText
            private TextView customerCodeText;
            private View customerCodeLayout;
            //itemModelText
            private TextView itemModelText;
            private View itemModelLayout;
            private TextView customerNumTitleText;
            private TextView siteNameTitleText;
            private View siteNameLayout;
            private TextView siteNameText;
            private View customerNumLayout;
            private TextView customerNumText;
            private View networkLayout;
            private TextView networkTitleText;
            private TextView networkText;
            //确认签收按钮
            private TextView confirmSigningText;
            //是否展示送货单标识
            private View deliveryNotesLayout;
            // 送货单编号
            private TextView deliveryNotesText;

            public ItemViewHolder(View itemView) {
                super(itemView);
                descriptionLayout = itemView.findViewById(R.id.itemDescriptionLayout);
                vendorNameText = (TextView) itemView.findViewById(R.id.tv_vendor_name);
                customerCodeText = (TextView) itemView.findViewById(R.id.tv_customer_code);
                itemModelText = (TextView) itemView.findViewById(R.id.tv_item_mode);
                itemModelLayout = itemView.findViewById(R.id.item_mode_layout);
                dataTypeText = (TextView) itemView.findViewById(R.id.tvDataType);
                itemCodeText = (TextView) itemView.findViewById(R.id.tvItemCode);
                quantityText = (TextView) itemView.findViewById(R.id.tvQuantity);
                rmaCodeText = (TextView) itemView.findViewById(R.id.tvRMACode);
                itemDescriptionText = (TextView) itemView.findViewById(R.id.tvItemDescription);
                dateDescText = (TextView) itemView.findViewById(R.id.tvDateDesc);
                dueDateText = (TextView) itemView.findViewById(R.id.tvDueDate);
                itemHeadLayout = itemView.findViewById(R.id.item_head);
                contactServiceText = (TextView) itemView.findViewById(R.id.tvContactService);
                appraiseText = (TextView) itemView.findViewById(R.id.tvAppraise);
                podText = (TextView) itemView.findViewById(R.id.tvPod);
                waybillNumberText = (TextView) itemView.findViewById(R.id.tvWaybillNumber);
                waybillLayout = itemView.findViewById(R.id.waybillLayout);
                expectTimeLayout = itemView.findViewById(R.id.expectTimeLayout);
                grayText = (TextView) itemView.findViewById(R.id.grayTextView);
                expectDueDateText = (TextView) itemView.findViewById(R.id.expectDueDate);
                expectDateDescText = (TextView) itemView.findViewById(R.id.expectDateDesc);
                waybillItemText = (TextView) itemView.findViewById(R.id.tvWaybillNumber_item);
                itemLayout = itemView.findViewById(R.id.item_rayout);
                customerCodeLayout = itemView.findViewById(R.id.customer_code_layout);
                softVersionLayout = itemView.findViewById(R.id.rr_soft_version);
                softVersionText = (TextView) itemView.findViewById(R.id.tv_softVersion);
                warehousePwLayout = itemView.findViewById(R.id.rl_warehouse_pw);
                warehouseLocatorLayout = itemView.findViewById(R.id.rl_warehouse_locator);
                warehouseLpnLayout = itemView.findViewById(R.id.rl_warehouse_lpn);
                warehousePwText = (TextView) itemView.findViewById(R.id.tv_warehouse_pw);
                warehouseLocatorText = (TextView) itemView.findViewById(R.id.tv_warehouse_locator);
                warehouseLpnText = (TextView) itemView.findViewById(R.id.tv_warehouse_lpn);
                customerNumTitleText = (TextView) itemView.findViewById(R.id.customer_num_title);
                siteNameTitleText = (TextView) itemView.findViewById(R.id.site_name_title);

                // Calls the service number configured on the platform directly, without the
                // confirmation dialog that callService uses.
                contactServiceText.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppUtils.dialPhone(RequestDetailActivity.this, MyPlatform.getInstance().getTellphone_spm());
                            }
                        }
                );

                appraiseText.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //防止重复点击
                                if (!ClickDebouncer.isDebounced()) {
                                    // Set before leaving so that returning from the appraise
                                    // screen fetches the detail again.
                                    reloadOnResume = true;
                                    Intent intent = AppraiseActivity.createIntent(RequestDetailActivity.this, incidentId, roInfo);
                                    startActivity(intent);
                                    //评价按钮
                                    StatisticsUtils.recordLabelEvent(RequestDetailActivity.this, "bjsqxq_pj", "评价按钮");
                                }
                            }
                        }
                );

                podText.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //防止重复点击
                                if (!ClickDebouncer.isDebounced()) {
                                    // Debounced like the appraise action, and it signs for the
                                    // line currently bound to this holder.
                                    confirmReceipt(roInfo);
                                }
                            }
                        }
                );

                //site Name & customer ticket number
                siteNameLayout = itemView.findViewById(R.id.rl_site_name);
                siteNameText = (TextView) itemView.findViewById(R.id.tv_site_name);
                customerNumLayout = itemView.findViewById(R.id.rl_customer_num);
                customerNumText = (TextView) itemView.findViewById(R.id.tv_customer_num);
                attachmentImage = (ImageView) itemView.findViewById(R.id.attachment_img);

                networkLayout = itemView.findViewById(R.id.rl_network);
                networkTitleText = (TextView) itemView.findViewById(R.id.tv_network_title);
                networkText = (TextView) itemView.findViewById(R.id.tv_network);

                confirmSigningText = (TextView) itemView.findViewById(R.id.tv_confirm_signing);
                deliveryNotesLayout = itemView.findViewById(R.id.rl_delivery_notes);
                deliveryNotesText = (TextView) itemView.findViewById(R.id.tv_delivery_notes);
            }

            /**
             * 判断列表中是否是一组的起始条目。
             *
             * @param before      前一个条目
             * @param currentItem 当前条目
             * @return 若当前条目是一组的起始条目则返回true，否则返回false
             */
            private boolean isGroupStart(RoInfoVO before, RoInfoVO currentItem) {
                // A new group starts at the first line or when the status changes. For sign and
                // appraise lines, a change of plNO also starts one. For example, [POD PL1, POD
                // PL1, POD PL2] starts groups at index 0 and index 2.
                if (before == null || !before.getDataType().equals(currentItem.getDataType())) {
                    return true;
                }
                String currentDataType = currentItem.getDataType();
                if ("WAITING_FOR_POD".equals(currentDataType) ||
                        "WAITING_FOR_APPRAISE".equals(currentDataType)) {
                    if (!currentItem.getPlNO().equals(before.getPlNO())) {
                        return true;
                    }
                }
                return false;
            }

            public void bind(final RoInfoVO info, int position) {
                // Stored first, so the listeners that read roInfo use this line.
                roInfo = info;
                itemCodeText.setText(info.getVendorItem());
                quantityText.setText(info.getQuantity());
                //供应商名
                vendorNameText.setText(info.getVendorName());
                //用户型号
                customerCodeText.setText(StringUtils.toDisplayText(info.getCustomerItem()));
                //是否显示客户型号
                boolean mIsShowCustomerCode = StringUtils.isNotEmpty(info.getCustomerItem());
                // The text is set even when the row is hidden, so recycling never shows an old
                // value when it becomes visible.
                customerCodeLayout.setVisibility(mIsShowCustomerCode ? View.VISIBLE : View.GONE);
                //产品型号
                itemModelText.setText(StringUtils.toDisplayText(info.getItemModel()));
                //是否显示产品型号
                boolean mIsShowItemModel = StringUtils.isNotEmpty(info.getItemModel());
                itemModelLayout.setVisibility(mIsShowItemModel ? View.VISIBLE : View.GONE);
                //物料描述
                itemDescriptionText.setText(StringUtils.toDisplayText(info.getItemDescription()));
                //是否显示物料描述
                boolean mIsShowItemDescription = StringUtils.isNotEmpty(info.getItemDescription());
                descriptionLayout.setVisibility(mIsShowItemDescription ? View.VISIBLE : View.GONE);
                rmaCodeText.setText(StringUtils.toDisplayText(info.getRepairNumber()));
                dueDateText.setText(StringUtils.toDisplayText(info.getDueDate()));
                // Reset before the status logic because holders are reused. Only the branches
                // below turn these actions back on.
                podText.setVisibility(View.GONE);
                appraiseText.setVisibility(View.GONE);
                contactServiceText.setVisibility(View.GONE);
                // Uses the previous item in the data list, found by data index. The first line has
                // no previous item, so it always starts a group.
                RoInfoVO beforeItem = null;
                if (position > 0) {
                    beforeItem = getItem(position - 1);
                }
                // The status label and the item heading appear only on group-start rows. Later
                // rows in the same group hide them.
                dataTypeText.setVisibility(isGroupStart(beforeItem, info) ? View.VISIBLE : View.GONE);
                itemHeadLayout.setVisibility(isGroupStart(beforeItem, info) ? View.VISIBLE : View.GONE);
                waybillNumberText.setText(info.getPlNO());
                final String dataType = info.getDataType();
                // The status label and icon come from the activity's showStatus mapping.
                showStatus(dataTypeText, dataType, info.getPlNO());
                if (isGroupStart(beforeItem, info)) {
                    // On a group start, the waybill row is hidden for processing, cancelled and
                    // closed lines. Shipping lines show the expected arrival date instead, and
                    // every other status shows the waybill.
                    if (!"WAITING_FOR_PRO".equals(dataType) &&
                            !"ALREADY_CANCELED".equals(dataType) &&
                            !"CLOSED".equals(dataType)) {//待处理/已取消/已关闭隐藏运单号
                        if ("WAITING_FOR_SHIP".equals(dataType)) {//待出货
                            waybillLayout.setVisibility(View.GONE);
                            expectTimeLayout.setVisibility(View.VISIBLE);
                            expectDateDescText.setText(getResources().getString(R.string.expected_date_of_arrival));
                            expectDueDateText.setText(StringUtils.toDisplayText(info.getDueDate()));
                            grayText.setVisibility(View.GONE);
                        } else {
                            waybillLayout.setVisibility(View.VISIBLE);
                        }
                    } else {//待处理/已取消/已关闭
                        waybillLayout.setVisibility(View.GONE);
                        // A closed line with a plNO shows the number in the item row.
                        if (info.getPlNO() != null && "CLOSED".equals(dataType)) {//已关闭-item
                            itemLayout.setVisibility(View.VISIBLE);
                            waybillItemText.setText(info.getPlNO());//显示已关闭运单
                        }
                    }
                    if ("WAITING_FOR_SHIP".equals(dataType) ||
                            "WAITING_FOR_PRO".equals(dataType)) {//待出货/待处理
                        if (position < getDataCount() - 1) {
                            RoInfoVO next = getItem(position + 1);
                            if (info.getDataType().equals(next.getDataType())) {
                            }
                        }
                        // For shipping and processing groups, the item row shows the plNO whenever
                        // there is one.
                        if (info.getPlNO() != null) {
                            itemLayout.setVisibility(View.VISIBLE);//显示对应的item
                            waybillItemText.setText(info.getPlNO());//显示运单号
                        }
                    } else if ("WAITING_FOR_POD".equals(dataType) ||/*待签收/待评价*/
                            "WAITING_FOR_APPRAISE".equals(dataType)) {
                        if (position < getDataCount() - 1) {
                            RoInfoVO next = getItem(position + 1);
                            if (info.getDataType().equals(next.getDataType()) &&
                                    info.getPlNO().equals(next.getPlNO())) {
                            }
                        }
                        if ("WAITING_FOR_POD".equals(dataType)) {
                            podText.setVisibility(View.VISIBLE);
                        } else if ("WAITING_FOR_APPRAISE".equals(dataType)) {
                            appraiseText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any other status, such as CLOSED, shows the sign date instead of the
                        // gray text.
                        grayText.setVisibility(View.GONE);
                        expectTimeLayout.setVisibility(View.VISIBLE);
                        expectDateDescText.setText(getResources().getString(R.string.sign_date));
                        expectDueDateText.setText(info.getDueDate());
                        if (info.getPlNO() != null && "CLOSED".equals(dataType)) {//已关闭-item
                            itemLayout.setVisibility(View.VISIBLE);
                            waybillItemText.setText(info.getPlNO());//显示已关闭运单
                        }
                    }
                }
                // This part runs for every row, not only group starts, so every closed, shipping,
                // cancelled or appraise row gets its date layout set.
                if ("CLOSED".equals(dataType)) {/*已关闭显示时间*/
                    itemLayout.setVisibility(View.GONE);
                    expectTimeLayout.setVisibility(View.VISIBLE);
                    expectDateDescText.setText(getResources().getString(R.string.sign_date));
                    expectDueDateText.setText(info.getDueDate());
                    grayText.setVisibility(View.GONE);
                } else if ("WAITING_FOR_SHIP".equals(dataType)) {/*待出货*/
                    waybillLayout.setVisibility(View.GONE);
                    expectTimeLayout.setVisibility(View.VISIBLE);
                    expectDateDescText.setText(getResources().getString(R.string.expected_date_of_arrival));
                    expectDueDateText.setText(StringUtils.toDisplayText(info.getDueDate()));
                    grayText.setVisibility(View.GONE);
                } else if ("ALREADY_CANCELED".equals(dataType)) {/*已取消，不显示时间*/
                    // Cancelled lines show no date, only the gray text.
                    expectTimeLayout.setVisibility(View.GONE);
                    grayText.setVisibility(View.VISIBLE);
                } else if ("WAITING_FOR_APPRAISE".equals(dataType)/*待评价*/) {
                    dateDescText.setText(getResources().getString(R.string.sign_date));
                }
                podText.setVisibility(View.GONE);
                //存放信息
                warehousePwText.setText(info.getPassword()/*密码*/);
                warehouseLocatorText.setText(info.getLocator()/*Locator*/);
                warehouseLpnText.setText(info.getLpn()/*LPN*/);
                //是否隐藏存放信息
                boolean isHideInventoryInfo = StringUtils.isBlank(info.getPassword());
                warehousePwLayout.setVisibility(isHideInventoryInfo ? View.GONE : View.VISIBLE);
                warehouseLocatorLayout.setVisibility(isHideInventoryInfo ? View.GONE : View.VISIBLE);
                warehouseLpnLayout.setVisibility(isHideInventoryInfo ? View.GONE : View.VISIBLE);
                //site name、客户单号
                if (!TextUtils.isEmpty(info.getLineSiteName())) {
                    siteNameLayout.setVisibility(View.VISIBLE);
                    siteNameText.setText(info.getLineSiteName());
                } else {
                    siteNameLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(info.getLineTicketNo())) {
                    customerNumLayout.setVisibility(View.VISIBLE);
                    customerNumText.setText(info.getLineTicketNo());
                } else {
                    customerNumLayout.setVisibility(View.GONE);
                }
                /**
                 * 显示备件申请的附件图片
                 */
                attachmentImage.setTag(info.getEdocId());
                // The placeholder is set before loading so a recycled view does not keep showing
                // the previous line's picture.
                attachmentImage.setImageResource(R.drawable.bg_img);
                if (!TextUtils.isEmpty(info.getEdocId())) {
                    attachmentImage.setVisibility(View.VISIBLE);
                    RequestManager.getInstance().downloadEdmFile(RequestDetailActivity.this, info.getEdocId(), new ValueListener<String>() {
                        @Override
                        public void onValue(String fileName) {
                            // The download finishes later. If the holder has been rebound to
                            // another line in the meantime, the tag no longer matches and the
                            // result is dropped.
                            if (!info.getEdocId().equals(attachmentImage.getTag())) {
                                return;
                            }
                            // The downloaded file is looked up by the returned name in the app's
                            // internal cache downloads folder.
                            final File file = new File(AppUtils.getInternalCacheDir(RequestDetailActivity.this, Environment.DIRECTORY_DOWNLOADS), fileName);
                            // Picasso loads the file through ImageTransform into the thumbnail,
                            // showing the placeholder until it is ready.
                            Picasso.with(RequestDetailActivity.this)
                                    .load(file)
                                    .transform(new ImageTransform(RequestDetailActivity.this))
                                    .placeholder(R.drawable.bg_img)
                                    .into(attachmentImage);
                            /** 点击查看大图 */
                            attachmentImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Set false so that returning from the zoom screen does not
                                    // fetch the detail again and rebuild the list.
                                    reloadOnResume = false;
                                    ImageItem imageItem = new ImageItem();
                                    imageItem.sourcePath = file.getPath();
                                    List<ImageItem> list = new ArrayList<>();
                                    list.add(imageItem);
                                    // 单张图片传的值是0，意思就是第0张图片
                                    Intent intent = new Intent(RequestDetailActivity.this, ImageZoomActivity.class);
                                    // A one-item list is passed, and the position extra selects
                                    // that item.
                                    intent.putExtra("image_list", (Serializable) list);
                                    intent.putExtra("current_img_position", 0);
                                    startActivity(intent);
                                }
                            });

                        }
                    });
                } else {
                    attachmentImage.setVisibility(View.GONE);
                }

                // The line's own alias is used when it has one. Otherwise the platform-wide alias
                // is used for the title.
                if (StringUtils.isEmpty(info.getCustomerNoAlias())) {
                    customerNumTitleText.setText(MyPlatform.getInstance().getCustomerNoAlias());//客户单号（替换名称）
                } else {
                    customerNumTitleText.setText(info.getCustomerNoAlias());
                }
                if (StringUtils.isEmpty(info.getSiteNameAlias())) {
                    siteNameTitleText.setText(MyPlatform.getInstance().getSiteNameAlias());//site 名称（替换名称）
                } else {
                    siteNameTitleText.setText(info.getSiteNameAlias());
                }
                // The network row appears only when there is a network number, and it uses the
                // line's alias as its title.
                if (StringUtils.isNotEmpty(info.getNetworkNo())) {
                    networkLayout.setVisibility(View.VISIBLE);
                    networkTitleText.setText(info.getNetworkNoAlias());
                    networkText.setText(info.getNetworkNo());
                } else {
                    networkLayout.setVisibility(View.GONE);
                }


                //寄送方式为Huawei Send且备件申请在待签收状态时,提供确认签收按钮
                if (StringUtils.isNotEmpty(deliveryType)
                        && deliveryType.equals("Huawei Send")
                        && "WAITING_FOR_POD".equals(dataType)) {
                    confirmSigningText.setVisibility(View.VISIBLE);
                    // The listener is set on every bind, so it captures this row's info directly
                    // rather than reading roInfo.
                    confirmSigningText.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmReceipt(info);
                                    //埋点
                                    StatisticsUtils.recordLabelEvent(RequestDetailActivity.this, "qrqs_dj", "APP-SPM用户 申请详情中-确认签收按钮时，记录用户的点击量");
                                }
                            }
                    );
                } else {
                    confirmSigningText.setVisibility(View.GONE);
                }
                // 送货单编号

                if ("CN".equals(MyPlatform.getInstance().getCountryCode())) {
                    // Shown when the summary is blank or its trimmed value is not SMARTBOX, and
                    // the line has delivery notes. When the summary is blank, the trim is skipped.
                    // For example, summary "SMARTBOX " hides the row, while summary "repair" with
                    // notes shows it.
                    if ((!StringUtils.isNotBlank(summary) || !"SMARTBOX".equals(summary.trim())) && !StringUtils.isBlank(info.getDeliveryNotes())) {
                        deliveryNotesLayout.setVisibility(View.VISIBLE);
                        deliveryNotesText.setText(info.getDeliveryNotes());
                    } else {
                        deliveryNotesLayout.setVisibility(View.GONE);
                    }
                } else {
                    deliveryNotesLayout.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Footer row. Tapping it clears the footer labels and restores the full line list in
         * server order.
         */
        class FooterViewHolder extends RecyclerView.ViewHolder {

            TextView textView;

            public FooterViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.text1);
                // The label view is hidden when the holder is created, so setFooterText changes
                // the text but not its visibility.
                textView.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing footerTexts first keeps onBindViewHolder from reading a footer
                        // label once the list has been restored.
                        footerTexts.clear();
                        // replaceAll swaps the reordered list for roInfos in server order, and
                        // notifyDataSetChanged recomputes the group starts for that order.
                        replaceAll(roInfos);
                        notifyDataSetChanged();
                    }
                });
            }

            public void setFooterText(String text) {
                // Sets only the text. Visibility stays as the constructor left it.
                textView.setText(text);
            }
        }
    }
}
