/*
 * Runs the main home screen after login: a bottom RadioGroup switches between four tab fragments
 * that are created lazily in one container, hidden and shown by tag, and saved and restored across
 * process recreation. onCreate picks the starting tab from the user's duty, registers for EventBus
 * events and push, starts an upgrade check and post-login loading, and passes launch bundles and
 * portrait data to other screens. EventBus events restart this screen, go to login or show reward
 * dialogs. A timer-driven Handler can upload APM and crash log files and delete each local file
 * once the server confirms its report.
 */
package com.huawei.servicec.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.callback.ActionCallback;
import com.huawei.icarebaselibrary.callback.ResultCallback;
import com.huawei.icarebaselibrary.event.ActivityBundle;
import com.huawei.icarebaselibrary.event.PageEntry;
import com.huawei.icarebaselibrary.network.AddIcurrencyRequester;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.network.RequestManager;
import com.huawei.icarebaselibrary.utils.AppActivityStack;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.BackPressUtils;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.icarebaselibrary.utils.LogUtil;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.hae.mcloud.rt.utils.NetworkUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.EdmFileUploadResultVO;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.livechatbundle.ui.LivechatUtil;
import com.huawei.servicec.AppContext;
import com.huawei.servicec.R;
import com.huawei.servicec.crash.CrashHandler;
import com.huawei.servicec.crash.PeriodicTimer;
import com.huawei.servicec.icareminemodule.ui.upgrade.UpgradeChecker;
import com.huawei.servicec.partsbundle.ui.requestparts.MyRequestActivity;
import com.huawei.servicec.partsbundle.ui.returnparts.ReturnedPartsActivity;
import com.huawei.servicec.request.ApiProvider;
import com.huawei.servicec.ui.announcement.AnnouncementActivity;
import com.huawei.servicec.ui.login.LoginActivity;
import com.huawei.servicec.ui.login.LoginTransferActivity;
import com.huawei.servicec.ui.login.LogoutHelper;
import com.huawei.servicec.ui.login.loader.PostLoginLoader;
import com.huawei.servicec.ui.login.view.RegisterView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Passed as the view to PostLoginLoader in onCreate, which is why the RegisterView callbacks such
 * as showLoading live here.
 */
public class HomeActivity extends BackActivity implements RadioGroup.OnCheckedChangeListener, RegisterView {
    /**
     * Null until showFragment first adds the tab, or until onCreate restores it from saved state;
     * a non-null value means the fragment is already in the FragmentManager and only needs to be
     * shown.
     */
    private HomeSRFragment srFragment;
    private HomePartFragment partFragment;
    private HomeMineFragment mineFragment;
    private CarrierFragment carrierFragment;
    /**
     * Assigned in onCreate just before showHome; showFragment uses it, so no tab can be shown
     * before that assignment.
     */
    private FragmentManager fragmentManager;
    private RadioGroup tabGroup;
    private UpgradeChecker upgradeChecker;
    /**
     * Simple class name of the launching activity, read from the "formActivity" extra that
     * createIntent sets; onCreate uses it to decide whether to start PostLoginLoader.
     */
    private String formActivityName;

    /**
     * True only during the two-second window after a first back press; onBackPressed reads it and
     * a delayed Runnable clears it.
     */
    private boolean backPressedOnce = false;
    /** 当前选中页面id */
    private int currentTabId = R.id.rb_SR;

    /**
     * Null unless startIdleTimer has run, which is why stopIdleTimer checks it before stopping.
     */
    private PeriodicTimer idleTimer;

    /**
     * 上传APM日志和Crash日志到EDM
     */
    private Handler timerHandler = new Handler() {

        // Message 999 comes from the idle timer task; handling it here runs the upload on this
        // Handler's looper rather than on the timer's thread. The same Handler also carries the
        // delayed back-press reset.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 999:

                    // Without a network nothing happens and the timer is left running, so a later
                    // tick tries again.
                    if (NetworkUtils.isNetworkAvailable(AppContext.getInstance())) {

                        // The timer is stopped before any upload starts, even when no log file
                        // exists, so later ticks cannot queue a second upload of the same files.
                        stopIdleTimer();

                        List<File> files = new ArrayList<File>();
                        if (LogUtil.getApmLogFile().exists()) {
                            files.add(LogUtil.getApmLogFile());
                        }

                        if (CrashHandler.getCrashLogFile().exists()) {
                            files.add(CrashHandler.getCrashLogFile());
                        }

                        // If neither log file exists there is nothing to send and the handler
                        // returns with the timer already stopped.
                        if (files.size() > 0) {
                            RequestManager.getInstance().uploadEdmFiles(AppContext.getInstance(), files.toArray(new File[files.size()]), false,
                                    new ResultCallback<List<EdmFileUploadResultVO>>() {

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onError(Throwable error) {

                                        }

                                        @Override
                                        public void onSuccess(List<EdmFileUploadResultVO> results) {

                                            // Results are matched to their local file by a
                                            // substring of the uploaded name: a "CrashLog" file is
                                            // reported as "Crash" and an "ApmLog" file as "Network
                                            // error". The local file is deleted only in the
                                            // report's callback, so a failed report keeps the
                                            // file.
                                            for (EdmFileUploadResultVO edmFile : results) {
                                                if (edmFile.getFileName().contains("CrashLog")) {
                                                    sendRequest("Crash", null, edmFile.getFileUrl(), new ActionCallback() {
                                                        @Override
                                                        public void onAction() {
                                                            if (CrashHandler.getCrashLogFile().exists()) {
                                                                CrashHandler.getCrashLogFile().delete();
                                                            }
                                                        }
                                                    });
                                                }
                                                else if(edmFile.getFileName().contains("ApmLog")) {
                                                    sendRequest("Network error", null, edmFile.getFileUrl(), new ActionCallback() {
                                                        @Override
                                                        public void onAction() {
                                                            if (LogUtil.getApmLogFile().exists()) {
                                                                LogUtil.getApmLogFile().delete();
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }

                                        @Override
                                        public boolean validate(String first, String second) {

                                            return false;
                                        }

                                        @Override
                                        public void onFinish() {

                                        }
                                    });
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The "formActivity" extra set here is what onCreate reads into formActivityName.
     */
    public static Intent createIntent(Context context, String formActivity) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("formActivity", formActivity);
        return intent;
    }

    /**
     * @Description 隐藏所有的fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Each non-null fragment is hidden in the caller's transaction, so after showFragment adds
        // or shows one tab, that tab is the only visible one.
        if (null != srFragment) {
            transaction.hide(srFragment);
        }
        if (null != partFragment) {
            transaction.hide(partFragment);
        }
        if (null != mineFragment) {
            transaction.hide(mineFragment);
        }
        if (null != carrierFragment) {
            transaction.hide(carrierFragment);
        }
    }

    /**
     * 显示fragment
     * @param type
     */
    private void showFragment(showType type) {
        // Hiding, then showing or adding, happens in a single transaction so the switch is applied
        // together on commit. The tag of each added fragment matches the key onSaveInstanceState
        // and onCreate use for the same fragment.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (type) {
            case SHOW_SR:
                if (null != srFragment) {
                    transaction.show(srFragment);
                } else {
                    srFragment = new HomeSRFragment();
                    transaction.add(R.id.content, srFragment, "homeSRFragment");
                }
                currentTabId = R.id.rb_SR;
                break;
            case SHOW_PART:
                if (null != partFragment) {
                    transaction.show(partFragment);
                } else {
                    partFragment = new HomePartFragment();
                    transaction.add(R.id.content, partFragment, "homePartFragment");
                }
                currentTabId = R.id.rb_part;
                break;
            case SHOW_MINE:
                if (null != mineFragment) {
                    transaction.show(mineFragment);
                } else {
                    mineFragment = new HomeMineFragment();
                    transaction.add(R.id.content, mineFragment, "homeMineFragment");
                }

                currentTabId = R.id.rb_mine;
                break;
            case SHOW_CARRIER:
                if (null != carrierFragment) {
                    transaction.show(carrierFragment);
                } else {
                    carrierFragment = new CarrierFragment();
                    Bundle bundle = new Bundle();
                    // The page URL is the stored support URL with userId and sourceCode appended
                    // as a new query string, so for support URL S and user ID 42 it becomes
                    // S?userId=42&sourceCode=ISUPPORT_APP; this assumes S has no query part of its
                    // own.
                    bundle.putString("url", AppPreferences.getInstance().getSupportUrl() + "?userId=" + MyPlatform.getInstance().getUserID() + "&sourceCode=ISUPPORT_APP");
                    bundle.putString("title", getString(R.string.str_msr_carrier));
                    carrierFragment.setArguments(bundle);
                    transaction.add(R.id.content, carrierFragment, "carrierFragment");
                }
                break;
            default:
                break;
        }

        // commit schedules the transaction rather than applying it at once; a second showFragment
        // call still sees the non-null field set above and shows the fragment instead of adding it
        // again.
        transaction.commit();
    }

    /**
     * Sends one system error report with the given title, content and uploaded file URL; callback
     * runs only when the server answers with a true Boolean, and a false answer does nothing.
     */
    private void sendRequest(String title, String content, String fileUrl, final ActionCallback callback) {
        new NetworkResultHandler(this, false) {

            protected ReturnMessageVO<Boolean> parseResult(String json) throws IOException {

                // The anonymous TypeToken subclass keeps the generic Boolean argument, so Gson
                // builds a ReturnMessageVO<Boolean> rather than a raw type.
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<Boolean>>() {
                }.getType());
            }

            protected void onSuccess(Boolean result) throws Exception {
                if (result) {
                    if (callback != null) {
                        callback.onAction();
                    }
                }
            }

            // The handler calls the untyped onSuccess; this overload casts the result and forwards
            // it to the Boolean version above.
            @Override
            protected void onSuccess(Object result) throws Exception {
                onSuccess((Boolean) result);
            }

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseResult(body);
            }

            public ReturnMessageVO<Boolean> doRequest() throws Exception {
                // The member API call's raw response goes through parseResponse, which reaches
                // parseBody and so parseResult for the JSON mapping.
                return (ReturnMessageVO<Boolean>) parseResponse(ApiProvider.getMemberApi().saveSysErrorReport(HomeActivity.this, title, content, fileUrl));
            }

            @Override
            public Object call() throws Exception {
                return doRequest();
            }

        }.execute();
    }

    /**
     * 第一次登录有赠送金币提示
     */
    private void showFirstLoginCoin() {
        // The coin request is sent only when no last login date is stored and the member feature
        // is open; it uses the "FIRST_LOGIN" type and the localized first-login message.
        if (StringUtils.isEmpty(MyPlatform.getInstance().getLastLoginDate()) && MyPlatform.getInstance().getIsMemberOpen()) {
            new AddIcurrencyRequester().requestAddIcurrency(AppContext.getInstance(), "FIRST_LOGIN", null, getResources().getString(R.string.first_login_add_coin), null);
        }
    }

    private void initUpgradeCheck() {
        // When the checker reports an exit with isExit true the whole application is closed
        // through the activity stack, not only this screen.
        upgradeChecker = new UpgradeChecker(this);
        upgradeChecker.setExitListener(new UpgradeChecker.ExitListener() {
            @Override
            public void onExit(boolean isExit) {
                if (isExit) {
                    AppActivityStack.getInstance().exitApp();
                }
            }
        });
        upgradeChecker.checkUpgrade(false, this);
    }

    private void startIdleTimer() {

        // The interval is 1000 * 60 * 3 = 180000 ms, three minutes.
        idleTimer = new PeriodicTimer(1000 * 60 * 3, new TimerTask() {

            public void run() {
                // The task only posts message 999; all file and network work happens in
                // timerHandler.handleMessage.
                timerHandler.sendEmptyMessage(999);
            }
        });

        idleTimer.start();
    }

    private void stopIdleTimer() {
        // Called from both onDestroy and the upload path, so it must tolerate a timer that was
        // never created.
        if (idleTimer != null) {
            idleTimer.stop();
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes the start clear activities above an existing HomeActivity in
     * the task; the given activity is finished after starting, and its own context starts the
     * intent, so no new-task flag is needed. The "sr_return" value is not one showHome acts on.
     */
    public void restartHome(Activity act)
    {
        Intent intent = HomeActivity.createIntent(AppContext.getInstance(), getClass().getSimpleName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈
        intent.putExtra("home_back", "sr_return");
        act.startActivity(intent);
        act.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void showLoading() {
        LivechatUtil.getInstance().setDisplayName(StringUtils.isEmpty(MyPlatform.getInstance().getDisplayUserName()) ?
                MyPlatform.getInstance().getLoginUserName() : MyPlatform.getInstance().getDisplayUserName());
        LivechatUtil.getInstance().setPortraitImgPath(MyPlatform.getInstance().getUserPortraitImgPath());
        showFirstLoginCoin();
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showResult(String model, String result) {
    }

    /**
     * Finishes every activity and opens the login screen. Logout runs first only when isLogout is
     * true. FLAG_ACTIVITY_NEW_TASK is required because the start goes
     * through the application context, not an Activity.
     */
    public void gotoLogin(boolean isLogout) {
        if (isLogout) {
            LogoutHelper.logout();
        }
        AppActivityStack.getInstance().finishAll();
        Intent intent = LoginActivity.createIntent(AppContext.getInstance());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().startActivity(intent);
    }

    /**
     * @Description 展示主界面
     */
    public void showHome() {
        // The duty value decides which tab buttons are hidden and which tab opens first. Checking
        // a radio button fires onCheckedChanged, registered earlier in onCreate, which calls
        // showFragment again for the same tab; because the field is already set, that second call
        // just shows it.
        String duty = MyPlatform.getInstance().getUserDuty();
        LogUtil.logDebug("HomeActivity", "showHome duty=" + duty);
        // 权限为1时，默认显示问题单模块,隐藏备件模块
        if ("1".equals(duty)) {
            findViewById(R.id.rb_part).setVisibility(View.GONE);
            showFragment(showType.SHOW_SR);
            ((RadioButton) findViewById(R.id.rb_SR)).setChecked(true);
        }
        // 权限为2时，默认显示备件模块,隐藏问题单和案例资料模块
        else if ("2".equals(duty)) {
            findViewById(R.id.rb_SR).setVisibility(View.GONE);
            findViewById(R.id.rb_carrier).setVisibility(View.GONE);
            showFragment(showType.SHOW_PART);
            ((RadioButton) findViewById(R.id.rb_part)).setChecked(true);
        } else {
            showFragment(showType.SHOW_SR);
            ((RadioButton) findViewById(R.id.rb_SR)).setChecked(true);
        }

        if (getIntent() != null) {
            String extra = getIntent().getStringExtra("home_back");
            // After a language switch the mine button is checked, and the listener then shows the
            // mine fragment on top of the default tab chosen above.
            if (extra != null && "language_back".equals(extra)) {
                //语言设置后跳转回主界面,显示我的界面
                RadioButton button = ((RadioButton) findViewById(R.id.rb_mine));
                button.setChecked(true);
            }
        }
    }


    /**
     * 语言切换
     */
    public void restartForLanguage() {
        // Every activity, this one included, is finished first; 50 ms later a fresh HomeActivity
        // is started from the application context with FLAG_ACTIVITY_NEW_TASK and "language_back",
        // so showHome opens it on the mine tab.
        AppActivityStack.getInstance().finishAll();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = HomeActivity.createIntent(AppContext.getInstance(), getClass().getSimpleName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("home_back", "language_back");
                AppContext.getInstance().startActivity(intent);
            }
        }, 50L);
    }

    @Override
    public void onBackPressed() {
        // If another component intercepts the back press, neither the toast nor exit handling
        // runs.
        if (BackPressUtils.isIntercepted(this)) {
            return;
        }
    	
        // A second press within 2000 ms exits. The flag is reset on the main thread.
        if (!backPressedOnce) {
            backPressedOnce = true;
            MessageManager.getInstance().showToastText(getResources().getString(R.string.toast_exit));
            // For example, a press at 0 ms shows the toast, a second press at 1500 ms exits, but a
            // second press at 2500 ms is treated as a new first press.
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        } else {
            // The exit event is recorded before super.onBackPressed finishes the activity.
            StatisticsUtils.recordLabelEvent(this, "app_sjhome", "按2次back键关闭当前应用");
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {

        // Each button maps to one showType and one statistics label; any other id changes nothing.
        if (id == R.id.rb_SR) {
            showFragment(showType.SHOW_SR);
            StatisticsUtils.recordLabelEvent(this, "app_wtd", "吸底teb_问题单");
        } else if (id == R.id.rb_part) {
            showFragment(showType.SHOW_PART);
            StatisticsUtils.recordLabelEvent(this, "app_bj", "吸底teb_备件");
        } else if (id == R.id.rb_mine) {
            showFragment(showType.SHOW_MINE);
            StatisticsUtils.recordLabelEvent(this, "app_wd", "吸底teb_我的");
        }
        else if (id == R.id.rb_carrier) {
            StatisticsUtils.recordLabelEvent(this, "zy-alzl", "点击案例资料");
            showFragment(showType.SHOW_CARRIER);
        }
    }

    @android.support.annotation.RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters below: the tab listener is set and saved fragments are restored before
        // showHome, so programmatic setChecked calls route through onCheckedChanged and
        // showFragment reuses restored fragments instead of adding duplicates under the same tags.
        super.onCreate(savedInstanceState);
        if ("huawei".equals("google")) {
            startIdleTimer();
        }

        StatisticsUtils.updateUserInfo();
        // Registration lets the two onEventMainThread methods receive PageEntry and ActivityBundle
        // events; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        tabGroup.setOnCheckedChangeListener(HomeActivity.this);

        if(!"mtc".equals("offical")) {
            JPushInterface.getConnectionState(AppUtils.getAppContext());
            JPushInterface.resumePush(AppUtils.getAppContext());

            // In the "pro" environment the push alias is the user ID itself; in any other
            // environment it is "test_" followed by the user ID, for example "test_42".
            JPushInterface.setAlias(AppUtils.getAppContext(), 0, "pro".equals(AppConfig.getInstance().getEnv()) ?
                    MyPlatform.getInstance().getUserID() : "test_"+MyPlatform.getInstance().getUserID());
        }


        //app在后台被回收时，获取当前tab的fragment
        if (savedInstanceState != null) {
            // Each lookup uses the key onSaveInstanceState wrote; a fragment that was never
            // created returns null and is created on demand later.
            srFragment = (HomeSRFragment) getSupportFragmentManager().getFragment(savedInstanceState, "homeSRFragment");
            partFragment = (HomePartFragment) getSupportFragmentManager().getFragment(savedInstanceState, "homePartFragment");
            mineFragment = (HomeMineFragment) getSupportFragmentManager().getFragment(savedInstanceState, "homeMineFragment");
            carrierFragment = (CarrierFragment) getSupportFragmentManager().getFragment(savedInstanceState, "carrierFragment");
        }

        // 获取Fragment管理类
        fragmentManager = getSupportFragmentManager();
        // showHome needs fragmentManager, which is assigned just above.
        showHome();

        // The device details are joined with newlines into one string attached to the
        // "app_start_end" start event; onDestroy records the matching end.
        String deviceInfo = "AppVersion:2.3.9"+"\nModel:"+ Build.MODEL +"\nDevice:" + Build.DEVICE +
                "\nManufacturer:" + Build.MANUFACTURER + "\nProduct:"+ Build.PRODUCT + "\nOS Version:"+Build.VERSION.SDK_INT;
        StatisticsUtils.recordEventStartWithData(this, "app_start_end", deviceInfo);

        // 初始化升级检查
        initUpgradeCheck();
        formActivityName = getIntent().getStringExtra("formActivity");
        if (!LoginTransferActivity.class.getSimpleName().equals(formActivityName)
                && !AnnouncementActivity.class.getSimpleName().equals(formActivityName)) {
            // Post-login loading is skipped when the launch came from the login transfer or
            // announcement screen, identified by their simple class names.
            new PostLoginLoader(this, this).start();
        }

        String cacheDirPath = AppUtils.getExternalCacheDir(this).getAbsolutePath();
        String userPortrait = MyPlatform.getInstance().getUserPortrait();
        if (StringUtils.isNotEmpty(userPortrait)) {
            // The stored portrait is a Base64 string; it is decoded to bytes and written under the
            // external cache directory at the portrait image path that livechat is given below.
            FileUtils2.saveBytesToFile(this, Base64.decode(userPortrait, Base64.DEFAULT), cacheDirPath, MyPlatform.getInstance().getUserPortraitImgPath(), null);
        }

        // 启动参数中指定了目标页面时跳转过去
        Bundle bundle = getIntent().getBundleExtra("launchBundle");
        // A "launchBundle" extra names a target activity class in this package under
        // "dest_activity"; the whole bundle is forwarded as that activity's extras.
        if(null != bundle){
            String destActivity = bundle.getString("dest_activity");
            Intent intent = new Intent();
            intent.setClassName(this.getPackageName(), destActivity);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        // Livechat receives the session, display name with the same login-name fallback as
        // showLoading, portrait path and user ID.
        LivechatUtil.getInstance().setSessionId(MyPlatform.getInstance().getSessionID());
        LivechatUtil.getInstance().setDisplayName(StringUtils.isEmpty(MyPlatform.getInstance().getDisplayUserName()) ?
                MyPlatform.getInstance().getLoginUserName() : MyPlatform.getInstance().getDisplayUserName());
        LivechatUtil.getInstance().setPortraitImgPath(MyPlatform.getInstance().getUserPortraitImgPath());
        LivechatUtil.getInstance().setUserId(MyPlatform.getInstance().getUserID());
    }

    @Override
    protected void onDestroy() {
        // Each step undoes something onCreate set up: the EventBus registration, the upgrade
        // checker, the idle timer and the start event.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (upgradeChecker != null) {
            upgradeChecker.detach();
        }

        stopIdleTimer();

        StatisticsUtils.recordEventEnd(this, "app_start_end", "app结束");

    }

    /**
     * 弹出提示（会员开启时附带金币数）
     *
     * @param pageEntry
     */
    public void onEventMainThread(PageEntry pageEntry) {
        // With the member feature open, a non-zero page value is shown as a coin gain, so a page
        // of 5 gives the entry content plus "<gold currency> +5", and zero shows the generic
        // success text; with it closed only the content is shown.
        if (MyPlatform.getInstance().getIsMemberOpen()) {
            if (pageEntry.getPage() != 0) {
                MessageManager.getInstance().showConfirmDialog(pageEntry.getContent(),
                        getResources().getString(R.string.gold_currency) + " +" + pageEntry.getPage());
            } else {
                MessageManager.getInstance().showConfirmDialog(getResources().getString(R.string.activity_label_request_success), null);
            }
        } else {
            MessageManager.getInstance().showConfirmDialog(pageEntry.getContent(), "");
        }
    }

    /**
     * @param activityBundle
     * @Description 接受外部跳转过来的event bus
     */
    public void onEventMainThread(ActivityBundle activityBundle) {
        // The flags are checked in order and only the first true one acts, so a bundle with both
        // back-home and to-login set only restarts home.
        if (activityBundle.getBundle().getBoolean(SystemConstant.EVENT_BUS_BACK_HOME)) {
            restartHome(activityBundle.getActivity());
        } else if (activityBundle.getBundle().getBoolean(SystemConstant.EVENT_BUS_TO_LOGIN)) {
            gotoLogin(activityBundle.getBundle().getBoolean("isLogout"));
        } else if (activityBundle.getBundle().getBoolean(SystemConstant.EVENT_BUS_RESTART_HOME)) {
            restartForLanguage();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A true "toLogin" replaces this screen with login. Otherwise -1 stands for an absent
        // extra, and "toMyRequest" is checked before "toMyReturn", so only one detail screen is
        // opened.
        if(intent.getBooleanExtra("toLogin", false)) {
           startActivity(LoginActivity.createIntent(this));
           finish();
        } else {
            int toMyRequest = intent.getIntExtra("toMyRequest", -1);
            if(toMyRequest != -1) {
                startActivity(MyRequestActivity.createIntent(this, toMyRequest));
            } else {
                int toMyReturn = intent.getIntExtra("toMyReturn", -1);
                if(toMyReturn != -1) {
                    startActivity(ReturnedPartsActivity.createIntent(this, toMyReturn));
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //app在后台被回收时，保存当前显示fragmnet实例状态
        if (srFragment != null) {
            getSupportFragmentManager().putFragment(outState, "homeSRFragment", srFragment);
        }

        if (mineFragment != null) {
            getSupportFragmentManager().putFragment(outState, "homeMineFragment", mineFragment);
        }

        if (partFragment != null) {
            getSupportFragmentManager().putFragment(outState, "homePartFragment", partFragment);
        }

        if (carrierFragment != null) {
            getSupportFragmentManager().putFragment(outState, "carrierFragment", carrierFragment);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * @Description 模块界面标识
     */
    public enum showType {
        /** 问题界面 */
        SHOW_SR(1),

        /** 备件界面 */
        SHOW_PART(2),

        /**
         * Carrier tab, whose value 3 sits between the part and mine values.
         */
        SHOW_CARRIER(3),

        /** 我的界面 */
        SHOW_MINE(4);

        /**
         * Numeric form of the constant, exposed only through getValue; showFragment switches on
         * the constant itself.
         */
        private final int value;

        private showType(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }
    }
}
