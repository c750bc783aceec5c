/*
 * Robolectric tests that drive the live chat screen against a local HTTP backend reached through
 * Backend.port(). Agent actions are played by calling the backend's /agent/livechat endpoints, and
 * results are checked by waiting for rows in the message list's adapter. Each test instance has
 * its own SR number, which keeps backend data apart between tests. open builds the activity; start
 * also waits for the call's token and then runs the polling service from the intent the activity
 * started. The teardown destroys whatever of these a test left running.
 */
package com.huawei.livechatbundle.ui.liveChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.SystemConstant.eChatStartType;
import com.huawei.icarebaselibrary.utils.EmotionManager;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.icarebaselibrary.widget.ImageZoomActivity;
import com.huawei.livechatbundle.R;
import com.huawei.livechatbundle.ui.LivechatUtil;
import com.huawei.livechatbundle.vo.BaseMessageVO;
import com.huawei.servicec.AppTestCase;
import com.huawei.servicec.AppTestSupport;
import com.huawei.servicec.msrbundle.ui.HomeSRActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.ChatSRListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import backend.AccountEndpoints;
import backend.Backend;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends AppTestCase {
    /**
     * Shared across instances and raised once per instance. Example: a nanoTime remainder of
     * 12345678 and a count of 3 give "SR123456783".
     */
    private static int count;
    private final String sr = "SR" + System.nanoTime() % 100000000 + count++;
    private ChatActivity activity;
    private ActivityController<ChatActivity> screen;
    private ServiceController<ChatPollingService> polling;

    /**
     * Polling is destroyed before the screen. The null checks cover tests that never start the
     * service, and the test that destroys its own screen and sets it to null.
     */
    @After
    public void stop() {
        if (polling != null) {
            polling.destroy();
        }
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Reads the whole response body with the \A delimiter, so one token is the entire stream; an
     * empty body returns "". IOException is rethrown unchecked so the await lambdas can call this.
     */
    private static String http(String path) {
        try (Scanner s = new Scanner(new URL("http://127.0.0.1:" + Backend.port() + path).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Polls up to 300 times, about 9 seconds of sleep plus idle time. Idling the main looper each
     * round runs tasks posted to the main thread, such as adapter updates. The final assert fails
     * the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads the adapter's items rather than the views, so rows that are not laid out still count.
     */
    private List<BaseMessageVO> rows() {
        RecyclerView list = activity.findViewById(R.id.recycler);
        return ((BaseRecyclerAdapter<BaseMessageVO, ?>) list.getAdapter()).getItems();
    }

    /**
     * Matches on a substring of the content and returns the first such row, after waiting until
     * one exists.
     */
    private BaseMessageVO row(String content) throws Exception {
        await(() -> rows().stream().anyMatch(m -> m.getContent().contains(content)));
        return rows().stream().filter(m -> m.getContent().contains(content)).findFirst().get();
    }

    /**
     * The user id and portrait are set before the activity is built. setup() runs create, start
     * and resume.
     */
    private ChatActivity open(eChatStartType type) {
        LivechatUtil.getInstance().setUserId("u1");
        LivechatUtil.getInstance().setPortraitImgPath("u1.png");
        screen = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.createIntent(RuntimeEnvironment.getApplication(), sr, type, null)).setup();
        return activity = screen.get();
    }

    /** Opens a chat that creates its call, and runs the polling service that it starts. */
    private void start() throws Exception {
        open(eChatStartType.AUTO_CREATE_CALL);
        // The token for this SR appears in the static map only once the call is created. Reading
        // the started service before that point could find nothing.
        await(() -> ChatActivity.tokenIdMap.get(sr) != null);
        // Takes the service intent the activity started, so the service runs with the extras the
        // activity gave it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        polling = Robolectric.buildService(ChatPollingService.class, intent).create().startCommand(0, 1);
    }

    private void agent(String action) {
        // Appends the SR number with "&" when the action already has a query. Example:
        // "send?msgContent=m0" becomes "/agent/livechat/send?msgContent=m0&srNumber=SR…", and
        // "join" becomes "/agent/livechat/join?srNumber=SR…".
        http("/agent/livechat/" + action + (action.contains("?") ? "&" : "?") + "srNumber=" + sr);
    }

    /** Sends a photo picked in the album: the chooser saves the pick, the menu reads it. */
    private BaseMessageVO sendPhoto() throws Exception {
        File photo = new File(activity.getCacheDir(), sr + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 bitmap saved as JPEG gives the upload a real image file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // commit() writes synchronously, so the pick is stored before the fragment reads it. The
        // value is a JSON list with one sourcePath.
        activity.getSharedPreferences("iCare", Context.MODE_PRIVATE).edit()
                .putString("pref_temp_images", "[{\"sourcePath\":\"" + photo.getPath() + "\"}]").commit();
        // Waits for the row whose content holds "livechat/" plus the SR number.
        return send(2, SystemConstant.IMAGE_CHOOSER_LIMIT, null, "livechat/" + sr);
    }

    /** Hands the menu what the chooser or recorder returns; waits until the row that holds {@code sent} is sent. */
    private BaseMessageVO send(int request, int result, Intent data, String sent) throws Exception {
        // The result is handed to every ChatBottomFragment found, just as the activity would
        // forward it.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChatBottomFragment) {
                fragment.onActivityResult(request, result, data);
            }
        }
        BaseMessageVO message = row(sent);
        // The wait ends on the status string "sended" exactly as the code spells it.
        await(() -> "sended".equals(message.getMessageStatus()));
        return message;
    }

    @Test
    public void startsCallAndQueuesForAgent() throws Exception {
        start();
        // The queue prompt row shows the call reached the backend queue.
        row("in the queue");
        assertTrue(http("/agent/livechat/join?srNumber=" + sr).contains("connected"));
    }

    @Test
    public void loadsHistoryTwentyAPage() throws Exception {
        // Creates the call on the backend directly, so the 25 agent messages exist before the
        // screen opens.
        http("/base/resource/createcall?srNumber=" + sr);
        for (int i = 0; i < 25; i++) {
            agent("send?msgContent=m" + i);
        }
        open(eChatStartType.NO_ACTION);
        // The first page holds 20 rows, the newest ones, so m24 is among them.
        await(() -> rows().size() == 20);
        row("m24");
        // Loading the next page adds the remaining 5 older rows, 20 + 5 = 25. Index 0 then holds
        // m0, so older pages go at the top.
        activity.loadData();
        await(() -> rows().size() == 25);
        assertEquals("m0", rows().get(0).getContent());
    }

    @Test
    public void pollsAgentMessagesEveryThreeSeconds() throws Exception {
        start();
        agent("join");
        agent("send?msgContent=Please+restart+the+board");
        // A user type of "1" marks the row as coming from the agent side; the row reaches the
        // screen only through the polling service.
        assertEquals("1", row("Please restart the board").getMessageUserType());
    }

    @Test
    public void sendsTextAndEmoji() throws Exception {
        start();
        EditText input = activity.findViewById(R.id.content);
        input.setText("Hello ");
        // Puts the cursor at 6, the end of "Hello ", so the emotion tag is inserted after the
        // text.
        input.setSelection(6);
        activity.findViewById(R.id.iv_emotions).performClick();
        ViewPager pages = activity.findViewById(R.id.vp_emotions);
        // The emotion pages are created asynchronously, so the test waits for the first grid.
        await(() -> pages.getChildCount() > 0);
        ((GridView) pages.getChildAt(0)).performItemClick(null, 0, 0);
        String text = "Hello " + EmotionManager.getInstance(activity).getEmotionTag(0);
        assertEquals(text, input.getText().toString());
        activity.findViewById(R.id.send).performClick();
        BaseMessageVO message = row(text);
        await(() -> "sended".equals(message.getMessageStatus()));
        // The events endpoint shows that the text, with its tag, reached the backend.
        assertTrue(http("/agent/livechat/events?srNumber=" + sr).contains(text));
    }

    @Test
    public void uploadsMediaThenSendsIt() throws Exception {
        start();
        BaseMessageVO message = sendPhoto();
        assertTrue(message.getContent().contains("\"fileType\":\"jpg\""));
        File video = new File(activity.getCacheDir(), "clip.mp4");
        // Any non-empty file is enough here; only the upload and the name are checked.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24});
        message = send(3, 1, new Intent().putExtra("video_path", video.getPath()), "\"fileName\":\"clip.mp4\"");
        assertTrue(message.getContent().contains("\"fileType\":\"mp4\""));
        // The history lists both the photo path and the video name, so both uploads were also sent
        // as messages.
        String history = http("/base/resource/findchatmsg?PageSize=20&curPage=1&srNumber=" + sr);
        assertTrue(history.contains("livechat/" + sr) && history.contains("clip.mp4"));
    }

    @Test
    public void withdrawsAndCopiesAMessage() throws Exception {
        start();
        ((EditText) activity.findViewById(R.id.content)).setText("wrong text");
        activity.findViewById(R.id.send).performClick();
        BaseMessageVO message = row("wrong text");
        await(() -> "sended".equals(message.getMessageStatus()));
        // The menu choice is given by its label string; the position argument is not checked for
        // copy.
        activity.onMessage(message, activity.getString(R.string.live_chat_copy), 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wrong text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Withdraw gets the message's real row index.
        activity.onMessage(message, activity.getString(R.string.live_chat_withdraw), rows().indexOf(message));
        await(message::isWithDraw);
        // A withdrawn message no longer appears in the backend history.
        assertTrue(!http("/base/resource/findchatmsg?PageSize=20&curPage=1&srNumber=" + sr).contains("wrong text"));
    }

    @Test
    public void endsTheChat() throws Exception {
        start();
        agent("join");
        agent("end");
        // Ending the call from the agent side removes the SR's token from the static map.
        await(() -> !ChatActivity.tokenIdMap.containsKey(sr));
        // With the call gone, the agent can no longer join.
        assertTrue(http("/agent/livechat/join?srNumber=" + sr).contains("E_NO_CALL"));
    }

    @Test
    public void downloadsAndZoomsAPhoto() throws Exception {
        start();
        sendPhoto();
        // Reopening with NO_ACTION makes the photo row come from history, which starts a download.
        screen.pause().stop().destroy();
        open(eChatStartType.NO_ACTION);
        BaseMessageVO photo = row("livechat/" + sr);
        // A non-empty local file shows the download finished.
        await(() -> new File(photo.getLocalFilePath()).length() > 0);
        RecyclerView list = activity.findViewById(R.id.recycler);
        // The view exists only once the row is bound.
        await(() -> list.findViewById(R.id.photo) != null);
        list.findViewById(R.id.photo).performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        // The zoom screen gets the downloaded path as the first image.
        assertEquals(photo.getLocalFilePath(), ((List<ImageItem>) zoom.getSerializableExtra("image_list")).get(0).sourcePath);
    }

    @Test
    public void opensTheMeetingLink() throws Exception {
        start();
        agent("join");
        // contentType=4 makes the backend send a meeting link message.
        agent("send?contentType=4");
        String link = row("https://zoom.us/j/").getContent();
        ComponentName zoom = new ComponentName("us.zoom.videomeetings", "Join");
        // Registers an app that handles the zoomus scheme, so the click resolves to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(zoom);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("zoomus");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(zoom, filter);
        RecyclerView list = activity.findViewById(R.id.recycler);
        await(() -> list.findViewById(R.id.tv_zoom_msg_join_meeting) != null);
        list.findViewById(R.id.tv_zoom_msg_join_meeting).performClick();
        String started = shadowOf(activity).getNextStartedActivity().getDataString();
        // The meeting number is the link's last path segment. Example: a link ending "/j/123" must
        // give a URI ending "confno=123".
        assertTrue(started, started.startsWith("zoomus://zoom.us/join?uname=")
                && started.endsWith("confno=" + link.substring(link.lastIndexOf('/') + 1)));
    }

    /** The SR list shows the chat button of an open SR while an engineer serves SRs; it opens the SR's chat. */
    @Test
    public void opensTheChatOfAServiceRequestFromTheList() throws Exception {
        // Logs in the demo account against the backend, so the SR list can load its service
        // requests.
        MyPlatform me = MyPlatform.getInstance();
        me.setUserName("demo");
        me.setUserID(AppTestSupport.id("demo"));
        me.setSessionID(AccountEndpoints.openSession(AccountEndpoints.find("demo")));
        HomeSRActivity home = AppTestSupport.open(HomeSRActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeSRActivity.class));
        // A one-element array lets the lambda keep the button it found.
        View[] chat = new View[1];
        await(() -> (chat[0] = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChatSRListFragment && f.getView() != null)
                .map(f -> chatButton(f.getView().findViewById(R.id.recycler), "SR1900001")).filter(b -> b != null)
                .findFirst().orElse(null)) != null);
        // The started intent must carry the clicked SR's number.
        AppTestSupport.click(chat[0]);
        assertEquals("SR1900001", AppTestSupport.started(ChatActivity.class).getStringExtra(ChatActivity.SR_NUMBER_EXTRA));
    }

    private static View chatButton(RecyclerView list, String srNumber) {
        // A RecyclerView creates its child rows only during layout, so measuring and laying out a
        // large area makes the rows exist for the search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView number = row.findViewById(R.id.tv_sr_no);
            ViewGroup buttons = row.findViewById(R.id.ll_btn_list);
            // Only the row whose SR number matches is searched for the chat label.
            for (int j = 0; number != null && srNumber.equals(number.getText().toString()) && j < buttons.getChildCount(); j++) {
                TextView label = buttons.getChildAt(j).findViewById(R.id.tv_btn);
                if (label != null && label.getText().toString().equals(list.getContext().getString(R.string.live_chat_button))) {
                    return buttons.getChildAt(j);
                }
            }
        }
        // null lets await try again after the list loads.
        return null;
    }

    @Test
    public void engineerJoiningShowsHisStateAndEarnsCoins() throws Exception {
        // Using the SR number as the user name keeps the coin query specific to this test.
        MyPlatform.getInstance().setUserName(sr);
        start();
        agent("join");
        row("connected");
        // The status background drawable shows the connected state.
        await(() -> shadowOf(activity.findViewById(R.id.status).getBackground()).getCreatedFromResId() == R.drawable.green_round_bg);
        // The coin record for live chat appears after the engineer joins.
        await(() -> http("/api/member/icurrency/query/v2?userName=" + sr).contains("LIVECHAT"));
    }

    @Test
    public void showsHistoryOlderThanAnEndOfChatMessage() throws Exception {
        http("/base/resource/createcall?srNumber=" + sr);
        agent("send?msgContent=before");
        // An end-of-chat event sits between the two messages. The test checks that history loading
        // still shows the rows on both sides of it.
        agent("send?contentType=7&msgContent=4");
        agent("send?msgContent=after");
        open(eChatStartType.NO_ACTION);
        row("after");
        row("before");
    }

    /** Opens a chat in voice mode, on a microphone that gives silence at its pace; returns the talk button. */
    private View talkButton() throws Exception {
        // Each read blocks 20 ms and reports a full buffer, so recording proceeds at a steady pace
        // without real audio.
        ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                LockSupport.parkNanos(20_000_000L);
                return size;
            }
        });
        start();
        // The permission is granted before the voice button is pressed, so recording can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.voice).performClick();
        return activity.findViewById(R.id.pressSpeak);
    }

    private static void touch(View view, int action) {
        // A touch event at 0,0 with zero times and no meta state; only the action matters to the
        // button.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** A voice released, then pressed again before its send a second later: each recording is sent from its own file. */
    @Test
    public void sendsTheVoiceReleasedJustBeforeTheNextPress() throws Exception {
        View talk = talkButton();
        touch(talk, MotionEvent.ACTION_DOWN);
        // Three seconds makes the first recording long enough to be sent.
        Thread.sleep(3000);
        touch(talk, MotionEvent.ACTION_UP);
        // A finger takes a moment to press again
        Thread.sleep(300);
        touch(talk, MotionEvent.ACTION_DOWN);
        // Sleeping lets the recorder finish; idleFor then advances the main looper clock one
        // second. That runs the delayed send of the first voice while the second press is still
        // held.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(1500);
        touch(talk, MotionEvent.ACTION_UP);
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two distinct file names among sent .wav rows show each recording used its own file.
        await(() -> rows().stream().filter(m -> "sended".equals(m.getMessageStatus()) && m.getContent().contains(".wav"))
                .map(BaseMessageVO::getFileName).distinct().count() == 2);
    }

    /** Leaving the chat within a second of a too short voice leaves the app running. */
    @Test
    public void leavesTheChatRightAfterATooShortVoice() throws Exception {
        View talk = talkButton();
        touch(talk, MotionEvent.ACTION_DOWN);
        // Press and release at once give a recording that is too short.
        touch(talk, MotionEvent.ACTION_UP);
        screen.pause().stop().destroy();
        // Set to null so the teardown does not destroy the screen a second time.
        screen = null;
        // Running a second of delayed tasks after destroy makes any posted work execute against
        // the destroyed screen; the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Leaving the chat while the talk button is held ends that recording: nothing of it runs a minute later, and the chat opened again records. */
    @Test
    public void leavesTheChatWhileTalking() throws Exception {
        touch(talkButton(), MotionEvent.ACTION_DOWN);
        Thread.sleep(1500);
        screen.pause().stop().destroy();
        // Both are destroyed before talkButton builds new ones, since it reassigns screen and
        // polling.
        polling.destroy();
        // Advancing 61 seconds runs any delayed task left from the abandoned recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        View talk = talkButton();
        touch(talk, MotionEvent.ACTION_DOWN);
        Thread.sleep(3000);
        touch(talk, MotionEvent.ACTION_UP);
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A recording on the reopened screen still reaches the sent state.
        await(() -> rows().stream().anyMatch(m -> "sended".equals(m.getMessageStatus()) && m.getContent().contains(".wav")));
    }

    /** A queue timeout from the server adds one busy prompt row, and the list is told of just that row. */
    @Test
    public void addsABusyPromptAsOneRow() throws Exception {
        start();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Starts at the current row count. The observer adds inserted ranges and subtracts removed
        // ones. A full data-set change calls neither method, so the count would lag the list.
        int[] told = {rows().size()};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told[0] -= count;
            }
        });
        JsonObject event = new JsonObject();
        event.addProperty("side", "user");
        event.addProperty("tokenId", ChatActivity.tokenIdMap.get(sr));
        event.addProperty("eventType", "WECC_WEBM_QUEUE_TIMEOUT");
        event.addProperty("tip", "All engineers are busy.");
        // Inserting the event straight into the backend store plays a server-side queue timeout
        // for this call's token.
        Store.insert("livechat_event", event);
        row("All engineers are busy.");
        // Equal counts show the new row was reported as an inserted range.
        assertEquals(rows().size(), told[0]);
    }
}
