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
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class Device {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Set<Activity> stopped = new HashSet<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher Activity, on a phone whose external storage is mounted. */
    public static Device launch() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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

    private View root() {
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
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

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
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
