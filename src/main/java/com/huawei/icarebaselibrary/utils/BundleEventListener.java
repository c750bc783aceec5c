/*
 * Receives an integer message id and Bundle, as FragmentUtils dispatches them.
 */
package com.huawei.icarebaselibrary.utils;

import android.os.Bundle;

public interface BundleEventListener {
    boolean onBundleEvent(int msgId, Bundle obj);
}
