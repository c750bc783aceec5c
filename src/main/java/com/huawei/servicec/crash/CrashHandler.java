/*
 * Catches uncaught exceptions: uncaughtException logs the stack trace, appends it to a fixed log
 * file on external storage, records a statistics event, shows a toast from a helper thread, waits
 * two seconds and then exits the app. getStackTraceString turns a throwable into text and returns
 * an empty string for null or network-lookup failures, so those crashes leave empty entries.
 */
package com.huawei.servicec.crash;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.huawei.icarebaselibrary.utils.AppActivityStack;
import com.huawei.icarebaselibrary.utils.LogUtil;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.servicec.AppContext;
import com.huawei.servicec.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

/**
 * UncaughtExceptionHandler 管理类。用于捕获未捕获的异常
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = CrashHandler.class.getSimpleName();

    /**
     * Builds a new File on each call from the external storage root plus a fixed subdirectory and
     * file name; nothing is created on disk here.
     */
    public static File getCrashLogFile() {
        String crashLogPath = Environment.getExternalStorageDirectory() + "/VendorSystem/iCare/ApmLog";
        File crashLogDir = new File(crashLogPath);

        return new File(crashLogDir.getPath() + File.separator
                + "CrashLog_309.txt");
    }

    /**
     * The steps run in order on the crashing thread, and an IOException from the file write is
     * only logged, so reporting and exit still happen.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.logError(TAG, getStackTraceString(ex));
        // Kept for the later upload of getCrashLogFile.
        getCrashLogFile().getParentFile().mkdirs();
        // Opened in append mode so earlier crash traces stay in the file; try-with-resources
        // closes the writer even when write fails.
        try (FileWriter writer = new FileWriter(getCrashLogFile(), true)) {
            writer.write(getStackTraceString(ex));
        } catch (IOException e) {
            LogUtil.logError(TAG, e.toString());
        }
        StatisticsUtils.recordLabeledEvent(AppContext.getInstance(), "app_bktc", "app崩溃退出", getStackTraceString(ex));
        showToast(AppContext.getInstance(), AppContext.getInstance().getResources().getString(R.string.app_crash));
        // Blocks this thread so the toast, shown from another thread, stays visible before exitApp
        // tears the app down.
        SystemClock.sleep(2000);
        // 退出当前应用
        AppActivityStack.getInstance().exitApp();
    }

    /**
     * Returns the full printed trace, cause chain included, of tr.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        // An empty string is returned when any cause is an UnknownHostException.
        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }

        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));

        return sw.toString();
    }

    private void showToast(final Context context, final String message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Toast needs a Looper on the calling thread, so this new thread prepares one.
                Looper.prepare();
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                // Runs the message loop so the toast can be shown; it does not return on its own.
                Looper.loop();
            }
        }).start();
    }

}
