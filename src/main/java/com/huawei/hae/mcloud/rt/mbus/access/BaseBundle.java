/*
 * Abstract base for bundles that keeps the path given at construction and a smart-load flag that
 * callers set and subclasses read. Subclasses supply connect, both invoke overloads and
 * isConnected. isValidate reports true and hasAsyncMethod reports false unless a subclass
 * overrides them.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.Context;

public abstract class BaseBundle {

    protected boolean mIsSmartLoad = false;

    protected final String mPath;

    public BaseBundle(String path) {
        mPath = path;
    }

    public abstract void connect(Context context, CallbackEx<Void> cb);

    abstract public Object invoke(String method, Class<?>[] paramTypes, Object... args)
            throws Exception;

    abstract public Object invoke(String method, Object... params) throws Exception;

    public abstract boolean isConnected();

    public boolean isValidate() {
        return true;
    }

    public boolean hasAsyncMethod(String method) {
        return false;
    }

    public boolean isSmartLoad() {
        return mIsSmartLoad;
    }

    public void setIsSmartLoad(boolean _smartLoad) {
        this.mIsSmartLoad = _smartLoad;
    }
}
