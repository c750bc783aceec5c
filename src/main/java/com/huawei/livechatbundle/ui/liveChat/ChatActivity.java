/*
 * Runs the live-chat screen for one service-request number. It loads paged history into a
 * RecyclerView, sends text, voice, image and video messages, and applies events from a poller that
 * arrive over EventBus. Sending needs a per-request call token in the static tokenIdMap: without
 * one, messages wait in pendingMessages while createCall runs, and onCallCreated stores the token,
 * resends the queue and starts polling. Each outgoing row gets a temporary id and a sending or
 * failed status, and later callbacks and events update that status by matching ids. Busy prompts
 * either request a new call directly or stop the current call first and request again from
 * onStopped.
 */
package com.huawei.livechatbundle.ui.liveChat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Trace;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.SystemConstant.eChatStartType;
import com.huawei.icarebaselibrary.base.SwipeRecyclerActivity;
import com.huawei.icarebaselibrary.broadcast.NetWorkChangeBroadcastReceiver;
import com.huawei.icarebaselibrary.callback.CompletionCallback;
import com.huawei.icarebaselibrary.callback.ValueListener;
import com.huawei.icarebaselibrary.network.AddIcurrencyRequester;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.icarebaselibrary.utils.FragmentUtils;
import com.huawei.icarebaselibrary.utils.LogUtil;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.hae.mcloud.rt.utils.NetworkUtils;
import com.huawei.icarebaselibrary.utils.ScreenUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.TextSpanHelper;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.livechatbundle.R;
import com.huawei.livechatbundle.ui.LivechatUtil;
import com.huawei.livechatbundle.ui.emotions.EmotionFragment;
import com.huawei.livechatbundle.ui.emotions.EmotionInputHelper;
import com.huawei.livechatbundle.ui.emotions.EmotionPanelManager;
import com.huawei.livechatbundle.ui.liveChat.viewholder.ChatMessageHolder;
import com.huawei.livechatbundle.ui.liveChat.viewholder.ChatViewHolder;
import com.huawei.livechatbundle.ui.liveChat.viewholder.MessageViewHolder;
import com.huawei.livechatbundle.ui.liveChat.viewholder.WaitingHolder;
import com.huawei.livechatbundle.ui.liveChat.viewholder.ZoomMessageHolder;
import com.huawei.livechatbundle.ui.remote.ChatCallbacks;
import com.huawei.livechatbundle.ui.remote.ChatRemoteSource;
import com.huawei.livechatbundle.ui.widget.PasteEditText;
import com.huawei.livechatbundle.ui.widget.PasteListener;
import com.huawei.livechatbundle.vo.AgentStateVO;
import com.huawei.livechatbundle.vo.BaseMessageVO;
import com.huawei.livechatbundle.vo.CallSuccessVO;
import com.huawei.livechatbundle.vo.GetEventVO;
import com.huawei.livechatbundle.vo.HistoryMessageVO;
import com.huawei.livechatbundle.vo.QueryHistoryVO;
import com.huawei.livechatbundle.vo.SendMessageVO;
import com.huawei.livechatbundle.vo.UploadFileResultVO;
import com.huawei.livechatbundle.vo.WithDrawMsgVO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

/**
 * 类简介：在线聊天页面
 */

public class ChatActivity extends SwipeRecyclerActivity implements
        ChatCallbacks.CreateCallCallback, ChatCallbacks.HistoryCallback, ChatCallbacks.SendMessageCallback,
        ChatCallbacks.StopCallCallback, ChatBottomFragment.ChatMessageListener,
        ChatMessageListener, StringResultListener {
    /**
     * Intent extra keys. SR_BUSINESS_EXTRA and the three select keys below are also reused as
     * parameter names in the createCall request that sendChatRequest builds.
     */
    private static String HISTORY_LIST_EXTRA = "historyList";
    public static String SR_NUMBER_EXTRA = "sr_number";
    private static String ACTIVITY_FROM_EXTRA = "activity_from";
    private static String SR_BUSINESS_EXTRA = "srBusiness";

    private static String SELECT_USER_NAME_EXTRA = "selectUserName";
    private static String SELECT_USER_ACCOUNT_EXTRA = "selectUserAccount";
    private static String SELECT_AGENT_ID_EXTRA = "selectAgentId";
    /**
     * Static, so it lives as long as the process, across activity instances. A request number is
     * added after its first connected event in MSR mode, so the currency request in the event
     * handler is made at most once per number.
     */
    public static List<String> connectedSrNumbers = new LinkedList<>();

    private AddIcurrencyRequester addIcurrencyRequester;

    private ChatRemoteSource chatRemoteSource;
    /**
     * Static map from request number to the call token from createCall. An empty or missing entry
     * means no live call: sendMessage and sendMediaMessage then queue and start a call, onCreate
     * sends an initial stop, and onResume and onPause skip polling. endChat removes the entry as
     * soon as it asks for the stop.
     */
    public static HashMap<String, String> tokenIdMap = new HashMap<>();

    private String srNumber, srBusiness, agentId, selectAgentId, selectUserAccount, selectUserName;
    private VoiceRecordManager voiceRecordManager;
    private NetWorkChangeBroadcastReceiver networkReceiver;
    private eChatStartType startType;
    private Button sendButton;
    private ImageView addButton;
    private ImageView emotionButton;
    private PasteEditText inputEditText;
    private ImageView voiceButton;
    private EmotionFragment emotionFragment;
    private ChatBottomFragment bottomFragment;
    private View emotionView;
    private View menuView;
    private Button pressSpeakButton;
    private TextView upglideTipView;
    private LinearLayout upglideLayout;
    private ImageView micRadioView;
    private EmotionPanelManager emotionManager;
    private View rootView;
    private ImageView statusView;
    /**
     * History paging state. pageIndex is the next page to ask for, starting at 1; totalRows stays
     * -1 until the first response; loadedRows counts raw rows received, skipped types included, so
     * loadData can tell when every page is in.
     */
    private int pageIndex = 1, pageSize = 20, totalRows = -1, loadedRows = 0;
    /**
     * Outgoing messages created while no token existed. onCallCreated resends the ones still
     * marked sending, and onSent removes each one by message id.
     */
    private List<BaseMessageVO> pendingMessages;
    /**
     * Role set on every received message; replaced by the role carried in each connected event.
     */
    private String roleType = "CSE";

    /**
     * One player shared by every media view holder that onCreateViewHolder creates; stopped and
     * released in onDestroy.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * 上一次发送远程桌面请求的时间
     */
    private long lastZoomRequestTime = 0;

    /**
     * 表情字符串的正则匹配
     */
    private final Pattern emojiTagPattern = Pattern.compile("(\\[\\=(.*)\\=\\])");

    /**
     * Setup order matters here: saved LivechatUtil state is restored before anything reads it,
     * views and fragments exist before EventBus and the network receiver can touch them, and the
     * history load runs last. The Trace section begun here stays open for the activity's whole
     * life and is ended in onDestroy.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Trace.beginSection("ChatActivity");
        super.onCreate(savedInstanceState);
        pendingMessages = new ArrayList<BaseMessageVO>();
        chatRemoteSource = new ChatRemoteSource();
        voiceRecordManager = new VoiceRecordManager(this);
        addIcurrencyRequester = new AddIcurrencyRequester();
        if (savedInstanceState != null) {
            LivechatUtil livechatUtil = savedInstanceState.getParcelable("LivechatUtil");
            if (livechatUtil != null) {
                LivechatUtil.getInstance().setDate(livechatUtil);
            }
        }
        srNumber = getIntent().getStringExtra(SR_NUMBER_EXTRA);
        srBusiness = getIntent().getStringExtra(SR_BUSINESS_EXTRA);
        // A missing business type falls back to MSR. Intents from createIntent carry no business
        // extra, so those chats always run in MSR mode.
        if(StringUtils.isEmpty(srBusiness)){
            srBusiness="MSR";
        }
        // Reads the same key again through the extras bundle when the direct lookup gave null.
        if (srNumber == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                srNumber = extras.getString(SR_NUMBER_EXTRA);
            }
        }

        // A cast failure on an unexpected extra type falls back to NO_ACTION; an absent extra
        // gives null without throwing, so startType is not set to NO_ACTION then.
        try {
            startType = (eChatStartType) getIntent().getSerializableExtra(ACTIVITY_FROM_EXTRA);
        } catch (Exception e) {
            startType = eChatStartType.NO_ACTION;
        }
        selectAgentId = getIntent().getStringExtra(SELECT_AGENT_ID_EXTRA);
        selectUserAccount = getIntent().getStringExtra(SELECT_USER_ACCOUNT_EXTRA);
        selectUserName = getIntent().getStringExtra(SELECT_USER_NAME_EXTRA);
        initViewsAndListeners();
        initViews();

        // Pairs with the unregister in onDestroy. Polling events, agent state and error strings
        // arrive through the onEventMainThread overloads.
        EventBus.getDefault().register(this);
        registerNetworkReceiver();

        AppUtils.applyStatusBarOffset(this, rootView);
        // With no token stored for this number, a stop is sent first under the first_stop type.
        // Its onStopped callback then requests a new call, but only when the start type is
        // AUTO_CREATE_CALL.
        if (!tokenIdMap.containsKey(srNumber)) {
            chatRemoteSource.stopCall(this, "123", srNumber, "first_stop", srBusiness, this);
        }
        // History passed in the intent is shown at once and scrolled to the last item; otherwise
        // the refresh spinner starts and page 1 is queried.
        if (getIntent().getSerializableExtra(HISTORY_LIST_EXTRA) == null) {
            refreshLayout.setRefreshing(true);
            loadData();//加载历史
        } else {
            onHistoryLoaded((QueryHistoryVO) getIntent().getSerializableExtra(HISTORY_LIST_EXTRA));
            recyclerView.scrollToPosition(((ChatAdapter) adapter).getItemCount() - 1);
        }

    }



    /**
     * Sets the title from the request number extra, hooks the keyboard-detecting layout listener
     * and gives the voice recorder its views plus the callback that turns a finished recording
     * into an outgoing message.
     */
    private void initViewsAndListeners() {
        String number = getIntent().getStringExtra(SR_NUMBER_EXTRA);
        setTitleText(getResources().getString(R.string.sr_number) + number);
        //获取根视图
        rootView = findViewById(R.id.rootView);
        statusView = (ImageView) findViewById(R.id.status);

        //获取滑动布局的控件
        upglideLayout = (LinearLayout) findViewById(R.id.upglideLayout);
        upglideTipView = (TextView) findViewById(R.id.tv_upglide_tip);
        micRadioView = (ImageView) findViewById(R.id.iv_mic_radio);

        //监听布局变化以检测软键盘弹出
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Keeps up to 100 off-screen rows in the item view cache, so scrolling back over recent
        // rows reuses them without binding again.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setItemViewCacheSize(100);
        //绑定录音相关的视图
        voiceRecordManager.bindViews(upglideTipView, upglideLayout, micRadioView,
                new VoiceRecordManager.SendListener() {
                    @Override
                    public void send(BaseMessageVO message) {
                        // Recordings follow the same path as typed text: status taken from current
                        // connectivity, a temporary id so later callbacks can find the row, an
                        // append at the end, then sendMediaMessage, which uploads the file or
                        // queues the message.
                        if (NetworkUtils.isNetworkAvailable(ChatActivity.this)) {
                            message.setMessageStatus("sending");
                        } else {
                            message.setMessageStatus("failed");
                        }
                        message.setMessageId(ChatUtils.buildTempId());
                        ((ChatAdapter) adapter).addItem(((ChatAdapter) adapter).getItemCount(), message);
                        recyclerView.smoothScrollToPosition(((ChatAdapter) adapter).getItemCount());
                        sendMediaMessage(message);
                    }
                });
    }

    /**
     * Wires the input bar: the voice toggle behind a permission check, paste handling, the send
     * button, send-button visibility tied to text length, and the emotion and menu panel manager;
     * then hides both panels and attaches their fragments.
     */
    private void initViews() {
        menuView = rootView.findViewById(R.id.fragment_menu);
        emotionView = rootView.findViewById(R.id.fragment_emotion);
        voiceButton = (ImageView) rootView.findViewById(R.id.voice);
        pressSpeakButton = (Button) rootView.findViewById(R.id.pressSpeak);
        inputEditText = (PasteEditText) rootView.findViewById(R.id.content);
        sendButton = (Button) rootView.findViewById(R.id.send);
        addButton = (ImageView) rootView.findViewById(R.id.add);
        emotionButton = (ImageView) rootView.findViewById(R.id.iv_emotions);

        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRecordPermission();
            }
        });
        // Pasted content replaces the whole input with a spannable built by TextSpanHelper, then
        // the cursor moves to the end.
        inputEditText.setPasteListener(new PasteListener() {
            @Override
            public void onPaste(String path) {
                inputEditText.setText(TextSpanHelper.getInstance().buildSpannable(ChatActivity.this, path));
                //将光标移动到文字最后面
                inputEditText.setSelection(inputEditText.getText().toString().length());
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a text message with content type 2 and user type 2, stamped with the
                // current minute. It is added to the list before sending so the row already exists
                // when onSent or onSendError looks up its temporary id. The input is cleared only
                // after its text was copied into the message.
                StatisticsUtils.recordLabelEvent(ChatActivity.this, "lty_wbfs",inputEditText.getText().toString());
                BaseMessageVO message = new BaseMessageVO();
                message.setContentType(2);
                message.setMessageUserType("2");
                message.setContent(inputEditText.getText().toString());
                message.setCreationDate(DateUtils.formatCurrentTime("yyyy-MM-dd HH:mm"));
                if (NetworkUtils.isNetworkAvailable(AppUtils.getAppContext())) {
                    message.setMessageStatus("sending");
                } else {
                    message.setMessageStatus("failed");
                }
                message.setMessageId(ChatUtils.buildTempId());
                ((ChatAdapter) adapter).addItem(((ChatAdapter) adapter).getItemCount(), message);
                recyclerView.smoothScrollToPosition(((ChatAdapter) adapter).getItemCount());
                //发送到服务器并改变对话状态
                sendMessage(message);
                inputEditText.setText("");
                StatisticsUtils.recordLabelEvent(ChatActivity.this, "lty_bqfs", "表情发送按钮");
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button shows only while the input holds text; the show listener below
                // and toggleVoiceMode hide it with GONE instead of INVISIBLE.
                sendButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // When the emotion or menu panel opens while voice mode is on, the show listener leaves
        // voice mode: the text input comes back with focus and press-to-talk is hidden, so the
        // panel appears beside the text input.
        emotionManager = EmotionPanelManager.with(this)
                .setEmotionView(emotionView)
                .setMenuView(menuView)
                .bindContentView(refreshLayout)
                .bindEditText(inputEditText)
                .bindEmotionButton(emotionButton)
                .bindAddButton(addButton)
                .setOnShowListener(new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        if (voiceButton.isSelected()) {
                            voiceButton.setSelected(false);
                            inputEditText.setVisibility(View.VISIBLE);
                            pressSpeakButton.setVisibility(View.GONE);
                            inputEditText.requestFocus();
                            sendButton.setVisibility(inputEditText.length() > 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                })
                .build();

        voiceRecordManager.bindRecordButton(pressSpeakButton);

        /** 避免界面显示底部元素 */
        rootView.findViewById(R.id.fragment_emotion).setVisibility(View.GONE);
        rootView.findViewById(R.id.fragment_menu).setVisibility(View.GONE);

        //表情片段
        emotionFragment = new EmotionFragment();
        emotionFragment.setInputEditText(inputEditText);

        //底部碎片
        bottomFragment = new ChatBottomFragment();
        // The bottom menu fragment gets the business type before it is attached, since the
        // transaction below commits it.
        bottomFragment.setChatMode(srBusiness);
        //创建碎片的事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_emotion, emotionFragment);
        transaction.add(R.id.fragment_menu, bottomFragment);
        //使事务生效
        transaction.commit();
    }

    /**
     * 切换语音模式
     */
    private void toggleVoiceMode() {
        // Closes both panels first. The voice button's selected state is the mode flag: selected
        // means press-to-talk is shown, the input hidden and the keyboard closed; unselected means
        // the input is shown, focused and the keyboard opened, with the send button shown only if
        // text remains.
        emotionManager.hideEmotionLayout(false);
        emotionManager.hideMenuLayout(false);

        if (voiceButton.isSelected()) {
            voiceButton.setSelected(false);
            inputEditText.setVisibility(View.VISIBLE);
            pressSpeakButton.setVisibility(View.GONE);
            inputEditText.requestFocus();
            sendButton.setVisibility(inputEditText.length() > 0 ? View.VISIBLE : View.GONE);
            InputMethodManager imm = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(inputEditText, 0);
        } else {
            voiceButton.setSelected(true);
            inputEditText.setVisibility(View.GONE);
            pressSpeakButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            AppUtils.hideSoftKeyboard(inputEditText, inputEditText.getContext());
        }
    }

    /**
     * Below Android 6.0 there are no runtime permissions, so AudioPermissionChecker's record state
     * decides: 1 enters voice mode, -2 shows the audio tip, any other value does nothing. From 6.0
     * on, checkPermissionState gives 1 to 5: 1 and 2 toggle, 3 shows the tip, 4 and 5 ask the
     * system with request code 3, which onRequestPermissionsResult handles.
     */
    private void checkRecordPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (AudioPermissionChecker.getRecordState() == 1) {
                toggleVoiceMode();
            } else if (AudioPermissionChecker.getRecordState() == -2) {
                DialogHelper.showAlertDialog(ChatActivity.this, getString(R.string.audio_tips));
            }
        } else {
            switch (AppUtils.checkPermissionState(this, this, Manifest.permission.RECORD_AUDIO, 3)) {
                case 1:
                    toggleVoiceMode();
                    break;
                case 2:
                    toggleVoiceMode();
                    break;
                case 3:
                    DialogHelper.showAlertDialog(ChatActivity.this, getString(R.string.audio_tips));
                    break;
                case 4:
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 3);
                    break;
                case 5:
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 3);
                    break;
            }
        }
    }

    /**
     * Undoes onCreate: unregisters from EventBus and the network receiver, stops and releases the
     * shared player, detaches the emotion helper's edit text, releases the recorder and clears the
     * cached portrait file. After release the player cannot be used again.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        unregisterNetworkReceiver();

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();

        EmotionInputHelper.getInstance().setEditText(null);
        voiceRecordManager.release();

        ChatUtils.portraitFile = null;
        Trace.endSection();
    }

    /**
     * Intent for a chat without preloaded history. The session id is later sent as
     * intelligentSessionId when non-empty, and with no business extra onCreate uses MSR.
     */
    public static Intent createIntent(Context context, String srNumber, eChatStartType type, String sessionID) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(SR_NUMBER_EXTRA, srNumber);
        intent.putExtra(ACTIVITY_FROM_EXTRA, type);
        intent.putExtra("sessionID", sessionID);
        return intent;
    }

    /**
     * Carries a history page as a Serializable extra so onCreate shows it without a query.
     */
    public static Intent createIntentWithHistory(Context context, String srNumber, QueryHistoryVO history,
                                                 eChatStartType type, String srBusiness) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(SR_NUMBER_EXTRA, srNumber);
        intent.putExtra(HISTORY_LIST_EXTRA, history);
        intent.putExtra(ACTIVITY_FROM_EXTRA, type);
        intent.putExtra(SR_BUSINESS_EXTRA, srBusiness);
        return intent;
    }

    /**
     * Adds the chosen engineer only when both agent id and account are non-empty, the same
     * condition sendChatRequest checks before forwarding them; the user name goes along without
     * its own check.
     */
    public static Intent createIntentWithUser(Context context, String srNumber, QueryHistoryVO history,
                                              eChatStartType type, String srBusiness,
                                              String userName, String userAccount, String agentId) {
        Intent intent = createIntentWithHistory(context, srNumber, history, type, srBusiness);
        if (StringUtils.isNotEmpty(agentId) && StringUtils.isNotEmpty(userAccount)) {
            intent.putExtra(SELECT_USER_NAME_EXTRA, userName);
            intent.putExtra(SELECT_AGENT_ID_EXTRA, agentId);
            intent.putExtra(SELECT_USER_ACCOUNT_EXTRA, userAccount);
        }
        return intent;
    }


    /**
     * 匹配表情符号元素
     */
    private List<String> matchEmojiTags(Spanned content,
                                        Pattern tagPattern) {
        // Returns null for null or empty content, otherwise a list, possibly empty, of whole tags
        // (group 1, brackets included). The .* in the pattern is greedy, so a line like [=a=] hi
        // [=b=] gives one match running from the first [= to the last =].
        List matchs = new ArrayList();
        if (content == null || content.length() == 0) {
            matchs = null;
        }
        if (matchs != null) {
            Matcher matcher = tagPattern.matcher(content);
            while (matcher.find()) {
                matchs.add(matcher.group(1));
            }

        }
        return matchs;
    }

    /**
     * Appends a row that is not sent to the server, such as system tips with user type 3. It is
     * marked sended while online and failed while offline, then scrolled into view.
     */
    private void addLocalMessage(int messageType, String messageUserType, String content) {
        BaseMessageVO message = new BaseMessageVO();
        message.setContentType(messageType);
        message.setMessageUserType(messageUserType);
        message.setContent(content);
        message.setMessageId(ChatUtils.buildTempId());

        if (NetworkUtils.isNetworkAvailable(AppUtils.getAppContext())) {
            message.setMessageStatus("sended");
        } else {
            message.setMessageStatus("failed");
        }

        ((ChatAdapter) adapter).addItem(((ChatAdapter) adapter).getItemCount(), message);

        recyclerView.smoothScrollToPosition(((ChatAdapter) adapter).getItemCount());
    }

    /**
     * 撤回消息，position 用于刷新当前 item
     */
    private void withdrawMessage(WithDrawMsgVO vo, final BaseMessageVO message, final int position) {
        // Result codes: 1 withdrawn, 2 time limit passed, 3 and 4 refused, 5 silent; any other
        // value counts as failure. onFinished always clears the withdrawing flag that onMessage
        // checks to block repeated requests.
        chatRemoteSource.withdrawMessage(this, vo, new ChatCallbacks.DownloadCallback() {
            @Override
            public void onFinished() {
                message.setWithdrawing(false);
                ((ChatAdapter) adapter).notifyItemChanged(position, message);

            }

            @Override
            public void onResult(int result) {
                switch (result) {
                    case 1://撤回成功
                        message.setWithDraw(true);
                        if (((ChatAdapter) adapter).getItemViewType(position) == 1) {
                            // A withdrawn row of view type 1 keeps its edit option for a limited
                            // time: the timer gets 2 * 60 * 1000 = 120000 ms with a 1000 ms step,
                            // and on timeout showEdit is cleared and the same position redrawn.
                            // The position is the one captured when the withdrawal started.
                            new TimeoutTimer(2 * 60 * 1000, 1000, new OnTimeoutListener() {
                                @Override
                                public void onTimeout() {
                                    message.setShowEdit(false);
                                    ((ChatAdapter) adapter).notifyItemChanged(position, message);
                                }
                            }).start();
                        }
                        break;
                    case 2://撤回超时
                        MessageManager.getInstance().showToastText(getResources().getString(R.string.live_chat_with_drawn_time_out));
                        break;
                    case 3://不能撤回该消息
                        MessageManager.getInstance().showToastText(getResources().getString(R.string.live_chat_with_drawn_failed));
                        break;
                    case 4://撤回失败
                        MessageManager.getInstance().showToastText(getResources().getString(R.string.live_chat_with_drawn_failed));
                        break;
                    case 5:
                        break;
                    default://别的为撤回失败
                        MessageManager.getInstance().showToastText(getResources().getString(R.string.live_chat_with_drawn_failed));
                        break;
                }
            }

        });
    }

    /**
     * 上传并发送文件消息
     */
    private void sendFileMessage(String path, BaseMessageVO message) {
        // Uploads with file type parameter 0, as uploadFileMessage does; only voice messages pass
        // anything else.
        uploadFileWithType(path, "0", message);
    }

    /**
     * Replaces the prompt row: scanning from the end, it removes the latest item with content type
     * 100, then appends a new one. busyType decides what the prompt buttons do: 1 requests a call
     * directly, 2 stops the current call first and lets onStopped request the new one.
     */
    private void addBusyTip(String content, String busyType) {
        List<BaseMessageVO> list = ((ChatAdapter) adapter).getDataList();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getContentType() == 100) {
                ((ChatAdapter) adapter).removeAt(i);
                break;
            }
        }
        BaseMessageVO message = new BaseMessageVO();
        message.setContentType(100);
        message.setContent(content);
        message.set_busyType(busyType);

        ((ChatAdapter) adapter).addItem(((ChatAdapter) adapter).getItemCount(), message);
        //平滑滚动到底部
        recyclerView.smoothScrollToPosition(((ChatAdapter) adapter).getItemCount());
    }

    /**
     * PTT消息
     */
    private void sendFileMessageWithType(String path, String fileType, BaseMessageVO message) {
        // For voice the file type argument carries the sound duration turned into a string rather
        // than a file kind.
        uploadFileWithType(path, fileType, message);
    }

    /**
     * 发送媒体文件消息
     */
    private void sendMediaMessage(final BaseMessageVO message) {
        // Same token check as sendMessage: without a token the message is queued once, only if
        // still sending, and a call is requested; onCallCreated later calls back here. With a
        // token the file type picks the upload: jpg is compressed and the compressed path replaces
        // the local path, wav passes its duration, mp4 is tagged with rotation 90. Any other file
        // type does nothing.
        if (tokenIdMap != null && StringUtils.isEmpty(tokenIdMap.get(srNumber))) {//没有有效的token,重新发起呼叫
            if (!pendingMessages.contains(message) && "sending".equals(message
                    .getMessageStatus())) {
                pendingMessages.add(message);
            }
            sendChatRequest("normal");
        } else {
            switch (message.getFileType()) {
                case "jpg":
                    FileUtils2.compressImage(this, message.getLocalFilePath(), new ValueListener<String>() {
                        @Override
                        public void onValue(String value) {
                            message.setLocalFilePath(value);
                            uploadFileMessage(value, message);
                        }
                    });
                    break;
                case "wav":
                    sendFileMessageWithType(message.getLocalFilePath(), message.getSoundDuration() + "", message);
                    break;
                case "mp4":
                    message.setRotation("90");
                    sendFileMessage(message.getLocalFilePath(), message);
                    break;
            }
        }

    }


    /**
     * 发送图片消息
     */
    private void uploadFileMessage(String path, BaseMessageVO message) {
        uploadFileWithType(path, "0", message);
    }


    /**
     * 上传文件到服务器
     */
    private void uploadFileWithType(String path, final String fileType, final BaseMessageVO message) {
        // Uploads under the current token. On success the server's file details are packed as JSON
        // into the message content and it is sent like a text message; on failure onSendError
        // marks the row failed.
        chatRemoteSource.uploadFile(this, srNumber, tokenIdMap.get(srNumber), path, fileType, new ChatCallbacks.UploadCallback() {
             @Override
            public void onUploadError() {
                LogUtil.logDebug("ChatActivity","UploadFileFailed");
                // Fills only what onSendError needs to find the row, chiefly the temporary message
                // id; no server message or code exists here, so both are passed empty.
                SendMessageVO sendMessageVO = new SendMessageVO();
                sendMessageVO.setContent(message.getContent());
                sendMessageVO.setContentType(message.getContentType());
                sendMessageVO.setTokenId(tokenIdMap.get(srNumber));
                message.setMessageStatus(message.getMessageStatus());
                sendMessageVO.setMsgId(message.getMessageId());
                sendMessageVO.setSrNumber(srNumber);
                ChatActivity.this.onSendError(sendMessageVO, "", "");
            }

            @Override
            public void onUploadSuccess(UploadFileResultVO uploadFileResultVO) {
                LogUtil.logDebug("ChatActivity","UploadFileSuccess result=" + uploadFileResultVO.toString());
                // The content becomes JSON such as
                // {"fileName":"v.mp4","fileUrl":...,"fileType":"mp4","rotation":"90","fileSize":...};
                // received messages and history rows are parsed back from this shape into
                // UploadFileResultVO.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("fileName", uploadFileResultVO.getFileName());
                jsonObject.addProperty("fileUrl", uploadFileResultVO.getFileUrl());
                jsonObject.addProperty("fileType", uploadFileResultVO.getFileType());
                if ("mp4".equals(uploadFileResultVO.getFileType()) && StringUtils.isNotEmpty(message.getRotation())) {
                    jsonObject.addProperty("rotation", message.getRotation());
                }
                // Voice messages keep the size stored on the local message, other files use the
                // size the upload reported.
                if ("wav".equals(uploadFileResultVO.getFileType())) {
                    jsonObject.addProperty("fileSize", message.getFileSize());
                } else {
                    jsonObject.addProperty("fileSize", uploadFileResultVO.getFileSize());
                }
                message.setContent(jsonObject.toString());

                sendToServer(message);
            }
        });
    }

    /**
     * 发送到服务器
     */
    private void sendToServer(BaseMessageVO message) {
        // msgId carries the temporary id, which onSent and onSendError match against the list. The
        // token is read from tokenIdMap at send time, so a queued message picks up the token that
        // onCallCreated stored.
        SendMessageVO sendMessageVO = new SendMessageVO();
        sendMessageVO.setContent(message.getContent());
        sendMessageVO.setContentType(message.getContentType());
        sendMessageVO.setTokenId(tokenIdMap.get(srNumber));
        message.setMessageStatus(message.getMessageStatus());
        sendMessageVO.setMsgId(message.getMessageId());
        sendMessageVO.setSrNumber(srNumber);
        sendMessageVO.setUserName(LivechatUtil.getInstance().getDisplayName());
        sendMessageVO.setSrBusiness(srBusiness);
        chatRemoteSource.sendMessage(this, sendMessageVO, this);
    }

    /**
     * 发送消息
     */
    private void sendMessage(BaseMessageVO message) {
        // Without a token the message is queued: the contains check keeps one copy in
        // pendingMessages however often it is retried, and only messages still sending are queued,
        // so failed ones wait for a manual resend. A call request starts on every such send.
        if (tokenIdMap != null && StringUtils.isEmpty(tokenIdMap.get(srNumber))) {//没有有效的token,重新发起呼叫
            if (!pendingMessages.contains(message) && "sending".equals(message
                    .getMessageStatus())) {
                pendingMessages.add(message);
            }
            sendChatRequest("normal");
        } else {
            sendToServer(message);
        }
    }


    /**
     * 发送聊天人请求
     */
    private void sendChatRequest(String callstatus) {
        // followUp carries the requested call type; the shown callers pass normal, wait, transfer
        // or callme. The chosen account is lower-cased, and the session id from createIntent is
        // sent as intelligentSessionId when present. The reply arrives in onCallCreated,
        // onCallError or onCallFinished.
        HashMap<String, Object> params = new HashMap<>();
        params.put("srNumber", srNumber);
        params.put("userId", LivechatUtil.getInstance().getUserId());
        params.put("nickName", LivechatUtil.getInstance().getDisplayName());
        params.put("sourceChannel", "3");
        params.put("followUp", callstatus);
        params.put(SR_BUSINESS_EXTRA, srBusiness);

        if (StringUtils.isNotEmpty(selectAgentId) && StringUtils.isNotEmpty(selectUserAccount)) {
            params.put(SELECT_USER_ACCOUNT_EXTRA, selectUserAccount.toLowerCase());
            params.put(SELECT_USER_NAME_EXTRA, selectUserName);
            params.put(SELECT_AGENT_ID_EXTRA, selectAgentId);
        }
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("sessionID"))) {
            params.put("intelligentSessionId", getIntent().getStringExtra("sessionID"));
        }

        chatRemoteSource.createCall(this, params, this);
    }

    /**
     * 结束当前会话
     */
    private void endChat(String callstatus) {
        // Does nothing without a token. Otherwise it asks for the stop and drops the token at
        // once, before the reply, so any send made meanwhile is queued and starts a new call. The
        // callstatus returns in onStopped, which turns wait, transfer and callme into a new call
        // request; normal has no case there, so nothing follows it.
        if (tokenIdMap != null && StringUtils.isNotEmpty(tokenIdMap.get(srNumber))) {
            chatRemoteSource.stopCall(this, tokenIdMap.get(srNumber), srNumber, callstatus, srBusiness, this);
            tokenIdMap.remove(srNumber);
        }
    }

    //监测键盘的函数
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {

            // Infers the soft keyboard from the gap between the root view height and the visible
            // frame. Example: a 1920 px root with a visible frame from 63 to 1100 gives 1920 -
            // 1037 = 883; with a 63 px status bar and a 126 px navigation bar the threshold is
            // 189, so the list scrolls to the bottom. With no keyboard the gap stays near those
            // bars and nothing scrolls.
            Rect r = new Rect();

            rootView.getWindowVisibleDisplayFrame(r);

            int heightDiff = rootView.getRootView().getHeight()
                    - (r.bottom - r.top);

            /**
             * 键盘打开和软键盘的高度大于statubarHeight +navigationBarHeight
             */

            int sreenHeight = ScreenUtils.getStatusBarHeight(ChatActivity.this) + ScreenUtils.getNavigationBarHeight(ChatActivity.this);
            if (heightDiff > sreenHeight) {
                scrollToBottom();
            }

        }
    };

    /**
     * Every row still sending becomes failed and is redrawn at the index indexOf finds; used when
     * the network drops and when the call reply carries agent sign -11.
     */
    private void markSendingAsFailed() {
        List<BaseMessageVO> messageList = ((ChatAdapter) adapter).getDataList();
        for (BaseMessageVO message : messageList) {
            if (StringUtils.isNotEmpty(message.getMessageStatus()) && "sending".equals(message.getMessageStatus())) {
                message.setMessageStatus("failed");
                ((ChatAdapter) adapter).notifyItemChanged(messageList.indexOf(message), message);
            }
        }
    }

    /**
     * Added when history reports zero rows. Skipped if a system row (user type 3) with the same
     * welcome text is already listed, so a repeated empty history response adds no second copy.
     */
    private void addWelcomeMessage() {
        List<BaseMessageVO> messages = ((ChatAdapter) adapter).getDataList();
        for (BaseMessageVO message : messages) {
            if ("3".equals(message.getMessageUserType()) &&
                    getResources().getString(R.string.welcome).equals(message.getContent())) {
                return;
            }
        }
        BaseMessageVO message = new BaseMessageVO();
        message.setContentType(2);
        message.setMessageUserType("3");
        message.setContent(getResources().getString(R.string.welcome));
        message.setMessageStatus("sended");
        message.setMessageId(ChatUtils.buildTempId());
        ((ChatAdapter) adapter).addItem(((ChatAdapter) adapter).getItemCount(), message);
        recyclerView.smoothScrollToPosition(((ChatAdapter) adapter).getItemCount());
    }

    private void scrollToBottom() {
        recyclerView.smoothScrollToPosition(
                ((ChatAdapter) adapter).getItemCount());
    }

    /**
     * Tells other activities to refresh when leaving, based on how this chat was opened:
     * AUTO_CREATE_CALL and REFRESH_SR_HOME_P dispatch code 3 only in MSR mode,
     * REFRESH_SR_UNHANDLE_P dispatches code 12 with the request number, NO_ACTION does nothing.
     */
    private void reportStartTypeEvent() {
        switch (startType) {
            case AUTO_CREATE_CALL:
                if ("MSR".equals(srBusiness)) {
                    FragmentUtils.dispatchToActivities(3, null);
                }
                break;
            case REFRESH_SR_HOME_P:
                if ("MSR".equals(srBusiness)) {
                    FragmentUtils.dispatchToActivities(3, null);
                }
                break;
            case REFRESH_SR_UNHANDLE_P:
                Bundle bundle = new Bundle();
                bundle.putString(SR_NUMBER_EXTRA, srNumber);
                FragmentUtils.dispatchToActivities(12, bundle);
                break;
            case NO_ACTION:
                break;
        }
    }

    /**
     * Only disconnection is acted on: rows still sending are marked failed and the status dot
     * turns gray. Reconnection does nothing, so failed rows stay failed until resent. Unregistered
     * in onDestroy.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetWorkChangeBroadcastReceiver(new NetWorkChangeBroadcastReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkConnected() {

            }

            @Override
            public void onNetworkDisconnected() {
                markSendingAsFailed();
                statusView.setBackgroundResource(R.drawable.gray_round_bg);
            }
        });
        registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    /**
     * Moves the call tip to the bottom: the existing tip row is removed now and a new one is added
     * 800 ms later through a newly created Handler.
     */
    private void showCallTipDelayed() {
        List<BaseMessageVO> baseMessageVOS = ((ChatAdapter) adapter).getDataList();
        for (BaseMessageVO baseMessageVO : baseMessageVOS) {
            if ("3".equals(baseMessageVO.getMessageUserType()) &&
                    getString(R.string.str_call_tips).equals(baseMessageVO.getContent())) {
                ((ChatAdapter) adapter).removeData(baseMessageVO);
                break;
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addLocalMessage(2,
                        "3",
                        getString(R.string.str_call_tips));
            }
        }, 800);
    }

    /**
     * Adds the remote-desktop starting tip 1200 ms after the request; the connected-event handler
     * looks for this exact tip to decide whether to skip its own row.
     */
    private void showZoomTipDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addLocalMessage(2,
                        "3",
                        getString(R.string.live_chat_starting_zoom_tips));
            }
        }, 1200);
    }



    /**
     * Public wrapper that applies the activity's emotion tag pattern to the content.
     */
    public List<String> parseEmojiTags(Spanned content) {
        return matchEmojiTags(content, emojiTagPattern);
    }

    /**
     * Hides the keyboard, reports the start type and returns RESULT_OK with the request number
     * before the base class handles the back action.
     */
    @Override
    protected void onBackClick() {
        AppUtils.hideSoftKeyboard(rootView, this);
        reportStartTypeEvent();
        Intent intent = new Intent();
        intent.putExtra(SystemConstant.SR_NUMBER_KEY, srNumber);
        setResult(RESULT_OK, intent);
        super.onBackClick();
    }

    @Override
    protected void hideKeyboardOnTouch(MotionEvent event) {
    }

    /**
     * Maps the agent state to the status dot: online is green, busy and talking are red, and
     * offline, any other value, empty or null are gray.
     */
    public void updateAgentState(AgentStateVO agentStateVO) {
        if (agentStateVO != null && StringUtils.isNotEmpty(agentStateVO.getAgentState())) {
            switch (agentStateVO.getAgentState()) {
                case "offline":
                    statusView.setBackgroundResource(R.drawable.gray_round_bg);
                    break;
                case "busy":
                case "talking":
                    statusView.setBackgroundResource(R.drawable.red_round_bg);
                    break;
                case "online":
                    statusView.setBackgroundResource(R.drawable.green_round_bg);
                    break;
                default:
                    statusView.setBackgroundResource(R.drawable.gray_round_bg);
            }
        } else {
            statusView.setBackgroundResource(R.drawable.gray_round_bg);
        }
    }


    /**
     * Entry point for messages from the bottom menu fragment. Content type 4 is limited to one
     * request per two minutes and is never added to the list itself; only tips appear. Content
     * type 5 goes through the upload path, everything else is sent directly, and both are appended
     * after sending starts.
     */
    @Override
    public void onMessageSend(BaseMessageVO messageVO) {
        hideMenuAndEmotion();
        messageVO.setMessageId(ChatUtils.buildTempId());
        if (NetworkUtils.isNetworkAvailable(AppUtils.getAppContext())) {
            messageVO.setMessageStatus("sending");
        } else {
            messageVO.setMessageStatus("failed");
        }
        if (messageVO.getContentType() == 4) {
            if (lastZoomRequestTime != 0 && DateUtils.isWithinMinutes(lastZoomRequestTime, 2)) {
                //2分钟以内请求过，不能继续申请
                long tipTime = 120 - (System.currentTimeMillis() - lastZoomRequestTime) / 1000;
                if (tipTime > 0) {
                    addLocalMessage(2, "3",
                            getString(R.string.live_chat_wait_zoom_tips) + " " + tipTime + getString(R.string.str_seconds));
                }
            } else {
                // The timestamp is set before sending, so another tap inside the window is blocked
                // even when this request fails; only a refusal tip or a received type 4 message
                // resets it to 0.
                lastZoomRequestTime = System.currentTimeMillis();
                sendMessage(messageVO);
                showZoomTipDelayed();
            }
        } else {
            if (messageVO.getContentType() == 5) {
                sendMediaMessage(messageVO);
            } else {
                sendMessage(messageVO);
            }
            ((ChatAdapter) adapter).addItem(((ChatAdapter) adapter).getItemCount(), messageVO);
            recyclerView.smoothScrollToPosition(((ChatAdapter) adapter).getItemCount());
        }

    }

    /**
     * Called from a row's action menu. The type is compared with the localized copy label; any
     * other type is handled as a withdrawal.
     */
    @Override
    public void onMessage(BaseMessageVO messageInfo, String type, int index) {
        if (getResources().getString(R.string.live_chat_copy).equals(type)) {
            ClipboardManager cm = (ClipboardManager) AppUtils.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("", messageInfo.getContent());
            cm.setPrimaryClip(mClipData);
        } else {

            // A withdrawal already running for this message only shows a toast, which keeps one
            // request per message at a time.
            if (messageInfo.getWithdrawing()) {
                MessageManager.getInstance().showToastText(getResources().getString(R.string.live_chat_with_draw_message));
            } else {

                StatisticsUtils.recordLabelEvent(ChatActivity.this, "lty_ch", "点击撤回");

                // The flag is set before the request goes out; withdrawMessage clears it when the
                // request finishes.
                messageInfo.setWithdrawing(true);
                WithDrawMsgVO withDrawMsgInfo = new WithDrawMsgVO();
                withDrawMsgInfo.setAgentId(agentId);
                withDrawMsgInfo.setMessageId(messageInfo.getMessageId());
                withDrawMsgInfo.setMessageUserId(messageInfo.getMessageUserId());
                withDrawMsgInfo.setSrNumber(srNumber);
                withDrawMsgInfo.setUserId(LivechatUtil.getInstance().getUserId());
                withDrawMsgInfo.setStatus("0");
                withdrawMessage(withDrawMsgInfo, messageInfo, index);
            }
        }
    }

    /**
     * EventBus delivers these on the main thread because of the onEventMainThread name; agent
     * state only recolors the status dot.
     */
    public void onEventMainThread(AgentStateVO messageVO) {
        updateAgentState(messageVO);
    }

     /*
      数据更新通知
     */

    public void onEventMainThread(String event) {
        // Only the polling error string is acted on, and only by logging; other strings are
        // ignored.
        if ("getEvents Error".equals(event)) {
            LogUtil.logDebug("ChatActivity","轮询数据失败");
        }
    }

    /**
     * Applies a batch of polling events in order. agentId is overwritten by each event, so a later
     * withdrawal uses the agent of the last event seen.
     */
    public void onEventMainThread(List<GetEventVO> eventVOs) {
        BaseMessageVO message;
        for (GetEventVO eventVO : eventVOs) {
            agentId = eventVO.getAgentId();
            switch (eventVO.getEventType()) {
                case WECC_WEBM_QUEUE_TIMEOUT://排队超时
                    // Queue timeout and idle prompts use busy type 2 because a call still exists;
                    // call failure and agent sign -11 use type 1.
                    addBusyTip(eventVO.getTip(), "2");
                    break;
                case WECC_WEBM_CALL_FAIL:
                    /**
                     * 设置消息的发送状态为失败
                     */
                    List<BaseMessageVO> sendmessageList = ((ChatAdapter) adapter).getDataList();
                    for (BaseMessageVO msgInfo : sendmessageList) {
                        if ("sending".equals(msgInfo.getMessageStatus())) {
                            msgInfo.setMessageStatus("failed");
                            ((ChatAdapter) adapter).notifyItemChanged(sendmessageList.indexOf(msgInfo), msgInfo);
                        }
                    }

                    // The prompt offers a fresh call request; endChat then drops the token and
                    // polling stops, so no events arrive until a new call is created.
                    addBusyTip(eventVO.getTip(), "1");
                    statusView.setBackgroundResource(R.drawable.red_round_bg);
                    endChat("normal");
                    ChatPollingLauncher.stopPolling(this);
                    break;
                case WECC_WEBM_CALL_DISCONNECTED:
                    endChat("normal");
                    ChatPollingLauncher.stopPolling(this);
                    statusView.setBackgroundResource(R.drawable.gray_round_bg);
                    // On disconnect, rows still sending are marked sended rather than failed.
                    List<BaseMessageVO> sendingMessageList = ((ChatAdapter) adapter).getDataList();
                    for (BaseMessageVO msgInfo : sendingMessageList) {
                        if ("sending".equals(msgInfo.getMessageStatus())) {
                            msgInfo.setMessageStatus("sended");
                            ((ChatAdapter) adapter).notifyItemChanged(sendingMessageList.indexOf(msgInfo), msgInfo);
                        }
                    }
                    break;

                case WECC_USER_TENMIN_NOOPERATE://10分钟无操作的提示
                    addBusyTip(eventVO.getTip(), "2");
                    break;
                case WECC_CHAT_RECEIVEDATA:
                    // Received messages default to user type 1 and take the current roleType.
                    // Content type decides the rest: 0 becomes a system row and a zoom refusal
                    // re-enables zoom requests, 4 re-enables them too, 5 has its JSON parsed into
                    // file fields, 7 is kept only for content 4 and shown as localized text, 8 is
                    // dropped, others stay as they are.
                    boolean addAble = true;
                    message = eventVO.getBaseMessage();
                    message.setMessageUserType("1");
                    message.setRoleType(roleType);
                    switch (message.getContentType()) {
                        case 0:
                            if (getString(R.string.live_chat_zoom_refuse_tips).equals(message.getContent())) {
                                lastZoomRequestTime = 0;
                            }
                            message.setMessageUserType("3");
                            break;
                        case 4:
                            lastZoomRequestTime = 0;
                            message.setMessageUserType("1");
                            break;
                        case 5:
                            message.setMessageUserType("1");

                            // A malformed payload is only logged; the message is still added with
                            // its raw content.
                            try {
                                Gson gson = new Gson();
                                JsonElement element = new JsonParser().parse(message.getContent());
                                JsonObject jsonObject = element.getAsJsonObject();//convert the element to jsonObject

                                UploadFileResultVO uploadFileResultVO = gson.fromJson(jsonObject, UploadFileResultVO.class);
                                message.setFilePathType(ChatUtils.fileTypeOf(uploadFileResultVO.getFileType()));
                                message.setFilePath(uploadFileResultVO.getFileUrl());
                                message.setFileName(uploadFileResultVO.getFileName());
                                message.setFileSize(uploadFileResultVO.getFileSize());
                                message.setFileType(uploadFileResultVO.getFileType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 7:
                            switch (message.getContent()) {
                                case "4":
                                    message.setMessageUserType("3");
                                    message.setContent(getString(R.string.str_cic_4));
                                    addAble = true;
                                    break;
                                default:
                                    addAble = false;
                                    break;
                            }
                            break;
                        case 8:
                            addAble = false;
                            break;
                    }
                    //按消息id去重，adapter中没有时才添加
                    for (int i = 0; i < ((ChatAdapter) adapter).getItemCount(); i++) {
                        if (message.getMessageId().equals(
                                ((ChatAdapter) adapter).getItem(i).getMessageId())) {
                            addAble = false;
                        }
                    }
                    if (addAble) {

                        ((ChatAdapter) adapter).addItem(((ChatAdapter) adapter).getItemCount(), message);
                        recyclerView.smoothScrollToPosition(((ChatAdapter) adapter).getItemCount());
                    }
                    break;
                case WECC_WEBM_CALL_CONNECTED:
                    // When the tip is the connected text and the remote-desktop starting tip is
                    // already listed, the whole event is skipped: no statistic, no row and no
                    // currency request.
                    boolean canAdd = true;

                    List<BaseMessageVO> list = ((ChatAdapter) adapter).getDataList();
                    if (eventVO.getTip().contains(getString(R.string.live_chat_connected_tips))) {
                        for (BaseMessageVO baseMessageVO : list) {
                            if ("3".equals(baseMessageVO.getMessageUserType()) &&
                                    getString(R.string.live_chat_starting_zoom_tips).equals(baseMessageVO.getContent())) {
                                canAdd = false;
                                break;
                            }
                        }
                    }
                    if (!canAdd) {
                        break;
                    }
                    // Records a connection statistic tagged with the request number and business
                    // type.
                    HashMap<String, String> flurryParmas = new HashMap<>();
                    flurryParmas.put("srNumber", srNumber);
                    flurryParmas.put("source", srBusiness);
                    StatisticsUtils.recordEventWithParams(ChatActivity.this, "lxgcs_ok", flurryParmas);
                    //---------设置新的消息-(开始)------------------------------

                    message = new BaseMessageVO();
                    message.setContent(eventVO.getTip());
                    message.setMessageUserType("1");

                    message.setCreationDate(DateUtils.convertToLocalTime(eventVO.getMsgTimeStr(),
                            "yyyy-MM-dd HH:mm"));
                    message.setContentType(7);
                    message.setMessageUserId(eventVO.getAgentId());
                    // roleType is kept so later received messages carry this agent's role.
                    roleType = eventVO.getRoleType();
                    message.setRoleType(eventVO.getRoleType());
                    ((ChatAdapter) adapter).addItem(((ChatAdapter) adapter).getItemCount(), message);
                    //通知adapter刷新
                    ((ChatAdapter) adapter).notifyItemChanged(((ChatAdapter) adapter).getItemCount());
                    //平滑滚动到最新消息
                    recyclerView.smoothScrollToPosition(((ChatAdapter) adapter).getItemCount());

                    // In MSR mode the currency request runs at most once per request number while
                    // the process lives, because connectedSrNumbers is static and only grows here.
                    if ("MSR".equals(srBusiness) && !connectedSrNumbers.contains(srNumber)) {
                        addIcurrencyRequester.requestAddIcurrency(this, "LIVECHAT", srNumber, "", null);
                        connectedSrNumbers.add(srNumber);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * Stops the spinner once every row is in. Example: totalRows 45 with pageSize 20 loads 20, 20
     * and 5 rows; loadedRows reaches 45 and the next pull only ends the refresh.
     */
    @Override
    protected void loadData() {
        if (totalRows != -1 && totalRows <= loadedRows) {
            refreshLayout.setRefreshing(false);
        } else {
            chatRemoteSource.queryHistory(this, getIntent().getStringExtra(
                    SR_NUMBER_EXTRA), pageSize, pageIndex, srBusiness, ChatActivity.this);
        }
    }

    /**
     * Older pages come from pull-to-refresh through loadData; bottom load-more is switched off in
     * isLoadMoreEnabled.
     */
    @Override
    protected void loadMore() {

    }


    /**
     * Adapter over the chat list that picks one of five view holders by content type and hands
     * each the callbacks it needs: resend for text and media rows, and three busy-prompt choices
     * for prompt rows.
     */
    class ChatAdapter extends BaseRecyclerAdapter<BaseMessageVO, RecyclerView.ViewHolder> {

        /**
         * View type ids returned by getItemViewType and switched on in onCreateViewHolder;
         * withdrawMessage relies on typeText being 1.
         */
        private final int typeText = 1;
        private final int typeMedia = 2;
        private final int typePrompt = 3;
        private final int typeZoom = 4;
        private final int typeDefault = 5;

        public void removeData(BaseMessageVO message) {
            removeItem(message);
        }

        public void removeItem(int position) {
            removeAt(position);
        }

        /**
         * Removes the first prompt row from the top, if there is one, and stops there.
         */
        public void removePromptItem() {
            for (int i = 0; i < getItemCount(); i++) {
                if (getItemViewType(i) == typePrompt) {
                    removeAt(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            // Content types 0, 2 and 7 share the text layout; 5 is media, 4 zoom and 100 prompt;
            // anything else gets the default holder.
            switch (((ChatAdapter) adapter).getItem(position).getContentType()) {
                case 2:
                    type = typeText;
                    break;
                case 5:
                    type = typeMedia;
                    break;
                case 4:
                    type = typeZoom;
                    break;
                case 100:
                    type = typePrompt;
                    break;
                case 7:
                    type = typeText;
                    break;
                case 0:
                    type = typeText;
                    break;
                default:
                    type = typeDefault;
                    break;
            }
            return type;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            // Text resend: the status is reset from connectivity, the message is sent or queued
            // again, and the row moves to the end of the list below any newer messages.
            if (holder instanceof ChatViewHolder) {
                ((ChatViewHolder) holder).bind(getItem(position), position, new ChatMessageCallback() {
                    @Override
                    public void onMessageReceived(BaseMessageVO message) {
                        StatisticsUtils.recordLabelEvent(ChatActivity.this, "lty_hsth", "红色叹号按钮");
                        if (NetworkUtils.isNetworkAvailable(AppUtils.getAppContext())) {
                            message.setMessageStatus("sending");
                        } else {
                            message.setMessageStatus("failed");
                        }
                        sendMessage(message);
                        ((ChatAdapter) adapter).removeItem(((ChatAdapter) adapter).getDataList().indexOf(message));
                        ((ChatAdapter) adapter).addItem(((ChatAdapter) adapter).getItemCount(), message);
                        //平滑滚动到底部
                        recyclerView.smoothScrollToPosition(((ChatAdapter) adapter).getItemCount());
                    }
                }, ChatActivity.this, ChatActivity.this);
            } else if (holder instanceof MessageViewHolder) {
                ((MessageViewHolder) holder).bind(srBusiness, srNumber, getItem(position), position, new ChatMessageCallback() {
                    @Override
                    public void onMessageReceived(BaseMessageVO message) {
                        StatisticsUtils.recordLabelEvent(ChatActivity.this, "lty_hsth", "红色叹号按钮");
                        // Media resend goes back through sendMediaMessage, so an image is
                        // compressed and uploaded again, then the row moves to the end.
                        sendMediaMessage(message);
                        if (NetworkUtils.isNetworkAvailable(AppUtils.getAppContext())) {
                            message.setMessageStatus("sending");
                        } else {
                            message.setMessageStatus("failed");
                        }
                        ((ChatAdapter) adapter).removeItem(((ChatAdapter) adapter).getDataList().indexOf(message));
                        ((ChatAdapter) adapter).addItem(((ChatAdapter) adapter).getItemCount(), message);
                        //平滑滚动到底部
                        recyclerView.smoothScrollToPosition(((ChatAdapter) adapter).getItemCount());
                    }
                }, ChatActivity.this);
            } else if (holder instanceof WaitingHolder) {
                ((WaitingHolder) holder).bind(srBusiness, getItem(position),
                        new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                // Continue waiting: type 1 requests a call with follow-up wait;
                                // type 2 stops the current call with wait and stops polling, and
                                // onStopped then requests the wait call. Either way the prompt row
                                // is removed.
                                StatisticsUtils.recordLabelEvent(ChatActivity.this, "lty_jxdd", "继续等待");
                                if ("1".equals(getItem(position).get_busyType())) {
                                    sendChatRequest("wait");
                                } else if ("2".equals(getItem(position).get_busyType())) {
                                    endChat("wait");
                                    ChatPollingLauncher.stopPolling(ChatActivity.this);
                                }
                                ((ChatAdapter) adapter).removePromptItem();
                            }
                        },
                        new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                // Transfer: MSR uses transfer and other businesses use normal. For
                                // type 2 a non-MSR stop with normal leads to no new request, since
                                // onStopped has no normal case.
                                StatisticsUtils.recordLabelEvent(ChatActivity.this, "lty_zqtgcs", "转其他工程师");
                                if ("1".equals(getItem(position).get_busyType())) {
                                    if ("MSR".equals(srBusiness)) {
                                        sendChatRequest("transfer");
                                    } else {
                                        sendChatRequest("normal");
                                    }

                                } else if ("2".equals(getItem(position).get_busyType())) {
                                    if ("MSR".equals(srBusiness)) {
                                        endChat("transfer");
                                    } else {
                                        endChat("normal");
                                    }
                                    ChatPollingLauncher.stopPolling(ChatActivity.this);
                                }
                                ((ChatAdapter) adapter).removePromptItem();
                            }
                        },
                        new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                //等待回电
                                StatisticsUtils.recordLabelEvent(ChatActivity.this, "lty_ddhd", "等待回电");
                                // Same two paths as the other buttons, with follow-up callme.
                                if ("1".equals(getItem(position).get_busyType())) {
                                    sendChatRequest("callme");
                                } else if ("2".equals(getItem(position).get_busyType())) {
                                    endChat("callme");
                                    ChatPollingLauncher.stopPolling(ChatActivity.this);
                                }
                                ((ChatAdapter) adapter).removePromptItem();
                            }
                        });
            } else if (holder instanceof ZoomMessageHolder) {
                ((ZoomMessageHolder) holder).bind(getItem(position), position);
            } else {
                ((ChatMessageHolder) holder).bind(getItem(position), position);
            }
        }

        /*
          创建viewHolder
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type gets its own layout and holder; media holders share the activity's
            // MediaPlayer.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RecyclerView.ViewHolder holder;
            View view;
            switch (viewType) {
                case typeText:
                    view = inflater.inflate(R.layout.online_chat_item, parent, false);
                    holder = new ChatViewHolder(ChatActivity.this, view);
                    break;
                case typeMedia:
                    view = inflater.inflate(R.layout.online_chat_media_item, parent, false);
                    holder = new MessageViewHolder(ChatActivity.this, view, mediaPlayer);
                    break;
                case typePrompt:
                    view = inflater.inflate(R.layout.prompt_chat_item, parent, false);
                    holder = new WaitingHolder(ChatActivity.this, view);
                    break;
                case typeZoom:
                    view = inflater.inflate(R.layout.online_chat_zoom_item, parent, false);
                    holder = new ZoomMessageHolder(ChatActivity.this, view);
                    break;
                default:
                    view = inflater.inflate(R.layout.chat_item_layout, parent, false);
                    holder = new ChatMessageHolder(ChatActivity.this, view);
            }
            return holder;
        }
    }

    protected ChatAdapter newAdapter() {
        return new ChatAdapter();
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * Handles the createCall reply. With agent sign -11 no token is stored: a type 1 prompt
     * appears, the dot turns red and sending rows fail. Otherwise the token is stored, a tip other
     * than the standard call tip (compared ignoring case) is shown, queued messages are resent
     * after 500 ms, and polling starts when the token is non-empty.
     */
    @Override
    public void onCallCreated(CallSuccessVO data) {
        LogUtil.logDebug("ChatActivity","callSuccess");
        agentId = data.getAgentId();
        if ("-11".equals(data.getAgentSign())) {
            addBusyTip(data.getTip(), "1");
            statusView.setBackgroundResource(R.drawable.red_round_bg);
            markSendingAsFailed();
        } else {
            tokenIdMap.put(srNumber, data.getTokenId());
            if ("10-200-001".equals(data.getAgentSign())) {

            } else if ("10-100-008".equals(data.getAgentSign())) {

            }

            if (StringUtils.isNotEmpty(data.getTip())
                    && !getResources().getString(R.string.str_call_tips).toUpperCase().equals(data.getTip().toUpperCase())) {
                addLocalMessage(2, "3", data.getTip());
            }

            // Only messages still sending are resent; if the token is gone by then they are marked
            // failed. They stay in pendingMessages until onSent removes them.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (BaseMessageVO message : pendingMessages) {
                        if ("sending".equals(message
                                .getMessageStatus())) {
                            if (!TextUtils.isEmpty(tokenIdMap.get(srNumber))) {
                                if (message.getContentType() == 5) {
                                    sendMediaMessage(message);
                                } else {
                                    sendMessage(message);
                                }

                            } else {
                                message.setMessageStatus("failed");
                            }
                        }
                    }
                }
            }, 500);
            ((ChatAdapter) adapter).notifyDataSetChanged();
            if (!TextUtils.isEmpty(data.getTokenId())) {
                ChatPollingLauncher.startPolling(this, data.getTokenId(), srNumber, 3, true);
            }
        }
    }

    /**
     * Adds one history page to the top of the list. totalRows of 0 adds the welcome row. Rows are
     * counted before filtering, and each kept row is inserted at index 0, so the page's last row
     * ends up first. Content types 1, 3, 7 and 8 are skipped; the first row of page 1 gets
     * showLine when no token exists.
     */
    @Override
    public void onHistoryLoaded(QueryHistoryVO data) {
        if (null != data) {
            totalRows = data.getTotalRows();
            if (totalRows == 0) {
                addWelcomeMessage();
            }
            // Once loadedRows reaches totalRows, further responses add nothing and pageIndex stops
            // advancing.
            if (totalRows > loadedRows) {
                loadedRows += data.getHistoryMessageVOs().size();
                for (int i = 0; i < data.getHistoryMessageVOs().size(); i++) {
                    BaseMessageVO message = ((HistoryMessageVO) data.getHistoryMessageVOs().get(i)).getBaseMessage();
                    if (message.getContentType() == 1
                            || message.getContentType() == 3
                            || message.getContentType() == 7
                            || message.getContentType() == 8) {
                        continue;
                    } else {
                        if (pageIndex == 1 && i == 0
                                && !tokenIdMap.containsKey(srNumber)) {
                            message.setShowLine(true);
                        }
                        // Status history keeps these rows out of the status updates, which only
                        // match sending.
                        message.setMessageStatus("history");
                        switch (message.getContentType()) {
                            case 3://带表情图片的消息处理
                                if ("2".equals(message
                                        .getMessageUserType())) {
                                    List<String> emojiTags = this.parseEmojiTags(Html.fromHtml
                                            (message.getContent()));
                                    if (emojiTags != null
                                            && emojiTags.size() > 0) {
                                        String splitReg = this.emojiTagPattern.pattern();
                                        String[] tags = message.getContent().split(splitReg);
                                        for (String tag : tags) {
                                            //拆分出的纯文本内容
                                            BaseMessageVO textMessage = new BaseMessageVO();
                                            textMessage.setContentType(2);
                                            textMessage.setContent(tag);
                                            textMessage.setMessageId(message.getMessageId());
                                            textMessage.setMessageStatus("history");
                                            textMessage.setMessageUserType("2");
                                            textMessage.setMessageUserId(message.getMessageUserId());
                                            ((ChatAdapter) adapter).addItem(0, textMessage);
                                        }
                                        BaseMessageVO imgMessage = new BaseMessageVO();

                                        imgMessage.setContentType(5);
                                        imgMessage.setContent(emojiTags.get(0));
                                        imgMessage.setMessageId(message.getMessageId());
                                        imgMessage.setMessageStatus("history");
                                        imgMessage.setMessageUserType("2");
                                        imgMessage.setMessageUserId(message.getMessageUserId());
                                        imgMessage.setFilePathType(ChatUtils.ChatFileTypeEnum.enum_Picture);
                                        String filename = emojiTags.get(0).substring
                                                (2, emojiTags.get(0).length() - 2);
                                        String[] filenameList = filename.split("/");
                                        imgMessage.setFilePath(filename);
                                        imgMessage.setFileName(filenameList[filenameList.length - 1] + ".jpg");
                                        File file = new File(AppUtils.getInternalCacheDir(this, Environment
                                                .DIRECTORY_DOWNLOADS), imgMessage.getFileName());
                                        if (file != null && file.exists()) {
                                            imgMessage.setLocalFilePath(file.getAbsolutePath());
                                        }
                                        imgMessage.setFileSize("100KB");
                                        imgMessage.setFileType("jpg");
                                        if (tags.length == 2) {
                                            ((ChatAdapter) adapter).addItem(1, imgMessage);
                                        } else if (tags.length == 1) {
                                            String firstChar = message.getContent().substring(0, 1);
                                            if ("[=".equals(firstChar)) {//图片在前面
                                                ((ChatAdapter) adapter).addItem(0, imgMessage);
                                            } else {
                                                ((ChatAdapter) adapter).addItem(1, imgMessage);
                                            }
                                        } else {
                                            ((ChatAdapter) adapter).addItem(0, imgMessage);
                                        }
                                    }
                                }
                                break;
                            // Media rows have their JSON parsed; a file already in the downloads
                            // cache becomes the local path, and for wav the size field doubles as
                            // the sound duration.
                            case 5:
                                Gson gson = new Gson();
                                JsonElement element;
                                try {
                                    element = new JsonParser().parse(message.getContent());
                                    JsonObject jsonObject = element.getAsJsonObject();
                                    UploadFileResultVO uploadFileResultVO = gson.fromJson
                                            (jsonObject, UploadFileResultVO.class);
                                    message.setFilePathType(ChatUtils.fileTypeOf(uploadFileResultVO
                                            .getFileType()));
                                    message.setFilePath(uploadFileResultVO.getFileUrl());
                                    File file = new File(AppUtils.getInternalCacheDir(this, Environment
                                            .DIRECTORY_DOWNLOADS), uploadFileResultVO.getFileName());
                                    if (file != null && file.exists()) {
                                        message.setLocalFilePath(file.getAbsolutePath());
                                    }
                                    message.setFileName(uploadFileResultVO.getFileName());
                                    message.setFileSize(uploadFileResultVO.getFileSize());
                                    if ("wav".equals(uploadFileResultVO.getFileType())) {
                                        message.setSoundDuration(uploadFileResultVO.getFileSize());
                                    }
                                    message.setFileType(uploadFileResultVO.getFileType());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                        // Dedup by message id against every listed row, so overlapping pages or
                        // history from the intent are not doubled.
                        boolean isAdd = true;
                        for (int j = 0; j < ((ChatAdapter) adapter).getItemCount(); j++) {
                            if (message.getMessageId().equals(((ChatAdapter) adapter).getItem(j).getMessageId())) {
                                isAdd = false;
                            }
                        }
                        if (isAdd) {
                            ((ChatAdapter) adapter).addItem(0, message);
                        }
                    }
                }
                pageIndex++;
            }
        }
    }

    /**
     * Matches the temporary id echoed in msgId: every listed row with that id becomes sended, and
     * the first pending copy with that id is dropped.
     */
    @Override
    public void onSent(SendMessageVO sendMessageVO) {
        LogUtil.logDebug("ChatActivity","sendMsgSuccess msgId= " + sendMessageVO.getMsgId());
        List<BaseMessageVO> messageList = ((ChatAdapter) adapter).getDataList();
        for (BaseMessageVO message : messageList) {
            int position = messageList.indexOf(message);
            if (sendMessageVO.getMsgId().equals(message.getMessageId())) {
                message.setMessageStatus("sended");
                ((ChatAdapter) adapter).notifyItemChanged(position, message);
            }
        }

        int i = 0;
        while (pendingMessages != null && i < pendingMessages.size()) {
            if (sendMessageVO.getMsgId().equals(pendingMessages.get(i).getMessageId())) {
                pendingMessages.remove(i);
                break;
            }
            i++;
        }

    }

    /**
     * Marks the matching row failed; upload errors come here too, with empty message and code.
     */
    @Override
    public void onSendError(SendMessageVO sendMessageVO, String message, String code) {
        LogUtil.logDebug("ChatActivity","sendFailure sendMessageVO= " + sendMessageVO.getMsgId());
        List<BaseMessageVO> messageList = ((ChatAdapter) adapter).getDataList();
        for (BaseMessageVO msgInfo : messageList) {
            int position = messageList.indexOf(msgInfo);
            if (sendMessageVO.getMsgId().equals(msgInfo.getMessageId())) {
                msgInfo.setMessageStatus("failed");
                ((ChatAdapter) adapter).notifyItemChanged(position, msgInfo);
            }
        }

    }

    /**
     * A failed call request fails every row still sending, removes the call tip and shows a
     * server-error dialog. Queued messages stay in pendingMessages.
     */
    @Override
    public void onCallError() {
        List<BaseMessageVO> messageList = ((ChatAdapter) adapter).getDataList();
        for (int i = 0; i < messageList.size(); i++) {
            if (null != messageList.get(i).getMessageStatus() && "sending".equals
                    (messageList.get(i).getMessageStatus())) {
                BaseMessageVO messageVO = messageList.get(i);
                messageVO.setMessageStatus("failed");
                ((ChatAdapter) adapter).notifyItemChanged(i, messageVO);
            }
        }

        List<BaseMessageVO> list = ((ChatAdapter) adapter).getDataList();
        for (BaseMessageVO baseMessageVO : list) {
            if ("3".equals(baseMessageVO.getMessageUserType()) &&
                    getString(R.string.str_call_tips).equals(baseMessageVO.getContent())) {
                ((ChatAdapter) adapter).removeData(baseMessageVO);
                break;
            }
        }
        MessageManager.getInstance().showDialog(
                getString(R.string.str_server_error), null, R.drawable.ic_mistaken);
    }

    @Override
    public void onCallFinished() {
        // Re-adds the call tip at the bottom, removing any older copy first.
        showCallTipDelayed();
    }

    /**
     * Follow-up after stopCall: wait, transfer and callme request a call of the same type, recall
     * requests a normal call, first_stop requests one only for AUTO_CREATE_CALL; any other type,
     * normal included, ends here.
     */
    @Override
    public void onStopped(String type) {

        switch (type) {
            case "wait":
                sendChatRequest("wait");
                break;

            case "transfer":
                sendChatRequest("transfer");
                break;

            case "callme":
                sendChatRequest("callme");
                break;
            case "recall":
                sendChatRequest("normal");
                break;
            case "first_stop":// 初次请求
                if (SystemConstant.eChatStartType.AUTO_CREATE_CALL == startType) {
                    sendChatRequest("normal");
                }
                break;
        }

    }

    @Override
    public void onStopError(String data) {
        LogUtil.logDebug("ChatActivity","stopFailed");
    }


    /**
     * 追加文本到输入框
     */
    @Override
    public void onResult(String result) {
        // Receives text from a re-edit action and appends it after the current input.
        StatisticsUtils.recordLabelEvent(this, "lty_cxpj", "点击重新编辑");
        appendInputText(result);
    }


    /**
     * Rebuilds spans for the whole text, old plus new, because setText replaces the content; the
     * cursor then moves to the end.
     */
    public void appendInputText(String text) {
        inputEditText.setText(TextSpanHelper.getInstance().buildSpannable(this, inputEditText.getText().toString() + text));
        //将光标移动到文字最后面
        inputEditText.setSelection(inputEditText.getText().toString().length());
    }

    @Override
    public void onLoadFinished() {
        setProgressAnimating(true);
    }

    @Override
    public void onLoadFailed() {
        // Posts the dialog to the UI thread because this callback may arrive on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageManager.getInstance().showDialog(
                        getString(R.string.str_get_history_msg_error), null, R.drawable.ic_mistaken);
            }
        });
    }

    @Override
    public void onLoadCancelled() {
        setProgressAnimating(false);
    }

    /**
     * While an emotion or menu panel is open the manager takes the back press and the activity
     * stays; the start type is reported either way.
     */
    @Override
    public void onBackPressed() {
        reportStartTypeEvent();
        if (!isEmotionPanelShown()) {//没有打开表情或者菜单页，直接关闭聊天页面。
            Intent intent = new Intent();
            intent.putExtra(SystemConstant.SR_NUMBER_KEY, srNumber);
            setResult(RESULT_OK, intent);
            super.onBackPressed();
        }
    }

    /**
     * Request code 3 matches checkRecordPermission. Granted enters voice mode; denied or
     * cancelled, where the arrays are empty, shows a dialog whose confirm button opens the app
     * settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toggleVoiceMode();
                } else {
                    DialogHelper.showConfirmDialog(ChatActivity.this, getString(R.string.audio_tips),
                            getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(ChatActivity.this);
                                }
                            });
                }
            }
        }
    }

    /**
     * Hides both panels directly, without going through EmotionPanelManager; called before a menu
     * message is sent.
     */
    public void hideMenuAndEmotion() {
        menuView.setVisibility(View.GONE);
        emotionView.setVisibility(View.GONE);

    }


    public boolean isEmotionPanelShown() {
        return emotionManager.interceptBackPress();
    }

    /**
     * Polling runs only while visible and only with a token: started here, stopped in onPause;
     * onCallCreated starts it for a new call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (tokenIdMap != null && tokenIdMap.containsKey(srNumber)) {
            ChatPollingLauncher.startPolling(this, tokenIdMap.get(srNumber), srNumber, 3, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tokenIdMap != null && tokenIdMap.containsKey(srNumber)) {
            ChatPollingLauncher.stopPolling(this);
        }
    }

    /**
     * Saves the LivechatUtil singleton, which supplies user id and display name, as a Parcelable
     * so onCreate can restore it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("LivechatUtil", LivechatUtil.getInstance());
        super.onSaveInstanceState(outState);
    }

    /**
     * The start of a timed statistics event here and its end in onStop bracket the period the
     * screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        StatisticsUtils.recordEventStart(ChatActivity.this, "jrlty_xx_lxgcs");
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsUtils.recordEventEndSimple(ChatActivity.this, "jrlty_xx_lxgcs");
    }
}
