package com.huawei.servicec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.servicec.ui.login.LoginActivity;
import com.huawei.servicec.ui.login.LoginTransferActivity;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import backend.AccountEndpoints;
import backend.Backend;
import backend.Store;

/** Shared steps of the main-app tests: the backend, waiting, started screens and signing in. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** LeakCanary installs once a process; each test's Application installs it again. */
    public static void reset() throws Exception {
        LeakCanaryInternals.installedRefWatcher = null;
        Backend.ensureStarted();
    }

    /** A tap the click debouncer lets through however close the test clock puts it to the last one. */
    public static void click(View view) throws Exception {
        Field lastClick = ClickDebouncer.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        view.performClick();
    }

    /** A device with the permissions granted, storage mounted and another app's screen on top. */
    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
    }

    public static void await(BooleanSupplier done) throws Exception {
        boolean ok = false;
        for (int i = 0; i < 600 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(ok);
    }

    /** Waits for the next started screen of that class, skipping others. */
    public static Intent started(Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** An account of its own for a test: uid, password "Secret@123", the given duty, privacy accepted or not. */
    public static JsonObject account(String uid, String duty, boolean privacyAccepted) {
        JsonObject a = new JsonObject();
        a.addProperty("uid", uid);
        a.addProperty("password", "Secret@123");
        a.addProperty("duty", duty);
        a.addProperty("country", "CN");
        a.addProperty("countryCode", "86");
        a.addProperty("userType", "CUSTOMER");
        a.addProperty("customerName", "Customer of " + uid);
        a = AccountEndpoints.create(a);
        if (privacyAccepted) {
            acceptPrivacy(uid);
        }
        return a;
    }

    /** Privacy accepted, kept under the numeric userID that login answers. */
    public static void acceptPrivacy(String uid) {
        JsonObject config = new JsonObject();
        config.addProperty("userID", id(uid));
        config.addProperty("secret", "1");
        Store.insert("app_user_config", config);
    }

    /** The account's numeric id, the userID of the app after login. */
    public static String id(String uid) {
        return Store.str(AccountEndpoints.find(uid), "id");
    }

    /** Signs in through the login screen and the transfer screen; returns where the transfer went. */
    public static Intent signIn(String uid) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_username)).setText(uid);
        ((EditText) login.findViewById(R.id.et_password)).setText("Secret@123");
        click(login.findViewById(R.id.btn_login));
        open(LoginTransferActivity.class, started(LoginTransferActivity.class));
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
