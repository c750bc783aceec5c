/*
 * Wraps a Context in a weak reference so it can travel as a Parcelable argument without keeping
 * the context alive. Nothing is written to the parcel, so an unparcelled copy always returns null
 * from getContext. Only in-process use keeps the context.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;

public class ParcelableContext implements Parcelable {

	public static final Parcelable.Creator<ParcelableContext> CREATOR = new Parcelable.Creator<ParcelableContext>() {
		@Override
		public ParcelableContext createFromParcel(Parcel source) {
			return new ParcelableContext(source);
		}

		@Override
		public ParcelableContext[] newArray(int size) {
			return new ParcelableContext[size];
		}
	};

	private WeakReference<Context> mContextRef;
	public ParcelableContext(Parcel parcel) {
		mContextRef = new WeakReference<Context>(null);
	}
	public ParcelableContext(Context ctx){
		mContextRef = new WeakReference<Context>(ctx);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	public Context getContext(){
		return mContextRef.get();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {}
	
}
