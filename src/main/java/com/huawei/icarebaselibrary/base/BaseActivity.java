/*
 * Shared activity setup: onCreate calls the language and status bar helpers, sets the subclass
 * layout, makes a toolbar the action bar with its title moved into a title view, restores or
 * reloads MyPlatform user data, registers the activity in AppActivityStack and overlays a hidden
 * loading view. showProgress and hideProgress toggle that overlay and can block window touches.
 * onSaveInstanceState stores MyPlatform so that a recreated activity can restore it.
 */
package com.huawei.icarebaselibrary.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.greendao.UserDateHelper;
import com.huawei.icarebaselibrary.greendao.UserInfo;
import com.huawei.icarebaselibrary.utils.AppActivityStack;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatusBarUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Resources with the default configuration applied, filled on the first getResources call and
     * reused after that.
     */
    private Resources mResources;
    /**
     * Null unless isProgressEnabled returned true during onCreate; showProgress and hideProgress
     * need it set.
     */
    public View progressView;
    private ImageView progressImage;
    private TextView progressTips;


    private TextView titleView;

    /**
     * Hook run right after super.onCreate, before the language, status bar and layout steps; empty
     * by default.
     */
    protected void preInit() {

    }

    private void setProgressAnimating(boolean animating) {
        Drawable drawable = progressImage.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            if (animating)
                ((AnimationDrawable) drawable).start();
            else
                ((AnimationDrawable) drawable).stop();
        }
    }

    /**
     * Hide keyboard when touch outside
     */
    protected void hideKeyboardOnTouch(MotionEvent ev) {
        // Acts only on the first touch of a gesture; the focused view may be null, and AppUtils
        // decides whether the touch fell outside it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (AppUtils.isTouchOutside(v, ev)) {
                AppUtils.hideSoftKeyboard(v, AppUtils.getAppContext());
            }
        }
    }

    public void showProgress(String tips, boolean touchable) {
        progressTips.setText(tips);
        progressView.setVisibility(View.VISIBLE);
        setProgressAnimating(true);
        // With touchable false the whole window ignores touches until hideProgress clears the
        // flag.
        if (!touchable) {
            // 显示加载进度的时候，屏蔽窗口触摸
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public void hideProgress() {
        progressView.setVisibility(View.GONE);
        setProgressAnimating(false);
        // Cleared unconditionally, so it also undoes the flag set by a non-touchable showProgress
        // call.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void setTitle(String title) {
        if (titleView != null)
            titleView.setText(title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every touch before normal dispatch, so the keyboard is hidden even when a child
        // view consumes the event.
        hideKeyboardOnTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Resources getResources() {
        if(mResources == null) {
            Resources resources = super.getResources();
            //重置字体尺寸
            Configuration configuration = new Configuration();
            configuration.setToDefaults();

            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            mResources = resources;
        }

        return mResources;
    }


    public abstract int getLayoutId();

    /**
     * 是否显示progress
     */
    protected boolean isProgressEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 65324 with result code 1 shows the permission-denied toast; every other
            // result is ignored here.
            case 65324:
                if (resultCode == 1) {
                    MessageManager.getInstance().showToastRes(R.string.toasts_permission_denied);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preInit();
        AppUtils.applyDefaultLanguage(this);
        StatusBarUtils.setTransparentForView(this,null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setColor(this, getResources().getColor(R.color.c_00000000), 0);
        }
        // A subclass returning 0 sets no content view, so the view lookups below find nothing and
        // those steps are skipped.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Only a layout containing a toolbar gets it as support action bar; otherwise
        // getSupportActionBar may return null and the title transfer below is skipped.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(null);
            setSupportActionBar(toolbar);
        }
        titleView = (TextView) findViewById(R.id.title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar title is copied into the custom title view and blanked, so the text
            // appears only once.
            CharSequence title = actionBar.getTitle();
            actionBar.setTitle("");
            if (titleView != null)
                titleView.setText(title);
        }
        // A recreated activity restores the MyPlatform snapshot saved by onSaveInstanceState; a
        // fresh one loads the stored UserInfo only when MyPlatform has no user name but the
        // preferences hold one.
        if (savedInstanceState != null) {
            MyPlatform myPlatform = (MyPlatform) savedInstanceState
                    .getSerializable("MyPlatform");
            if (myPlatform != null) {
                MyPlatform.getInstance().setDate(myPlatform);
            }
        } else if (StringUtils.isEmpty(MyPlatform.getInstance().getUserName())
                && StringUtils.isNotEmpty(AppPreferences.getInstance().getUserName())) {
            UserInfo userInfo = UserDateHelper.load(AppPreferences.getInstance().getUserName());
            if (userInfo != null) {
                MyPlatform.getInstance().setDate(userInfo);
            }
        }

        AppActivityStack.getInstance().addActivity(this);

        // The overlay is added to the window's content frame above the layout, sized to fill it,
        // and starts hidden with its animation stopped.
        if (isProgressEnabled()) {
            // 加载进度
            progressView = getLayoutInflater().inflate(R.layout.loading_progess_view, null);
            progressImage = (ImageView) progressView.findViewById(R.id.progressBar);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            progressView.setLayoutParams(layoutParams);
            layoutParams.gravity = Gravity.CENTER;

            progressTips = (TextView) progressView.findViewById(R.id.tv_progress_tips);
            ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).addView(progressView);
            progressView.setVisibility(View.GONE);
            setProgressAnimating(false);
        }
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        AppActivityStack.getInstance().removeActivity(this);
        // hideProgress needs the overlay built in onCreate, so it runs only when the same flag
        // allowed that.
        if (isProgressEnabled()) {
            hideProgress();
        }
        super.onDestroy();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the MyPlatform singleton under the key that onCreate reads back.
        outState.putSerializable("MyPlatform", MyPlatform.getInstance());

        super.onSaveInstanceState(outState);
    }
}
