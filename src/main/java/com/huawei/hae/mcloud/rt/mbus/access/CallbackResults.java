/*
 * Parcelable holder for a variable list of callback result values. The values are written as one
 * Parcel array and read back the same way, so they can cross a Binder call. CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.os.Parcel;
import android.os.Parcelable;

public class CallbackResults implements Parcelable {
    public static final Parcelable.Creator<CallbackResults> CREATOR = new Parcelable.Creator<CallbackResults>() {

        public CallbackResults createFromParcel(final Parcel source) {
            return new CallbackResults(source);
        }

        public CallbackResults[] newArray(final int size) {
            return new CallbackResults[size];
        }
    };

    private Object[] objs;

    /**
     * The varargs array is stored as passed, so getResults returns that same array.
     */
    public CallbackResults(final Object... objs) {
        this.objs = objs;
    }

    public CallbackResults(final Parcel in) {
        readFromParcel(in);
    }

    /**
     * Zero flags no file descriptors in the marshalled contents.
     */
    public int describeContents() {
        return 0;
    }

    public Object[] getResults() {
        return objs;
    }

    public CallbackResults readFromParcel(final Parcel in) {
        // Classes are resolved through the application class loader, so application-defined
        // parcelable values can be unmarshalled.
        objs = in.readArray(CallbackResults.class.getClassLoader());
        return this;
    }

    /**
     * writeArray needs every element to be a type that Parcel can write; readFromParcel restores
     * the elements in the same order.
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeArray(objs);
    }
}
