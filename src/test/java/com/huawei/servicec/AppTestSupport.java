package com.huawei.servicec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.huawei.servicec.ui.login.LoginActivity;
import com.huawei.servicec.ui.login.LoginTransferActivity;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.AccountEndpoints;
import backend.Backend;
import backend.Store;

/** Shared steps of the main-app tests: the backend, waiting, started screens and signing in. */
final class AppTestSupport {
    private AppTestSupport() {
    }

    /** LeakCanary installs once a process; each test's Application installs it again. */
    static void reset() throws Exception {
        LeakCanaryInternals.installedRefWatcher = null;
        Backend.ensureStarted();
    }

    static void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the next started screen of that class, skipping others. */
    static Intent started(Class<?> screen) throws Exception {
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

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** An account of its own for a test: uid, password "Secret@123", the given duty, privacy accepted or not. */
    static JsonObject account(String uid, String duty, boolean privacyAccepted) {
        JsonObject a = new JsonObject();
        a.addProperty("uid", uid);
        a.addProperty("password", "Secret@123");
        a.addProperty("duty", duty);
        a.addProperty("country", "CN");
        a.addProperty("customerName", "Customer of " + uid);
        a = AccountEndpoints.create(a);
        if (privacyAccepted) {
            acceptPrivacy(uid);
        }
        return a;
    }

    static void acceptPrivacy(String uid) {
        JsonObject config = new JsonObject();
        config.addProperty("userID", uid);
        config.addProperty("secret", "1");
        Store.insert("app_user_config", config);
    }

    /** Signs in through the login screen and the transfer screen; returns where the transfer went. */
    static Intent signIn(String uid) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_username)).setText(uid);
        ((EditText) login.findViewById(R.id.et_password)).setText("Secret@123");
        login.findViewById(R.id.btn_login).performClick();
        open(LoginTransferActivity.class, started(LoginTransferActivity.class));
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
