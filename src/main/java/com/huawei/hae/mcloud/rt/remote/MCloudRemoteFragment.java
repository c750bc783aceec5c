/*
 * Lets one package host a fragment whose real implementation belongs to another package, reached
 * through that package's plugin service. The constructing side registers itself by tag in a static
 * map and builds its real fragment with applyFragment. A copy passed as a Parcel carries only the
 * package name and the tag. getFragment returns a proxy fragment whose lifecycle callbacks are
 * packed into MBusAccessArguments and sent to the service. executeFragmentLifeCycleF replays such
 * a named call on mFragment by reflection. onCreateView instead asks for a remote view and falls
 * back to mFragment when that fails.
 */
package com.huawei.hae.mcloud.rt.remote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hae.mcloud.rt.mbus.access.MBusAccessArguments;
import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;
import com.huawei.hae.mcloud.rt.pluginloader.services.IPluginService;
import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class MCloudRemoteFragment implements Parcelable {

    /**
     * Shared by every instance in the process and keyed by tag, so a second instance with the same
     * tag replaces the first; no code here removes entries.
     */
    public static Map<String, MCloudRemoteFragment> mCloudRemoteViewMap = Collections.synchronizedMap(new HashMap<String, MCloudRemoteFragment>());
    protected Context mContext;
    private String mPackageName;
    /**
     * Set only by applyFragment. It stays null in a copy built from a Parcel, because that copy's
     * onApplyFragment returns null.
     */
    public Fragment mFragment;
    private String mFragmentTag;
    /**
     * Created lazily by getFragment, so repeated calls hand the framework the same fragment
     * object.
     */
    private InternalFragment mInternalFragment;

    public MCloudRemoteFragment(Context context, String viewTag) {
        mContext = context;
        mFragmentTag = viewTag;
        mPackageName = context.getPackageName();
        mCloudRemoteViewMap.put(mFragmentTag, this);
    }

    /**
     * Reads the package name first and then the tag, the same order writeToParcel writes them;
     * changing only one side would swap the two values. mContext stays null in such a copy.
     */
    protected MCloudRemoteFragment(Parcel in) {
        mPackageName = in.readString();
        mFragmentTag = in.readString();
    }

    public static final Creator<MCloudRemoteFragment> CREATOR = new Creator<MCloudRemoteFragment>() {
        @Override
        public MCloudRemoteFragment createFromParcel(Parcel in) {
            // An anonymous subclass is needed because the class is abstract; this copy has no
            // fragment of its own and only forwards calls by package name and tag.
            return new MCloudRemoteFragment(in) {
                @Override
                public Fragment onApplyFragment() {
                    return null;
                }
            };
        }

        @Override
        public MCloudRemoteFragment[] newArray(int size) {
            return new MCloudRemoteFragment[size];
        }
    };

    public abstract Fragment onApplyFragment();

    /**
     * Looks up the plugin service for the package that built this object and sends it the method
     * name and arguments, with the tag as bundleName. A null service makes the call at the end
     * throw, and that is caught and printed like any other failure, so a missing service or a
     * failed call is only logged.
     */
    private void callRemoteFragment(String method, Object[] args) {
        IPluginService iPluginService = ApkPluginManager.getInstance().getPluginService(mPackageName);
        try {
            MBusAccessArguments arguments = new MBusAccessArguments();
            arguments.bundleName = mFragmentTag;
            arguments.method = method;
            arguments.args = args;
            iPluginService.executeFragmentLifeCycleF(arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MCloudRemoteFragment get(String viewTag) {
        return mCloudRemoteViewMap.get(viewTag);
    }

    public void applyFragment() {
        // Must run before executeFragmentLifeCycleF, which reads mFragment's class.
        mFragment = onApplyFragment();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Only methods declared directly on mFragment's own class count, because getDeclaredMethods
     * leaves out inherited ones; if that class does not override the named callback, nothing is
     * called. The first name match leads to ReflectUtils.invoke by name and arguments, so choosing
     * among overloads is left to ReflectUtils.
     */
    public void executeFragmentLifeCycleF(MBusAccessArguments arguments) {
        Method[] methods = mFragment.getClass().getDeclaredMethods();
        if(methods != null) {
            for(int i = 0 ; i < methods.length ; i++) {
                Method method = methods[i];
                if(method.getName().equals(arguments.method)) {
                    ReflectUtils.invoke(mFragment, arguments.method, arguments.args);
                    return;
                }
            }
        }
    }

    public Fragment getFragment() {
        // Creating the fragment only once keeps all lifecycle forwarding on a single fragment
        // instance per object.
        if (mInternalFragment == null) {
            mInternalFragment = new InternalFragment();
            mInternalFragment.mOwner = this;
        }
        return mInternalFragment;
    }

    @SuppressLint("ValidFragment")
    public static class InternalFragment extends Fragment {

        // Null in one the framework recreated from saved state: that one forwards nothing.
        private MCloudRemoteFragment mOwner;

        private void callRemoteFragment(String method, Object[] args) {
            if (mOwner != null) {
                mOwner.callRemoteFragment(method, args);
            }
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            callRemoteFragment("onActivityCreated", new Object[]{savedInstanceState});
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            callRemoteFragment("onActivityResult", new Object[]{requestCode, resultCode, data});
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The Activity is not forwarded; the other side receives an empty argument array.
            callRemoteFragment("onAttach", new Object[]{});
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            callRemoteFragment("onConfigurationChanged", new Object[]{newConfig});
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            callRemoteFragment("onCreate", new Object[]{savedInstanceState});
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // With no owner, null is returned and this fragment shows no view.
            View view = null;
            if (mOwner == null) {
                return view;
            }
            IPluginService iPluginService = ApkPluginManager.getInstance().getPluginService(mOwner.mPackageName);
            try {
                MBusAccessArguments arguments = new MBusAccessArguments();
                arguments.bundleName = mOwner.mFragmentTag;
                arguments.method = "onCreateView";
                arguments.args = new Object[]{savedInstanceState};
                iPluginService.executeFragmentLifeCycleF(arguments);
                // The service is expected to leave an Object[] in arguments.result with an
                // MCloudRemoteView first; a null result or a different type throws and ends in the
                // catch below.
                Object[] result = (Object[]) arguments.result;
                // getView returns that view's placeholder laid out in this activity, or the real
                // view when that instance already has one.
                view = ((MCloudRemoteView)result[0]).getView(getActivity());
                // The Boolean is not acted on: the fragment manager adds the returned view to the
                // container.
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the view is built locally from mFragment instead, when there is one.
                view = mOwner.mFragment != null ? mOwner.mFragment.onCreateView(inflater, container, savedInstanceState) : null;
            }
            return view;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            callRemoteFragment("onDestroy", new Object[]{});
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            callRemoteFragment("onDestroyView", new Object[]{});
        }

        @Override
        public void onDetach() {
            super.onDetach();
            callRemoteFragment("onDetach", new Object[]{});
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
            callRemoteFragment("onLowMemory", new Object[]{});
        }

        @Override
        public void onPause() {
            super.onPause();
            callRemoteFragment("onPause", new Object[]{});
        }

        @Override
        public void onResume() {
            super.onResume();
            callRemoteFragment("onResume", new Object[]{});
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Forwarded after super, so the framework has already saved its own state into
            // outState.
            callRemoteFragment("onSaveInstanceState", new Object[]{outState});
        }

        @Override
        public void onStart() {
            super.onStart();
            callRemoteFragment("onStart", new Object[]{});
        }

        @Override
        public void onStop() {
            super.onStop();
            callRemoteFragment("onStop", new Object[]{});
        }

        @Override
        public void onViewStateRestored(Bundle savedInstanceState) {
            super.onViewStateRestored(savedInstanceState);
            callRemoteFragment("onViewStateRestored", new Object[]{savedInstanceState});
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the Parcel constructor's order: package name first, then tag.
        dest.writeString(mPackageName);
        dest.writeString(mFragmentTag);
    }
}
