/*
 * Runs in the background and polls the chat event endpoint for a token ID and SR number,
 * republishing the results on EventBus. onStartCommand reads the ids and the interval from the
 * intent, interrupts any running poller and starts a new thread. The thread loops until onDestroy
 * sets stopped, making one request per pass and then sleeping. Errors are posted as a plain
 * string, and a connected-call event also posts an "online" AgentStateVO before the event list.
 */
package com.huawei.livechatbundle.ui.liveChat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.livechatbundle.request.ChatRequestHolder;
import com.huawei.livechatbundle.vo.AgentStateVO;
import com.huawei.livechatbundle.vo.GetEventVO;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ChatPollingService extends Service {

    private PollingThread pollingThread;
    private Context context;
    /**
     * Set only in onDestroy; ends the loop at the next check.
     */
    private boolean stopped = false;
    private String tokenId;
    private String srNumber;
    private int sleepSeconds = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        if (pollingThread != null)
            pollingThread.interrupt();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            tokenId = intent.getStringExtra("mTokenID");
            srNumber = intent.getStringExtra("mSrNumber");
            // Defaults to 1 second when the extra is missing.
            sleepSeconds = intent.getIntExtra("sleepSecond", 1);
            // The old thread exits through the InterruptedException branch at its next sleep, so
            // only the newest thread keeps polling.
            if (pollingThread != null)
                pollingThread.interrupt();
            pollingThread = new PollingThread();
            // Without a token ID the new thread is created but never started, so polling stops
            // until the next start command.
            if (tokenId != null) {
                pollingThread.start();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    class PollingThread extends Thread {

        @Override
        public void run() {
            while (!stopped) {
                // A pass with an empty token ID or SR number skips the request but still sleeps.
                if (StringUtils.isNotEmpty(tokenId) && StringUtils.isNotEmpty(srNumber)) {

                    // A fresh handler for each pass; execute runs call, then either onSuccess or
                    // one of the error hooks.
                    NetworkResultHandler handler = new NetworkResultHandler(context, false) {
                        @Override
                        public Object call() throws Exception {
                            return fetchEvents();
                        }

                        public ReturnMessageVO<List<GetEventVO>> fetchEvents() throws Exception {
                            HashMap<String, Object> result = ChatRequestHolder.getInstance().getEvents(context, tokenId, srNumber);
                            // parseResponse gets the raw result map; parseBody below decodes the
                            // body text into the typed ReturnMessageVO.
                            return (ReturnMessageVO<List<GetEventVO>>) parseResponse(result);
                        }

                        protected ReturnMessageVO<List<GetEventVO>> parseEvents(String response) throws IOException {
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic List<GetEventVO> type that Gson
                            // would lose with a plain class literal.
                            return gson.fromJson(response, new TypeToken<ReturnMessageVO<List<GetEventVO>>>(){}.getType());
                        }

                        @Override
                        protected HttpResultVO parseBody(String body) throws IOException {
                            return parseEvents(body);
                        }

                        @Override
                        protected void onSuccess(Object result) throws Exception {
                            dispatchEvents((List<GetEventVO>) result);
                        }

                        @Override
                        protected void showError(String errCode, String errMsg) throws Exception {
                            // Server errors and thrown errors post the same string, so subscribers
                            // cannot tell them apart.
                            EventBus.getDefault().post("getEvents Error");
                        }

                    @Override
                    protected void onError(Throwable e) throws RuntimeException {
                        EventBus.getDefault().post("getEvents Error");
                    }

                        protected void dispatchEvents(List<GetEventVO> events) throws Exception {
                            // Each connected event posts an online AgentStateVO before the whole
                            // list, so subscribers see the agent state first.
                            for (GetEventVO event : events) {
                                if (event.getEventType() == ChatEventTypeEnum.WECC_WEBM_CALL_CONNECTED) {
                                    AgentStateVO state = new AgentStateVO();
                                    state.setAgentState("online");
                                    EventBus.getDefault().post(state);
                                }
                            }
                            EventBus.getDefault().post(events);
                        }
                    };
                    handler.execute();
                }
                try {
                    // The interval is in seconds: sleepSeconds 2 sleeps 2000 ms.
                    sleep(sleepSeconds * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // 被中断说明已有新的轮询线程或服务已销毁，结束本线程
                    break;
                }
            }
        }
    }
}
