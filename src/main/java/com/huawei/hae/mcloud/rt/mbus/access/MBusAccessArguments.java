/*
 * Carries one cross-process method call: the target bundle alias, the method name, the argument
 * values, the optional parameter types and, after the call, the return value. The fields travel in
 * a fixed order (bundle, method, args, result, classes). Reading resolves the bundle name first,
 * so argument objects are rebuilt with that plugin's class loader.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;

import java.util.Arrays;

public class MBusAccessArguments implements Parcelable {

	public String bundleName;
	public String method;
	public Object[] args;
	public Class[] classes;
	public Object result;
	
	public static final Parcelable.Creator<MBusAccessArguments> CREATOR = new Parcelable.Creator<MBusAccessArguments>() {
		@Override
		public MBusAccessArguments createFromParcel(Parcel source) {
			return new MBusAccessArguments(source);
		}

		@Override
		public MBusAccessArguments[] newArray(int size) {
			return new MBusAccessArguments[size];
		}
	};

	public MBusAccessArguments(Parcel parcel) {
		readFromParcel(parcel);
	}
	
	public MBusAccessArguments(){}
	
	/**
	 * Leaves classes null, so the provider side finds the method by name alone.
	 */
	public MBusAccessArguments(String bundleName, String method, Object... args) {
		this.bundleName = bundleName;
		this.method = method;
		this.args = args;
	}

	public MBusAccessArguments(String bundleName, String method, Class[] classes, Object... args) {
		this.bundleName = bundleName;
		this.method = method;
		this.classes = classes;
		this.args = args;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The read order must match writeToParcel exactly. When the alias has no registered plugin
	 * bundle, this falls back to this class's own loader.
	 */
	public void readFromParcel(Parcel parcel) {
		ClassLoader loader = getClass().getClassLoader();
		bundleName = parcel.readString();
		method = parcel.readString();
		ApkPluginManager.BundleInfo info = ApkPluginManager.getInstance()
				.getBundleFromAliasName(bundleName);
		if(info != null){
			loader = info.dexClassLoader;
		}
		args = parcel.readArray(loader);
		result = parcel.readValue(loader);
		// readArray always yields an Object[], so copy it into a Class[]
		Object[] rawClasses = parcel.readArray(loader);
		classes = rawClasses == null ? null : Arrays.copyOf(rawClasses, rawClasses.length, Class[].class);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bundleName);
		dest.writeString(method);
		dest.writeArray(args);
		dest.writeValue(result);
		dest.writeArray(classes);
	}

}
