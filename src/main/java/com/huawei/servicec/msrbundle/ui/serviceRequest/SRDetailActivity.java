/*
 * Shows one service request's detail screen: a five-step status header, two tabs for the request's
 * data, and a bottom bar of actions. onCreate reads the request number, flag and unread count from
 * the intent and builds the views, and applyHeadDetails is then fed the header data.
 * applyHeadDetails marks the reached steps, derives currentStatus from the furthest step, and
 * calls updateBottomButtons to choose which actions show. Urging is rate-limited by a per-request
 * time kept in AppPreferences and shown by PressCountdownTimer. resultIntent collects what
 * happened (resolved, live chat opened) and is returned as RESULT_OK.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.base.SwipeTabActivity;
import com.huawei.icarebaselibrary.network.AddIcurrencyRequester;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.PhoneVO;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.CustomStatusView;
import com.huawei.livechatbundle.ui.remote.ChatCallbacks;
import com.huawei.livechatbundle.ui.remote.ChatRemoteSource;
import com.huawei.livechatbundle.ui.liveChat.ChatActivity;
import com.huawei.livechatbundle.vo.QueryHistoryVO;
import com.huawei.servicec.icareminemodule.dialog.PhoneListDialog;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ActionContract;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ActionPresenter;
import com.huawei.servicec.msrbundle.ui.serviceRequest.evaluate.AddEvaluateFragment;
import com.huawei.servicec.msrbundle.ui.serviceRequest.evaluate.EvaluatePorgressFragment;
import com.huawei.servicec.msrbundle.vo.FeedbackVO;
import com.huawei.servicec.msrbundle.vo.SRDetailHeadFlowVO;
import com.huawei.servicec.msrbundle.vo.SRDetailHeadVO;
import com.kennyc.bottomsheet.BottomSheet;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SRDetailActivity extends SwipeTabActivity {

    /**
     * Running urge cooldown; null when no countdown is active. It is replaced on each successful
     * urge and cancelled in onDestroy.
     */
    private PressCountdownTimer pressTimer = null;

    private Button pressButton;

    /**
     * The five header step views in order statusView0 to statusView4; applyHeadDetails indexes
     * them by a step's position in the SR_flow_stas array.
     */
    private List<CustomStatusView> statusViews = new ArrayList<>();

    private TextView titleView;

    /**
     * True only when the request is not overdue and its domestic flag is "Y"; controls the
     * process-evaluation entry.
     */
    private boolean showEvaluateEntry = false;

    /**
     * Holds the same condition as showEvaluateEntry, but is read only for the CLOSED status to
     * offer a follow-up evaluation.
     */
    private boolean showAddEvaluate = false;

    /**
     * Result handed back to the caller on preInit and back press; it always carries SRNumber, and
     * "resolved" or "live_chat" are added as those actions happen.
     */
    private Intent resultIntent;

    /**
     * One entry per header step, set to 1 when the flow chart reached that step. It is created in
     * onCreate and only ever set to 1 afterwards, so marks from earlier applyHeadDetails calls
     * remain.
     */
    private int[] statusFlags;

    /**
     * Name of the furthest reached step from SR_flow_stas; stays null until applyHeadDetails finds
     * a non-empty flow chart.
     */
    private String currentStatus;

    private RelativeLayout detailBottomLayout;

    private View evaluationLayout;

    private LinearLayout bottomBtnTwoLayout;

    private Button evaluateButton;

    private LinearLayout evaluateEntryLayout;

    private LinearLayout workNotesLayout;

    private TextView chatWorkNoteView;

    private LinearLayout callLayout;

    private FrameLayout messageLayout;

    private TextView messageNumberView;

    private LinearLayout resolvedLayout;

    private RelativeLayout urgeLayout;

    private ActionPresenter presenter;

    /**
     * Visible only when no urge cooldown is running; the urge click handler checks this visibility
     * to decide whether urging is allowed.
     */
    private TextView timeIconView;

    private AddIcurrencyRequester addIcurrencyRequester;

    private String srNumber;

    private boolean isConfig;

    private boolean surveyFlag;

    private String srId;

    private String engW3;

    private String engCicId;

    private String engName;

    private String srFlag;

    /**
     * Simple class name of the screen that opened this one; used to hide the bottom bar for group,
     * all-request and permitted search lists.
     */
    private String activityFrom;

    private int unreadCount;

    /**
     * Extra keys written here must match the ones read in onCreate and onTabsSetup;
     * "live_chat_flag" is read with equals, so it has to be supplied.
     */
    public static Intent newIntent(Context context, String srNumber, String activityFrom, String srFlag,
                                   int unreadCount, String liveChatFlag) {
        Intent intent = new Intent(context, SRDetailActivity.class);
        intent.putExtra("SRNumber", srNumber);
        intent.putExtra("ACTIVITY_FROM", activityFrom);
        intent.putExtra("SRFlag", srFlag);
        intent.putExtra("UNREAD_COUNT", unreadCount);
        intent.putExtra("live_chat_flag", liveChatFlag);
        return intent;
    }

    /**
     * Binds every view and click handler, and starts the bottom bar fully hidden until
     * updateBottomButtons decides which actions fit the status.
     */
    private void onTabsSetup() {

        chatWorkNoteView = (TextView) findViewById(R.id.iv_chat_work_note);
        timeIconView = (TextView) findViewById(R.id.iv_time_icon);
        detailBottomLayout = (RelativeLayout) findViewById(R.id.detail_bottom_rl);
        bottomBtnTwoLayout = (LinearLayout) findViewById(R.id.bottom_btn_two);
        evaluationLayout = findViewById(R.id.evaluation_layout);
        evaluateButton = (Button) findViewById(R.id.bottom_evalute_btn);
        bottomBtnTwoLayout.setVisibility(View.GONE);
        evaluateButton.setVisibility(View.GONE);
        evaluationLayout.setVisibility(View.GONE);
        detailBottomLayout.setVisibility(View.GONE);

        pressButton = (Button) findViewById(R.id.bottom_btn_1);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.toolbar_title_sr_detail);
        statusViews.add((CustomStatusView) findViewById(R.id.statusView0));
        statusViews.add((CustomStatusView) findViewById(R.id.statusView1));
        statusViews.add((CustomStatusView) findViewById(R.id.statusView2));
        statusViews.add((CustomStatusView) findViewById(R.id.statusView3));
        statusViews.add((CustomStatusView) findViewById(R.id.statusView4));

        evaluateEntryLayout = (LinearLayout) findViewById(R.id.ll_evaluate);
        workNotesLayout = (LinearLayout) findViewById(R.id.ll_worknotes);
        resolvedLayout = (LinearLayout) findViewById(R.id.ll_resolved);
        urgeLayout = (RelativeLayout) findViewById(R.id.urgeLayout);
        callLayout = (LinearLayout) findViewById(R.id.callLayout);
        messageLayout = (FrameLayout) findViewById(R.id.messageLayout);
        messageNumberView = (TextView) findViewById(R.id.messageNumber);
        callLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The service phone numbers come from the platform as a JSON array string; an
                // empty value leads to a toast instead of the dialog.
                if (StringUtils.isEmpty(MyPlatform.getInstance().getMsrTelphoneList())) {
                    MessageManager.getInstance().showToastText(getResources().
                            getString(R.string.no_customer_service_number));
                } else {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<PhoneVO>>() {
                    }.getType();
                    ArrayList<PhoneVO> phoneVOList = gson.fromJson(MyPlatform.getInstance().getMsrTelphoneList(),
                            type);
                    // Each parsed number gets the same operator description, overwriting any
                    // description that came from the JSON.
                    for (int i = 0; i < phoneVOList.size(); i++) {
                        phoneVOList.get(i).setDesc(getResources().getString(R.string.operator_service_number));
                    }
                    PhoneListDialog phoneListDialog = new PhoneListDialog(SRDetailActivity.this, phoneVOList,
                            getResources().getString(R.string.huawei_service_number), 1);
                    phoneListDialog.showAtBottom(SRDetailActivity.this);
                }
            }
        });
        messageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.recordLabelEvent(SRDetailActivity.this, "wtdxq_lxkf", "联系客服");
                // Chat history is queried first so the chat screen can open with it; on failure
                // the chat still opens, with null history.
                new ChatRemoteSource().queryHistory(SRDetailActivity.this, srNumber, 20, 1, "MSR", new ChatCallbacks.HistoryCallback() {
                    @Override
                    public void onHistoryLoaded(QueryHistoryVO result) {
                        Intent intent = ChatActivity.createIntentWithUser(SRDetailActivity.this, srNumber, result,
                                SystemConstant.eChatStartType.NO_ACTION, "MSR", engName
                                , engW3, engCicId);
                        // Request code 990 lets onActivityResult recognise the return from chat
                        // and clear the unread badge.
                        startActivityForResult(intent, 990);

                    }

                    @Override
                    public void onLoadFailed() {
                        Intent intent = ChatActivity.createIntentWithUser(SRDetailActivity.this, srNumber, null,
                                SystemConstant.eChatStartType.NO_ACTION, "MSR", engName
                                , engW3, engCicId);
                        startActivityForResult(intent, 990);
                    }

                    @Override
                    public void onLoadCancelled() {
                        hideProgress();
                    }

                    @Override
                    public void onLoadFinished() {
                        showProgress(getString(R.string.progress_msg_loading), false);
                    }
                });
            }
        });
        workNotesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                StatisticsUtils.recordLabelEvent(SRDetailActivity.this, "wtdxq_bcxx", "补充资料");
                Intent intent = SRFeedbackActivity.createIntent(SRDetailActivity.this, srNumber);
                startActivity(intent);
            }
        });

        urgeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Urging is only possible while the urge icon is visible, i.e. while no cooldown
                // countdown is running.
                if (timeIconView.getVisibility() == View.VISIBLE) {
                    showUrgeDialog();
                }
            }
        });

        resolvedLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                View view = LayoutInflater.from(SRDetailActivity.this).inflate(R.layout.layout_confirm_dialog, null);

                final BottomSheet dialog = new BottomSheet.Builder(SRDetailActivity.this)
                        .setView(view)
                        .create();

                TextView message = (TextView) view.findViewById(R.id.tv_alertText_confirmDialog);
                message.setText(R.string.str_msr_problem_tip);
                view.findViewById(R.id.btn_confirm_confirmDialog).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StatisticsUtils.recordLabelEvent(SRDetailActivity.this, "yjj-qd", "我的问题单 点击已解决");
                        // Dismissal happens right after the action is started, without waiting for
                        // onActionDone.
                        presenter.performAction(SRDetailActivity.this, srNumber, new ActionContract.ActionCallback() {

                            @Override
                            public void onActionDone() {

                                // Recorded in the result so the calling list can learn this
                                // request was marked resolved.
                                resultIntent.putExtra("resolved", true);

                                // Disables the resolve entry at once so it cannot be triggered
                                // again from this screen.
                                markResolved();

                                addIcurrencyRequester.requestAddIcurrency(SRDetailActivity.this, "RESOLVED_SR",
                                        srNumber, "", null);
                                Intent intent = SRAppraiseActivity.createIntent(SRDetailActivity.this, srNumber,
                                        isConfig, srId);

                                startActivity(intent);
                            }
                        });
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.btn_cancel_confirmDialog).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        evaluateEntryLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SRDetailActivity.this, FunctionActivity.class);
                intent.putExtra("function", EvaluatePorgressFragment.class.getName());
                intent.putExtra("srNumber", srNumber);
                startActivity(intent);

                StatisticsUtils.recordLabelEvent(SRDetailActivity.this, "wtdxq_gcpj", "过程评价按钮");

            }
        });
        // A "Y" live chat flag swaps the supplementary-info entry for the message entry; only one
        // of the two is visible.
        if (getIntent().getStringExtra("live_chat_flag").equals("Y")) {
            workNotesLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
        } else {
            workNotesLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the resolve entry into its finished look: disabled, alternate top icon, hint text
     * colour. Also used when the header reports a closing flag of "Y".
     */
    private void markResolved() {

        resolvedLayout.setEnabled(false);
        TextView icon = (TextView) findViewById(R.id.iv_resolved_icon);
        icon.setCompoundDrawablesWithIntrinsicBounds(
                null, getResources().getDrawable(R.drawable.icon_unsolved2), null, null);
        icon.setCompoundDrawablePadding(8);
        icon.setTextColor(getResources().getColor(R.color.textColorHint));
    }

    @Override
    protected void preInit() {
        // Sets the result before the base class runs, so even an early exit returns RESULT_OK with
        // whatever resultIntent holds at this point.
        setResult(Activity.RESULT_OK, resultIntent);
        super.preInit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // These fields are filled before super.onCreate because preInit reads resultIntent and
        // createPageItems reads srFlag and srNumber.
        addIcurrencyRequester = new AddIcurrencyRequester();
        presenter = new ActionPresenter();
        srNumber = getIntent().getStringExtra("SRNumber");
        resultIntent = new Intent();
        resultIntent.putExtra("SRNumber", srNumber);
        srFlag = getIntent().getStringExtra("SRFlag");
        activityFrom = getIntent().getStringExtra("ACTIVITY_FROM");
        unreadCount = getIntent().getIntExtra("UNREAD_COUNT", 0);

        // When the typed extra read gives no request number, the same keys are retried from the
        // extras bundle directly.
        if (srNumber == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                srNumber = bundle.getString("SRNumber");
                srFlag = bundle.getString("SRFlag");
                unreadCount = bundle.getInt("UNREAD_COUNT", 0);
            }
        }

        super.onCreate(savedInstanceState);

        onTabsSetup();

        // Must exist before applyHeadDetails runs, since that method writes into it by step index.
        statusFlags = new int[]{0, 0, 0, 0, 0};
        // Flag "Y" opens the second tab (handling record); any other value, including null, opens
        // the first.
        if ("Y".equals(srFlag)) {
            setCurrentTab(1);
        } else {
            setCurrentTab(0);
        }

        startPressCountdown();
        // The badge shows only when live chat is on and there are unread messages; counts above 99
        // are capped, e.g. 7 shows "7" and 150 shows "99+".
        messageNumberView.setVisibility(!getIntent().getStringExtra("live_chat_flag").equals("Y") ? View.GONE :
                unreadCount == 0 ? View.GONE : View.VISIBLE);
        messageNumberView.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
        AppUtils.adjustTabIndicator(tabLayout, 20);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks or onFinish from touching views of the destroyed screen.
        if (pressTimer != null) {
            pressTimer.cancel();
            pressTimer = null;
        }

        super.onDestroy();
    }

    /**
     * Resumes a cooldown left over from an earlier urge on this request. A remaining time of zero
     * changes nothing, so the urge icon keeps its layout default.
     */
    private void startPressCountdown() {

        long timeMillis = DateUtils.getRemainingCooldown(AppPreferences.getInstance().getTimer(srNumber));
        if (0 != timeMillis) {
            timeIconView.setVisibility(View.GONE);
            pressButton.setVisibility(View.VISIBLE);
            // Ticks once per second; onTick shows the whole seconds left.
            pressTimer = new PressCountdownTimer(timeMillis, 1 * 1000);// 倒计时
            pressTimer.start();
        }
    }

    /**
     * Chooses the bottom bar from currentStatus. In-progress states show the two action buttons.
     * Resolved states show evaluation, with a button only when surveyFlag is set. CLOSED shows a
     * follow-up evaluation when showAddEvaluate is set. Any other or null status hides the bar.
     */
    private void updateBottomButtons() {

        if ("PROCESS".equals(currentStatus)
                || "CONFIRM SOLUTION".equals(currentStatus)
                || "SUBMIT".equals(currentStatus)) {
            bottomBtnTwoLayout.setVisibility(View.VISIBLE);
            evaluateButton.setVisibility(View.GONE);
            evaluationLayout.setVisibility(View.GONE);
            detailBottomLayout.setVisibility(View.VISIBLE);

        } else if ("RESOLVED".equals(currentStatus)
                || "RESOLVE".equals(currentStatus)) {
            bottomBtnTwoLayout.setVisibility(View.GONE);
            detailBottomLayout.setVisibility(View.VISIBLE);
            if (surveyFlag) {
                evaluateButton.setVisibility(View.VISIBLE);
                evaluationLayout.setVisibility(View.VISIBLE);
                evaluateButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StatisticsUtils.recordLabelEvent(SRDetailActivity.this, "wtdxq_pj", "评价按钮");
                        Intent intent = SRAppraiseActivity.createIntent(SRDetailActivity.this, srNumber, isConfig, srId);
                        startActivity(intent);
                    }
                });
            } else {
                evaluationLayout.setVisibility(View.VISIBLE);
                evaluateButton.setVisibility(View.GONE);
            }
        } else if ("CLOSED".equals(currentStatus)) {
            detailBottomLayout.setVisibility(View.VISIBLE);
            bottomBtnTwoLayout.setVisibility(View.GONE);
            if (showAddEvaluate) {
                evaluationLayout.setVisibility(View.VISIBLE);
                evaluateButton.setVisibility(View.VISIBLE);
                evaluateButton.setText(getString(R.string.str_msr_add_evaluate));
                evaluateButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SRDetailActivity.this, FunctionActivity.class);
                        intent.putExtra("function", AddEvaluateFragment.class.getName());
                        intent.putExtra("srNumber", srNumber);
                        startActivity(intent);

                        StatisticsUtils.recordLabelEvent(SRDetailActivity.this, "wtdxq_zjpj", "追加评价按钮");
                    }
                });
            } else {
                evaluationLayout.setVisibility(View.GONE);
                evaluateButton.setVisibility(View.GONE);
            }

        } else {
            evaluationLayout.setVisibility(View.GONE);
            bottomBtnTwoLayout.setVisibility(View.GONE);
            evaluateButton.setVisibility(View.GONE);
            detailBottomLayout.setVisibility(View.GONE);
        }

        // The list or permission check runs last, so for group lists, all-request lists and
        // permitted searches the bar is hidden whatever the status chose.
        if (GroupSRListFragment.class.getSimpleName().equals(activityFrom) ||
                (SRSearchActivity.class.getSimpleName().equals(activityFrom) &&
                        MyPlatform.getInstance().getGroupPermissionFlag()) ||
                AllSRListFragment.class.getSimpleName().equals(activityFrom)
                || (SRSearchActivity.class.getSimpleName().equals(activityFrom) &&
                MyPlatform.getInstance().getAllPermissionFlag())) {
            detailBottomLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Inner class so its callbacks can reach the activity's press button and urge icon directly.
     */
    class PressCountdownTimer extends CountDownTimer {

        public PressCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When the cooldown ends, the countdown button is hidden and the urge icon reappears,
         * which makes the urge layout clickable again.
         */
        @Override
        public void onFinish() {
            pressButton.setText(getResources().getString(R.string.sr_press));
            pressButton.setClickable(true);
            timeIconView.setVisibility(View.VISIBLE);
            pressButton.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            pressButton.setClickable(false);
            // Integer division drops the fraction, e.g. 42500 ms left shows "42s".
            pressButton.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Asks for confirmation, then sends a HASTEN feedback for this request and stores the urge
     * time used by startPressCountdown on later visits.
     */
    private void showUrgeDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.layout_confirm_dialog, null);

        final BottomSheet dialog = new BottomSheet.Builder(this)
                .setView(view)
                .create();

        TextView message = (TextView) view.findViewById(R.id.tv_alertText_confirmDialog);
        message.setText(R.string.dlg_press_msg);
        view.findViewById(R.id.btn_confirm_confirmDialog).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FeedbackVO vo = new FeedbackVO();
                vo.setActionName("HASTEN");
                vo.setSourceCode("ISUPPORT_APP");
                vo.setUserName(MyPlatform.getInstance().getUserName());
                vo.setSrNumber(srNumber);
                vo.setWorknote("");//催促时工作日志为空

                submitFeedback(vo);
                StatisticsUtils.recordLabelEvent(SRDetailActivity.this, "wtdxq_cc", "催促按钮");
                dialog.dismiss();
                // The stored time is written on confirm whether or not the submission later
                // succeeds.
                AppPreferences.getInstance().putTimer(srNumber);
            }
        });
        view.findViewById(R.id.btn_cancel_confirmDialog).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Sends the feedback through CacheHolder in call(), parses the reply as a ReturnMessageVO with
     * no payload, and on success starts the cooldown and confirms to the user.
     */
    public void submitFeedback(final FeedbackVO vo) {

        new LoadingResultHandler<Void, HttpResultVO>(this, getString(R.string.progress_msg_submitting)) {

            @Override
            protected ReturnMessageVO<Void> parseBody(String content) throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnMessageVO<Void>>() {
                }.getType();
                return gson.fromJson(content, type);
            }

            @Override
            protected void onSuccess(Void result) throws Exception {
                timeIconView.setVisibility(View.GONE);
                pressButton.setVisibility(View.VISIBLE);
                // A fresh timer is built on each urge, so every countdown runs the full 60 seconds.
                if (pressTimer != null) {
                    pressTimer.cancel();
                }
                pressTimer = new PressCountdownTimer(60 * 1000, 1 * 1000);
                pressTimer.start();
                MessageManager.getInstance().showConfirmDialog(
                        getString(R.string.press_msg_success), null);
            }

            @Override
            public ReturnMessageVO<Void> call() throws Exception {
                // call() both sends and parses, so a reply that cannot be parsed goes through the
                // handler's own failure path instead of onSuccess.
                String content = CacheHolder.getInstance().sendFeedback(SRDetailActivity.this, vo);
                return parseBody(content);
            }
        }.execute();
    }

    /**
     * Copies the header data into fields, shows the evaluation entry, marks reached steps in the
     * status header, and then refreshes the bottom bar. It relies on onCreate having already run,
     * since it uses statusFlags and the bound views.
     */
    public void applyHeadDetails(SRDetailHeadVO vo) {
        engW3 = vo.getSelectEngW3();
        engCicId = vo.getSelectEngCICId();
        engName = vo.getSelectEngName();
        isConfig = vo.getIsConfig();
        surveyFlag = vo.getSurveyFlag();
        srId = vo.getSrId();
        showEvaluateEntry = !vo.getOverdueFlag() &&
                ("Y".equals(vo.getDomesticFlag()));
        showAddEvaluate = !vo.getOverdueFlag() && "Y".equals(vo.getDomesticFlag());

        if ("Y".equals(vo.getClosingFlag())) {
            markResolved();
        }

        if (showEvaluateEntry) {
            evaluateEntryLayout.setVisibility(View.VISIBLE);
        } else {
            evaluateEntryLayout.setVisibility(View.GONE);
        }

        // An empty flow chart leaves the header and currentStatus untouched, but the bottom bar is
        // still recomputed below.
        int count = vo.getFlowChartList().size();
        if (count > 0) {

            String[] statusArray = getResources().getStringArray(R.array.SR_flow_stas);

            int max = 0;
            for (int i = 0; i < count; i++) {
                SRDetailHeadFlowVO item = vo.getFlowChartList().get(i);
                // Each flow node is matched by exact name against the status array; a node with no
                // match marks nothing.
                for (int j = 0; j < statusArray.length; j++) {
                    if (item.getNodeName().equals(statusArray[j])) {
                        // Tracks the furthest matched index, e.g. nodes matching indices 0, 1 and
                        // 3 give max 3.
                        if (j >= max) {
                            max = j;
                        }

                        statusFlags[j] = 1;
                        CustomStatusView customView = statusViews.get(j);
                        customView.setTvStatusColor(ContextCompat.getColor(this, R.color.srdetail_date));
                        customView.setTvDate(DateUtils.convertToLocalTimeDefault(item.getCreateDate()));
                        customView.getHeadImg().setImageResource(R.drawable.icon_point_ok);

                        break;
                    }
                }

            }

            // With no matching node, max stays 0, so the first status name becomes current.
            currentStatus = statusArray[max];

            int fillColor = ContextCompat.getColor(this, R.color.c_32b16c);
            // Colours the connector bar between two neighbouring reached steps; e.g. flags
            // 1,1,0,1,0 colour the right bar of step 0 and the left bar of step 1, and step 3
            // keeps plain bars on both sides.
            for (int i = 0; i < statusFlags.length; i++) {
                if (statusFlags[i] == 1) {

                    CustomStatusView currentView = statusViews.get(i);
                    if (i - 1 >= 0 && statusFlags[i - 1] == 1) {
                        currentView.setBarPreBackgroundColor(fillColor);
                    }

                    if (i + 1 < 5 && statusFlags[i + 1] == 1) {
                        currentView.setBarBackBackgroundColor(fillColor);
                    }
                }
            }

        }

        updateBottomButtons();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sr_detail;
    }

    @Override
    protected List<PagerItem> createPageItems() {

        // Both tabs get the same bundle with the request number and flag; titles come from the
        // first two entries of the array.
        String[] mTitles = getResources().getStringArray(R.array.sr_detail_date_items);

        List<PagerItem> items = new ArrayList<>();

        Bundle bundle = new Bundle();
        bundle.putString("SRFlag", srFlag);
        bundle.putString("SRNumber", srNumber);
        items.add(new PagerItem(mTitles[0], SRDetailBaseFrament.class, bundle, 0, 0));
        items.add(new PagerItem(mTitles[1], SRDetailHandRecordFrament.class, bundle, 0, 0));

        return items;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the chat screen, whatever its result code, hides the badge and tells the
        // caller that live chat was used.
        if (requestCode == 990) {
            messageNumberView.setVisibility(View.GONE);
            resultIntent.putExtra("live_chat", true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with recordEventStart in onResume, so each visible stretch of the screen is timed
        // as one event.
        StatisticsUtils.recordEventEndSimple(this, "wtdxq");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.recordEventStart(this, "wtdxq");
    }

    @Override
    public void onBackPressed() {
        // Sets the result again so extras added after preInit, such as "resolved" or "live_chat",
        // reach the caller.
        setResult(Activity.RESULT_OK, resultIntent);
        super.onBackPressed();
    }
}
