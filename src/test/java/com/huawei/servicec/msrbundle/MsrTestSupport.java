package com.huawei.servicec.msrbundle;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.hae.mcloud.rt.utils.SPUtils;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.servicec.AppTestSupport;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.AccountEndpoints;
import backend.Backend;
import backend.Store;

/** Shared steps of the service request tests: the backend, signing in as demo, screens and waiting. */
final class MsrTestSupport {
    private MsrTestSupport() {
    }

    /** Starts the backend and signs demo in: a session of the backend, held by the platform as after login. */
    static void signIn() throws Exception {
        Backend.ensureStarted();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MyPlatform me = MyPlatform.getInstance();
        me.setUserName("demo");
        me.setUserID(AppTestSupport.id("demo"));
        me.setLoginUserName("demo");
        me.setCustomerId("C1001");
        me.setCustomerName("Example Networks Ltd.");
        me.setCountryCode("CN");
        me.setSessionID(AccountEndpoints.openSession(AccountEndpoints.find("demo")));
        SPUtils.put(RuntimeEnvironment.getApplication(), "sessionId", me.getSessionID());
        me.setEngineerFlag("Y");
    }

    static <T extends Activity> T open(Class<T> screen) {
        return AppTestSupport.open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Opens a fragment the way the app does: in FunctionActivity, named by the "function" extra. */
    static Fragment function(Intent intent) throws Exception {
        FunctionActivity host = AppTestSupport.open(FunctionActivity.class, intent);
        Fragment[] f = new Fragment[1];
        AppTestSupport.await(() -> (f[0] = host.getSupportFragmentManager().findFragmentById(com.huawei.servicec.R.id.fragment_content)) != null
                && f[0].getView() != null);
        return f[0];
    }

    static int rows(View root, int recyclerId) {
        RecyclerView list = root.findViewById(recyclerId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays a list out and returns its row at position. */
    static View row(View root, int recyclerId, int position) {
        RecyclerView list = root.findViewById(recyclerId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks as a user would after a pause, once what the screen posted has run. */
    static void click(View view) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.click(view);
    }

    /** A request of demo's like the seeded SR1900001, created now with the given status and no access approval; returns its number. */
    static String newSr(String status) {
        JsonObject sr = sr("SR1900001").deepCopy();
        long id = Store.nextId();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        sr.remove("id");
        sr.remove("authorizeStatus");
        sr.addProperty("srId", String.valueOf(id));
        sr.addProperty("srNumber", "SR" + id);
        sr.addProperty("statusName", status);
        sr.addProperty("createDate", now);
        sr.addProperty("lastUpdateDate", now);
        Store.insert("msr_sr", sr);
        return "SR" + id;
    }

    static JsonObject sr(String srNumber) {
        return Store.first("msr_sr", row -> Store.str(row, "srNumber").equals(srNumber));
    }
}
