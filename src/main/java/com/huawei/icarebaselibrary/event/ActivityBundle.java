/*
 * Carries an optional Activity and a Bundle as one event object, which the network handlers post
 * on the event bus.
 */
package com.huawei.icarebaselibrary.event;

import android.app.Activity;
import android.os.Bundle;

public class ActivityBundle {
    private Activity activity;
    private Bundle bundle;
    public ActivityBundle(Activity activity, Bundle bundle){
        this.activity = activity;
        this.bundle = bundle;
    }
    /**
     * Leaves activity null, so getActivity then returns null.
     */
    public ActivityBundle(Bundle bundle){
        this.bundle = bundle;
    }
    public Activity getActivity() {
        return activity;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
