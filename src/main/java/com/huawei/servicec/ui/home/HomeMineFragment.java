/*
 * Shows the personal-center screen: the user's name and avatar, member coins and a sign-in button,
 * the cache size, and rows that open other activities, with most rows shown or hidden by the role,
 * duty and flag values held in the MyPlatform singleton. onCreateView must run bindViews, then
 * initMenuListeners, then refreshMemberState and loadAvatar, because each step reads fields the
 * one before it assigned. Swipe-to-refresh, bundle event 18, onResume and becoming visible again
 * all call refreshData. refreshData loads basic info, updates the coin text and sign button, and
 * writes the result back to MyPlatform and the local database. A successful sign-in posts a
 * PageEntry on EventBus, and onEventMainThread adds its amount to currencyAmount, so both paths
 * change the same coin count.
 */
package com.huawei.servicec.ui.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BaseFragment;
import com.huawei.icarebaselibrary.event.PageEntry;
import com.huawei.icarebaselibrary.greendao.UserDateHelper;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppActivityStack;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.BackPressListener;
import com.huawei.icarebaselibrary.utils.BundleEventListener;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.PhoneVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.CircleImageView;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.AppContext;
import com.huawei.servicec.R;
import com.huawei.servicec.icareminemodule.address.AddressPlaceholder;
import com.huawei.servicec.icareminemodule.dialog.PhoneListDialog;
import com.huawei.servicec.icareminemodule.ui.personalcenter.AboutActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.ChildAccountManagerActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.ChooseLanguageActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.CurrencyListActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.IWantToFeedBack;
import com.huawei.servicec.icareminemodule.ui.personalcenter.IknowActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.PersonalInfoActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.PrivilegeRulesActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.PrivilegesActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.SharePopupWindow;
import com.huawei.servicec.icareminemodule.ui.personalcenter.SystemSettingActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.address.AddressListActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.request.FeedbackListener;
import com.huawei.servicec.icareminemodule.ui.personalcenter.request.FeedbackModel;
import com.huawei.servicec.icareminemodule.ui.upgrade.UpgradeChecker;
import com.huawei.servicec.icareminemodule.vo.GetBasicInfoVO;
import com.huawei.servicec.icareminemodule.vo.GetSignResultVO;
import com.huawei.servicec.icareminemodule.vo.HistoryFeedbackVO;
import com.huawei.servicec.icareminemodule.vo.QueryUserVO;
import com.huawei.servicec.msrbundle.ui.serviceRequest.imageText.FavoritesActivity;
import com.huawei.servicec.request.ApiProvider;
import com.huawei.servicec.ui.home.repository.BasicInfoLoader;
import com.huawei.servicec.ui.home.repository.BasicInfoSource;
import com.huawei.servicec.ui.login.LoginActivity;
import com.huawei.servicec.ui.login.LogoutHelper;
import com.kennyc.bottomsheet.BottomSheet;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 首页——我的
 */
public class HomeMineFragment extends BaseFragment implements BackPressListener, BundleEventListener {
    private TextView userNameText;
    private CircleImageView avatarImage;
    private ImageView newVersionImage;
    private TextView currencyAmountText; // 会员币
    private ImageView arrowRightImage; // 会员币箭头
    private TextView signButton;
    private LinearLayout addressLayout; // 地址管理
    private LinearLayout memberRuleLayout;
    private View memberRuleLineView;
    private TextView cacheSizeText;
    private TextView unreadFeedbackText; // 反馈未读消息
    private View clearCacheView;
    private View iKnowLayout; // 我知道
    /**
     * Coin count passed to CurrencyListActivity; set by parsing the basic-info response in
     * refreshData and increased by each PageEntry event, so it can lag the text when parsing
     * fails.
     */
    private int currencyAmount; // 会员币数量
    /**
     * Result of AppUtils.checkPermissionState for external-storage writes; loadAvatar switches on
     * it, and only values 1 and 2 let the cache size be measured.
     */
    private int photoPermissionState;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout childAccountLayout; // 子账号
    private View headerLayout;
    /**
     * Holds the most recently opened share popup so onBackPressed can dismiss it; a new one is
     * built on every share click.
     */
    private SharePopupWindow shareDialog;
    /**
     * Built lazily on the first call to showServicePhones that finds any number, then reused for
     * later calls.
     */
    private PhoneListDialog servicePhoneDialog;
    private TextView versionText;
    private View childAccountLineView;
    /**
     * Created at the end of onCreateView, so refreshData must not run before that point.
     */
    private BasicInfoLoader presenter;
    /**
     * Used only by loadFeedbackUnread; like presenter, it exists only after onCreateView has
     * finished.
     */
    private FeedbackModel signPresenter;
    /**
     * Reused list that showServicePhones clears and refills on every call instead of allocating a
     * new one.
     */
    private List<PhoneVO> phoneList = new ArrayList<>();

    /**
     * Copies an asset to a destination file and returns it, or returns null if an IOException
     * occurred. type 0 writes under the user storage directory and any other value writes into the
     * app's files directory. An existing destination is returned unchanged without recopying, so a
     * changed asset is not picked up until the file is removed.
     */
    private File copyAssetToFile(String fileName, String destName, int type) {
        File outFile = null;
        FileOutputStream out = null;
        InputStream in = null;
        try {
            // Only the user storage path may lack its parent folder, so only this branch creates
            // the missing directories.
            if (type == 0) {

                outFile = new File(AppUtils.getUserStorageDir() + "/" + destName);
                File fileParent = outFile.getParentFile();

                if (!fileParent.exists()) {
                    fileParent.mkdirs();
                }
            } else {
                outFile = new File(AppContext.getInstance().getFilesDir(), destName);
            }

            // The empty file is created before the asset is opened; if opening or copying then
            // fails, the catch block deletes it so the next call does not treat a partial file as
            // complete.
            if (!outFile.exists()) {
                outFile.createNewFile();
                in = AppContext.getInstance().getAssets().open(fileName);
                out = new FileOutputStream(outFile);
                // Copies in 4 KB chunks and writes only len bytes each time, so the final partial
                // chunk is not padded with stale buffer data.
                byte[] buf = new byte[1024 * 4];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Deleting the file and nulling the reference makes the caller see null rather than a
            // truncated copy.
            if (outFile != null) {
                outFile.delete();
                outFile = null;
            }
        } finally {
            // Both streams are closed separately so a failure closing one still lets the other
            // close; either can be null when the copy was skipped or failed early.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        }
        return outFile;
    }

    /**
     * Switches the sign button between its signed look (gold border, no icon, disabled) and its
     * unsigned look (solid gold, leading icon, enabled), so a signed user cannot sign twice from
     * this screen.
     */
    private void updateSignButton(boolean isSigned) {
        if (isSigned) {
            signButton.setText(getResources().getString(R.string.signed));
            signButton.setTextColor(getResources().getColor(R.color.c_ffd14f));
            signButton.setBackground(getResources().getDrawable(R.drawable.border_rounded_gold));
            signButton.setCompoundDrawables(null, null, null, null);
            signButton.setEnabled(false);
        } else {
            signButton.setText(getResources().getString(R.string.sign));
            signButton.setTextColor(getResources().getColor(R.color.c_a84200));
            signButton.setBackground(getResources().getDrawable(R.drawable.border_rounded_gold_solid));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_mine_signed);
            // setCompoundDrawables draws using the drawable's bounds, so the bounds must be set
            // first or the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            signButton.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.size_16px));
            signButton.setCompoundDrawables(drawable, null, null, null);
            signButton.setEnabled(true);
        }
    }

    /**
     * Applies the membership flag from MyPlatform: sign button, rules row and its divider share
     * one visibility, and the coin text and arrow swap. It also decides which view opens
     * PersonalInfoActivity and whether the address row gets a click handler.
     */
    private void refreshMemberState() {

        int visibility = View.GONE;

        // Only when membership is open are the sign state and currency read, so non-members never
        // see a stale coin text.
        if (MyPlatform.getInstance().getIsMemberOpen()) {
            // 会员已开通
            visibility = View.VISIBLE;

            updateSignButton(MyPlatform.getInstance().getSign());
            currencyAmountText.setText(getResources().getString(R.string.gold_currency) + MyPlatform.getInstance().getCurrency());
        }

        signButton.setVisibility(visibility);
        memberRuleLayout.setVisibility(visibility);
        memberRuleLineView.setVisibility(visibility);

        // Non-members open personal info from the whole header and see an arrow; members see coins
        // there instead, and only the avatar opens personal info.
        if (visibility == View.GONE) {
            // 会员未开通，隐藏会员币，显示箭头
            currencyAmountText.setVisibility(View.GONE);
            arrowRightImage.setVisibility(View.VISIBLE);

            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        } else {
            // 显示会员币，隐藏箭头
            currencyAmountText.setVisibility(View.VISIBLE);
            arrowRightImage.setVisibility(View.GONE);

            avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        }
        // Duty "1" with the stored language "en_CH" hides the address row and the rule-line view
        // instead of making the row clickable; bindViews already hid the address row for every
        // duty "1" user.
        if ("1".equals(MyPlatform.getInstance().getUserDuty()) && StringUtils.isNotEmpty(AppPreferences.getInstance().getLanguage()) &&
                "en_CH".equals(AppPreferences.getInstance().getLanguage())) {
            rootView.findViewById(R.id.llAddress).setVisibility(View.GONE);
            rootView.findViewById(R.id.llMemberRule_line).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.llAddress).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddressClick(v);
                    StatisticsUtils.recordLabelEvent(getActivity(), "wd_dzgl", "地址管理");
                }
            });
        }
    }

    private void openFavorites(View v) {
        startActivity(new Intent(getActivity(), FavoritesActivity.class));
    }

    /**
     * Chooses the avatar source from photoPermissionState: 1 or 2 load the stored portrait, 3
     * shows the default drawable, and 4 or 5 ask for storage permission with request code 6, which
     * onRequestPermissionsResult handles. Any other value leaves the avatar unchanged.
     */
    private void loadAvatar() {

        switch (photoPermissionState) {
            case 1:
            case 2:
                AppUtils.loadPortrait(getActivity(), avatarImage); // 显示用户头像
                break;

            case 3:
                Picasso.with(getActivity()).load(R.drawable.ic_pers_center_photo).into(avatarImage);
                break;

            case 4:
            case 5:
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                break;
        }
    }

    // 检查新版本
    private void checkUpgrade() {
        // Asks UpgradeChecker for version info with false as its first argument and shows the
        // new-version marker only when the callback reports an update.
        UpgradeChecker upgradeChecker = new UpgradeChecker(getActivity());
        upgradeChecker.requestVersionInfo(false, new UpgradeChecker.UpgradeCallback() {
            @Override
            public void onUpdateAvailable() {
                newVersionImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoUpdate() {
                newVersionImage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets up menu visibility from role and duty, and the click handlers for rows, the sign button
     * and the coin text. It needs bindViews to have run, because it uses fields such as
     * currencyAmountText, childAccountLayout, clearCacheView and iKnowLayout.
     */
    private void initMenuListeners() {

        // photoPermissionState is set here and again after a grant; loadAvatar, onResume and
        // onBundleEvent read it, so this has to run before them.
        photoPermissionState = AppUtils.checkPermissionState(getActivity(), getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 6);
        // 角色级别为2时不显示我要反馈
        rootView.findViewById(R.id.llFeedBack).setVisibility("2".equals(MyPlatform.getInstance().getRoleLevel()) ? View.GONE : View.VISIBLE);
        // Role level "2" hides the feedback row and its divider; onResume uses the same rule to
        // skip loading the unread count.
        rootView.findViewById(R.id.v_feedback_line).setVisibility("2".equals(MyPlatform.getInstance().getRoleLevel()) ? View.GONE : View.VISIBLE);

        // Duty "1" or "3" labels this row as system settings and shows the has_look_setting view;
        // others see a language switch. onLanguageClick follows the same duty split to pick the
        // activity.
        if ("1".equals(MyPlatform.getInstance().getUserDuty()) || "3".equals(MyPlatform.getInstance().getUserDuty())) {
            ((TextView) rootView.findViewById(R.id.system_setting_text)).setText(getResources().getString(R.string.str_sys_setting));
            rootView.findViewById(R.id.has_look_setting).setVisibility(View.VISIBLE);
        } else {
            ((TextView) rootView.findViewById(R.id.system_setting_text)).setText(getResources().getString(R.string.language_switch));
            rootView.findViewById(R.id.has_look_setting).setVisibility(View.GONE);
        }

        // Passes the current coin count so the currency list can show it without another request.
        currencyAmountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CurrencyListActivity.class);
                intent.putExtra("currencyAmount", currencyAmount);
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.llLanguage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLanguageClick(v);
                StatisticsUtils.recordLabelEvent(getActivity(), "wd_yy", "中英文切换");
            }
        });

        rootView.findViewById(R.id.llAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAboutClick(v);
                StatisticsUtils.recordLabelEvent(getActivity(), "wd_bb", "版本信息");
            }
        });

        rootView.findViewById(R.id.llContactService).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showServicePhones();
                StatisticsUtils.recordLabelEvent(getActivity(), "wd_hwkf", "示例公司客服");
            }
        });

        rootView.findViewById(R.id.llFeedBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFeedback();
                StatisticsUtils.recordLabelEvent(getActivity(), "wd_wyfk", "我要反馈");
            }
        });

        rootView.findViewById(R.id.llLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutDialog();
                StatisticsUtils.recordLabelEvent(getActivity(), "wd_zx", "注销");
            }
        });

        // Each click builds a fresh popup centred on the root view and keeps it in shareDialog for
        // back-press handling.
        rootView.findViewById(R.id.rl_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog = new SharePopupWindow(getActivity());
                shareDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                StatisticsUtils.recordLabelEvent(getActivity(), "grzx_fxapp", "点击我要分享");
            }
        });

        // Favorites is debounced so a quick double tap does not record the event or start the
        // activity twice; the row is visible only for duty "1" or "3".
        rootView.findViewById(R.id.ll_engineer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先判断该处否是快速点击
                if (!ClickDebouncer.isDebounced()) {
                    StatisticsUtils.recordLabelEvent(getActivity(), "wdsc_dj",
                            "APP-MSR用户个人中心中-我的收藏时，记录用户的点击量");
                    openFavorites(v);
                }
            }
        });

        if (("1".equals(MyPlatform.getInstance().getUserDuty()) || "3".equals(MyPlatform.getInstance().getUserDuty()))) {
            rootView.findViewById(R.id.ll_engineer).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.v_engineer_line).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_engineer).setVisibility(View.GONE);
            rootView.findViewById(R.id.v_engineer_line).setVisibility(View.GONE);
        }

        // The debounce check guards against sending two sign requests before signIn's onStart has
        // disabled the button.
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先判断该处否是快速点击
                if (!ClickDebouncer.isDebounced()) {
                    signIn();
                }
            }
        });
        rootView.findViewById(R.id.llMemberPrivilege).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PrivilegesActivity.class);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.tvCurrencyAmount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CurrencyListActivity.class);
                intent.putExtra("currencyAmount", currencyAmount);
                startActivity(intent);
            }
        });


        // memberRuleLayout is only assigned here, so refreshMemberState, which sets its
        // visibility, must run after this method.
        memberRuleLayout = rootView.findViewById(R.id.llMemberRule);
        memberRuleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PrivilegeRulesActivity.class);
                startActivity(intent);
            }
        });

        childAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtils.recordLabelEvent(getActivity(), "wd_zzhgl", "子账号管理");
                Intent intent = new Intent(getContext(), ChildAccountManagerActivity.class);
                startActivity(intent);
            }
        });

        // Cache is cleared only after the user confirms in the dialog; clearCache then recomputes
        // the size text.
        clearCacheView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showConfirmDialog(getActivity(), getResources().getString(R.string.confirm_clear_cache), getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                    @Override
                    public void onConfirm() {
                        clearCache();
                    }
                });
            }
        });

        // The listener is attached even though bindViews hides this row, so it only matters if the
        // row is shown elsewhere.
        iKnowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtils.recordLabelEvent(getActivity(), "zxzx_zxzx", "在线咨询按钮");
                Intent intent = new Intent(getActivity(), IknowActivity.class);
                startActivity(intent);
            }
        });
    }

    // 查询未读反馈，有则显示提示
    private void loadFeedbackUnread() {
        // Requests feedback details with "1" and shows the unread badge when the returned page has
        // more than zero rows, hiding it at zero; a null result or a null page leaves the badge as
        // it was.
        signPresenter.loadFeedbackDetail(getContext(), "1", new FeedbackListener.HistoryItemListener() {
            @Override
            public void onLoaded(HistoryFeedbackVO historyFeedbackVO) {
                if (historyFeedbackVO != null) {
                    if (historyFeedbackVO.getPageVO() != null) {
                        unreadFeedbackText.setVisibility(historyFeedbackVO.getPageVO().getTotalRows() > 0 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }, null);
    }

    // 初始化控件
    private void bindViews() {
        // Looks up the views into fields and configures swipe refresh; it also applies visibility
        // that depends only on MyPlatform values, such as hiding the address row for duty "1" and
        // hiding the iKnow row and its divider.
        versionText = rootView.findViewById(R.id.tv_version);
        versionText.setText("v2.3.9");
        swipeRefreshLayout = rootView.findViewById(R.id.swipe);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        childAccountLayout = rootView.findViewById(R.id.child_account_manager);
        avatarImage = rootView.findViewById(R.id.imgPhoto);
        userNameText = rootView.findViewById(R.id.tvUserName);
        newVersionImage = rootView.findViewById(R.id.imgNewVersion);
        currencyAmountText = rootView.findViewById(R.id.tvCurrencyAmount);
        arrowRightImage = rootView.findViewById(R.id.iv_arrow_right);
        signButton = rootView.findViewById(R.id.btn_sign);
        addressLayout = rootView.findViewById(R.id.llAddress);
        // Duty "1" always hides the address row here; refreshMemberState may hide it again for the
        // en_CH language case.
        if ("1".equals(MyPlatform.getInstance().getUserDuty())) {
            addressLayout.setVisibility(View.GONE);
        }
        memberRuleLineView = rootView.findViewById(R.id.llMemberRule_line);
        childAccountLineView = rootView.findViewById(R.id.child_account_manager_line);
        clearCacheView = rootView.findViewById(R.id.clearCache);
        cacheSizeText = rootView.findViewById(R.id.tv_cache_size);
        rootView.findViewById(R.id.v_iKnow_line).setVisibility(View.GONE);
        iKnowLayout = rootView.findViewById(R.id.ll_iknow);
        iKnowLayout.setVisibility(View.GONE);
        unreadFeedbackText = rootView.findViewById(R.id.tv_unread_feedback);

        headerLayout = rootView.findViewById(R.id.llHeader);

        final ScrollView scrollView = rootView.findViewById(R.id.scrollview);
        // Swipe refresh is enabled only while the scroll view is at the top, so dragging down
        // inside scrolled content scrolls it instead of starting a refresh.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
                }
            }
        });
        // Needs childAccountLayout and childAccountLineView assigned above, so it has to stay
        // after those lookups.
        updateChildAccountVisibility(); //更新子账号管理的显示

    }


    /**
     * Records the click statistic before opening the feedback screen.
     */
    private void openFeedback() {
        StatisticsUtils.recordLabelEvent(getActivity(), "grzx_lsfk", "点击我要反馈");
        startActivity(new Intent(getContext(), IWantToFeedBack.class));
    }

    /**
     * Sends the sign request through a LoadingResultHandler that shows a loading message. call()
     * builds the request, parseBody turns the JSON into a typed result, and the overridden hooks
     * keep the button disabled while the request is in flight and re-enable it on error.
     */
    private void signIn() {
        (new LoadingResultHandler(getActivity(), getResources().getString(R.string.str_loading_data)) {
            // A TypeToken keeps the generic GetSignResultVO type, which Gson would otherwise lose
            // to erasure and return as untyped maps.
            protected ReturnMessageVO<GetSignResultVO> parseSignResult(String json) throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnMessageVO<GetSignResultVO>>() {
                }.getType();
                return gson.fromJson(json, type);
            }

            // On success, picks a message from the sign-day count, posts the awarded currency as a
            // PageEntry for onEventMainThread, stores the signed flag in MyPlatform and the local
            // database, and keeps the button in its signed, disabled state. A null data object
            // changes nothing, so the button stays disabled from onStart.
            protected void onSuccess(GetSignResultVO data) throws Exception {
                if (data != null) {
                    String signDays = null;
                    // For example, 5 days formats mine_part_sign with the day count, exactly 1 day
                    // uses sigin_success, and 0 or fewer leaves the message null.
                    if (data.getIntSignDays() > 1) {
                        signDays = getResources().getString(R.string.mine_part_sign, data.getSignDays());
                    } else if (data.getIntSignDays() == 1) {
                        signDays = getResources().getString(R.string.sigin_success);
                    }
                    StatisticsUtils.recordLabelEvent(getActivity(), "wd_qd", "签到");

                    EventBus.getDefault().post(new PageEntry(data.getIntCurrency(), signDays));
                    MyPlatform.getInstance().setSign(true);
                    UserDateHelper.insert(MyPlatform.getInstance());

                    updateSignButton(true);
                }
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                onSuccess((GetSignResultVO) data);
            }

            // The error paths re-enable the button disabled in onStart so the user can try again.
            @Override
            protected void showError(String code, String message) throws Exception {
                super.showError(code, message);
                signButton.setEnabled(true);
            }

            @Override
            protected void onError(Throwable e) throws RuntimeException {
                super.onError(e);
                signButton.setEnabled(true);
            }

            @Override
            protected HttpResultVO parseBody(String responseBody) throws IOException {
                return parseSignResult(responseBody);
            }

            // Builds the query from a fixed source code and the current user name, calls the
            // member API, and casts the parsed response to the typed result.
            public ReturnMessageVO<GetSignResultVO> requestSign() throws Exception {
                QueryUserVO query = new QueryUserVO();
                query.setSourceCode("ISUPPORT_APP");
                query.setUserName(MyPlatform.getInstance().getUserName());
                return (ReturnMessageVO<GetSignResultVO>) parseResponse(ApiProvider.getMemberApi().createSign(getActivity(), query));
            }

            // Disabling here, before the request runs, is what blocks repeat taps beyond the
            // debounce window.
            @Override
            protected void onStart() throws Exception {
                super.onStart();
                signButton.setEnabled(false);
            }

            @Override
            public Object call() throws Exception {
                return requestSign();
            }
        }).execute();
    }

    /**
     * Builds the phone list from MyPlatform by duty: "1" gets the operator numbers from a JSON
     * list, "2" gets the single spm number, and "3" gets both. A dialog opens only when at least
     * one number was collected.
     */
    private void showServicePhones() {
        String userDuty = MyPlatform.getInstance().getUserDuty();

        phoneList.clear();

        // The grouping means duty "3" parses the JSON even when the string is empty, while duty
        // "1" parses it only when it is non-empty; the null and size checks below cover an empty
        // parse result.
        if ((!TextUtils.isEmpty(MyPlatform.getInstance().getMsrTelphoneList()) && "1".equals(userDuty)) || "3".equals(userDuty)) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<PhoneVO>>() {
            }.getType();
            ArrayList<PhoneVO> list = gson.fromJson(MyPlatform.getInstance().getMsrTelphoneList(), type);
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setDesc(getResources().getString(R.string.operator_service_number));
                }
                phoneList.addAll(list);
            }
        }
        // Likewise, duty "3" adds the spm entry even if that number is empty, whereas duty "2"
        // needs it to be non-empty.
        if ((!TextUtils.isEmpty(MyPlatform.getInstance().getTellphone_spm()) && "2".equals(userDuty) || "3".equals(userDuty))) {
            PhoneVO phoneVO = new PhoneVO();
            phoneVO.setDesc(getResources().getString(R.string.part_service_number));
            phoneVO.setPhoneNumber(MyPlatform.getInstance().getTellphone_spm());
            phoneList.add(phoneVO);
        }

        if (phoneList != null && phoneList.size() > 0) {
            // The dialog is made once with this reused list; later calls only show it again at the
            // bottom.
            if (servicePhoneDialog == null) {
                servicePhoneDialog = new PhoneListDialog(getActivity(), phoneList, getResources().getString(R.string.huawei_service_number), 2);
            }
            servicePhoneDialog.showAtBottom(getActivity());
        }
    }

    private void showLogoutDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_confirm_dialog, null);
        final BottomSheet dialog = new BottomSheet.Builder(getActivity()).setView(view).create();
        // Confirm runs the full logout sequence; cancel only dismisses the sheet.
        view.findViewById(R.id.btn_confirm_confirmDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加退出登录时保存用户默认显示的语言
                if (AppPreferences.getInstance().getLanguage().equals("")) {
                    // When no language is stored, one is saved before logout so the login screen
                    // keeps a language: a device language of "en" maps to en_US, and any other
                    // maps to en_CH.
                    if (Locale.getDefault().getLanguage().equals("en")) {
                        AppPreferences.getInstance().setLanguage("en_US");
                    } else {
                        AppPreferences.getInstance().setLanguage("en_CH");
                    }
                }
                //退出登录
                LogoutHelper.logout();
                //清理所有通知
                for (int i = 0; i < AppUtils.getIndexList().size(); i++) {
                    // Clears each tracked JPush notification by id, then empties the list so stale
                    // ids are not cleared again after the next login.
                    JPushInterface.clearNotificationById(AppUtils.getAppContext(), AppUtils.getIndexList().get(i));
                }
                AppUtils.clearIndexList();
                if (!"mtc".equals("offical")) {
                    //退出推送
                    JPushInterface.deleteAlias(AppUtils.getAppContext(), 0);
                    JPushInterface.stopPush(AppUtils.getAppContext());
                }
                //清除activity的栈
                AppActivityStack.getInstance().finishAll();
                // Every activity is finished first, so the login screen is started from the
                // application context.
                Intent loginIntent = LoginActivity.createIntent(AppContext.getInstance());
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // otherwise Android rejects the call.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().startActivity(loginIntent);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_cancel_confirmDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 清空缓存
    private void clearCache() {
        // Deletes the internal and external cache directories when they exist, shows a toast, then
        // recomputes the displayed size, which should then be at or near zero.
        if (AppUtils.getInternalCacheDir(getActivity(), null) != null) {
            FileUtils2.deleteFile(AppUtils.getInternalCacheDir(getActivity(), null));
        }
        if (AppUtils.getExternalCacheDir(getActivity()) != null) {
            FileUtils2.deleteFile(AppUtils.getExternalCacheDir(getActivity()));
        }
        MessageManager.getInstance().showToastText(getResources().getString(R.string.clear_cache_success));
        updateCacheSize();
    }

    //更新cache缓存文件夹的大小
    private void updateCacheSize() {
        // Sums both cache directories and formats the total with one decimal place: above 1024 *
        // 1024 it divides by 1048576 and uses "M", above 1024 it divides by 1024 and uses "KB",
        // and otherwise it shows "0KB" or ">1 KB".
        double size = 0;

        if (AppUtils.getInternalCacheDir(getActivity(), null) != null) {
            size += FileUtils2.getSize(AppUtils.getInternalCacheDir(getActivity(), null));
        }
        if (AppUtils.getExternalCacheDir(getActivity()) != null) {
            size += FileUtils2.getSize(AppUtils.getExternalCacheDir(getActivity()));
        }
        try {
            // Locale.US forces a dot as the decimal separator, so the round trip through
            // Double.parseDouble below does not fail in locales that use a comma.
            DecimalFormat format = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
            // For example, 3670016 divided by 1048576 is 3.5 and is shown as "3.5 M".
            if (size >= 1024 * 1024) {
                double cacheSize = Double.parseDouble(format.format(size / (1024 * 1024.0)));
                cacheSizeText.setText(cacheSize + " M");
            } else if (size > 1024) {
                // For example, 2048 divided by 1024 formats as "2.0" and is shown as "2.0 KB";
                // exactly 1024 is not greater than 1024 and falls through to ">1 KB".
                double cacheSize = Double.parseDouble(format.format(size / 1024.0));
                cacheSizeText.setText(cacheSize + " KB");
            } else {
                cacheSizeText.setText(size == 0 ? "0KB" : ">1 KB");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    //根据拦截标识和角色更新子账号管理的显示
    private void updateChildAccountVisibility() {
        // With intercept flag "Y", the child-account row shows only when the user has at least one
        // child account; otherwise it shows only for role level "1" users whose duty is not "1".
        // The divider always follows the row.
        if ("Y".equals(MyPlatform.getInstance().getInterceptFlag())) {
            if (MyPlatform.getInstance().getSonCount() > 0) {
                childAccountLayout.setVisibility(View.VISIBLE);
                childAccountLineView.setVisibility(View.VISIBLE);
            } else {
                childAccountLayout.setVisibility(View.GONE);
                childAccountLineView.setVisibility(View.GONE);
            }
        } else {
            if ("1".equals(MyPlatform.getInstance().getRoleLevel()) && !"1".equals(MyPlatform.getInstance().getUserDuty())) {
                childAccountLayout.setVisibility(View.VISIBLE);
                childAccountLineView.setVisibility(View.VISIBLE);
            } else {
                childAccountLayout.setVisibility(View.GONE);
                childAccountLineView.setVisibility(View.GONE);

            }
        }
    }

    public void onAddressClick(View view) {
        this.startActivity(AddressListActivity.createIntent(getActivity()));
    }

    /**
     * Type 18 reloads the name, cache size and basic info and reports the event as consumed; type
     * 20 only recomputes the child-account row and returns false, and any other type is ignored
     * and returns false.
     */
    @Override
    public boolean onBundleEvent(int type, Bundle bundle) {

        boolean consumed = false;

        switch (type) {
            case 18:

                // For country code "CN", only the last name is shown; elsewhere a null first name
                // becomes an empty string, so the text starts with a space.
                if ("CN".equals(MyPlatform.getInstance().getCountryCode())) {
                    userNameText.setText(MyPlatform.getInstance().getLastName());
                } else {
                    userNameText.setText((MyPlatform.getInstance().getFirstName() == null ? "" : MyPlatform.getInstance().getFirstName())
                            + " " + MyPlatform.getInstance().getLastName());
                }

                // The cache size is measured only when photoPermissionState is 1 or 2; any other
                // state shows a fixed "0KB" instead.
                if (photoPermissionState == 1 || photoPermissionState == 2) {
                    // 更新缓存大小
                    updateCacheSize();
                } else {
                    cacheSizeText.setText("0KB");
                }
                refreshData();
                consumed = true;
                break;
            case 20:
                updateChildAccountVisibility();
                break;
        }

        return consumed;
    }

    public void onAboutClick(View view) {
        this.startActivity(AboutActivity.getStartIntent(getActivity()));
    }

    /**
     * Loads basic info and, on success, updates the coin text, the sign button and MyPlatform,
     * then saves MyPlatform to the local database. onComplete stops the swipe spinner; onError
     * does nothing.
     */
    protected void refreshData() {
        presenter.loadBasicInfo(getActivity(), new BasicInfoSource.BasicInfoCallback() {
            @Override
            public void onComplete() {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(GetBasicInfoVO vo) {
                if (vo != null) {
                    MyPlatform.getInstance().setCustomerName(vo.getCustomerName());
                    // An empty currency shows "0" but leaves currencyAmount unchanged, while
                    // MyPlatform's currency is still overwritten with the empty value.
                    if (!TextUtils.isEmpty(vo.getIcurrency())) {
                        currencyAmountText.setText(getResources().getString(R.string.gold_currency) + vo.getIcurrency());
                        try {
                            // A non-numeric currency still shows as text, but currencyAmount keeps
                            // its previous value, so the count passed to CurrencyListActivity can
                            // differ from the label.
                            currencyAmount = Integer.parseInt(vo.getIcurrency());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        currencyAmountText.setText(getResources().getString(R.string.gold_currency) + "0");
                    }
                    // Only "Y" counts as signed; null or any other value stores false and
                    // re-enables the sign button below.
                    MyPlatform.getInstance().setSign("Y".equals(vo.getSign()));
                    MyPlatform.getInstance().setCurrency(vo.getIcurrency());
                    MyPlatform.getInstance().setRobotFlag(vo.getRobotFlag());
                    MyPlatform.getInstance().setCustomerName(vo.getCustomerName());

                    if (TextUtils.equals(vo.getSign(), "Y")) {
                        updateSignButton(true);
                    } else {
                        updateSignButton(false);
                    }
                    //更新会员到本地数据库
                    UserDateHelper.insert(MyPlatform.getInstance());
                }
            }

            @Override
            public void onError(String errCode, String errMessage) {

            }
        });
    }

    /**
     * Follows the same duty split as the row label set in initMenuListeners, so the opened screen
     * matches the text the user tapped.
     */
    public void onLanguageClick(View view) {
        if ("1".equals(MyPlatform.getInstance().getUserDuty()) || "3".equals(MyPlatform.getInstance().getUserDuty())) {
            startActivity(new Intent(getActivity(), SystemSettingActivity.class));
        } else {
            startActivity(new Intent(getActivity(), ChooseLanguageActivity.class));
        }
    }

    /**
     * Returns true only when it dismissed a visible share popup, leaving every other back press to
     * the caller.
     */
    @Override
    public boolean onBackPressed() {
        boolean consumed = false;
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            consumed = true;
        }
        return consumed;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_mine;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The asset copy runs on a background thread so file I/O stays off the main thread; the
        // share image path is set only if the copy returned a file.
        new Thread() {
            @Override
            public void run() {
                File file = HomeMineFragment.this.copyAssetToFile("appQrcode.png", "test_img.png", 0);
                if (file != null) {
                    MyPlatform.getInstance().setShareImagePath(file.getAbsolutePath());
                }
                super.run();
            }
        }.start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // bindViews must come first, since initMenuListeners and refreshMemberState use the fields
        // it assigns.
        bindViews();
        initMenuListeners();

        // 注册事件总线
        EventBus.getDefault().register(this);
        // Runs after initMenuListeners has assigned memberRuleLayout and photoPermissionState,
        // which this call and loadAvatar read.
        refreshMemberState();
        loadAvatar();
        StatisticsUtils.recordEvent(getActivity(), "wd");

        // Created last, so refreshData and loadFeedbackUnread work only once onCreateView has
        // returned, as they do from onResume.
        presenter = new BasicInfoLoader();
        signPresenter = new FeedbackModel();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered by EventBus on the posting thread because it is an onEvent method; it reloads the
     * portrait without checking photoPermissionState.
     */
    public void onEvent(AddressPlaceholder addressPlaceholder) {
        AppUtils.loadPortrait(getActivity(), avatarImage); // 重新加载用户头像
    }

    // 响应签到事件
    public void onEventMainThread(PageEntry event) {
        // Runs on the main thread because it touches views. For example, 120 coins plus an event
        // amount of 5 gives 125, shown after the gold_currency label.
        currencyAmount += event.getPage();
        currencyAmountText.setText(getResources().getString(R.string.gold_currency) + String.valueOf(currencyAmount));
    }

    /**
     * Refreshes basic info each time the fragment becomes visible again, since onResume skips its
     * work while the fragment is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Request code 6 matches the requests made by loadAvatar and by checkPermissionState
            // in initMenuListeners.
            case 6:
                // After a grant, the state is re-read rather than assumed, and loadAvatar picks
                // its branch from the new value.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoPermissionState = AppUtils.checkPermissionState(getActivity(), getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 6);
                    loadAvatar(); // 显示用户头像
                } else { // 弹窗提示打开权限
                    DialogHelper.showConfirmDialog(getActivity(), getResources().getString(R.string.load_photo_failed), getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                        @Override
                        public void onConfirm() {
                            AppUtils.openAppSettings(getActivity());
                        }
                    });
                    // On denial, the default picture is set as the background, and the dialog
                    // offers the app settings screen where the permission can be granted.
                    avatarImage.setBackgroundResource(R.drawable.ic_pers_center_photo);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // All work is skipped while hidden; onHiddenChanged covers the refresh when the fragment
        // is shown again.
        if (!isHidden()) {

            // When push is enabled, the has_look_setting view is hidden even if initMenuListeners
            // showed it for duty "1" or "3".
            if (AppPreferences.getInstance().isPushEnabled())
                rootView.findViewById(R.id.has_look_setting).setVisibility(View.GONE);
            if ("CN".equals(MyPlatform.getInstance().getCountryCode())) {
                userNameText.setText(MyPlatform.getInstance().getLastName());
            } else {
                userNameText.setText((MyPlatform.getInstance().getFirstName() == null ? "" : MyPlatform.getInstance().getFirstName())
                        + " " + MyPlatform.getInstance().getLastName());
            }

            // Uses the same permission-state rule as bundle event 18 before measuring cache
            // directories.
            if (photoPermissionState == 1 || photoPermissionState == 2) {
                updateCacheSize();
            } else {
                cacheSizeText.setText("0KB");
            }

            // 检查新版本
            checkUpgrade();
            refreshData();

            // 角色级别为2时不查询反馈未读消息
            if (!"2".equals(MyPlatform.getInstance().getRoleLevel())) {
                // Skipped for role level "2", matching the hidden feedback row for that role.
                loadFeedbackUnread();
            }
        }
    }
}
