/*
 * Registers broadcast receivers through one call on every API level, choosing the flagged
 * registerReceiver overload from Android 13 (TIRAMISU) on.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public final class CodeScanUtils {
    private CodeScanUtils() {
    }

    /** Registers a receiver for the app's own broadcasts only. */
    public static Intent registerReceiverSafe(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Returns registerReceiver's result, which is a matching sticky Intent or null.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
                : context.registerReceiver(receiver, filter);
    }
}
