/*
 * Robolectric tests that run the base library's screens, widgets, utilities and request plumbing
 * end to end over HTTP, with accounts and sessions created through backend.AccountEndpoints.
 * Network work finishes in the background, so tests poll with await. await idles the main looper
 * between checks so that callbacks, toasts and dialogs posted there get delivered. Session state
 * lives in the MyPlatform singleton, which signIn sets and several tests read or overwrite, so
 * each test that needs a session sets its own first. The nested Letters and Tabs classes are small
 * subclasses of the library's list fragment and tab activity. screen() opens FunctionActivity
 * naming Letters, and the pinyin test finds that list on it.
 */
package com.huawei.icarebaselibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.base.SwipeTabActivity;
import com.huawei.icarebaselibrary.broadcast.NetWorkChangeBroadcastReceiver;
import com.huawei.icarebaselibrary.event.ActivityBundle;
import com.huawei.icarebaselibrary.greendao.UserDateHelper;
import com.huawei.icarebaselibrary.greendao.UserInfo;
import com.huawei.icarebaselibrary.network.AddIcurrencyRequester;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkBundleUtils;
import com.huawei.icarebaselibrary.network.OnCompleteListener;
import com.huawei.icarebaselibrary.network.RequestManager;
import com.huawei.icarebaselibrary.callback.ResultCallback;
import com.huawei.icarebaselibrary.callback.ValueListener;
import com.huawei.icarebaselibrary.sortbyspell.SortBySpellAdapter;
import com.huawei.icarebaselibrary.sortbyspell.SortBySpellListFragment;
import com.huawei.icarebaselibrary.sortbyspell.view.SortItem;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.ByteLimitTextWatcher;
import com.huawei.icarebaselibrary.utils.DateTimeDialogFragment;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.icarebaselibrary.utils.JsonUtils;
import com.huawei.icarebaselibrary.utils.PhotoPicker;
import com.huawei.icarebaselibrary.utils.ProgressTask;
import com.huawei.icarebaselibrary.vo.EdmFileUploadResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.vo.UploadFileResultVO;
import com.huawei.icarebaselibrary.widget.DateTimePicker;
import com.huawei.icarebaselibrary.widget.DateTimeSelectListener;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageChooseActivity;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.icarebaselibrary.widget.ImageZoomActivity;
import com.huawei.icarebaselibrary.widget.NormalWebViewActivity;
import com.huawei.icarebaselibrary.widget.audio.MediaAudioRecorder;
import com.huawei.icarebaselibrary.widget.wheelView.WheelView;
import com.huawei.servicec.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import backend.AccountEndpoints;
import de.greenrobot.event.EventBus;

/** The jobs of the base library, each driven through its real classes against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Last ActivityBundle delivered by the default EventBus while this test object is registered;
     * it stays null otherwise.
     */
    private ActivityBundle event;

    @After
    public void tearDown() {
        // Unregisters after every test, so a later test never receives events through an earlier
        // test's instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Found by name: greenrobot EventBus 2 delivers events to public methods called onEvent whose
     * single parameter matches the posted type.
     */
    public void onEvent(ActivityBundle bundle) {
        event = bundle;
    }

    /**
     * Checks the condition up to 300 times, idling the main looper and sleeping 20 ms between
     * checks (about 6 s). It then asserts the condition, so one that is never met fails the test
     * instead of hanging it.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A new account whose session MyPlatform holds, as after a sign-in. */
    private static void signIn(String uid) {
        // The account comes from AccountEndpoints.create, and the session opened for it is put
        // into MyPlatform with the uid, where requests read both. Callers pass distinct uids so
        // their accounts do not collide.
        JsonObject account = new JsonObject();
        account.addProperty("uid", uid);
        account.addProperty("password", "Secret@123");
        account = AccountEndpoints.create(account);
        MyPlatform.getInstance().setUserID(uid);
        MyPlatform.getInstance().setSessionID(AccountEndpoints.openSession(account));
    }

    /**
     * Writes a real 40×30 JPEG at quality 90 into the cache dir, so uploads and image code get
     * decodable data. An existing file with the same name is overwritten.
     */
    private File picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Opens a FunctionActivity taken fully through setup, naming the Letters class in its
     * "function" extra.
     */
    private FunctionActivity screen() {
        return Robolectric.buildActivity(FunctionActivity.class,
                new Intent(app, FunctionActivity.class).putExtra("function", Letters.class.getName())).setup().get();
    }

    /**
     * Reads the text from the toast's custom view, which is expected to be a ViewGroup with the
     * TextView at child index 1. A toast with any other layout makes the casts or the index fail.
     */
    private static String toastText() {
        ViewGroup view = (ViewGroup) ShadowToast.getLatestToast().getView();
        return ((TextView) view.getChildAt(1)).getText().toString();
    }

    /** Asks an answer from the backend and hands it through NetworkResultHandler as the screens do. */
    private static class Query extends LoadingResultHandler<Object, ReturnMessageVO<Object>> {
        private final String path;
        Object result;

        Query(Context context, String path) {
            super(context, "");
            this.path = path;
        }

        /**
         * Sends the session that MyPlatform holds at call time as the sessionID header, so
         * changing the session before execute changes what the backend sees. The GET goes to the
         * EDM endpoint plus path, and parseResponse turns the raw reply into the handler's result.
         */
        @Override
        public Object call() throws Exception {
            HashMap<String, Object> header = new HashMap<>();
            header.put("sessionID", MyPlatform.getInstance().getSessionID());
            return parseResponse(NetworkBundleUtils.httpGet2(context, new HashMap<String, Object>(), header, false, false,
                    AppConfig.getInstance().getEdmEndpoint() + path));
        }

        @Override
        protected ReturnMessageVO<Object> parseBody(String body) {
            // Parses with the raw ReturnMessageVO class, so the return data is left as whatever
            // Gson builds for an untyped field.
            return new Gson().fromJson(body, ReturnMessageVO.class);
        }

        @Override
        protected void onSuccess(Object result) {
            this.result = result;
        }
    }

    @Test
    public void requestAnswersSuccessErrorsAndBadSession() throws Exception {
        EventBus.getDefault().register(this);
        FunctionActivity activity = screen();
        // A missing file is answered with an error message, which the handler shows as a toast.
        new Query(activity, "/edm/filedownload/missing").execute();
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(toastText().contains("no such file"));

        // With a session the backend rejects, the upload ends in a dialog whose confirm button
        // posts an ActivityBundle asking for login. The success callback is never called, so the
        // list stays empty.
        MyPlatform.getInstance().setSessionID("expired");
        final List<EdmFileUploadResultVO> uploaded = new ArrayList<>();
        RequestManager.getInstance().uploadEdmFiles(activity, new File[]{picture("a.jpg")}, true, new Uploads(uploaded));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(event.getBundle().getBoolean(SystemConstant.EVENT_BUS_TO_LOGIN));
        assertTrue(uploaded.isEmpty());

        signIn("base-request");
        RequestManager.getInstance().uploadEdmFiles(activity, new File[]{picture("b.jpg")}, true, new Uploads(uploaded));
        await(() -> uploaded.size() == 1);
        assertEquals("b.jpg", uploaded.get(0).getFileName());

        // Binding to port 0 takes a free port, and closing the socket releases it, so a connection
        // to it is normally refused. This produces a network failure without stopping the backend.
        final int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Query offline = new Query(activity, "/x") {
            @Override
            public Object call() throws Exception {
                URL edm = new URL(AppConfig.getInstance().getEdmEndpoint());
                return parseResponse(NetworkBundleUtils.httpGet2(context, new HashMap<String, Object>(), new HashMap<String, Object>(),
                        false, false, new URL(edm.getProtocol(), edm.getHost(), closedPort, "/x").toString()));
            }
        };
        offline.execute();
        // A failed connection must surface as the network-error toast.
        await(() -> toastText().equals(app.getString(R.string.toast_network_error)));
    }

    /**
     * Collects the uploaded file results into a shared list. Every other hook does nothing, and
     * validate returns false.
     */
    private static class Uploads implements ResultCallback<List<EdmFileUploadResultVO>> {
        private final List<EdmFileUploadResultVO> into;

        Uploads(List<EdmFileUploadResultVO> into) {
            this.into = into;
        }

        @Override
        public void onSuccess(List<EdmFileUploadResultVO> result) {
            into.addAll(result);
        }

        @Override
        public void onStart() {
        }

        @Override
        public boolean validate(String message, String code) {
            return false;
        }

        @Override
        public void onError(Throwable t) {
        }

        @Override
        public void onFinish() {
        }
    }

    @Test
    public void signedInUserComesBackAfterRestart() throws Exception {
        // The user is stored in the database and named in preferences, and then MyPlatform is
        // reset to an empty UserInfo. The name and session asserted afterwards must therefore have
        // been reloaded from the stored user when the screen opened.
        UserInfo user = new UserInfo("base-keep");
        user.setUserName("Keep Me");
        user.setSessionID("s-1");
        UserDateHelper.insert(user);
        AppPreferences.getInstance().setUserName("base-keep");
        MyPlatform.getInstance().setDate(new UserInfo());
        screen();
        assertEquals("Keep Me", MyPlatform.getInstance().getUserName());
        assertEquals("s-1", MyPlatform.getInstance().getSessionID());
    }

    @Test
    public void pickedImagesAreUploadedAndServedBack() throws Exception {
        signIn("base-pick");
        ImageItem item = new ImageItem();
        item.imageId = "1";
        item.sourcePath = picture("pick.jpg").getPath();
        ImageChooseActivity chooser = Robolectric.buildActivity(ImageChooseActivity.class, new Intent(app, ImageChooseActivity.class)
                .putExtra("image_list", new ArrayList<>(Arrays.asList(item)))).setup().get();
        // The grid is measured and laid out by hand so the RecyclerView creates its first item
        // view, which the click needs.
        RecyclerView grid = chooser.findViewById(R.id.recycler);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
        chooser.findViewById(R.id.finish_btn).performClick();
        // Finishing with an image picked sets IMAGE_CHOOSER_LIMIT as the result code.
        assertEquals(SystemConstant.IMAGE_CHOOSER_LIMIT, shadowOf(chooser).getResultCode());

        // processImages gives each item a tempPath. That processed file, not the source, is
        // uploaded, and the image served back is compared with it by byte count.
        List<ImageItem> picked = FileUtils2.processImages(Arrays.asList(item));
        final File[] files = {new File(picked.get(0).tempPath)};
        // The upload runs on a worker thread while await keeps idling the main looper.
        FutureTask<HashMap<String, Object>> upload = new FutureTask<>(() -> RequestManager.getInstance().uploadPictures(app, files));
        new Thread(upload).start();
        await(upload::isDone);
        HashMap<String, Object> answer = upload.get();
        ReturnMessageVO<List<UploadFileResultVO>> vo = new Gson().fromJson(NetworkBundleUtils.readResponse(
                (InputStream) answer.get("result"), "UTF-8"), new TypeToken<ReturnMessageVO<List<UploadFileResultVO>>>() {
                }.getType());
        // The pic field holds the image link in a form that extractImageUrls unpacks; the first
        // URL it finds is fetched again below.
        String url = JsonUtils.extractImageUrls(vo.getReturnData().get(0).getPic()).get(0);
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(new File(picked.get(0).tempPath).length(), readAll(in));
        }
    }

    /**
     * Counts bytes by reading one at a time until read returns -1 at end of stream.
     */
    private static long readAll(InputStream in) throws Exception {
        long n = 0;
        while (in.read() >= 0) {
            n++;
        }
        return n;
    }

    @Test
    public void zoomedImageClosesOnTap() throws Exception {
        ImageItem item = new ImageItem();
        item.sourcePath = picture("zoom.jpg").getPath();
        ImageZoomActivity zoom = Robolectric.buildActivity(ImageZoomActivity.class, new Intent(app, ImageZoomActivity.class)
                .putExtra("image_list", new ArrayList<>(Arrays.asList(item)))).setup().get();
        android.support.v4.view.ViewPager pager = zoom.findViewById(R.id.viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        pager.measure(0, 0);
        pager.layout(0, 0, 480, 800);
        View photo = pager.getChildAt(0);
        // A down and an up at the same point 50 ms apart form a tap. Idling the looper for a
        // second lets any delayed tap handling run before finishing is checked.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(zoom.isFinishing());
    }

    @Test
    public void edmFileIsDownloadedAndOpened() throws Exception {
        signIn("base-edm");
        FunctionActivity activity = screen();
        final List<EdmFileUploadResultVO> uploaded = new ArrayList<>();
        RequestManager.getInstance().uploadEdmFiles(activity, new File[]{picture("report.jpg")}, true, new Uploads(uploaded));
        await(() -> uploaded.size() == 1);
        String url = uploaded.get(0).getFileUrl();
        final String[] name = new String[1];
        // The download takes the last path segment of the URL as the file id: for ".../files/abc"
        // it is "abc", and a URL with no slash is passed whole. The listener then receives the
        // saved file's name.
        RequestManager.getInstance().downloadEdmFile(activity, url.substring(url.lastIndexOf('/') + 1), new ValueListener<String>() {
            @Override
            public void onValue(String value) {
                name[0] = value;
            }
        });
        await(() -> name[0] != null);
        assertEquals("report.jpg", name[0]);
        // The file is expected under Download in the activity's cache dir, keeping the name it was
        // uploaded with.
        File saved = new File(activity.getCacheDir(), "Download/report.jpg");
        assertTrue(saved.length() > 0);
        Intent open = FileUtils2.getOpenFileIntent(saved.getPath());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
    }

    @Test
    public void audioIsRecorded() {
        MediaAudioRecorder recorder = MediaAudioRecorder.getInstance();
        // The first start returns 1000, and starting again while recording returns 1002. Once
        // recording is stopped, a start returns 1000 again.
        assertEquals(1000, recorder.startRecording(app));
        assertEquals(1002, recorder.startRecording(app));
        recorder.stopRecording();
        assertEquals(1000, recorder.startRecording(app));
        recorder.stopRecording();
    }

    /** A region list as the personal centre builds one. */
    public static class Letters extends SortBySpellListFragment<Letters.City, SortBySpellAdapter<Letters.City>> {
        /**
         * Set by onItemClick; it is static, so the test can read it without holding a fragment
         * reference.
         */
        static City chosen;

        public static class City extends SortItem {
            private final String name;

            City(String name) {
                this.name = name;
            }

            @Override
            public String getName() {
                return name;
            }
        }

        @Override
        protected SortBySpellAdapter<City> createAdapter() {
            return new SortBySpellAdapter<>();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Fills the adapter as soon as the activity is created, so the list already has items
            // when the test reads it.
            reloadData();
        }

        @Override
        protected void reloadData() {
            // The cities are given out of order, and sortByLetters must order them by pinyin,
            // putting 北京 (B) before 上海 and 深圳 (S).
            adapter.setData(sortByLetters(new ArrayList<>(Arrays.asList(new City("上海"), new City("北京"), new City("深圳")))));
        }

        @Override
        protected void onItemClick(City item) {
            chosen = item;
        }

        @Override
        public void onQueryTextSubmit(String query) {
        }

        @Override
        public void onQueryTextChange(String input) {
        }
    }

    @Test
    public void pinyinListSortsAndChooses() {
        FunctionActivity activity = screen();
        RecyclerView list = activity.findViewById(R.id.recycler);
        SortBySpellAdapter<Letters.City> adapter = (SortBySpellAdapter<Letters.City>) list.getAdapter();
        // Sort letters have the form initials, full pinyin, name, as in "SH,SHANGHAI,上海". The
        // first item under S is at position 1, after 北京 at 0.
        assertEquals("北京", ((Letters.City) adapter.getItem(0)).getName());
        assertEquals("SH,SHANGHAI,上海", ((Letters.City) adapter.getItem(1)).getSortLetters());
        assertEquals(1, adapter.getPositionForSection('S'));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Child 2 is 深圳, the third city after sorting, and its click must reach onItemClick.
        list.getChildAt(2).performClick();
        assertEquals("深圳", Letters.chosen.getName());
    }

    @Test
    public void wheelPickerGivesTheChosenDateTime() {
        final String[] picked = new String[1];
        // The picker opens its dialog at once, starting from the given value, so confirming
        // without changes must return that same value.
        DateTimePicker picker = new DateTimePicker(screen(), "YYMMDDHHMM", "2024-01-15 08:05");
        picker.setOnSelectListener(new DateTimeSelectListener() {
            @Override
            public void onDateTimeSelected(String year, String month, String day, String hour, String minute) {
                picked[0] = year + "-" + month + "-" + day + " " + hour + ":" + minute;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        assertEquals("2024-01-15 08:05", picked[0]);
    }

    @Test
    public void wheelPickerDaysFollowTheChosenMonth() {
        final String[] picked = new String[1];
        DateTimePicker picker = new DateTimePicker(screen(), "YYMMDDHHMM", "2024-01-31 08:05");
        picker.setOnSelectListener(new DateTimeSelectListener() {
            @Override
            public void onDateTimeSelected(String year, String month, String day, String hour, String minute) {
                picked[0] = year + "-" + month + "-" + day;
            }
        });
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_month)).setCurrentItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        assertEquals("2024-02-29", picked[0]);
    }

    /** A server date in another form shows no time and counts as long past, where it crashed the screen. */
    @Test
    public void serverDateOfAnotherFormIsNoCrash() {
        // Formatting drops the year and seconds, so "2019-01-20 10:00:00" shows as "01-20 10:00".
        // The ISO form with a T gives an empty string instead.
        assertEquals("01-20 10:00", DateUtils.formatTimestamp("2019-01-20 10:00:00"));
        assertEquals("", DateUtils.formatTimestamp("2019-01-20T10:00:00"));
        // 259200000 ms is three days, and a date that fails to parse must still count as older
        // than that.
        assertTrue(DateUtils.getElapsedMillis("2019-01-20T10:00:00", "yyyy-MM-dd HH:mm:ss") > 259200000L);
    }

    /** A paste far over a field's byte cap is cut to the cap in one go, keeping the text before it. */
    @Test
    public void longPasteIsCutToTheByteCap() {
        EditText field = new EditText(screen());
        // The tag is passed to the callback along with the text. 240 is the cap in bytes, which
        // equals characters here because all the text is ASCII.
        field.setTag("1");
        final String[] reported = new String[1];
        field.addTextChangedListener(new ByteLimitTextWatcher(field, 240, (tag, text) -> reported[0] = text));
        field.setText("abc");
        field.setSelection(3);
        // Inserts 5000 x characters after "abc". A single change must cut the text to 240
        // characters ("abc" plus 237 x) and report the cut text.
        field.getText().insert(3, new String(new char[5000]).replace('\0', 'x'));
        assertEquals(240, field.getText().length());
        assertTrue(field.getText().toString().startsWith("abcx"));
        assertEquals(field.getText().toString(), reported[0]);
    }

    @Test
    public void progressDialogClosesWhenTheTaskIsDone() throws Exception {
        new ProgressTask<Integer>(screen(), "Working") {
            @Override
            public Object call() {
                return 42;
            }
        }.execute();
        // The dialog is showing right after execute returns and must close once call has finished.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        await(() -> !dialog.isShowing());
    }

    @Test
    public void timeDialogStartsAtTheGivenTimeAndGivesTheChosenOne() {
        final int[] picked = new int[2];
        FunctionActivity activity = screen();
        // The picker starts at 08:05. Confirming unchanged gives hour 8 and minute 5, which print
        // as "8:5" because the ints are joined without padding.
        DateTimeDialogFragment.newInstance(3, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                picked[0] = hourOfDay;
                picked[1] = minute;
            }
        }, "08:05").show(activity.getSupportFragmentManager(), "time");
        // Showing a DialogFragment is posted to the main looper, so the dialog exists only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("8:5", picked[0] + ":" + picked[1]);
    }

    @Test
    public void confirmDialogAndToast() {
        final boolean[] confirmed = new boolean[1];
        AlertDialog dialog = DialogHelper.showConfirmDialog(screen(), "Delete?", "Yes", new DialogHelper.ActionCallback() {
            @Override
            public void onConfirm() {
                confirmed[0] = true;
            }
        });
        // Cancel must not call onConfirm. Clicking a button dismisses the dialog, so it is shown
        // again before the positive button is pressed.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!confirmed[0]);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
        // The toast is built from a string resource id, and its text must match that resource.
        com.huawei.icarebaselibrary.utils.MessageManager.getInstance().showToastRes(R.string.toast_request_error);
        assertEquals(app.getString(R.string.toast_request_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageIsShown() {
        String url = AppConfig.getInstance().getWebEndpoint() + "/web/about";
        NormalWebViewActivity page = Robolectric.buildActivity(NormalWebViewActivity.class,
                NormalWebViewActivity.createIntent(app, url, "About")).setup().get();
        // The title comes from the intent. The WebView is the container's first child and must
        // have loaded the URL unchanged.
        assertEquals("About", ((TextView) page.findViewById(R.id.title)).getText().toString());
        ViewGroup container = page.findViewById(R.id.webView_container);
        assertEquals(url, shadowOf((android.webkit.WebView) container.getChildAt(0)).getLastLoadedUrl());
    }

    /** Two tabs as the request lists build them. */
    public static class Tabs extends SwipeTabActivity {
        /**
         * Every position reported by onPageChanged, in order. Only the last entry is checked,
         * since opening on the start tab may add entries first.
         */
        static final List<Integer> pages = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return R.layout.swipe_tab_switch;
        }

        @Override
        protected List<PagerItem> createPageItems() {
            Bundle args = new Bundle();
            // Both pages share one empty Bundle and a plain Fragment; only the titles and their
            // count matter to the test.
            return Arrays.asList(new PagerItem("One", Fragment.class, args), new PagerItem("Two", Fragment.class, args));
        }

        @Override
        protected void onPageChanged(int position) {
            pages.add(position);
        }
    }

    @Test
    public void tabbedScreenStartsAtTheGivenTab() {
        // createIntent names tab 1 as the start tab, so the screen opens on "Two".
        Tabs tabs = Robolectric.buildActivity(Tabs.class, SwipeTabActivity.createIntent(app, Tabs.class, 1)).setup().get();
        android.support.design.widget.TabLayout layout = tabs.findViewById(R.id.tabLayout);
        assertEquals(2, layout.getTabCount());
        assertEquals(1, layout.getSelectedTabPosition());
        assertEquals("Two", layout.getTabAt(1).getText().toString());
        // Selecting the first tab must report position 0 through onPageChanged.
        layout.getTabAt(0).select();
        assertEquals(Integer.valueOf(0), Tabs.pages.get(Tabs.pages.size() - 1));
    }

    @Test
    public void goldCoinsOfAnActionAreShown() throws Exception {
        signIn("base-coins");
        MyPlatform.getInstance().setUserName("base-coins");
        final boolean[] done = new boolean[1];
        // Requests the coins for the FIRST_LOGIN action; the toast shown afterwards must start
        // with the given text "Welcome".
        new AddIcurrencyRequester().requestAddIcurrency(screen(), "FIRST_LOGIN", null, "Welcome", new OnCompleteListener() {
            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        assertTrue(toastText().startsWith("Welcome"));
    }

    @Test
    public void networkChangesAreReported() {
        final List<Boolean> seen = new ArrayList<>();
        app.registerReceiver(new NetWorkChangeBroadcastReceiver(new NetWorkChangeBroadcastReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkConnected() {
                seen.add(true);
            }

            @Override
            public void onNetworkDisconnected() {
                seen.add(false);
            }
        }), new android.content.IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no Wi-Fi and mobile disconnected, the first broadcast must be reported as
        // disconnected. Setting Wi-Fi to connected makes the second one report connected, which
        // gives [false, true].
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false, true), seen);
    }

    @Test
    public void cameraCancelledPicksNoImage() {
        final List<ImageItem> picked = new ArrayList<>();
        PhotoPicker picker = new PhotoPicker(screen());
        picker.setListener(new PhotoPicker.PhotoSelectListener() {
            @Override
            public void onImagesSelected(List<ImageItem> images) {
                picked.addAll(images);
            }

            @Override
            public void onStorageReady() {
            }
        });
        // A cancelled result picks nothing, while RESULT_OK with null data still yields one image.
        picker.onActivityResult(10, Activity.RESULT_CANCELED, null);
        assertTrue(picked.isEmpty());
        picker.onActivityResult(10, Activity.RESULT_OK, null);
        assertEquals(1, picked.size());
    }
}
