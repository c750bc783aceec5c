/*
 * Base for background tasks that need a Context: it is captured at construction and handed to
 * subclasses through getContext.
 */
package com.huawei.icarebaselibrary.utils;

import android.content.Context;
import android.content.res.Resources;

public abstract class ContextTask<ResultT> extends AsyncTaskBase<ResultT> {

    private final Context context;
    private final Resources resources;

    public ContextTask(Context context) {
        this.context = context;
        this.resources = context.getResources();
    }

    public Context getContext() {
        return context;
    }

}
