/*
 * Drives the spare-parts home screen: it shows to-do counters for requests and returns, a message
 * badge, a banner carousel, a fold-out set of camera scan shortcuts and, for role level "2", a
 * switcher between main accounts. Each time the fragment becomes visible, setUserVisibleHint
 * starts loadHomeCounts, loadMsgCenterCounts and, where it applies, loadMainAccounts; each of
 * these writes into shared fields (homeData, msgCounts, accountList, currentAccount) that
 * refreshBadges and the account popup read later. The counters and the badge are numbers from two
 * separate sources, so refreshBadges runs after either one arrives and merges whatever both have
 * stored so far. Tapping a scan shortcut first checks the camera permission; if a request is
 * needed, the request code routes onRequestPermissionsResult back to the matching scanner.
 * Switching accounts calls the server, re-runs the post-login loader and may end in a forced
 * logout through logoutToLogin.
 */
package com.huawei.servicec.ui.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hae.mcloud.rt.utils.ThreadUtils;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BaseFragment;
import com.huawei.icarebaselibrary.event.ActivityBundle;
import com.huawei.icarebaselibrary.greendao.BannerListVo;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.BackPressListener;
import com.huawei.icarebaselibrary.utils.BundleEventListener;
import com.huawei.icarebaselibrary.utils.FragmentUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.convenientbanner.ConvenientBanner;
import com.huawei.icarebaselibrary.widget.convenientbanner.holder.CBViewHolderCreator;
import com.huawei.icarebaselibrary.widget.convenientbanner.listener.OnItemClickListener;
import com.huawei.servicec.R;
import com.huawei.servicec.binding.ItemMainAccountBinding;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.requestparts.MyRequestActivity;
import com.huawei.servicec.partsbundle.ui.returnparts.ReturnedPartsActivity;
import com.huawei.servicec.partsbundle.ui.returnparts.UnReturnActivity;
import com.huawei.servicec.partsbundle.ui.scan.SNScanActivity;
import com.huawei.servicec.partsbundle.ui.scan.ScanLocatorActivity;
import com.huawei.servicec.partsbundle.ui.scan.ScanReturnActivity;
import com.huawei.servicec.request.ApiProvider;
import com.huawei.servicec.ui.banner.BannerActivity;
import com.huawei.servicec.ui.banner.BannerCache;
import com.huawei.servicec.ui.banner.BannerHolder;
import com.huawei.servicec.ui.banner.BannerItem;
import com.huawei.servicec.ui.login.loader.PostLoginLoader;
import com.huawei.servicec.ui.login.view.RegisterView;
import com.huawei.servicec.ui.msgCenter.MsgCenterActivity;
import com.huawei.servicec.ui.msgCenter.SpmCountFetcher;
import com.huawei.servicec.vo.MainAccountVO;
import com.huawei.servicec.vo.SpmHomeVO;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements BackPressListener so an open scan menu takes the back key first, and
 * BundleEventListener so another screen can send message id 9 to trigger a reload of the message
 * counts.
 */
public class HomePartFragment extends BaseFragment implements View.OnClickListener, BackPressListener, BundleEventListener {

    /**
     * The three request codes must stay distinct, because onRequestPermissionsResult uses only the
     * code to decide which scanner to open once the camera is granted.
     */
    private static final int REQUEST_PERMISSIONS_CAMERA_FOR_SCAN = 4;
    private static final int REQUEST_PERMISSIONS_CAMERA_FOR_SCAN_SN = 8;
    private static final int REQUEST_PERMISSIONS_CAMERA_FOR_SCAN_LOCATOR = 12;

    /**
     * Red count bubbles: badgeText sits on the title bar's message icon, and the others sit on the
     * request and return shortcuts; setCountText and refreshBadges fill them.
     */
    private TextView badgeText, unDeliverText, unSignText, unAppraiseText, unReturnText;

    private TextView unCrossAccountText, unHandleText, unApproveText;
    private SwipeRefreshLayout refreshLayout;

    /**
     * appBar is the anchor for the account popup; accountText doubles as the screen title and as
     * the tap target that opens the switcher once more than one account exists.
     */
    private View appBar;
    private TextView accountText;
    /**
     * Built lazily on the first tap of the title and then reused, so later taps only refresh its
     * list and height.
     */
    private PopupWindow accountPopup;
    private ImageView rightIcon;

    /**
     * The order matters: onCreateView adds these views to scanItemViews in this order, and each
     * view's index sets how far it slides when the menu opens.
     */
    private int[] scanItemIds = {R.id.ll_locatorImageView, R.id.ll_returnImageView, R.id.ll_requestImageView};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_part;
    }

    private ConvenientBanner banner;
    /**
     * Banners of type "2" read from BannerCache; it is set in onCreateView before initViews uses
     * it, and loadBanners replaces it after a successful fetch.
     */
    private List<BannerItem> bannerList;

    private View scanRequestView, scanReturnView, scanLocatorView;
    /**
     * scanFullLayout is the full-screen dimmed layer behind the open scan menu; tapping it closes
     * the menu.
     */
    private View scanImageView, scanFullLayout;
    // true while the scan shortcut buttons are folded away; the next tap unfolds them
    private boolean scanCollapsed = true;

    private TextView returnText, applyText, locatorText;
    /**
     * Only the shortcuts that are actually shown go in here; the locator item is added only when
     * the smart-box flag is "Y", so the list holds two or three views.
     */
    private List<View> scanItemViews = new ArrayList<>();

    /**
     * Last home-count response; it stays null until the first successful loadHomeCounts, and
     * getWaitingAppraiseCount falls back to 0 while it is null.
     */
    private SpmHomeVO homeData;
    /**
     * Written by the background thread in loadMsgCenterCounts and read on the UI thread by
     * refreshBadges and openMsgCenter; each index maps to one of the four unread fields below.
     */
    private List<Integer> msgCounts;

    /**
     * These keep their last value when msgCounts is shorter or null, so a failed fetch leaves the
     * previous numbers in place.
     */
    private int unreadSystemMsgCount = 0;
    private int unreadOrderMsgCount = 0;
    private int unReadVsrCount = 0;
    private int allSrUnReadCount = 0;

    /**
     * The account marked with a check in the popup; set to the first entry of each accounts load
     * and replaced when a switch succeeds.
     */
    private MainAccountVO currentAccount;
    private List<MainAccountVO> accountList;

    /**
     * Uses message id 16 with the key "approvalCount"; refreshBadges uses the same id with other
     * keys, so receivers must tell the two apart by key.
     */
    private void notifyApprovalCount(int unapproved) {
        Bundle data = new Bundle();
        data.putInt("approvalCount", unapproved);
        FragmentUtils.dispatchToActivities(16, data);
    }

    /**
     * Shows the bubble only for positive counts and picks its shape by width: 5 gives a circle
     * with "5", 12 gives a rectangle with "12", and 150 gives a rectangle with "99+". A count of 0
     * hides the view but still sets its text to "0".
     */
    private void setCountText(TextView view, int count) {
        try {
            view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (count > 9) {
                view.setBackgroundResource(R.drawable.bg_white_red_border_rectangle);
            } else {
                view.setBackgroundResource(R.drawable.bg_white_red_border_circle);
            }

            String text = (count > 99) ? "99+" : count + "";
            view.setTextColor(getResources().getColor(R.color.c_fa4141));
            view.setText(text);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the plain title into an account picker only when the list holds at least two entries;
     * with one or none the title is left as it is. The click listener captures this call's list,
     * so calling this again with a fresh list makes the next tap show the new entries.
     */
    private void showAccountSwitcher(final List<MainAccountVO> result) {
        if (result != null && result.size() > 1) {
            accountText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.size_10px));
            accountText.setTextSize(14);
            Drawable background = getResources().getDrawable(R.drawable.bg_parts_titlebar);
            // The alpha range is 0 to 255, so 20 gives a faint tint behind the account name.
            background.setAlpha(20);
            int horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.size_12px);
            int verticalPadding = getResources().getDimensionPixelOffset(R.dimen.size_6px);
            accountText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            accountText.setBackground(background);
            // The relative drawable setter exists only from API 17, so older devices use the
            // absolute left and right slots instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_parts_account);
                if (result != null && result.size() > 1) {
                    Drawable drawableRight = getResources().getDrawable(R.drawable.icon_arrow_down);
                    accountText.setCompoundDrawables(drawableLeft, null, drawableRight, null);
                } else {
                    accountText.setCompoundDrawables(drawableLeft, null, null, null);
                }
            } else {
                if (result != null && result.size() > 1) {
                    accountText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_parts_account, 0, R.drawable.icon_arrow_down, 0);
                } else {
                    accountText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_parts_account, 0, 0, 0);
                }
            }
            // currentAccount must be set before this runs; loadMainAccounts and hideLoading both
            // assign it first.
            accountText.setText(currentAccount.getOwnerAccout());
            accountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // First tap: inflate the popup, attach a fresh MainAccountAdapter and size the
                    // list; later taps take the else branch and only refresh items and height.
                    if (accountPopup == null) {
                        View childView = LayoutInflater.from(getContext()).inflate(R.layout.pop_switch_main_account, null);
                        RecyclerView mainAccountList = (RecyclerView) childView.findViewById(R.id.main_account_list);
                        mainAccountList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
                        mainAccountList.addItemDecoration(decoration);
                        MainAccountAdapter mainAccountAdapter = new MainAccountAdapter();
                        mainAccountAdapter.setItems(result);
                        mainAccountList.setAdapter(mainAccountAdapter);
                        ViewGroup.LayoutParams params = mainAccountList.getLayoutParams();
                        int unitHeight = getResources().getDimensionPixelSize(R.dimen.size_96px);
                        int maxCount = 5;
                        // Each row is size_96px tall and the list shows at most five rows: with 7
                        // accounts the height is 5 rows and the rest scroll, and with 3 accounts
                        // it is 3 rows.
                        params.height = unitHeight * (result.size() > maxCount ? maxCount : result.size());
                        mainAccountList.setLayoutParams(params);
                        int dW = getResources().getDisplayMetrics().widthPixels;
                        // Integer math gives two fifths of the screen: a 1080px screen gives 1080
                        // / 5 = 216, times 2 = 432px.
                        int popupWidth = dW / 5 * 2;
                        accountPopup = new PopupWindow(childView, popupWidth,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        accountPopup.setOutsideTouchable(true);
                        // Together with setOutsideTouchable, a background drawable lets a tap
                        // outside the popup dismiss it, which fires onDismiss and restores the
                        // window alpha.
                        accountPopup.setBackgroundDrawable(new ColorDrawable());
                        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                setWindowAlpha(1f);
                            }
                        });
                        accountPopup.setFocusable(true);
                    } else {
                        // Row count may have changed since the popup was built, so the height is
                        // worked out again before the adapter gets the new list.
                        RecyclerView mainAccountList = (RecyclerView) accountPopup.getContentView().findViewById(R.id.main_account_list);
                        RecyclerView.Adapter adapter = mainAccountList.getAdapter();
                        ViewGroup.LayoutParams params = mainAccountList.getLayoutParams();
                        int unitHeight = getResources().getDimensionPixelSize(R.dimen.size_96px);
                        int maxCount = 5;
                        params.height = unitHeight * (result.size() > maxCount ? maxCount : result.size());
                        mainAccountList.setLayoutParams(params);
                        if (adapter instanceof MainAccountAdapter) {
                            ((MainAccountAdapter) adapter).setItems(result);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    RecyclerView mainAccountList = (RecyclerView) accountPopup.getContentView().findViewById(R.id.main_account_list);
                    int dW = getResources().getDisplayMetrics().widthPixels;
                    // Horizontal offset of 1.5 fifths of the width: on a 1080px screen, 216 * 1.5
                    // = 324px from the left edge of the app bar.
                    int xPos = (int) (dW / 5 * 1.5);
                    // The negated value lifts the popup over part of the bar: an app bar 168px
                    // tall with a 72px title gives (168 - 72) / 4 = 24, so the popup is shown 24px
                    // higher.
                    int yPos = (appBar.getHeight() - accountText.getHeight()) / 4;
                    accountPopup.showAsDropDown(appBar, xPos, -yPos);
                    // Dims the whole window while the popup is open; the dismiss listener sets it
                    // back to 1.
                    setWindowAlpha(0.8f);
                }
            });
        }
    }

    /**
     * The public open*Requests wrappers pass 0 to 4 as the index handed to MyRequestActivity.
     */
    private void openMyRequestList(int index) {
        startActivity(com.huawei.servicec.partsbundle.ui.requestparts.MyRequestActivity.newIntent(getActivity(), index));
    }

    /**
     * Does nothing when the tapped account is already current or has an empty id, so no request is
     * sent with an empty id.
     */
    private void switchAccount(final MainAccountVO account) {
        if (isCurrentAccount(account)) {
            return;
        }
        if (TextUtils.isEmpty(account.getOwnerAccoutId())) {
            return;
        }
        // The spinner stays on until showError or the next loadHomeCounts.onFinish turns it off.
        refreshLayout.setRefreshing(true);
        new LoadingResultHandler(getActivity(), false) {
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseResult(body);
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                // currentAccount and the title change only after the server accepts the switch;
                // the row click already put the name in the title optimistically.
                currentAccount = account;
                accountText.setText(account.getOwnerAccout());
                // After a switch the post-login steps run again through PostLoginLoader, which
                // reports back through this RegisterView.
                new PostLoginLoader(HomePartFragment.this.getContext(), new RegisterView() {
                    @Override
                    public void showLoading() {
                        // When the loader calls showLoading, the counters and message badge are
                        // reloaded for the new account, and message ids 19 and 18 are sent to the
                        // activities.
                        refreshLayout.setRefreshing(true);
                        // 更新代办数字
                        loadHomeCounts();
                        // 更新沟通数字
                        loadMsgCenterCounts();
                        FragmentUtils.dispatchToActivities(19, null);
                        FragmentUtils.dispatchToActivities(18, null);
                    }

                    @Override
                    public void hideLoading() {
                        // If the switched account's phone number differs from the platform's
                        // parent phone number, the check mark goes back to the account whose owner
                        // name matches the parent contact name, the switcher is rebuilt, and a
                        // dialog then forces a logout.
                        if (!account.getCellphoneNumber().equals(MyPlatform.getInstance().getParentCellphone())) {
                            if (accountList != null) {
                                for (MainAccountVO accountVO : accountList) {
                                    if (!TextUtils.isEmpty(accountVO.getOwnerAccout())
                                            && accountVO.getOwnerAccout().equals(MyPlatform.getInstance().getParentContactName())) {
                                        currentAccount = accountVO;
                                        break;
                                    }
                                }
                                showAccountSwitcher(accountList);
                            }

                            DialogHelper.showAlertDialogWithCallback(HomePartFragment.this.getContext(),
                                    String.format(HomePartFragment.this.getContext().getResources().getString(R.string.str_main_account_fail),
                                            MyPlatform.getInstance().getParentContactName()),
                                    new DialogHelper.ActionCallback() {
                                        @Override
                                        public void onConfirm() {
                                            logoutToLogin();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void showResult(String code, String message) {

                    }
                }).start();
            }

            @Override
            protected void showError(String code, String errorMsg) throws Exception {
                // Stops the spinner before the base class reports the error, so a failed switch
                // does not leave the refresh indicator running.
                refreshLayout.setRefreshing(false);
                super.showError(code, errorMsg);
            }

            // The payload type is Object because only success or failure of the switch is used.
            protected ReturnMessageVO<Object> parseResult(String body) throws IOException {
                return new Gson()
                        .fromJson(body, new TypeToken<ReturnMessageVO<Object>>() {
                        }.getType());
            }

            public ReturnMessageVO<Object> request() throws Exception {
                return parseResult(PartsApi.getInstance().switchMainAccount(HomePartFragment.this.getContext(), account.getOwnerAccoutId()));
            }

            @Override
            public Object call() throws Exception {
                return request();
            }
        }.execute();
    }

    /**
     * The public return wrappers pass 0, 1 and 2 as the index handed to ReturnedPartsActivity.
     */
    private void openReturnedPartsList(int index) {
        startActivity(com.huawei.servicec.partsbundle.ui.returnparts.ReturnedPartsActivity.newIntent(getActivity(), index));
    }

    private void initViews() {
        appBar = rootView.findViewById(R.id.appbar);
        accountText = (TextView) rootView.findViewById(R.id.title);
        accountText.setText(getString(R.string.tab_part));
        // The left title icon is used as a call button; the right one opens the message center.
        ImageView serviceCodeView = (ImageView) rootView.findViewById(R.id.iv_back);
        serviceCodeView.setOnClickListener(this);
        serviceCodeView.setImageResource(R.drawable.home_sr_call);
        rightIcon = (ImageView) rootView.findViewById(R.id.iv_right);
        rightIcon.setImageResource(R.drawable.icon_livechat);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(this);

        badgeText = (TextView) rootView.findViewById(R.id.tv_title_badge);

        unDeliverText = (TextView) rootView.findViewById(R.id.tvUnDeliver);
        unSignText = (TextView) rootView.findViewById(R.id.tvUnSign);
        unAppraiseText = (TextView) rootView.findViewById(R.id.tvUnAppraise);
        unReturnText = (TextView) rootView.findViewById(R.id.tvUnReturn);
        unCrossAccountText = (TextView) rootView.findViewById(R.id.tvUnCrossOfAccount);
        unHandleText = (TextView) rootView.findViewById(R.id.tvUnHandle);
        unApproveText = (TextView) rootView.findViewById(R.id.tvUnApprove);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        // A pull-to-refresh reloads the same data as becoming visible, except that the banners are
        // not fetched again.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHomeCounts();
                loadMsgCenterCounts();
                // Only role level "2" has main accounts to choose from, so only then is the
                // account list loaded.
                if ("2".equals(MyPlatform.getInstance().getRoleLevel())) {
                    loadMainAccounts();
                }
            }
        });

        rootView.findViewById(R.id.rl_unHandle).setOnClickListener(this);
        rootView.findViewById(R.id.rl_viewAllReturned).setOnClickListener(this);
        rootView.findViewById(R.id.rl_unAppraise).setOnClickListener(this);
        rootView.findViewById(R.id.rl_unSignParts).setOnClickListener(this);
        rootView.findViewById(R.id.rl_unDeliverParts).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_approve).setOnClickListener(this);
        rootView.findViewById(R.id.rl_unReturn).setOnClickListener(this);
        rootView.findViewById(R.id.rl_viewPendingApproval).setOnClickListener(this);
        rootView.findViewById(R.id.rl_viewUnCross).setOnClickListener(this);
        banner = (ConvenientBanner) rootView.findViewById(R.id.convenientBanner);

        // The third argument is the placeholder image, picked by app language.
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return createBannerHolder();
            }

            public BannerHolder createBannerHolder() {
                return new BannerHolder();
            }
        }, bannerList, AppPreferences.getInstance().isEnglish() ? R.drawable.home_part_headimage_en : R.drawable.home_part_headimage)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setOnPageChangeListener(null)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        // Checks the index against the current list and the URL before opening it,
                        // so a tap on a page from an old list or one with a bad URL does nothing.
                        if (bannerList.size() > i && StringUtils.isValidUrl(bannerList.get(i).getUrl())) {
                            getActivity().startActivity(BannerActivity.createIntent(getActivity(), bannerList.get(i).getUrl(), ""));
                            StatisticsUtils.recordLabeledEvent(getActivity(), "banner_bjdzy", "点击备件主页的banner", bannerList.get(i).getUrl());
                        }
                    }
                });
        // With zero or one banner, auto-paging and the page dots are turned off; with two or more
        // the carousel loops and turns every 5000 ms.
        if (bannerList.size() > 1) {
            banner.setManualPageable(true);
            banner.setCanLoop(true);
            banner.startTurning(5000L);
            banner.setPageIndicatorVisibility(true);
        } else {
            banner.setManualPageable(true);
            banner.setCanLoop(false);
            banner.stopTurning();
            banner.setPageIndicatorVisibility(false);
        }

        returnText = (TextView) rootView.findViewById(R.id.tv_part_return);
        applyText = (TextView) rootView.findViewById(R.id.tv_part_apply);
        locatorText = (TextView) rootView.findViewById(R.id.tv_part_locator);

        scanFullLayout = rootView.findViewById(R.id.scanFullLayout);
        scanFullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseScanButtons();
            }
        });

        scanImageView = rootView.findViewById(R.id.scan_imageview);
        // The same button opens and closes the menu; scanCollapsed picks which.
        scanImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.recordLabelEvent(getActivity(), "bjsy_sman", "扫描按钮");
                if (scanCollapsed) {
                    expandScanButtons();
                } else {
                    collapseScanButtons();
                }
            }
        });

        scanRequestView = rootView.findViewById(R.id.iv_scanRequest);
        scanReturnView = rootView.findViewById(R.id.tv_scanReturn);
        scanLocatorView = rootView.findViewById(R.id.iv_scan_locator);

        scanRequestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view argument is ignored; the permission check decides whether the scanner
                // opens.
                checkCameraForRequest(v);
            }
        });

        scanReturnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toScanReturn(v);
            }
        });

        scanLocatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.recordLabelEvent(getContext(), "wrcsm_dj", "APP-SPM首页无人仓扫描框点击，记录用户点击量");
                checkCameraForLocator(v);
            }
        });

        final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        // Allows pull-to-refresh only while the scroll view is at the very top, so a downward drag
        // in the middle of the page scrolls instead of refreshing.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(scrollView.getScrollY() == 0);
                }
            }
        });
    }

    /**
     * Fetches the counters for the current user and fills each bubble; the spinner is turned off
     * in onFinish whatever the result.
     */
    private void loadHomeCounts() {
        new NetworkResultHandler(getActivity(), false) {
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseResult(body);
            }

            protected ReturnMessageVO<SpmHomeVO> parseResult(String body) throws IOException {
                return new Gson()
                        .fromJson(body, new TypeToken<ReturnMessageVO<SpmHomeVO>>() {
                        }.getType());
            }

            protected void handleHomeData(SpmHomeVO result) throws Exception {
                // homeData is stored before parsing, so getWaitingAppraiseCount can read it even
                // when a later field fails.
                homeData = result;
                try {
                    // Each count arrives as a string; a null or non-numeric value makes
                    // Integer.valueOf throw, which skips all the remaining bubbles, the approval
                    // dispatch and refreshBadges for this response.
                    setCountText(unDeliverText, Integer.valueOf(result.getWaitingForShipCount()));
                    setCountText(unSignText, Integer.valueOf(result.getWaitingForPodCount()));
                    setCountText(unAppraiseText, Integer.valueOf(result.getWaitingForAppraiseCount()));
                    // The cross-account bubble is filled from getWaitingForReturnCount, and the
                    // return bubble below from getWaitingForConsumeCount.
                    setCountText(unCrossAccountText, Integer.valueOf(result.getWaitingForReturnCount()));
                    setCountText(unReturnText, Integer.valueOf(result.getWaitingForConsumeCount()));
                    setCountText(unHandleText, Integer.valueOf(result.getWaitingForProCount()));
                    setCountText(unApproveText, Integer.valueOf(result.getWaitingForApprovalCount()));
                    notifyApprovalCount(Integer.valueOf(result.getApprovingSrCount()));
                    refreshBadges();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                handleHomeData((SpmHomeVO) result);
            }

            public ReturnMessageVO<SpmHomeVO> request() throws Exception {
                // The fixed "app-icaremobile" argument and the platform user id select whose
                // counters are returned.
                return (ReturnMessageVO<SpmHomeVO>) parseResponse(ApiProvider.getMemberApi().queryCHome(HomePartFragment.this.getActivity(), "app-icaremobile", MyPlatform.getInstance().getUserID()));
            }

            @Override
            public Object call() throws Exception {
                return request();
            }

            @Override
            protected void onFinish() throws RuntimeException {
                // Logs the bubble texts as they stand after this load; a hidden bubble still holds
                // its last text, such as "0".
                super.onFinish();
                refreshLayout.setRefreshing(false);
                StatisticsUtils.recordLabeledEvent(HomePartFragment.this.getActivity(),
                        "bjsy",
                        "备件首页",
                        "待签收红点数量=" + unSignText.getText().toString() +
                                "待评价红点数量=" + unAppraiseText.getText().toString() +
                                "待归还红点数量=" + unReturnText.getText().toString());
            }
        }.execute();
    }

    private void loadMsgCenterCounts() {
        // fetchSpmCounts runs on a plain background thread so the UI thread is not blocked while
        // it waits.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SpmCountFetcher fetcher = new SpmCountFetcher();
                try {
                    msgCounts = fetcher.fetchSpmCounts();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block makes sure refreshBadges runs on the UI thread even after
                    // an interrupt, so the badge is redrawn from whatever msgCounts holds, the old
                    // list if nothing new arrived.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshBadges();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * The title badge adds unread system and order messages to the waiting-for-appraisal count: 3
     * + 2 + 4 gives "9", and a sum over 99 shows "99+". When msgCounts is null only the appraisal
     * count is used.
     */
    private void refreshBadges() {
        int total = 0;
        if (msgCounts != null) {
            if (msgCounts.size() > 0) {
                unreadSystemMsgCount = msgCounts.get(0);
            }
            if (msgCounts.size() > 1) {
                unreadOrderMsgCount = msgCounts.get(1);
            }
            if (msgCounts.size() > 2) {
                unReadVsrCount = msgCounts.get(2);
            }
            if (msgCounts.size() > 3) {
                allSrUnReadCount = msgCounts.get(3);
            }
            total = unreadSystemMsgCount + unreadOrderMsgCount;
        }
        total += getWaitingAppraiseCount();
        if (total > 0) {
            badgeText.setVisibility(View.VISIBLE);
            String text = (total > 99) ? "99+" : String.valueOf(total);
            badgeText.setText(text);
        } else {
            badgeText.setVisibility(View.GONE);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("unReadVsrCount", unReadVsrCount);
        bundle.putInt("allSrUnReadCount", allSrUnReadCount);
        // Sends the VSR and all-SR unread counts under message id 16 on every refresh, even when
        // they have not changed.
        FragmentUtils.dispatchToActivities(16, bundle);
    }

    /**
     * Asks for banners of type "2", passing "0" when the platform country code is "CN" and "1"
     * otherwise.
     */
    private void loadBanners() {
        new NetworkResultHandler(getActivity(), false) {
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseResult(body);
            }

            protected ReturnMessageVO<List<BannerListVo>> parseResult(String body) throws IOException {
                return new Gson()
                        .fromJson(body, new TypeToken<ReturnMessageVO<List<BannerListVo>>>() {
                        }.getType());
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                showBanners((List<BannerListVo>) result);
            }

            protected void showBanners(List<BannerListVo> result) throws Exception {
                // A null result keeps the current pages; otherwise the type-2 cache is cleared,
                // refilled and read back, so bannerList always reflects the cache.
                if (result != null) {
                    BannerCache.deleteBannersByType("2");
                    BannerCache.saveBanners(result);
                    bannerList = BannerCache.getBannersByType("2");
                    banner.setPages(new CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return createBannerHolder();
                        }

                        public BannerHolder createBannerHolder() {
                            return new BannerHolder();
                        }
                    }, bannerList, AppPreferences.getInstance().isEnglish() ? R.drawable.home_part_headimage_en : R.drawable.home_part_headimage);
                    // Applies the same rule as initViews: looping and 5000 ms turning only when
                    // there are two or more banners.
                    if (bannerList.size() > 1) {
                        banner.setCanLoop(true);
                        banner.startTurning(5000L);
                        banner.setPageIndicatorVisibility(true);
                    } else {
                        banner.setCanLoop(false);
                        banner.stopTurning();
                        banner.setPageIndicatorVisibility(false);
                    }
                }
            }

            public ReturnMessageVO<List<BannerListVo>> request() throws Exception {
                return (ReturnMessageVO<List<BannerListVo>>) parseResponse(ApiProvider.getMemberApi().queryBanners(HomePartFragment.this.getActivity(), "2", "CN".equals(MyPlatform.getInstance().getCountryCode()) ? "0" : "1"));
            }

            @Override
            public Object call() throws Exception {
                return request();
            }
        }.execute();
    }

    /**
     * Refreshes the system and order unread fields from msgCounts before opening the message
     * center, then passes them with the appraisal count and the "SPM" tag.
     */
    private void openMsgCenter() {
        if (msgCounts != null) {
            if (msgCounts.size() > 0) {
                unreadSystemMsgCount = msgCounts.get(0);
            }
            if (msgCounts.size() > 1) {
                unreadOrderMsgCount = msgCounts.get(1);
            }
        }
        startActivity(MsgCenterActivity.newIntent(getActivity(), unreadSystemMsgCount, unreadOrderMsgCount,
                getWaitingAppraiseCount(), "SPM"));
    }

    private void openSnScanRequest() {
        // Camera availability is checked again here because this method is also reached straight
        // from onRequestPermissionsResult.
        if (!AppUtils.isCameraAvailable()) {
            DialogHelper.showAlertDialog(getActivity(), getString(R.string.add_image_remind));
        } else {
            StatisticsUtils.recordLabelEvent(getActivity(), "bjsy_smsq", "扫描按钮-申请");
            Intent intent = SNScanActivity.newIntent(getActivity());
            intent.putExtra("TYPE", "HOMEPART");
            startActivity(intent);
            // Closes the menu 1000 ms after the scanner starts, so the buttons fold back behind
            // the new screen instead of visibly while it opens.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    collapseScanButtons();
                }
            }, 1000);
        }
    }

    private void openLocatorScan() {
        if (!AppUtils.isCameraAvailable()) {
            DialogHelper.showAlertDialog(getActivity(), getString(R.string.add_image_remind));
        } else {
            startActivity(ScanLocatorActivity.newIntent(getActivity()));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    collapseScanButtons();
                }
            }, 1000);
        }
    }

    private void openScanReturn() {
        if (!AppUtils.isCameraAvailable()) {
            DialogHelper.showAlertDialog(getActivity(), getString(R.string.add_image_remind));
        } else {
            StatisticsUtils.recordLabelEvent(getActivity(), "bjsy_smgh", "扫描按钮-归还");
            startActivity(ScanReturnActivity.newIntent(getActivity()));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    collapseScanButtons();
                }
            }, 1000);
        }
    }

    /**
     * Slides each shortcut up by (i + 1) * size_150px. With three buttons and a 150px step they
     * end at -150, -300 and -450. The labels are hidden while the buttons move and shown when each
     * animation ends. scanCollapsed flips at once, not when the animations finish.
     */
    private void expandScanButtons() {
        // The dim layer is shown before the buttons move so taps outside them close the menu.
        scanFullLayout.setVisibility(View.VISIBLE);
        scanFullLayout.setBackgroundResource(R.color.dim_dialog_popup);
        for (int i = 0; i < scanItemViews.size(); i++) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(scanItemViews.get(i), "translationY", 0, -(i + 1) * getResources().getDimensionPixelOffset(R.dimen.size_150px));
            objectAnimator.setDuration(300);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    returnText.setVisibility(View.INVISIBLE);
                    applyText.setVisibility(View.INVISIBLE);
                    locatorText.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    returnText.setVisibility(View.VISIBLE);
                    applyText.setVisibility(View.VISIBLE);
                    // The locator label is shown only when the smart-box flag is "Y", which
                    // matches whether the locator button was added to scanItemViews.
                    if ("Y".equals(MyPlatform.getInstance().getSmartBoxFlag())) {
                        locatorText.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();
        }
        scanCollapsed = false;
    }

    /**
     * Runs each offset back from its expanded position to 0 in 300 ms; the dim layer is hidden
     * only once an animation ends, so it stays up while the buttons move back.
     */
    private void collapseScanButtons() {
        for (int i = 0; i < scanItemViews.size(); i++) {
            // Always starts from the fully expanded offset, so closing a menu that is already
            // closed makes the buttons jump up and slide down again.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(scanItemViews.get(i), "translationY", -(i + 1) * getResources().getDimensionPixelOffset(R.dimen.size_150px), 0);
            objectAnimator.setDuration(300);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    returnText.setVisibility(View.INVISIBLE);
                    applyText.setVisibility(View.INVISIBLE);
                    locatorText.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    scanFullLayout.setBackgroundResource(R.color.transparent);
                    scanFullLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();
        }
        scanCollapsed = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // bannerList must be loaded before initViews, which hands it to the banner and reads its
        // size.
        bannerList = BannerCache.getBannersByType("2");
        initViews();
        // Runs after initViews, so rootView is already inflated when the shortcut views are looked
        // up.
        for (int resId : scanItemIds) {
            View childView = rootView.findViewById(resId);
            if (resId == R.id.ll_locatorImageView) {
                if ("Y".equals(MyPlatform.getInstance().getSmartBoxFlag())) {
                    scanItemViews.add(childView);
                }
            } else {
                scanItemViews.add(childView);
            }
        }
        StatisticsUtils.recordEvent(getActivity(), "bjsy");
        // Only the banner fetch starts here; the counters and accounts load through
        // setUserVisibleHint when the fragment resumes.
        loadBanners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the carousel timer when the view is gone so it does not keep paging a detached
        // view.
        banner.stopTurning();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing reports the fragment as hidden, which stops the banner; onResume does the
        // reverse and reloads the data.
        setUserVisibleHint(false);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the host that back was used to close the scan menu, so the screen
        // stays open.
        if (!scanCollapsed) {
            collapseScanButtons();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_approve:
                //我的申请
                StatisticsUtils.recordLabelEvent(getActivity(), "bjsy_sqqb", "我的申请-全部");
                openAllRequests();
                break;
            case R.id.rl_unHandle:
                //受理中
                StatisticsUtils.recordLabelEvent(getActivity(), "bjsy_sqsl", "我的申请-受理中");
                openHandlingRequests();
                break;
            case R.id.rl_unDeliverParts:
                //待发货
                StatisticsUtils.recordLabelEvent(getActivity(), "bjsy_sqfh", "我的申请-待发货");
                openDeliveringRequests();
                break;
            case R.id.rl_unSignParts:
                //待签收
                StatisticsUtils.recordLabelEvent(getActivity(), "bjsy_sqqs", "我的申请-待签收");
                openSigningRequests();
                break;
            case R.id.rl_unAppraise:
                //待评价
                StatisticsUtils.recordLabelEvent(getActivity(), "bjsy_sqpj", "我的申请-待评价");
                openAppraisingRequests();
                break;
            case R.id.rl_viewAllReturned:
                //我的归还-全部
                StatisticsUtils.recordLabelEvent(getActivity(), "bjsy_ghqb", "我的归还-全部");
                openAllReturns();
                break;
            case R.id.rl_unReturn:
                //待归还
                StatisticsUtils.recordLabelEvent(getActivity(), "bjsy_ghgh", "待归还");
                startActivity(UnReturnActivity.newIntent(getActivity()));
                break;
            case R.id.rl_viewPendingApproval:
                //受理中
                StatisticsUtils.recordLabelEvent(getActivity(), "bjsy_ghsl", "我的归还-受理中");
                openHandlingReturns();
                break;
            case R.id.rl_viewUnCross:
                //待销账
                StatisticsUtils.recordLabelEvent(getActivity(), "bjsy_ghxz", "我的归还-待销账");
                openCrossAccountReturns();
                break;
            case R.id.iv_back:
                // The call dialog is offered only when the platform holds a service phone number;
                // otherwise the tap does nothing.
                if (MyPlatform.getInstance().getTellphone_spm() != null) {
                    DialogHelper.showCallPhoneDialog(getActivity(),
                            String.format(getString(R.string.call_huawei_service),
                                    MyPlatform.getInstance().getTellphone_spm()),
                            getString(R.string.call),
                            new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.dialPhone(getActivity(), MyPlatform.getInstance().getTellphone_spm());
                                    StatisticsUtils.recordLabelEvent(getActivity(), "bjsy_bdkf", "拨打客服");
                                }
                            });
                }
                break;
            case R.id.iv_right:
                StatisticsUtils.recordLabelEvent(getActivity(), "xxhz_djxxhz", "消息盒子－用户点击消息盒子");
                openMsgCenter();
                break;
            default:
                break;
        }
    }

    public void checkCameraForRequest(View view) {
        // Codes 1 and 2 open the scanner, 3 shows the camera alert, and 4 and 5 ask for the
        // permission with the SN request code, which onRequestPermissionsResult maps back to
        // openSnScanRequest.
        switch (AppUtils.checkPermissionState(AppUtils.getAppContext(), this.getActivity(),
                Manifest.permission.CAMERA, REQUEST_PERMISSIONS_CAMERA_FOR_SCAN_SN)) {
            case 1:
                openSnScanRequest();
                break;
            case 2:
                openSnScanRequest();
                break;
            case 3:
                DialogHelper.showAlertDialog(getActivity(), getString(R.string.add_image_remind));
                break;
            case 4:
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_CAMERA_FOR_SCAN_SN);
                break;
            case 5:
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_CAMERA_FOR_SCAN_SN);
                break;
            default:
                break;
        }
    }

    public void checkCameraForLocator(View view) {
        // Any branch that asks for the permission uses
        // REQUEST_PERMISSIONS_CAMERA_FOR_SCAN_LOCATOR, so a grant opens the locator scanner.
        switch (AppUtils.checkPermissionState(AppUtils.getAppContext(), this.getActivity(),
                Manifest.permission.CAMERA, REQUEST_PERMISSIONS_CAMERA_FOR_SCAN_SN)) {
            case 1:
                openLocatorScan();
                break;
            case 2:
                openLocatorScan();
                break;
            case 3:
                DialogHelper.showAlertDialog(getActivity(), getString(R.string.add_image_remind));
                break;
            case 4:
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_CAMERA_FOR_SCAN_LOCATOR);
                break;
            case 5:
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_CAMERA_FOR_SCAN_LOCATOR);
                break;
            default:
                break;
        }
    }

    /**
     * Wrappers that fix the index for each request counter; onClick picks one of them by the
     * tapped row id.
     */
    public void openAllRequests() {
        openMyRequestList(0);
    }

    public void openHandlingRequests() {
        openMyRequestList(1);
    }

    public void openDeliveringRequests() {
        openMyRequestList(2);
    }

    public void openSigningRequests() {
        openMyRequestList(3);
    }

    public void openAppraisingRequests() {
        openMyRequestList(4);
    }

    public void openAllReturns() {
        openReturnedPartsList(0);
    }

    public void openHandlingReturns() {
        openReturnedPartsList(1);
    }

    public void openCrossAccountReturns() {
        openReturnedPartsList(2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CAMERA_FOR_SCAN_LOCATOR:
                // An empty grantResults array counts as a denial and leads to the settings dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openLocatorScan();
                } else {
                    // After a denial, the user is offered a dialog whose confirm button opens the
                    // app's system settings page.
                    DialogHelper.showConfirmDialog(getActivity(), getString(R.string.request_camera_permission_tips), getResources().getString(R.string.confirm),
                            new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(getActivity());
                                }
                            });
                }
                break;
            case REQUEST_PERMISSIONS_CAMERA_FOR_SCAN:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScanReturn();
                } else {
                    DialogHelper.showConfirmDialog(getActivity(), getString(R.string.request_camera_permission_tips), getResources().getString(R.string.confirm),
                            new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(getActivity());
                                }
                            });
                }
                break;
            case REQUEST_PERMISSIONS_CAMERA_FOR_SCAN_SN:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openSnScanRequest();
                } else {
                    DialogHelper.showConfirmDialog(getActivity(), getString(R.string.request_camera_permission_tips), getResources().getString(R.string.confirm),
                            new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(getActivity());
                                }
                            });
                }
                break;
            default:
                break;
        }
        // The base class still gets the result after this fragment has handled its own codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        setUserVisibleHint(true);
    }

    /**
     * Used as the refresh trigger, both from the host and from onResume and onPause: becoming
     * visible reloads counters, messages and, for role "2", accounts, and becoming hidden stops
     * the banner.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadHomeCounts();
            loadMsgCenterCounts();
            if ("2".equals(MyPlatform.getInstance().getRoleLevel())) {
                loadMainAccounts();
            }
            // On resume the banner turns every 3000 ms, unlike the 5000 ms set in initViews and
            // loadBanners.
            if (bannerList.size() > 1) {
                banner.startTurning(3000L);
            }
        } else {
            banner.stopTurning();
        }
    }

    public void toScanReturn(View view) {
        // Same mapping of permission-state codes as checkCameraForRequest, with the return-scan
        // request code so a grant opens openScanReturn.
        switch (AppUtils.checkPermissionState(AppUtils.getAppContext(), this.getActivity(),
                Manifest.permission.CAMERA, REQUEST_PERMISSIONS_CAMERA_FOR_SCAN)) {
            case 1:
                openScanReturn();
                break;
            case 2:
                openScanReturn();
                break;
            case 3:
                DialogHelper.showAlertDialog(getActivity(), getString(R.string.add_image_remind));
                break;
            case 4:
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_CAMERA_FOR_SCAN);
                break;
            case 5:
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_CAMERA_FOR_SCAN);
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 when homeData is null or its appraisal count is not a number, because the broad
     * catch absorbs both the null access and the parse error.
     */
    private int getWaitingAppraiseCount() {
        int waitingAppraise = 0;
        try {
            waitingAppraise = Integer.valueOf(homeData.getWaitingForAppraiseCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return waitingAppraise;
    }

    /**
     * Loads the accounts the user may switch to; a null or empty list is treated as having no main
     * account and forces a logout after the dialog.
     */
    private void loadMainAccounts() {
        new LoadingResultHandler(getActivity(), false) {
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseResult(body);
            }

            protected ReturnMessageVO<List<MainAccountVO>> parseResult(String body) throws IOException {
                return new Gson()
                        .fromJson(body, new TypeToken<ReturnMessageVO<List<MainAccountVO>>>() {
                        }.getType());
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                handleMainAccounts((List<MainAccountVO>) result);
            }

            protected void handleMainAccounts(List<MainAccountVO> result) throws Exception {
                accountList = result;
                if (result != null && !result.isEmpty()) {
                    // The first entry is taken as current before the owner check runs, so
                    // checkMainAccountOwner compares against it.
                    currentAccount = result.get(0);
                    showAccountSwitcher(result);
                    checkMainAccountOwner();
                } else {
                    DialogHelper.showAlertDialogWithCallback(HomePartFragment.this.getContext(),
                            String.format(HomePartFragment.this.getContext().getResources().getString(R.string.str_main_account_fail),
                                    MyPlatform.getInstance().getParentContactName()),
                            new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    logoutToLogin();
                                }
                            });
                }
            }

            public ReturnMessageVO<List<MainAccountVO>> request() throws Exception {
                return parseResult(PartsApi.getInstance().getMainAccounts(HomePartFragment.this.getContext()));
            }

            @Override
            public Object call() throws Exception {
                return request();
            }
        }.execute();
    }

    private void checkMainAccountOwner() {
        new LoadingResultHandler(getContext(), false) {
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseResult(body);
            }

            // The payload is the owner name as a string, compared in checkOwner with the current
            // account's owner name.
            protected ReturnMessageVO<String> parseResult(String body) throws IOException {
                return new Gson()
                        .fromJson(body, new TypeToken<ReturnMessageVO<String>>() {
                        }.getType());
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                checkOwner((String) result);
            }

            public ReturnMessageVO<String> request() throws Exception {
                return parseResult(PartsApi.getInstance().getMainAccountOwner(HomePartFragment.this.getContext()));
            }

            protected void checkOwner(String result) throws Exception {
                // A mismatch forces logout only when the current account has a non-empty owner
                // name; a null current account or empty name skips the check.
                if (currentAccount != null && !TextUtils.isEmpty(currentAccount.getOwnerAccout())
                        && !currentAccount.getOwnerAccout().equals(result)) {
                    DialogHelper.showAlertDialogWithCallback(HomePartFragment.this.getContext(),
                            String.format(HomePartFragment.this.getContext().getResources().getString(R.string.str_main_account_fail),
                                    MyPlatform.getInstance().getParentContactName()),
                            new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    logoutToLogin();
                                }
                            });
                }
            }

            @Override
            public Object call() throws Exception {
                return request();
            }
        }.execute();
    }

    /**
     * Posts an ActivityBundle on the default EventBus with the to-login and logout flags set;
     * whatever subscribes to it performs the actual navigation.
     */
    private void logoutToLogin() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SystemConstant.EVENT_BUS_TO_LOGIN, true);
        bundle.putBoolean("isLogout", true);
        EventBus.getDefault().post(new ActivityBundle(bundle));
    }

    /**
     * Changes the alpha of the whole activity window, not just the fragment; the account popup
     * uses 0.8 when shown and 1 on dismiss.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().setAttributes(params);
    }

    @Override
    public boolean onBundleEvent(int msgId, Bundle data) {
        switch (msgId) {
            case 9:
                loadMsgCenterCounts();
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Accounts are matched by owner account id; it returns false if either account or the current
     * id is null.
     */
    public boolean isCurrentAccount(MainAccountVO account) {
        return currentAccount != null && account != null && currentAccount.getOwnerAccoutId() != null && currentAccount.getOwnerAccoutId().equals(account.getOwnerAccoutId());
    }

    /**
     * Maps the account list into popup rows; the typed create and bind methods sit behind the
     * RecyclerView overrides, which cast the holder.
     */
    public class MainAccountAdapter extends BaseRecyclerAdapter {

        public AccountViewHolder createAccountHolder(ViewGroup parent, int viewType) {
            ItemMainAccountBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.item_main_account, parent, false);
            return new AccountViewHolder(binding);
        }

        public void bindAccountHolder(AccountViewHolder holder, int position) {
            // Calls the base adapter's bind before binding the account fields.
            super.onBindViewHolder(holder, position);
            MainAccountVO account = (MainAccountVO) getItem(position);
            holder.bind(account);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAccountHolder((AccountViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAccountHolder(parent, viewType);
        }

        /**
         * Holds the data binding for one row and the check mark shown next to the current account.
         */
        class AccountViewHolder extends RecyclerView.ViewHolder {
            ItemMainAccountBinding binding;
            ImageView checkIcon;

            public AccountViewHolder(ItemMainAccountBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                checkIcon = (ImageView) itemView.findViewById(R.id.check_default_account);
                // The icon starts hidden and non-clickable; bind decides whether it shows, and
                // taps are handled by the row's listener.
                checkIcon.setClickable(false);
                checkIcon.setVisibility(View.GONE);
            }

            public void bind(final MainAccountVO account) {
                // The check mark follows isCurrentAccount each time the row is bound, so a
                // refreshed list moves it to the new current account.
                if (isCurrentAccount(account)) {
                    checkIcon.setImageResource(R.drawable.survey_checked);
                    checkIcon.setVisibility(View.VISIBLE);
                } else {
                    checkIcon.setImageDrawable(null);
                    checkIcon.setVisibility(View.GONE);
                }
                binding.setAccount(account);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A visible check mark means this row is already current, so tapping it
                        // only keeps the mark; any other row starts a switch.
                        if (checkIcon.isShown()) {
                            if (isCurrentAccount(account)) {
                                checkIcon.setImageResource(R.drawable.survey_checked);
                                checkIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // 首先执行切换主帐号动作
                            switchAccount(account);

                            checkIcon.setImageResource(R.drawable.survey_checked);
                            checkIcon.setVisibility(View.GONE);
                            accountPopup.dismiss();
                            accountText.setText(account.getOwnerAccout());
                        }
                    }
                });
            }
        }
    }
}
