/*
 * Lets a view built in one package appear inside an activity of another. The providing side
 * registers itself by tag and builds its real view and a frame layout with applyView. It is then
 * sent across as a Parcel holding only the tag and package name. In the caller, getView returns an
 * empty placeholder view, which reports its screen rectangle and window token to the provider's
 * plugin service on each layout pass. addViewToWindowManager takes such a rectangle and token and
 * places the real view in a full-screen translucent window over that spot. Touch and key events
 * the real view leaves unhandled go to the caller package's service, or to the main service.
 */
package com.huawei.hae.mcloud.rt.remote;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.huawei.hae.mcloud.rt.pluginloader.ApkPluginManager;
import com.huawei.hae.mcloud.rt.pluginloader.services.IMainService;
import com.huawei.hae.mcloud.rt.pluginloader.services.IPluginService;
import com.huawei.hae.mcloud.rt.utils.ReflectUtils;
import com.huawei.hae.mcloud.rt.utils.ThreadUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public abstract class MCloudRemoteView implements Parcelable {

    /**
     * Process-wide and keyed by tag; both the constructor and getView put into it, so the most
     * recent instance for a tag wins.
     */
    public static Map<String, MCloudRemoteView> mCloudRemoteViewMap = Collections.synchronizedMap(new HashMap<String, MCloudRemoteView>());
    private Context mContext;
    private String mPackageName;
    private View mView;
    private String mViewTag;
    private InternalView mInternalView;
    /**
     * Set by getView to the activity showing the placeholder. dispatchTouchEvent and
     * dispatchKeyEvent cast it to Activity, so they need getView to have run first.
     */
    private Context mCallerContext;
    /**
     * Created by applyView and read by addViewToWindowManager, so applyView must have completed
     * first.
     */
    private FrameLayout mFrameLayout;
    /**
     * Chooses where unhandled events go: the plugin service for this package, or the main service
     * when no plugin service is found.
     */
    private String mCallerPackageName;

    public MCloudRemoteView(Context context, String viewTag) {
        mContext = context;
        mViewTag = viewTag;
        mPackageName = context.getPackageName();
        mCloudRemoteViewMap.put(mViewTag, this);
    }

    /**
     * Reads the tag first and then the package name, matching writeToParcel. mContext stays null
     * here, so getStatusBarHeight depends on getView having set the caller context.
     */
    public MCloudRemoteView(Parcel in) {
        mViewTag = in.readString();
        mPackageName = in.readString();

    }

    public static final Creator<MCloudRemoteView> CREATOR = new Creator<MCloudRemoteView>() {
        @Override
        public MCloudRemoteView createFromParcel(Parcel in) {
            return new MCloudRemoteView(in) {
                @Override
                public View onApplyView() {
                    return null;
                }
            };
        }

        @Override
        public MCloudRemoteView[] newArray(int size) {
            return new MCloudRemoteView[size];
        }
    };

    /**
     * Looks up the platform's status_bar_height dimension; getIdentifier returns 0 when it is
     * missing, and then the height is 0. The caller's context is preferred so the value matches
     * the activity showing the placeholder.
     */
    public int getStatusBarHeight() {
        Context context = mCallerContext != null ? mCallerContext : mContext;
        Resources resources = context.getResources();
        int resourceId =
                resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }


    public abstract View onApplyView();

    public static MCloudRemoteView get(String viewTag) {
        return mCloudRemoteViewMap.get(viewTag);
    }

    /**
     * On first use, while the frame layout is not yet in a window, builds fresh window params and
     * adds mView with the rectangle's size and its left and top as margins. It then adds the frame
     * layout to the window manager under the caller's token. Later calls only move and resize
     * mView inside the existing frame layout. For example, rect (0, 228, 1080, 828) gives a 1080
     * by 600 child with top margin 228.
     */
    public void addViewToWindowManager(Rect location, IBinder token) {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mFrameLayout.getLayoutParams();
        if(mFrameLayout.getParent() == null) {
            layoutParams = new WindowManager.LayoutParams();
        }
        // The window covers the whole screen and is translucent, so the area around mView, which
        // margins position, stays see-through.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.token = token;
        layoutParams.alpha = 1;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        if(mFrameLayout.getParent() == null) {
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(location.width(), location.height());
            frameLayoutParams.leftMargin = location.left;
            frameLayoutParams.topMargin = location.top;
            mFrameLayout.addView(mView, frameLayoutParams);
            manager.addView(mFrameLayout, layoutParams);
        } else {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mView.getLayoutParams();
            frameLayoutParams.width = location.width();
            frameLayoutParams.height = location.height();
            frameLayoutParams.leftMargin = location.left;
            frameLayoutParams.topMargin = location.top;
            // Only the child's size and margins change here; the window keeps its full-screen
            // bounds.
            mFrameLayout.requestLayout();
        }
    }

    public void applyView() {
        // onApplyView and the frame layout's construction are run through the UI thread, where
        // views are created.
        ThreadUtils.executeOnUiThread(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mView = onApplyView();
                mFrameLayout = new InternalFrameLayout(mContext);
                return null;
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public View getView(Activity caller) {
        // Once a real view exists it is returned directly; otherwise a placeholder is made once
        // and reused on later calls.
        if(mView != null) {
            return mView;
        }
        if(mInternalView == null) {
            mCallerContext = caller;
            // Re-registering makes get(tag) in this process return this caller-side instance.
            mCloudRemoteViewMap.put(mViewTag, this);
            mInternalView = new InternalView(caller);
            IPluginService iPluginService = ApkPluginManager.getInstance().getPluginService(mPackageName);
            if(iPluginService != null) {
                try {
                    // Tells the provider, keyed by tag, which package shows the view. A
                    // RemoteException is ignored and the placeholder is still returned.
                    iPluginService.setCallerPackageName(mViewTag, caller.getPackageName());
                } catch (RemoteException e) {
                }
            }
        }
        return mInternalView;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mViewTag);
        dest.writeString(mPackageName);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return ((Activity)mCallerContext).dispatchTouchEvent(ev);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return ((Activity)mCallerContext).dispatchKeyEvent(event);
    }

    public class InternalView extends View {

        public InternalView(Context context) {
            super(context);
        }

        public InternalView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public InternalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Runs on every layout pass, so each move or resize of the placeholder resends its
            // rectangle; a missing service or a RemoteException just skips that update.
            super.onLayout(changed, left, top, right, bottom);
            IPluginService iPluginService = ApkPluginManager.getInstance().getPluginService(mPackageName);
            if(iPluginService != null) {
                try {
                    int[] location = new int[2];
                    this.getLocationOnScreen(location);
                    Rect rect = new Rect();
                    // Screen position of the placeholder, shifted up by the status bar height,
                    // sized by the layout width and height. For example: screen
                    // location (0, 300), layout (0, 0, 1080, 600), status bar 72 gives rect (0,
                    // 228, 1080, 828).
                    rect.left = location[0];
                    rect.top = location[1] - getStatusBarHeight();
                    rect.bottom = rect.top + (bottom - top);
                    rect.right = rect.left + (right - left);
                    // The window token is read reflectively from the mToken field of the caller
                    // activity, and the provider's window is attached under that token.
                    iPluginService.addViewToWindowManger(mViewTag, rect, (IBinder) ReflectUtils.getValue(getContext(), "mToken"));
                } catch (RemoteException e) {
                }
            }

        }
    }

    public class InternalFrameLayout extends FrameLayout {

        public InternalFrameLayout(@NonNull Context context) {
            super(context);
        }

        public InternalFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public InternalFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            boolean dispatched = super.dispatchTouchEvent(ev);
            // The shift happens after local dispatch, so children here saw unchanged coordinates.
            // It adds back the status bar height taken off when the rectangle was computed, so y
            // 100 becomes 172 with a 72-pixel bar.
            ev.setLocation(ev.getX(), ev.getY() + getStatusBarHeight());
            if(!dispatched) {
                // A RemoteException on either route leaves dispatched false.
                IPluginService iPluginService = ApkPluginManager.getInstance().getPluginService(mCallerPackageName);
                if(iPluginService == null) {
                    IMainService iMainService = ApkPluginManager.getInstance().getMainService();
                    try {
                        dispatched = iMainService.dispatchTouchEvent(mViewTag, ev);
                    } catch (RemoteException e) {
                    }
                } else {
                    try {
                        dispatched = iPluginService.dispatchTouchEvent(mViewTag, ev);
                    } catch (RemoteException e) {
                    }
                }
            }
            return dispatched;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Unhandled key events follow the same routing as touch events, with no coordinate
            // change.
            boolean dispatched = super.dispatchKeyEvent(event);
            if(!dispatched){
                IPluginService iPluginService = ApkPluginManager.getInstance().getPluginService(mCallerPackageName);
                if(iPluginService == null) {
                    IMainService iMainService = ApkPluginManager.getInstance().getMainService();
                    try {
                        dispatched = iMainService.dispatchKeyEvent(mViewTag, event);
                    } catch (RemoteException e) {
                    }
                } else {
                    try {
                        dispatched = iPluginService.dispatchKeyEvent(mViewTag, event);
                    } catch (RemoteException e) {
                    }
                }
            }
            return dispatched;
        }
    }

    /**
     * InternalFrameLayout reads this name to pick the service for events it does not handle
     * itself.
     */
    public void setCallerPackageName(String callerPackageNam) {
        mCallerPackageName = callerPackageNam;
    }
}
