/*
 * The device for the start command and the tests: runs the app's real Application and Activities
 * under Robolectric like a phone does. It launches the manifest's launcher, follows every Activity
 * the app starts or finishes (delivering results), types, taps, presses back, lets the app run,
 * and reads or photographs the screen.
 */
package device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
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
    private final Map<WebView, String> pages = new WeakHashMap<>();
    private int startId;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher Activity, on a phone whose external storage is mounted. */
    public static Device launch() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("robolectric.bindRealServices", "true");
        Device device = new Device();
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
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(app).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        shadowOf(current()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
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
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; changed = true) {
            ComponentName component = service(intent);
            if (component == null) {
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
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; changed = true) {
            ServiceController<? extends Service> running = services.remove(service(intent));
            if (running != null) {
                running.destroy();
                System.out.println("(service " + intent.getComponent() + " stopped)");
            }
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

    /** The app's service that the intent names, or null for another app's. */
    private ComponentName service(Intent intent) {
        if (intent.getComponent() != null) {
            return app.getPackageName().equals(intent.getComponent().getPackageName()) ? intent.getComponent() : null;
        }
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        return info == null || !app.getPackageName().equals(info.serviceInfo.packageName) ? null
                : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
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

    /** Fetches a page as the renderer would; null when it came, else why not. */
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
            if (top && stopped.remove(parent.get())) {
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
        }
    }

    /** Waits until an Activity of the given class is on top. */
    public boolean waitFor(Class<? extends Activity> type, long millis) {
        return waitUntil(() -> type.isInstance(current()), millis);
    }

    /** The window on top: the latest popup or dialog while it shows, else the top Activity's. */
    private View root() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            return popup.getContentView().getRootView();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return current().getWindow().getDecorView();
    }

    /**
     * The view with this id name, or else with this text; a shown one before a hidden one. "NAME#N" names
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
        for (View view : views) {
            if (id != 0 && view.getId() == id) {
                byId.add(view);
            } else if (view instanceof TextView && idOrText.contentEquals(((TextView) view).getText())) {
                byText.add(view);
            }
        }
        for (List<View> matches : Arrays.asList(byId, byText)) {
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
        return byId.isEmpty() ? byText.isEmpty() ? null : byText.get(0) : byId.get(0);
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

    public void type(String idOrText, String text) {
        ((EditText) reachable(idOrText)).setText(text);
        settle();
    }

    /** Taps the view, or its nearest clickable parent, or the list row that holds it. */
    public void tap(String idOrText) {
        View view = reachable(idOrText);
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

    public void back() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        } else {
            current().onBackPressed();
        }
        settle();
    }

    /** The texts a user sees now: the top dialog or Activity, and the latest toast. */
    public List<String> texts() {
        List<View> views = new ArrayList<>();
        collect(root(), views, true);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            if (view instanceof TextView) {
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
