/*
 * Robolectric tests that drive the runtime's config, network, login, SMS, SSO-cookie, download,
 * thread-pool, analytics and plugin utilities against a backend on the loopback port. They check
 * results both in the returned values and in rows read from backend.Store. Synchronous MBus calls
 * run on a worker thread through off. Every asynchronous result is pushed onto a bounded queue and
 * read with take. Both helpers keep idling the main looper while they wait, because callbacks
 * posted there would otherwise never run. All tests share the application and the backend's store,
 * so tests that need a session log in first.
 */
package com.huawei.hae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.bundle.midl.DownloadBundle;
import com.huawei.hae.mcloud.rt.bundle.midl.NetworkBundle;
import com.huawei.hae.mcloud.rt.bundle.midl.ThreadPoolService;
import com.huawei.hae.mcloud.rt.data.ExternalBundle;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.remote.MCloudRemoteFragment;
import com.huawei.hae.mcloud.rt.utils.IOUtils;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;
import com.huawei.hae.mcloud.rt.utils.Utils;
import com.huawei.icarebaselibrary.LoginListener;
import com.huawei.icarebaselibrary.LoginPresenter;
import com.huawei.icarebaselibrary.ToolBundleService;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.it.hwa.android.mobstat.HwaService;
import com.huawei.servicec.AppTestCase;
import com.huawei.servicec.ConfigService;
import com.huawei.servicec.LoginService;
import com.huawei.servicec.ui.login.service.SmsService;
import com.huawei.servicec.ui.login.service.SmsServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import backend.Backend;
import backend.Store;

/** Jobs of the runtime, each through MBus from the app's own Application (AppContext). */
@RunWith(RobolectricTestRunner.class)
public class RuntimeBundlesTest extends AppTestCase {
    /**
     * Loopback base URL on the port Backend reports, so URLs built from it stay on the local
     * machine.
     */
    private static final String HOST = "http://127.0.0.1:" + Backend.port();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the call off the main thread (sync MBus calls are refused there) while the main looper idles. */
    private static <T> T off(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        return await(task);
    }

    /**
     * Polls up to 300 times, idling the main looper and sleeping 30 ms each round (about 9 s). It
     * then asks for the result with a 1 ms timeout, so an unfinished future fails with
     * TimeoutException instead of hanging the test. An exception thrown by the call comes back
     * wrapped in ExecutionException.
     */
    private static <T> T await(java.util.concurrent.Future<T> future) throws Exception {
        for (int i = 0; i < 300 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        return future.get(1, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Same polling as await, but for a queue filled by callbacks. If nothing has arrived after
     * about 9 s, remove throws NoSuchElementException. Each call consumes one element, so a test
     * must take once per expected callback, in order.
     */
    private static <T> T take(BlockingQueue<T> queue) throws Exception {
        for (int i = 0; i < 300 && queue.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        return queue.remove();
    }

    /**
     * Network bundle replies are maps whose "result" entry is the response body stream, which is
     * read whole into a string. The cast fails with ClassCastException if that entry holds
     * anything else.
     */
    private static String body(Map<String, Object> response) {
        return Utils.convertStreamToString((InputStream) response.get("result"));
    }

    /**
     * Turns login outcomes into strings such as "ok:demo" or "fail:<msg>"; a failure with an empty
     * message gives exactly "fail:". The queue must have room, because add on a full
     * ArrayBlockingQueue throws IllegalStateException.
     */
    private static LoginListener listener(final BlockingQueue<String> out) {
        return new LoginListener() {
            public void onSuccess(String uid) {
                out.add("ok:" + uid);
            }

            public void onFailure(String msg) {
                out.add("fail:" + msg);
            }
        };
    }

    /**
     * Binder callback stub that pushes each result array onto the queue, so take can wait for it
     * like any other callback.
     */
    private static IMBusAccessCallback.Stub results(final BlockingQueue<Object[]> out) {
        return new IMBusAccessCallback.Stub() {
            public void onResult(CallbackResults results) {
                out.add(results.getResults());
            }
        };
    }

    @Test
    public void routesSyncAndAsyncCallsAndStoresConfig() throws Exception {
        final String pkg = app.getPackageName();
        // AppContext stores the login type through an asynchronous call: wait until it has landed.
        Object loginType = null;
        // Up to 100 synchronous reads, each waiting through off. The loop stops as soon as the
        // stored value is "1", and the assert below fails if it never is.
        for (int i = 0; i < 100 && !"1".equals(loginType); i++) {
            loginType = off(() -> MBusAccess.getInstance().callServiceSync("ConfigBundle", "getValue", pkg, "mcloud_login_type"));
        }
        assertEquals("1", loginType);
        final BlockingQueue<Boolean> stored = new ArrayBlockingQueue<>(1);
        // Writes through the asynchronous ConfigService and reads back through a synchronous MBus
        // call, so both routes must reach the same stored value. The callback records true only
        // when the call succeeded and also reported true.
        ConfigService.ConfigServiceImpl.getInstance().setValue(new Callback<Boolean>() {
            public void callResult(boolean ok, Boolean res) {
                stored.add(ok && res);
            }
        }, pkg, "theme", "dark");
        assertTrue(take(stored));
        assertEquals("dark", off(() -> MBusAccess.getInstance().callServiceSync("ConfigBundle", "getValue", pkg, "theme")));
    }

    @Test
    public void networkBundleGetsPostsPutsAndUploads() throws Exception {
        final NetworkBundle net = NetworkBundle.Proxy.asInterface();
        // A wrong password still answers with HTTP 200. The failure shows only as MLN01 in the
        // body, which is why the body is checked and not just the code.
        HashMap<String, Object> post = off(() -> net.httpPost(app, HOST + "/mcloud/mag/login/password", "", false, false,
                new HashMap<String, String>(), "{\"uid\":\"demo\",\"password\":\"wrong\"}"));
        assertEquals(200, post.get("code"));
        assertTrue(body(post).contains("MLN01"));
        // An unknown path must come back as a 404 code in the reply map, not as an exception from
        // the bundle.
        assertEquals(404, off(() -> net.httpGet(app, HOST + "/no/such/path", "", false, false, null)).get("code"));
        assertTrue(body(off(() -> net.httpPut(app, HOST + "/mcloud/mag/logout", null, false, false, null, "{}"))).contains("\"returnCode\":\"0\""));
        // The uploaded file only needs a name that the server echoes back; its content is plain
        // text despite the .png extension.
        final File file = new File(app.getCacheDir(), "runtime-upload.png");
        try (FileWriter w = new FileWriter(file)) {
            w.write("picture");
        }
        HashMap<String, Object> upload = off(() -> net.uploadFile(app, HOST + "/chat/suggestService/upLoadSuggestImg",
                new HashMap<String, String>(), false, new File[] {file}));
        assertTrue(body(upload).contains("runtime-upload.png"));
    }

    @Test
    public void loginBundleLogsInKeepsSessionAndLogsOut() throws Exception {
        // Capacity 4 is more than enough, because each login below is followed by its take before
        // the next one starts.
        BlockingQueue<String> out = new ArrayBlockingQueue<>(4);
        LoginPresenter presenter = new LoginPresenter(listener(out));
        // Order matters here. A wrong password fails and the right one succeeds. loginWithDefaults
        // then succeeds as demo, and after logout the same call fails with an empty message.
        presenter.login("demo", "wrong");
        assertTrue(take(out).startsWith("fail:"));
        presenter.login("demo", "Demo@1234");
        assertEquals("ok:demo", take(out));
        presenter.loginWithDefaults();
        assertEquals("ok:demo", take(out));
        BlockingQueue<Object[]> logout = new ArrayBlockingQueue<>(1);
        LoginService.LoginServiceImpl.getInstance().logout(null, false, results(logout));
        // Logout reports through a result array whose first element is a map; its code is compared
        // as the string "200".
        assertEquals("200", ((Map<?, ?>) take(logout)[0]).get("code"));
        presenter.loginWithDefaults();
        assertEquals("fail:", take(out));
    }

    @Test
    public void loginBundleLogsInWithSmsCode() throws Exception {
        final BlockingQueue<String> out = new ArrayBlockingQueue<>(2);
        SmsService sms = new SmsServiceImpl();
        sms.sendSmsCode(app, "86", "13800000001", new SmsService.SmsSendCallback() {
            public void onSent() {
                out.add("sent");
            }

            public void onError(String message) {
                out.add(message);
            }
        });
        assertEquals("sent", take(out));
        // The code the backend issued is read straight from its store. The row is picked by uid
        // demo, so the phone number used above has to belong to the demo account.
        JsonObject code = Store.first("runtime_sms", row -> "demo".equals(Store.str(row, "uid")));
        SmsService.SmsLoginCallback login = new SmsService.SmsLoginCallback() {
            public void onSuccess(String uid) {
                out.add("ok:" + uid);
            }

            public void onError(String message) {
                out.add("fail");
            }
        };
        // Prefixing "x" makes the code wrong, so this attempt must fail before the real code logs
        // in. Both replies share one queue, so their order is checked as well.
        sms.loginWithSms(app, "86", "13800000001", "x" + Store.str(code, "code"), login);
        assertEquals("fail", take(out));
        sms.loginWithSms(app, "86", "13800000001", Store.str(code, "code"), login);
        assertEquals("ok:demo", take(out));
    }

    @Test
    public void toolBundleGivesTheSessionsSsoCookie() throws Exception {
        final BlockingQueue<String> out = new ArrayBlockingQueue<>(2);
        Callback<String> cookie = new Callback<String>() {
            public void callResult(boolean ok, String res) {
                out.add(ok + ":" + res);
            }
        };
        new LoginPresenter(listener(out)).login("demo", "Demo@1234");
        assertEquals("ok:demo", take(out));
        ToolBundleService.ToolBundleImpl.getInstance().fetchSSOCookie(cookie, HOST + "/page");
        // Keeps only the token from the reported cookie: for "true:sso_token=abc; Path=/" the
        // result is "abc". If the reply does not match the pattern, replaceFirst returns the whole
        // string, and the store lookup below cannot match it.
        String token = take(out).replaceFirst("^true:sso_token=([^;]+);.*$", "$1");
        assertEquals("demo", Store.str(Store.first("runtime_sso", row -> token.equals(Store.str(row, "token"))), "uid"));
        BlockingQueue<Object[]> logout = new ArrayBlockingQueue<>(1);
        // After this logout the tool bundle still reports success, but with a null cookie, which
        // gives "true:null".
        LoginService.LoginServiceImpl.getInstance().logout(null, true, results(logout));
        take(logout);
        ToolBundleService.ToolBundleImpl.getInstance().fetchSSOCookie(cookie, HOST + "/page");
        assertEquals("true:null", take(out));
    }

    @Test
    public void downloadsFilesAndRunsPoolTasks() throws Exception {
        BlockingQueue<Object[]> progress = new ArrayBlockingQueue<>(64);
        final File dest = new File(app.getCacheDir(), "download.json");
        final IMBusAccessCallback.Stub listener = results(progress);
        // This URL answers without a valid session, and the downloaded file holds that answer, so
        // the assertion below looks for "session expired" in it.
        assertNotNull(off(() -> DownloadBundle.Proxy.asInterface().multiDownloadFile(app, HOST + "/mcloud/mag/login/auto", false,
                dest.getAbsolutePath(), 1, 0, null, null, listener)));
        Map<?, ?> last;
        // Reads progress reports until the first one whose code is not MDD00, and that report must
        // be MDD01. The queue holds 64 reports; once it is full, any further report would make the
        // callback's add throw.
        do {
            last = (Map<?, ?>) take(progress)[0];
        } while ("MDD00".equals(last.get("code")));
        assertEquals("MDD01", last.get("code"));
        assertTrue(new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8).contains("session expired"));

        BlockingQueue<Object[]> done = new ArrayBlockingQueue<>(1);
        // The task runs in the pool and its outcome arrives as [success flag, value], here [true,
        // 42].
        ThreadPoolService.Proxy.asInterface().submitTaskAsync(null, () -> 6 * 7, results(done));
        Object[] result = take(done);
        assertEquals(true, result[0]);
        assertEquals(42, result[1]);
    }

    @Test
    public void analyticsEventsReachTheServer() throws Exception {
        // Waits up to about 3 s for the analytics SDK. The loop does not fail on timeout, so a
        // slow SDK only shows up later as a missing event.
        for (int i = 0; i < 100 && !com.huawei.it.hwa.upload.SdkState.isReady(); i++) {
            Thread.sleep(30);
        }
        // nanoTime makes the event id unique per run, so a row left in the store by an earlier
        // test cannot satisfy the lookup.
        String id = "runtime_event_" + System.nanoTime();
        StatisticsUtils.recordEvent(app, id, "label", "{}");
        HwaService.updateUserID("user_" + id);
        // The event reaches the store asynchronously, so the store is polled up to 200 times at 50
        // ms (10 s) before the row is read and checked.
        for (int i = 0; i < 200 && Store.first("runtime_hwa_events", row -> id.equals(Store.str(row, "eventId"))) == null; i++) {
            Thread.sleep(50);
        }
        JsonObject event = Store.first("runtime_hwa_events", row -> id.equals(Store.str(row, "eventId")));
        assertNotNull(event);
        assertEquals(app.getPackageName(), Store.str(event, "packageName"));
    }

    @Test
    public void remoteFragmentSurvivesItsActivityBeingRecreated() {
        // Anonymous subclass whose onApplyFragment returns null; only the Fragment it hands out
        // through getFragment is added to the screen.
        Fragment hosted = new MCloudRemoteFragment(app, "remote_tag") {
            public Fragment onApplyFragment() {
                return null;
            }
        }.getFragment();
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, hosted, "remote").commitNow();
        // recreate destroys the activity and builds a new one from saved state. The fragment
        // manager must therefore instantiate the hosted fragment's class again by itself, and the
        // restored instance having the same class shows that it did.
        Fragment restored = screen.recreate().get().getSupportFragmentManager().findFragmentByTag("remote");
        assertEquals(hosted.getClass(), restored.getClass());
    }

    @Test
    public void serviceIsUnboundOnTheCallersContext() {
        final List<ServiceConnection> unbound = new ArrayList<>();
        // Context that records unbindService calls instead of performing them, so the test can see
        // which context and connection the utility used.
        ContextWrapper caller = new ContextWrapper(app) {
            public void unbindService(ServiceConnection conn) {
                unbound.add(conn);
            }
        };
        ServiceConnection conn = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        };
        PluginUtils.unbindService(caller, conn);
        // Expects exactly one unbind, with this very connection, on the caller's context; an
        // unbind made on any other context would not be recorded here.
        assertEquals(Collections.singletonList(conn), unbound);
    }

    @Test
    public void aCopyFromTheRuntimeCutShortIsCopiedAgain() throws Exception {
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // Registered under its own URI carrying the #ModifiedTime fragment; it serves 8 bytes
        // holding the long 7 in big-endian order.
        resolver.registerInputStreamSupplier(Uri.parse("content://rt.provider/absent/cut.apk#ModifiedTime"),
                () -> new ByteArrayInputStream(ByteBuffer.allocate(8).putLong(7).array()));
        Uri data = Uri.parse("content://rt.provider/absent/cut.apk");
        // The content stream yields "PK" and then throws IOException on the next read, so the copy
        // breaks part way.
        resolver.registerInputStream(data, new SequenceInputStream(new ByteArrayInputStream("PK".getBytes()), new InputStream() {
            public int read() throws IOException {
                throw new IOException("cut");
            }
        }));
        // A broken copy must give null, and the next call must copy again. The second stream
        // serves "PK whole", and the file at the returned path must hold exactly that, not the two
        // bytes left from the first attempt.
        assertNull(IOUtils.getFilePathFromRuntime(app, "rt", "/absent/cut.apk", "plugin", false));
        resolver.registerInputStream(data, new ByteArrayInputStream("PK whole".getBytes()));
        String path = IOUtils.getFilePathFromRuntime(app, "rt", "/absent/cut.apk", "plugin", false);
        assertEquals("PK whole", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aDownloadedBundleReachesTheInstallerAsContent() throws Exception {
        // The APK is written into the runtime's bundle download folder; its content is only the
        // two bytes "PK".
        File apk = new File(MCloudRunTimeFeature.getBundleDownloadFolder(app), "remote.apk");
        Files.write(apk.toPath(), "PK".getBytes());
        ExternalBundle bundle = new ExternalBundle((MCloudRunTime) app);
        bundle.setBundleLocalPath(apk.getAbsolutePath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Installing must start an activity whose data has the content scheme and whose flags
        // grant read permission on that URI.
        assertTrue(bundle.installBundle(activity, 1000));
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void versionsCompareByTheirSegmentsBeforeTheirCount() {
        // Segments are compared before segment counts: 2 > 1 makes "2.0" greater than "1.9.9" even
        // though it has fewer segments, and the reversed call gives -1.
        assertEquals(1, Utils.compareVersion("2.0", "1.9.9"));
        assertEquals(-1, Utils.compareVersion("1.9.9", "2.0"));
        // When all shared segments are equal, the longer version is greater, so "1.2.0" beats
        // "1.2" even though its extra segment is 0.
        assertEquals(1, Utils.compareVersion("1.2.0", "1.2"));
    }
}
