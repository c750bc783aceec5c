/*
 * The device for the start command and the tests: runs the app's real Application and Activities
 * under Robolectric like a phone does. It launches the manifest's launcher, follows every Activity
 * the app starts or finishes (delivering results), types, taps, presses back, lets the app run,
 * and reads or photographs the screen.
 */
package device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.jpush.android.api.JPushInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class Device {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Set<Activity> stopped = new HashSet<>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<ServiceConnection> connections = new HashSet<>();
    /** The services the app asked to start (true) or stop (false), in the order it asked, as a phone serves them. */
    private final List<Map.Entry<Intent, Boolean>> asked = new ArrayList<>();
    private final Map<WebView, String> pages = new WeakHashMap<>();
    private int startId;
    /** The connection's state while the network is off, to give back when it comes on. */
    private NetworkInfo[] connected;
    private Network lostNetwork;
    /** What the camera shoots next: the latest picture and video put on the phone. */
    private File latestPicture;
    private File latestVideo;
    /** Each video the device plays: its path and the clock when it last moved on. */
    private final Map<VideoView, Object[]> videos = new WeakHashMap<>();
    /** What the display shows, drawn when the window on top asks for it. */
    private Bitmap display;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher Activity, on a phone whose external storage is mounted. */
    public static Device launch() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("robolectric.bindRealServices", "true");
        Robolectric.buildContentProvider(Gallery.class).create("media");
        ShadowMediaPlayer.setMediaInfoProvider(Media::info);
        ShadowAudioRecord.setSourceProvider(Media::microphone);
        // view animations run as the display draws them (frame()), not on Robolectric's own timer,
        // which never ends them through View.onAnimationEnd
        ShadowView.setUseRealViewAnimations(true);
        Device device = new Device();
        device.order("startedServices", true);
        device.order("stoppedServices", false);
        Intent main = device.app.getPackageManager().getLaunchIntentForPackage(device.app.getPackageName());
        device.start(main);
        device.settle();
        return device;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void start(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            allow(intent);
            return;
        }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())
                || MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction())) {
            shoot(intent);
            return;
        }
        if ("com.android.camera.action.CROP".equals(intent.getAction())) {
            crop(intent);
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("(outside the app: " + intent + ")");
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
            stack.peek().pause().stop();
            stopped.add(stack.peek().get());
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** Answers a permission request as a user who allows it, through the framework's own result path. */
    private void allow(Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        shadowOf(current()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Follows the Activities started and finished since the last look, then runs what is due. */
    private void settle() {
        for (boolean changed = true; changed; ) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                start(next);
                changed = true;
            }
            for (ActivityController<? extends Activity> done : new ArrayList<>(stack)) {
                if (done.get().isFinishing()) {
                    destroy(done);
                    changed = true;
                }
            }
            changed |= serve() | render();
        }
        play();
        tasks();
    }

    /** Tells the app, as a phone's ActivityManager does, which of its screens is on top, or that another app is. */
    private void tasks() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = current() == null ? new ComponentName("com.android.launcher", "com.android.launcher.Launcher")
                : current().getComponentName();
        task.baseActivity = stack.isEmpty() ? task.topActivity : stack.peekLast().get().getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /**
     * Runs the services the app starts (create, onStartCommand) and ends those it stops or that stop
     * themselves (onDestroy). Bound services are bound for real by Robolectric (create, onBind), which
     * launch() turns on; their intents, which Robolectric also lists as started, are left to it.
     */
    private boolean serve() {
        boolean changed = false;
        List<ServiceConnection> binds = new ArrayList<>(shadowOf(app).getBoundServiceConnections());
        binds.addAll(shadowOf(app).getUnboundServiceConnections());
        binds.removeAll(connections);
        connections.addAll(binds);
        int newBinds = binds.size();
        for (Map.Entry<Intent, Boolean> next; !asked.isEmpty(); changed = true) {
            next = asked.remove(0);
            Intent intent = next.getKey();
            ComponentName component = service(intent);
            if (component == null) {
                continue;
            }
            if (!next.getValue()) {
                ServiceController<? extends Service> running = services.remove(component);
                if (running != null) {
                    running.destroy();
                    System.out.println("(service " + running.get().getClass().getName() + " stopped)");
                }
                continue;
            }
            if (newBinds > 0 && boundForReal(component)) {
                newBinds--;
                continue;
            }
            ServiceController<? extends Service> running = services.get(component);
            if (running == null) {
                try {
                    running = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class),
                            intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(component, running);
                System.out.println("(service " + component.getClassName() + " runs)");
            }
            running.withIntent(intent).startCommand(0, ++startId);
        }
        for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> running = it.next();
            if (shadowOf(running.get()).isStoppedBySelf()) {
                it.remove();
                running.destroy();
                System.out.println("(service " + running.get().getClass().getName() + " stopped itself)");
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Has Robolectric's list of started or stopped services (kept apart, so the order between them is
     * lost) hand each intent to asked instead, in the order the app asks.
     */
    private void order(String list, boolean start) {
        try {
            Field field = ShadowInstrumentation.class.getDeclaredField(list);
            field.setAccessible(true);
            field.set(Shadow.extract(ShadowInstrumentation.getInstrumentation()), new ArrayList<Intent.FilterComparison>() {
                @Override
                public boolean add(Intent.FilterComparison intent) {
                    return asked.add(new AbstractMap.SimpleEntry<>(intent.getIntent(), start));
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's service that the intent names; null for another app's, or for one that runs in another
     * process of the app (LeakCanary's heap analysis): the device runs the app's main process only.
     */
    private ComponentName service(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null || !app.getPackageName().equals(info.serviceInfo.packageName)
                || info.serviceInfo.processName != null && !info.serviceInfo.processName.equals(app.getPackageName())) {
            return null;
        }
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    /** Whether Robolectric's real binding holds an instance of this service. */
    private static boolean boundForReal(ComponentName component) {
        try {
            Object shadow = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            Field real = ShadowInstrumentation.class.getDeclaredField("realBoundServices");
            real.setAccessible(true);
            Object bound = real.get(shadow);
            Field records = bound.getClass().getDeclaredField("records");
            records.setAccessible(true);
            return ((Map<?, ?>) records.get(bound)).containsKey(component);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The web renderer's plain stand-in: for each page the app loads, the device fetches it (every web
     * host is reached through the backend stand-in, which serves this machine's pages) and tells the
     * page's client that it started and finished, or that it failed when the fetch does. Draws nothing.
     */
    private boolean render() {
        boolean changed = false;
        List<View> views = new ArrayList<>();
        for (ActivityController<? extends Activity> screen : stack) {
            collect(screen.get().getWindow().getDecorView(), views, false);
        }
        for (View view : views) {
            if (!(view instanceof WebView)) {
                continue;
            }
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            if (url == null || url.equals(pages.put(web, url))) {
                continue;
            }
            changed = true;
            WebViewClient client = shadowOf(web).getWebViewClient();
            if (client != null) {
                client.onPageStarted(web, url, null);
            }
            String failure = fetch(url);
            if (client != null && failure != null) {
                client.onReceivedError(web, new PageRequest(url), new PageError(failure));
            } else {
                if (shadowOf(web).getWebChromeClient() != null) {
                    shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
                }
                if (client != null) {
                    client.onPageFinished(web, url);
                }
            }
        }
        return changed;
    }

    /**
     * The video player: a VideoView given a file learns its length (read from the file) and is
     * prepared; while started, its position follows the clock, and at the end it completes (started
     * again, it plays from the start).
     */
    private void play() {
        if (current() == null) {
            return;
        }
        List<View> views = new ArrayList<>();
        collect(current().getWindow().getDecorView(), views, false);
        long now = SystemClock.uptimeMillis();
        for (View view : views) {
            if (!(view instanceof VideoView)) {
                continue;
            }
            VideoView video = (VideoView) view;
            ShadowVideoView player = shadowOf(video);
            String path = player.getVideoPath() != null ? player.getVideoPath() : player.getVideoURIString();
            Object[] known = videos.get(video);
            if (path == null) {
                continue;
            }
            if (known == null || !path.equals(known[0])) {
                videos.put(video, new Object[] {path, now});
                player.setDuration(Math.max(0, Media.length(path)));
                if (player.getOnPreparedListener() != null) {
                    player.getOnPreparedListener().onPrepared(new MediaPlayer());
                }
                continue;
            }
            long elapsed = now - (long) known[1];
            known[1] = now;
            if (player.getCurrentVideoState() == ShadowVideoView.START && video.getCurrentPosition() >= video.getDuration()) {
                video.seekTo(0);
            }
            if (player.getCurrentVideoState() == ShadowVideoView.START && video.getCurrentPosition() < video.getDuration()) {
                video.seekTo((int) Math.min(video.getDuration(), video.getCurrentPosition() + elapsed));
                if (video.getCurrentPosition() >= video.getDuration()) {
                    video.pause();
                    if (player.getOnCompletionListener() != null) {
                        player.getOnCompletionListener().onCompletion(new MediaPlayer());
                    }
                }
            }
        }
    }

    /** Fetches a page as the renderer would, with the cookies CookieManager holds for it; null when it came, else why not. */
    private String fetch(String url) {
        try {
            Uri uri = Uri.parse(url);
            if ("file".equals(uri.getScheme()) && uri.getPath().startsWith("/android_asset/")) {
                app.getAssets().open(uri.getPath().substring("/android_asset/".length())).close();
            } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                URL local = new URL("http", "127.0.0.1", backend.Backend.port(), new URL(url).getFile());
                HttpURLConnection connection = (HttpURLConnection) local.openConnection();
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(10000);
                if (CookieManager.getInstance().getCookie(url) != null) {
                    connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
                }
                connection.getResponseCode();
                connection.disconnect();
            }
            return null;
        } catch (IOException e) {
            return e.toString();
        }
    }

    /** The request of a page that failed, as the renderer reports it. */
    private static final class PageRequest implements WebResourceRequest {
        private final Uri url;

        PageRequest(String url) {
            this.url = Uri.parse(url);
        }

        @Override public Uri getUrl() {
            return url;
        }

        @Override public boolean isForMainFrame() {
            return true;
        }

        @Override public boolean isRedirect() {
            return false;
        }

        @Override public boolean hasGesture() {
            return false;
        }

        @Override public String getMethod() {
            return "GET";
        }

        @Override public Map<String, String> getRequestHeaders() {
            return new HashMap<>();
        }
    }

    /** Why a page failed, as the renderer reports it: no connection to its host. */
    private static final class PageError extends WebResourceError {
        private final String description;

        PageError(String description) {
            this.description = description;
        }

        @Override public int getErrorCode() {
            return WebViewClient.ERROR_CONNECT;
        }

        @Override public CharSequence getDescription() {
            return description;
        }
    }

    /** Destroys a finished Activity wherever it sits; the one below gets its result and, if it was on top, resumes. */
    private void destroy(ActivityController<? extends Activity> done) {
        boolean top = done == stack.peek();
        List<ActivityController<? extends Activity>> order = new ArrayList<>(stack);
        int below = order.indexOf(done) + 1;
        stack.remove(done);
        Activity child = done.get();
        if (!stopped.remove(child)) {
            done.pause().stop();
        }
        done.destroy();
        if (below < order.size()) {
            ActivityController<? extends Activity> parent = order.get(below);
            try {
                shadowOf(parent.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                        shadowOf(child).getResultIntent());
            } catch (NullPointerException notStartedByIt) {
                // the app did not start this screen from the one below (the launcher did): no result goes back
            }
            if (top && !parent.get().isFinishing() && stopped.remove(parent.get())) {
                parent.restart().resume();
            }
        }
    }

    /** Lets the app run for the given time: main-thread work, timers and background requests. */
    public void waitFor(long millis) {
        waitUntil(() -> false, millis);
    }

    /** Lets the app run until the condition holds or the time is up; tells which. */
    public boolean waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            frame();
        }
    }

    /**
     * Draws the screen, and the dialog or popup on top of it, when they ask to be drawn again, as a
     * phone's display does each frame, at the frame's time: scrolls that settle and rows that slide
     * (computeScroll) move on only as their view is drawn, and a view's animation runs as it is drawn
     * and ends there (View.onAnimationEnd: the pull-to-refresh spinner calls its refresh listener).
     */
    private void frame() {
        if (current() == null) {
            return;
        }
        View screen = current().getWindow().getDecorView();
        if (screen.getWidth() == 0 || screen.getHeight() == 0) {
            return;
        }
        if (display == null || display.getWidth() != screen.getWidth() || display.getHeight() != screen.getHeight()) {
            display = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        }
        for (View window : new LinkedHashSet<>(Arrays.asList(screen, root()))) {
            if (!window.isDirty()) {
                continue;
            }
            try {
                Field attachInfo = View.class.getDeclaredField("mAttachInfo");
                attachInfo.setAccessible(true);
                Object info = attachInfo.get(window);
                if (info == null) {
                    continue;
                }
                Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
                drawingTime.setAccessible(true);
                drawingTime.setLong(info, SystemClock.uptimeMillis());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            window.draw(new Canvas(display));
        }
    }

    /** Waits until an Activity of the given class is on top. */
    public boolean waitFor(Class<? extends Activity> type, long millis) {
        return waitUntil(() -> type.isInstance(current()), millis);
    }

    /**
     * The window on top: of the popups and dialogs that show over the top screen and take touches, the
     * one added last (a phone lays the window added last on top), else the top Activity's.
     */
    private View root() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            if (window.isShown() && onTop(window.getContext()) && !screen(window)
                    && (((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) {
                return window;
            }
        }
        return current().getWindow().getDecorView();
    }

    /** Whether the window is one of the screens' own (a screen below the top one is no window over it). */
    private boolean screen(View window) {
        for (ActivityController<? extends Activity> screen : stack) {
            if (screen.get().getWindow().peekDecorView() == window) {
                return true;
            }
        }
        return false;
    }

    /** Whether a window of this context shows over the top screen (a closed screen's windows went with it). */
    private boolean onTop(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == current();
    }

    /**
     * The view with this id name, or else with this text, or else with this hint, or else of this kind (EditText); a shown
     * one before a hidden one. "NAME#N" names
     * the Nth shown one (rows of a list share their ids). Null when none.
     */
    public View find(String idOrText) {
        int hash = idOrText.lastIndexOf('#');
        int nth = 1;
        if (hash > 0 && idOrText.substring(hash + 1).matches("\\d+")) {
            nth = Integer.parseInt(idOrText.substring(hash + 1));
            idOrText = idOrText.substring(0, hash);
        }
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        List<View> views = new ArrayList<>();
        collect(root(), views, false);
        List<View> byId = new ArrayList<>();
        List<View> byText = new ArrayList<>();
        List<View> byHint = new ArrayList<>();
        List<View> byKind = new ArrayList<>();
        for (View view : views) {
            if (id != 0 && view.getId() == id) {
                byId.add(view);
            } else if (view instanceof TextView && idOrText.contentEquals(((TextView) view).getText())) {
                byText.add(view);
            } else if (view instanceof TextView && ((TextView) view).getHint() != null
                    && idOrText.contentEquals(((TextView) view).getHint())) {
                byHint.add(view);
            } else if (kind(view, idOrText)) {
                byKind.add(view);
            }
        }
        for (List<View> matches : Arrays.asList(byId, byText, byHint, byKind)) {
            List<View> seen = new ArrayList<>();
            List<View> shown = new ArrayList<>();
            for (View view : matches) {
                if (view.isShown()) {
                    (onScreen(view) ? seen : shown).add(view);
                }
            }
            if (!seen.isEmpty() || !shown.isEmpty()) {
                seen.addAll(shown);
                return seen.size() >= nth ? seen.get(nth - 1) : null;
            }
        }
        if (nth > 1) {
            return null;
        }
        return !byId.isEmpty() ? byId.get(0) : !byText.isEmpty() ? byText.get(0) : !byHint.isEmpty() ? byHint.get(0)
                : byKind.isEmpty() ? null : byKind.get(0);
    }

    /** Whether the view is of the kind so named (EditText: any text field), for a view with no id, text or hint. */
    private static boolean kind(View view, String name) {
        for (Class<?> type = view.getClass(); type != Object.class; type = type.getSuperclass()) {
            if (type.getSimpleName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Whether some of the view lies within the screen (not scrolled away, not on another page). */
    private static boolean onScreen(View view) {
        Rect visible = new Rect();
        return view.getGlobalVisibleRect(visible) && !visible.isEmpty();
    }

    private View need(String idOrText) {
        View view = find(idOrText);
        if (view == null) {
            throw new IllegalArgumentException("no view '" + idOrText + "' on " + current());
        }
        return view;
    }

    /** The view, if a user could reach it: shown, enabled and of some size on the screen. */
    private View reachable(String idOrText) {
        View view = need(idOrText);
        usable(view, idOrText);
        return view;
    }

    /** Fails unless a user could touch the view; one scrolled out of sight is scrolled in, as a user would. */
    private void usable(View view, String name) {
        if (!view.isShown()) {
            throw new IllegalStateException("'" + name + "' is not shown");
        }
        if (!view.isEnabled()) {
            throw new IllegalStateException("'" + name + "' is disabled");
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new IllegalStateException("'" + name + "' has no size on the screen (" + view.getWidth() + "x"
                    + view.getHeight() + ")");
        }
        if (!onScreen(view)) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            if (!onScreen(view)) {
                throw new IllegalStateException("'" + name + "' is outside the screen");
            }
        }
    }

    /** Types into the field with that id name, text or hint, or with "focused" the field that has focus. */
    public void type(String idOrText, String text) {
        View field = "focused".equals(idOrText) ? root().findFocus() : reachable(idOrText);
        if (field == null) {
            throw new IllegalStateException("no field has focus");
        }
        usable(field, idOrText);
        ((EditText) field).setText(text);
        settle();
    }

    /** Taps the view, or its nearest clickable parent, or the list row that holds it; a field tapped takes focus. */
    public void tap(String idOrText) {
        View view = reachable(idOrText);
        if (view.isFocusableInTouchMode()) {
            view.requestFocus();
        }
        for (View at = view; at != null; ) {
            ViewParent parent = at.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                break;
            }
            if (at.isClickable() || at.hasOnClickListeners()) {
                usable(at, idOrText);
                at.performClick();
                break;
            }
            at = parent instanceof View ? (View) parent : null;
        }
        settle();
    }

    /**
     * Presses the view's centre and holds it for the time, or as long as a long press takes, then lets
     * go: real touch events through its window, so the app's own gesture code runs.
     */
    public void hold(String idOrText, long millis) {
        View view = reachable(idOrText);
        Rect area = area(view);
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, area.exactCenterX(), area.exactCenterY());
        waitFor(millis > 0 ? millis : ViewConfiguration.getLongPressTimeout() + 100);
        touch(view, down, MotionEvent.ACTION_UP, area.exactCenterX(), area.exactCenterY());
        settle();
    }

    /** Drags a finger across most of the view's shown part in the direction (left, right, up, down), then lets go. */
    public void swipe(String idOrText, String direction) {
        View view = reachable(idOrText);
        Rect area = area(view);
        float x = area.exactCenterX();
        float y = area.exactCenterY();
        float dx = 0;
        float dy = 0;
        switch (direction) {
            case "left":
                x = area.left + area.width() * 0.9f;
                dx = -area.width() * 0.8f;
                break;
            case "right":
                x = area.left + area.width() * 0.1f;
                dx = area.width() * 0.8f;
                break;
            case "up":
                y = area.top + area.height() * 0.9f;
                dy = -area.height() * 0.8f;
                break;
            case "down":
                y = area.top + area.height() * 0.1f;
                dy = area.height() * 0.8f;
                break;
            default:
                throw new IllegalArgumentException("swipe left, right, up or down");
        }
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            touch(view, down, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        touch(view, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        settle();
    }

    /** The part of the view that shows, in its window's coordinates. */
    private static Rect area(View view) {
        Rect area = new Rect();
        view.getGlobalVisibleRect(area);
        int[] onScreen = new int[2];
        int[] inWindow = new int[2];
        view.getLocationOnScreen(onScreen);
        view.getLocationInWindow(inWindow);
        area.offset(inWindow[0] - onScreen[0], inWindow[1] - onScreen[1]);
        return area;
    }

    /** One touch event, dispatched to the window that holds the view as the touch screen would. */
    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Closes the app's screens, as a user who leaves it, and opens it again from the launcher in the same process. */
    public void restart() {
        for (ActivityController<? extends Activity> screen : stack) {
            screen.get().finish();
        }
        settle();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
    }

    /**
     * Puts a picture or a video on the phone: a copy in the camera's folder, listed in the media store
     * (the gallery), and the camera answers the next shot of its kind with it.
     */
    public void photo(File file) throws IOException {
        if (!file.isFile()) {
            throw new IllegalArgumentException("no file " + file);
        }
        boolean video = file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(mp4|3gp|mov|webm|mkv)");
        File camera = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        File copy = new File(camera, file.getName());
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        long now = System.currentTimeMillis();
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, copy.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, copy.getName());
        row.put(MediaStore.MediaColumns.TITLE, copy.getName().replaceFirst("\\.[^.]*$", ""));
        row.put(MediaStore.MediaColumns.BUCKET_ID, String.valueOf(camera.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, camera.getName());
        row.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000);
        row.put(MediaStore.MediaColumns.DATE_TAKEN, now);
        row.put(MediaStore.MediaColumns.SIZE, copy.length());
        if (video) {
            String type = copy.getName().toLowerCase(Locale.ROOT).replaceFirst(".*\\.", "");
            row.put(MediaStore.MediaColumns.MIME_TYPE, "video/" + (type.equals("mov") ? "quicktime" : type.equals("3gp") ? "3gpp"
                    : type.equals("mkv") ? "x-matroska" : type));
            row.put(MediaStore.MediaColumns.DURATION, Media.length(copy.getPath()));
            app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
            latestVideo = copy;
        } else {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(copy.getPath(), bounds);
            row.put(MediaStore.MediaColumns.MIME_TYPE, bounds.outMimeType);
            row.put(MediaStore.MediaColumns.WIDTH, bounds.outWidth);
            row.put(MediaStore.MediaColumns.HEIGHT, bounds.outHeight);
            Uri image = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            ContentValues thumbnail = new ContentValues();
            thumbnail.put(MediaStore.Images.Thumbnails.DATA, copy.getAbsolutePath());
            thumbnail.put(MediaStore.Images.Thumbnails.IMAGE_ID, ContentUris.parseId(image));
            thumbnail.put(MediaStore.Images.Thumbnails.KIND, MediaStore.Images.Thumbnails.MINI_KIND);
            app.getContentResolver().insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbnail);
            latestPicture = copy;
        }
        System.out.println("(on the phone: " + copy + ")");
        settle();
    }

    /**
     * The camera app: answers a shot with the latest picture (or video) put on the phone, written where
     * the app asked, or cancels when the phone holds none.
     */
    private void shoot(Intent request) {
        boolean video = MediaStore.ACTION_VIDEO_CAPTURE.equals(request.getAction());
        File shot = video ? latestVideo : latestPicture;
        ActivityController<? extends Activity> screen = stack.peek();
        screen.pause().stop(); // the camera app covers the screen until it answers
        Intent result = new Intent();
        if (shot != null) {
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                    Files.copy(shot.toPath(), out);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                result.setData(output);
            } else if (video) {
                result.setData(Uri.fromFile(shot));
            } else {
                BitmapFactory.Options small = new BitmapFactory.Options();
                small.inSampleSize = 8;
                result.putExtra("data", BitmapFactory.decodeFile(shot.getPath(), small));
            }
        }
        System.out.println(shot == null ? "(camera: the phone holds no " + (video ? "video" : "picture") + " to shoot; see `photo`)"
                : "(camera shot " + shot.getName() + ")");
        shadowOf(current()).receiveResult(request, shot == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        screen.restart().resume();
    }

    /** The gallery's crop screen, as a user who keeps the whole picture: it is written where the app asked. */
    private void crop(Intent request) {
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent result = new Intent().setData(output != null ? output : request.getData());
        try (InputStream in = app.getContentResolver().openInputStream(request.getData())) {
            if (output != null) {
                try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } else {
                result.putExtra("data", BitmapFactory.decodeStream(in));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("(cropped: the whole picture)");
        shadowOf(current()).receiveResult(request, Activity.RESULT_OK, result);
    }

    /** A push message arrives through the JPush stand-in, as the SDK delivers one (JSON: msg_content, title, extras). */
    public void push(String json) {
        JPushInterface.receive(app, json);
        settle();
    }

    /** Taps the latest notification: sends its content intent, and clears it if it cancels itself. */
    public void notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification latest = latestNotification();
        if (latest == null) {
            throw new IllegalStateException("no notification");
        }
        if (latest.getNotification().contentIntent == null) {
            throw new IllegalStateException("the notification opens nothing");
        }
        try {
            latest.getNotification().contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        if ((latest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancel(latest.getTag(), latest.getId());
        }
        settle();
    }

    /** The latest notification's texts, for the screen's print; null when none shows. */
    public String notificationText() {
        StatusBarNotification latest = latestNotification();
        if (latest == null) {
            return null;
        }
        Bundle extras = latest.getNotification().extras;
        return (extras.getCharSequence(Notification.EXTRA_TITLE, "") + " " + extras.getCharSequence(Notification.EXTRA_TEXT, "")).trim();
    }

    private StatusBarNotification latestNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification latest = null;
        for (StatusBarNotification shown : shadowOf(manager).getActiveNotifications()) {
            if (latest == null || shown.getPostTime() >= latest.getPostTime()) {
                latest = shown;
            }
        }
        return latest;
    }

    /**
     * The phone loses or gets back its connection: ConnectivityManager's state and broadcast, its
     * callbacks, and the backend stand-in stops or starts listening, so calls fail while it is off.
     */
    public void network(boolean on) throws IOException {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = on ? lostNetwork : manager.getActiveNetwork();
        if (on && connected != null) {
            shadowOf(manager).setActiveNetworkInfo(connected[0]);
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected[1]);
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, connected[2]);
            connected = null;
            backend.Backend.listen(true);
        } else if (!on && connected == null) {
            connected = new NetworkInfo[] {manager.getActiveNetworkInfo(),
                    manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI), manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)};
            lostNetwork = network;
            shadowOf(manager).setActiveNetworkInfo(null);
            for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
                shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        type, 0, true, NetworkInfo.State.DISCONNECTED));
            }
            backend.Backend.listen(false);
        } else {
            return;
        }
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            if (network != null && on) {
                callback.onAvailable(network);
            } else if (network != null) {
                callback.onLost(network);
            }
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    /** Presses back on the window on top: a dialog is cancelled, a popup closes, else the top screen goes back. */
    public void back() {
        View top = root();
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown.getWindow().getDecorView() == top ? shown : dialog;
        }
        if (top == current().getWindow().getDecorView()) {
            current().onBackPressed();
        } else if (dialog != null) {
            dialog.cancel();
        } else {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** The texts a user sees now on the window on top (not those scrolled or paged out of the screen). */
    public List<String> texts() {
        List<View> views = new ArrayList<>();
        collect(root(), views, true);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            if (view instanceof TextView && onScreen(view)) {
                TextView text = (TextView) view;
                if (text.getText().length() > 0) {
                    texts.add(text.getText().toString());
                } else if (text.getHint() != null && text.getHint().length() > 0) {
                    texts.add("[" + text.getHint() + "]");
                }
            }
        }
        return texts;
    }

    /** The latest toast's text; for a toast that draws its own view, the texts in that view. */
    public String toast() {
        Toast toast = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        if (toast == null || text != null && !text.isEmpty() || toast.getView() == null) {
            return text;
        }
        List<View> views = new ArrayList<>();
        collect(toast.getView(), views, false);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            if (view instanceof TextView && isVisible(view) && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return String.join(" / ", texts);
    }

    /** Whether the view and every parent up to its root are VISIBLE (a toast's view is in no window here). */
    private static boolean isVisible(View view) {
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /** The view and those inside it, in the order of the screen; only the shown ones if asked. */
    private static void collect(View view, List<View> into, boolean shownOnly) {
        if (shownOnly && !view.isShown()) {
            return;
        }
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into, shownOnly);
            }
        }
    }

    /** Saves a PNG of the screen as drawn now. */
    public void screenshot(String path) throws IOException {
        View view = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
