package com.huawei.it.hwa.data;

import android.content.Context;

import java.util.Map;

/** One recorded event, as HwaService hands it to the dispatcher. */
public class EventData {
    public Context context;
    public String eventId;
    public String type;
    public Map<String, String> params;
    public long duration;
    public String packageName;
    public String extra;
}
