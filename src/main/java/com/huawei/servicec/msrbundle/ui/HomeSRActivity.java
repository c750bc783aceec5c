/*
 * Hosts the service request home screen: a radio group picks between the personal, group and
 * all-request views, and each pick rebuilds a tab pager of list fragments, one tab per status. For
 * users with the all-request permission, a right-side drawer offers company, severity and
 * creation-date filters. Companies load first through ServiceRequestRepository, their onSuccess
 * then loads severities for the selected companies, and confirm turns the current selections into
 * a query bundle sent through FragmentUtils. Selections are kept as index lists into the loaded
 * company and severity lists, with -1 standing for the preselected "All" option. A ResultCode
 * event from EventBus fills a count badge on the second tab and re-spreads the tab widths.
 */
package com.huawei.servicec.msrbundle.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.base.BaseFragment;
import com.huawei.icarebaselibrary.base.SwipeTabActivity.PagerItem;
import com.huawei.icarebaselibrary.base.SwipeTabActivity.TabPagerAdapter;
import com.huawei.icarebaselibrary.event.ResultCode;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.FragmentUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.flowLayout.FlowLayout;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.ui.serviceRequest.AllSRListFragment;
import com.huawei.servicec.msrbundle.ui.serviceRequest.ChatSRListFragment;
import com.huawei.servicec.msrbundle.ui.serviceRequest.GroupSRListFragment;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRSearchActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRSubmitActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ServiceRequestContract;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ServiceRequestRepository;
import com.huawei.servicec.msrbundle.ui.serviceRequest.overseassr.OverseasCreateSrActivity;
import com.huawei.servicec.msrbundle.vo.SeveityVO;
import com.huawei.servicec.msrbundle.vo.UserCompanyVO;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the callback for the company load, so onSuccess and onError below receive the
 * ServiceRequestRepository results.
 */
public class HomeSRActivity extends BackActivity implements ServiceRequestContract.UserCompanyCallback {

    private ImageView createSrIcon;
    private RadioButton mySrRadio, allRadio, groupRadio;
    private View filterContent;
    private View drawerRoot;
    private ImageView filterIcon;
    private ViewPager pager;
    private TabLayout tabLayout;
    private ImageView searchIcon;
    private TextView resetView, confirmView;
    private FlowLayout companyContent, levelContent;
    private RadioButton allTimeButton;
    private RadioButton oneMonthButton;
    private RadioButton threeMonthsButton;
    private RadioButton sixMonthsButton;
    private RadioButton oneYearButton;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Today's year, 1-based month and day, captured in initViews only under the all-request
     * permission; every date bound is built from these as a "year-month-day" string.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Bounds of the creation-date filter in epoch milliseconds, written by the presets and the two
     * date pickers and read by buildQueryBundle.
     */
    private long startDateMillis;
    private long endDateMillis;
    /**
     * Pager items of the current view; setupTabs clears and refills this list each time the view
     * radio changes.
     */
    private final List<PagerItem> tabItems = new ArrayList<>();
    private TextView countView;
    private DrawerLayout drawerLayout;
    /**
     * Tab labels from R.array.SR_stas; setupTabs labels tab 1 from index 1, and onPageSelected
     * indexes it by pager position.
     */
    private String[] tabNames = null;
    /**
     * Created only under the all-request permission; otherwise it stays null.
     */
    private ServiceRequestRepository companyPresenter;

    /**
     * Positions into companies and severities of the chosen options, in click order, where -1
     * means "All"; addFilterOption drops -1 when a real position is added and clears real
     * positions when -1 is picked.
     */
    private List<Integer> selectedCompanyIndices = new ArrayList<>();
    private List<Integer> selectedSeverityIndices = new ArrayList<>();
    /**
     * Last loaded lists; the option after "All" at position i in each FlowLayout maps to element i
     * here.
     */
    private List<SeveityVO> severities = new ArrayList<>();
    private List<UserCompanyVO> companies = new ArrayList<>();

    /**
     * Runs on every check and uncheck of the five preset buttons. Any change first restores both
     * date labels to their placeholders, and a newly checked preset then unchecks the others, sets
     * endDateMillis to today and sets startDateMillis to the matching earlier day. With
     * selectedMonth 8, three_months builds month 5, while one_year keeps the month and lowers the
     * year by one.
     */
    private CompoundButton.OnCheckedChangeListener timeCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            resetDateTexts();
            if (isChecked) {
                int id = compoundButton.getId();
                // Unchecking the other presets calls back into this listener with isChecked false,
                // which only resets the labels; the clicked button is already checked, so it fires
                // nothing more, because CompoundButton only notifies on a state change.
                checkTimeButton(id);

                endDateMillis = DateUtils.parseTimeMillis(selectedYear + "-" + selectedMonth + "-" + selectedDay, "yyyy-MM-dd");

                // all_time means a two-year window, the same lower bound that both date pickers
                // enforce.
                if (id == R.id.all_time) {
                    startDateMillis = DateUtils.parseTimeMillis((selectedYear - 2) + "-" + selectedMonth + "-" + selectedDay, "yyyy-MM-dd");
                } else if (id == R.id.one_month) {
                    startDateMillis = DateUtils.parseTimeMillis(selectedYear + "-" + (selectedMonth - 1) + "-" + selectedDay, "yyyy-MM-dd");
                } else if (id == R.id.three_months) {
                    startDateMillis = DateUtils.parseTimeMillis(selectedYear + "-" + (selectedMonth - 3) + "-" + selectedDay, "yyyy-MM-dd");
                } else if (id == R.id.six_months) {
                    startDateMillis = DateUtils.parseTimeMillis(selectedYear + "-" + (selectedMonth - 6) + "-" + selectedDay, "yyyy-MM-dd");
                } else if (id == R.id.one_year) {
                    startDateMillis = DateUtils.parseTimeMillis((selectedYear - 1) + "-" + selectedMonth + "-" + selectedDay, "yyyy-MM-dd");
                }
            }
        }
    };

    /**
     * Builds one PagerItem per tab label, each with its own copy of the optional bundle plus
     * "srType" taken from R.array.SR_stas_tab at the same index. That array must have at least as
     * many entries as tabNames. Copying keeps the fragments from sharing one Bundle as their
     * arguments.
     */
    private List<PagerItem> buildTabs(Class<? extends BaseFragment> classsName, Bundle bundle) {
        List<PagerItem> pagerItems = new ArrayList<>();
        String[] typeNames = getResources().getStringArray(R.array.SR_stas_tab);
        for (int i = 0; i < tabNames.length; i++) {
            Bundle b = new Bundle();
            if (bundle != null) {
                b.putAll(bundle);
            }
            b.putString("srType", typeNames[i]);
            pagerItems.add(new PagerItem(tabNames[i], classsName, b));
        }
        return pagerItems;
    }

    /**
     * Rebuilds the pager for the checked view radio: it picks the fragment class by radio id, sets
     * a fresh TabPagerAdapter, then relinks the TabLayout to the pager. Only the all view passes
     * the filter query, so its fragments start with the current drawer selections.
     */
    private void setupTabs(CompoundButton compoundButton) {
        tabLayout.removeAllTabs();
        tabItems.clear();

        int id = compoundButton.getId();
        if (id == R.id.rb_mysr) {
            tabItems.addAll(buildTabs(ChatSRListFragment.class, null));
        } else if (id == R.id.rb_group) {
            tabItems.addAll(buildTabs(GroupSRListFragment.class, null));
        } else if (id == R.id.rb_all) {
            tabItems.addAll(buildTabs(AllSRListFragment.class, buildQueryBundle()));
        }

        pager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager(), tabItems));
        tabLayout.setupWithViewPager(pager);
        // Tab 1 gets the custom view whose tv_count badge onEventMainThread fills, which needs at
        // least two tabs. countView is reassigned on each rebuild, so it points at the badge of
        // the current tabs.
        TabLayout.Tab waitingRequest = tabLayout.getTabAt(1);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_tab_view, null);
        TextView title = view.findViewById(R.id.tv_tab);
        title.setText(tabNames[1]);
        waitingRequest.setCustomView(view);
        // Shows the first tab without a scroll animation.
        selectTab(0);

        View customView = waitingRequest.getCustomView();
        countView = customView.findViewById(R.id.tv_count);
        countView.setVisibility(View.GONE);
    }

    /**
     * Selected style for filter options and date labels; markUnselected restores the default style
     * that addFilterOption gives each new option.
     */
    private void markSelected(TextView list_company_item) {
        list_company_item.setTextColor(getResources().getColor(R.color.c_00b7ee));
        list_company_item.setBackground(getResources().getDrawable(R.drawable.shape_check_company));
    }

    private void markUnselected(TextView list_company_item) {
        list_company_item.setTextColor(getResources().getColor(R.color.c_666666));
        list_company_item.setBackground(getResources().getDrawable(R.drawable.shape_drawerlayout_btn_bg));
    }

    /**
     * Empties the given selection list and restyles every TextView child as unselected, including
     * the "All" option at child 0. Callers re-add whichever entry should stay selected.
     */
    private void clearSelection(FlowLayout fragmentContent, List<Integer> selectedIndices) {
        selectedIndices.clear();
        int childCount = fragmentContent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = fragmentContent.getChildAt(i);
            if (childAt != null && childAt instanceof TextView) {
                markUnselected((TextView) childAt);
            }
        }
    }

    private void selectTab(int position) {
        pager.setCurrentItem(position, false);
    }

    /**
     * Forwards the tab label under key "item" through FragmentUtils.dispatchToActivities with code
     * 2.
     */
    private void reportPageEvent(String eventName) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("item", eventName);
        FragmentUtils.dispatchToActivities(2, eventBundle);
    }

    /**
     * Binds the views and sets up the parts that depend on permission: the title by country code,
     * which view radios show and, under the all-request permission, today's date, the async
     * company load and the default one-month preset. It also wires the search, drawer, date
     * picker, reset and confirm clicks.
     */
    private void initViews() {
        createSrIcon = findViewById(R.id.iv_right);

        TextView tvTitle = findViewById(R.id.title);
        String myPlatFrom = MyPlatform.getInstance().getCountryCode();
        // Country code "CN" picks one title string; any other code, null included, picks the
        // other.
        if ("CN".equals(myPlatFrom)) {
            tvTitle.setText(getResources().getString(R.string.str_msr_my_sr));
        } else {
            tvTitle.setText(getResources().getString(R.string.str_msr_view_sr));
        }

        View group_title = findViewById(R.id.rg_group_title);
        // The view radio group replaces the plain title whenever either the group or the all
        // permission is set.
        if (MyPlatform.getInstance().getGroupPermissionFlag() || MyPlatform.getInstance().getAllPermissionFlag()) {
            group_title.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
        } else {
            group_title.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
        }

        drawerLayout = findViewById(R.id.dl_right);
        mySrRadio = findViewById(R.id.rb_mysr);
        groupRadio = findViewById(R.id.rb_group);
        allRadio = findViewById(R.id.rb_all);
        filterContent = findViewById(R.id.sr_filter_content);
        drawerRoot = findViewById(R.id.right_drawer_root);
        filterIcon = findViewById(R.id.sr_filter);
        pager = findViewById(R.id.pager);
        // Keeps up to two pages on each side of the current one alive, so with three status tabs
        // all fragments stay created while swiping.
        pager.setOffscreenPageLimit(2);
        tabLayout = findViewById(R.id.tabLayout);
        tabNames = getResources().getStringArray(R.array.SR_stas);
        searchIcon = findViewById(R.id.iv_search);
        resetView = findViewById(R.id.filter_reset);
        confirmView = findViewById(R.id.filter_confirm);
        companyContent = findViewById(R.id.company_content);
        allTimeButton = findViewById(R.id.all_time);
        oneMonthButton = findViewById(R.id.one_month);
        threeMonthsButton = findViewById(R.id.three_months);
        sixMonthsButton = findViewById(R.id.six_months);
        oneYearButton = findViewById(R.id.one_year);
        allTimeButton.setOnCheckedChangeListener(timeCheckedListener);
        oneMonthButton.setOnCheckedChangeListener(timeCheckedListener);
        threeMonthsButton.setOnCheckedChangeListener(timeCheckedListener);
        sixMonthsButton.setOnCheckedChangeListener(timeCheckedListener);
        oneYearButton.setOnCheckedChangeListener(timeCheckedListener);
        startTimeView = findViewById(R.id.start_time);
        endTimeView = findViewById(R.id.end_time);
        levelContent = findViewById(R.id.sr_level_content);

        if (MyPlatform.getInstance().getGroupPermissionFlag()) {
            groupRadio.setVisibility(View.VISIBLE);
        } else {
            groupRadio.setVisibility(View.GONE);
        }
        if (MyPlatform.getInstance().getAllPermissionFlag()) {
            filterContent.setVisibility(View.VISIBLE);

            Calendar calendar = Calendar.getInstance();
            // Calendar months are 0-based; adding 1 gives the 1-based month used in the
            // "yyyy-MM-dd" strings.
            selectedMonth = calendar.get(Calendar.MONTH) + 1;
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
            selectedYear = calendar.get(Calendar.YEAR);

            companyPresenter = new ServiceRequestRepository();
            // Companies load asynchronously. onSuccess builds the options and then starts
            // the severity load.
            companyPresenter.loadUserCompanies(this, this);

            // Checking the preset fires timeCheckedListener, which calls resetDateTexts, so
            // startTimeView and endTimeView must already be bound above. The two lines that follow
            // set the same one-month range that the listener computes.
            oneMonthButton.setChecked(true);
            endDateMillis = DateUtils.parseTimeMillis(selectedYear + "-" + selectedMonth + "-" + selectedDay, "yyyy-MM-dd");
            startDateMillis = DateUtils.parseTimeMillis(selectedYear + "-" + (selectedMonth - 1) + "-" + selectedDay, "yyyy-MM-dd");
        } else {
            // Without the all-request permission, the all radio and the filter area are hidden,
            // and the group radio takes the right-end selector background.
            allRadio.setVisibility(View.GONE);
            setFilterVisibility(View.GONE);
            groupRadio.setBackground(getResources().getDrawable(R.drawable.round_rect_btn_right_selector));
        }

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                StatisticsUtils.recordLabelEvent(HomeSRActivity.this, "wtdsy_qjssan", "全局搜索按钮");

                Intent intent = new Intent(HomeSRActivity.this, SRSearchActivity.class);
                // Only the all view tells the search screen to search all requests.
                if (allRadio.isChecked()) {
                    intent.putExtra("searchType", "ALL");
                }
                startActivity(intent);
            }
        });

        // Swallows clicks so they do not reach the views behind the drawer
        drawerRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An end label still showing its placeholder means no end date was picked, so
                // endDateMillis is set to today and serves as the upper bound for the start date.
                String endTime = endTimeView.getText().toString();
                String endDateString = getResources().getString(R.string.rfc_end_date);
                if (endDateString.equals(endTime)) {
                    endDateMillis = DateUtils.parseTimeMillis(selectedYear + "-" + selectedMonth + "-" + selectedDay, "yyyy-MM-dd");
                }

                DialogHelper.showDatePicker(HomeSRActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // A start date between two years ago and today is accepted. DatePicker
                        // months are 0-based, hence month + 1.
                        long currentMillis = DateUtils.parseTimeMillis(selectedYear + "-" + selectedMonth + "-" + selectedDay, "yyyy-MM-dd");
                        long twoYearsAgoMillis = DateUtils.parseTimeMillis((selectedYear - 2) + "-" + selectedMonth + "-" + selectedDay, "yyyy-MM-dd");
                        long selectedMillis = DateUtils.parseTimeMillis(year + "-" + (month + 1) + "-" + day, "yyyy-MM-dd");
                        // Accepts a start date from two years ago up to today that is not after
                        // the current end bound; any other pick is dropped without feedback.
                        if (currentMillis >= selectedMillis && selectedMillis >= twoYearsAgoMillis
                                && selectedMillis <= endDateMillis) {
                            // Unchecking a checked preset fires timeCheckedListener, which resets
                            // both labels, so the new start text is written after this call and
                            // not before.
                            uncheckTimeButtons();
                            startDateMillis = selectedMillis;
                            startTimeView.setText(DateUtils.formatDate(new Date(selectedMillis), "yyyy-MM-dd"));
                            markSelected(startTimeView);
                        }
                    }
                }, DateUtils.formatCurrentTime("yyyy-MM-dd"));
            }
        });
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start bound for an end pick is fixed when the picker opens: two years before
                // today while the start label shows its placeholder, otherwise startDateMillis.
                String startTime = startTimeView.getText().toString();
                String startDateString = getResources().getString(R.string.rfc_start_date);
                final long startMillis = startDateString.equals(startTime) ? DateUtils.parseTimeMillis((selectedYear - 2) + "-" + selectedMonth + "-" + selectedDay, "yyyy-MM-dd") : startDateMillis;
                DialogHelper.showDatePicker(HomeSRActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        long currentMillis = DateUtils.parseTimeMillis(selectedYear + "-" + selectedMonth + "-" + selectedDay, "yyyy-MM-dd");
                        long selectedMillis = DateUtils.parseTimeMillis(year + "-" + (month + 1) + "-" + day, "yyyy-MM-dd");
                        long twoYearsAgoMillis = DateUtils.parseTimeMillis((selectedYear - 2) + "-" + selectedMonth + "-" + selectedDay, "yyyy-MM-dd");
                        // Accepts an end date within the last two years, up to today and not
                        // before that start bound. On success startDateMillis is written too, so a
                        // placeholder start becomes the two-years-ago bound.
                        if (currentMillis >= selectedMillis && selectedMillis >= twoYearsAgoMillis
                                && selectedMillis >= startMillis) {
                            uncheckTimeButtons();
                            startDateMillis = startMillis;
                            endDateMillis = selectedMillis;
                            endTimeView.setText(DateUtils.formatDate(new Date(selectedMillis), "yyyy-MM-dd"));
                            markSelected(endTimeView);
                        }
                    }
                }, DateUtils.formatCurrentTime("yyyy-MM-dd"));
            }
        });

        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilters();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the badge, sends the current filter query through
                // FragmentUtils.dispatchToActivity with code 15, then closes the drawer.
                countView.setVisibility(View.GONE);
                FragmentUtils.dispatchToActivity(HomeSRActivity.this, 15, buildQueryBundle());
                drawerLayout.closeDrawers();
            }
        });
    }

    /**
     * Shows or hides the filter area and gives tabLayout weight 8 when it is hidden and 7 when it
     * is shown, so the tabs get a larger share while the filter is gone.
     */
    private void setFilterVisibility(int visibility) {
        filterContent.setVisibility(visibility);
        LinearLayout.LayoutParams tabLayoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        if (visibility == View.GONE) {
            tabLayoutParams.weight = 8;
        } else {
            tabLayoutParams.weight = 7;
        }
        tabLayout.setLayoutParams(tabLayoutParams);
    }

    /**
     * Wires the create button and the three view radios; each radio acts only on its checked
     * event, so a radio being unchecked does nothing.
     */
    private void bindListeners() {
        createSrIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.recordLabelEvent(HomeSRActivity.this, "wtdsy_jd", "问题单首页-建单按钮");
                String platForm = MyPlatform.getInstance().getCountryCode();
                // "CN" opens SRSubmitActivity; every other country code opens
                // OverseasCreateSrActivity.
                if ("CN".equals(platForm)) {
                    Intent unCompletedServiceRequestIntent = new Intent(HomeSRActivity.this, SRSubmitActivity.class);
                    startActivity(unCompletedServiceRequestIntent);
                } else {
                    Intent intent = new Intent(HomeSRActivity.this, OverseasCreateSrActivity.class);
                    startActivity(intent);
                }
            }
        });
        groupRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // The group and personal views hide the filter, lock the drawer closed and
                    // restore the default filters. resetFilters runs after setupTabs because it
                    // uses the countView that setupTabs binds.
                    setFilterVisibility(View.GONE);
                    setupTabs(compoundButton);

                    StatisticsUtils.recordLabelEvent(HomeSRActivity.this, "qz_yq", "点击群组页签");
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    resetFilters();
                }
            }
        });
        allRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // The all view shows the filter and unlocks the drawer but keeps the current
                    // filter selections, which setupTabs packs into the new fragments' arguments.
                    setFilterVisibility(View.VISIBLE);
                    setupTabs(compoundButton);
                    StatisticsUtils.recordLabelEvent(HomeSRActivity.this, "sy_dj", "用户点击页签所有问题时，记录用户点的点击量");
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
        });
        mySrRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setFilterVisibility(View.GONE);
                    setupTabs(compoundButton);
                    StatisticsUtils.recordLabelEvent(HomeSRActivity.this, "wd_dj", "用户点击（中国）我的问题（海外 查看问题）按钮，记录用户点的点击量");
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    resetFilters();
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Reports the tab label, then records a statistics event chosen by the checked view
            // radio and the page position 0, 1 or 2.
            @Override
            public void onPageSelected(int position) {
                reportPageEvent(tabNames[position]);

                if (allRadio.isChecked()) {
                    if (position == 0) {
                        StatisticsUtils.recordLabelEvent(HomeSRActivity.this, "sy_clz", "用户点击所有问题-处理中，记录用户的点击量");
                    } else if (position == 1) {
                        StatisticsUtils.recordLabelEvent(HomeSRActivity.this, "sy_dpj", "用户点击所有问题-待评价，记录用户的点击量");
                    } else if (position == 2) {
                        StatisticsUtils.recordLabelEvent(HomeSRActivity.this, "sy_yjj", "用户点击所有问题-已解决，记录用户的点击量");
                    }
                }

                if (groupRadio.isChecked()) {
                    if (position == 0) {
                        StatisticsUtils.recordLabelEvent(HomeSRActivity.this, "qz_dcl", "问题单海外版本群组问题-点击待处理");
                    } else if (position == 1) {
                        StatisticsUtils.recordLabelEvent(HomeSRActivity.this, "qz_dpj", "问题单海外版本群组问题-点击待评价");
                    } else if (position == 2) {
                        StatisticsUtils.recordLabelEvent(HomeSRActivity.this, "qz_yjj", "问题单海外版本群组问题-点击已解决");
                    }
                }

                if (mySrRadio.isChecked()) {
                    if (position == 0) {
                        StatisticsUtils.recordLabelEvent(HomeSRActivity.this, "wd_clz", "用户点击我的-处理中页签，记录用户的点击量");
                    } else if (position == 1) {
                        StatisticsUtils.recordLabelEvent(HomeSRActivity.this, "wd_dpj", "用户点击我的-待评价页签，记录用户的点击量");
                    } else if (position == 2) {
                        StatisticsUtils.recordLabelEvent(HomeSRActivity.this, "wd_yjj", "用户点击我的-已解决页签，记录用户的点击量");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Posted so that it runs after layout, when the tab widths are measured. It sums each tab's
     * content width (label plus margins, and the count badge plus margins when present), subtracts
     * the sums from the TabLayout width and spreads what is left. If the rest exceeds six
     * size_20px units, each tab gets two units of extra width and the remainder is split into six
     * equal side margins; otherwise the rest is split evenly as extra width and the margins are
     * zero.
     */
    private void adjustTabWidths() {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                int tabLayoutWidth = tabLayout.getWidth();
                LinearLayout layout = (LinearLayout) tabLayout.getChildAt(0);
                int count = layout.getChildCount();
                int[] widths = new int[count];
                for (int i = 0; i < count; i++) {
                    View view = layout.getChildAt(i);
                    TextView tvTab = view.findViewById(R.id.tv_tab);
                    int itemTabWidth = 0;
                    if (tvTab != null) {
                        LinearLayout.MarginLayoutParams tvTabLayoutParams = (LinearLayout.MarginLayoutParams) tvTab.getLayoutParams();
                        itemTabWidth += tvTab.getWidth() + tvTabLayoutParams.leftMargin + tvTabLayoutParams.rightMargin;
                    } else {
                        // Tabs without a custom view keep their label in TabLayout's private field
                        Field mTextViewField;
                        try {
                            // Reads the private "textView" field of the tab view by reflection,
                            // switches it to the normal typeface and drops the tab padding. If the
                            // field is missing or unreadable, the stack trace is printed and the
                            // label adds no width.
                            mTextViewField = view.getClass().getDeclaredField("textView");
                            mTextViewField.setAccessible(true);
                            TextView mTextView = (TextView) mTextViewField.get(view);
                            mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                            view.setPadding(0, 0, 0, 0);
                            itemTabWidth += mTextView.getWidth();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        }
                    }
                    TextView tvCount = view.findViewById(R.id.tv_count);
                    int itemCountWidth = 0;
                    if (tvCount != null) {
                        LinearLayout.MarginLayoutParams tvCountLayoutParams = (LinearLayout.MarginLayoutParams) tvCount.getLayoutParams();
                        itemCountWidth += tvCount.getWidth() + tvCountLayoutParams.leftMargin + tvCountLayoutParams.rightMargin;
                    }
                    widths[i] = itemTabWidth + itemCountWidth;
                    tabLayoutWidth -= widths[i];
                }

                float averageMarginSpace = 0F;
                float cellWidth = 0;
                // Example with size_20px of 20 and a 1000px TabLayout whose tabs measure 200, 250
                // and 150: the rest is 400, above 120, so each tab gains 40 and each side margin
                // is (400 - 120) / 6, truncated to 46, giving widths of 240, 290 and 190. The
                // fixed 3 and 6 match three tabs.
                if (tabLayoutWidth > getResources().getDimensionPixelSize(R.dimen.size_20px) * 6) {
                    cellWidth = getResources().getDimensionPixelSize(R.dimen.size_20px) * 2;
                    averageMarginSpace = (tabLayoutWidth - cellWidth * 3F) / 6F;
                } else {
                    // Integer division: a rest of 91 over three tabs gives 30 extra pixels each.
                    cellWidth = tabLayoutWidth / widths.length;
                }

                for (int i = 0; i < widths.length; i++) {
                    View view = layout.getChildAt(i);
                    view.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    lp.width = (int) (widths[i] + cellWidth);
                    lp.leftMargin = (int) averageMarginSpace;
                    lp.rightMargin = (int) averageMarginSpace;
                    view.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Unchecks all five presets; each one that was checked fires timeCheckedListener, which resets
     * the date labels.
     */
    private void uncheckTimeButtons() {
        allTimeButton.setChecked(false);
        oneMonthButton.setChecked(false);
        threeMonthsButton.setChecked(false);
        sixMonthsButton.setChecked(false);
        oneYearButton.setChecked(false);
    }

    /**
     * Restores both date labels to their placeholder text and unselected style; the pickers
     * compare the labels against these placeholder strings to tell whether a date was picked.
     */
    private void resetDateTexts() {
        String startDateString = getResources().getString(R.string.rfc_start_date);
        startTimeView.setText(startDateString);
        startTimeView.setBackground(getResources().getDrawable(R.drawable.shape_drawerlayout_btn_bg));
        startTimeView.setTextColor(getResources().getColor(R.color.c_666666));
        String endDateString = getResources().getString(R.string.rfc_end_date);
        endTimeView.setText(endDateString);
        endTimeView.setBackground(getResources().getDrawable(R.drawable.shape_drawerlayout_btn_bg));
        endTimeView.setTextColor(getResources().getColor(R.color.c_666666));
    }

    /**
     * Fetches severities for the currently selected companies and rebuilds the severity options.
     * It is called after the companies load and each time a company option is added to the
     * selection, so the severity choice returns to "All" after each such change.
     */
    private void loadSeverities() {
        new NetworkResultHandler(this) {

            @Override
            protected void onSuccess(Object result) throws Exception {
                loadSeverityOptions((List<SeveityVO>) result);
            }

            // Replaces the list and clears its selection together before rebuilding, so the
            // positions in selectedSeverityIndices refer to the new severities. "All" is added
            // first, as child 0, and starts selected.
            protected void loadSeverityOptions(List<SeveityVO> severities) throws Exception {
                HomeSRActivity.this.severities = severities;

                levelContent.removeAllItems();
                selectedSeverityIndices.clear();
                addFilterOption(selectedSeverityIndices, levelContent,
                        HomeSRActivity.this.getResources().getString(R.string.all), "all", -1);
                for (int i = 0; i < severities.size(); i++) {
                    addFilterOption(selectedSeverityIndices, levelContent,
                            severities.get(i).getServerityName(), severities.get(i).getServerityId(), i);
                }
            }

            @Override
            protected HttpResultVO parseBody(String resultBody) throws IOException {
                return parseSeverities(resultBody);
            }

            protected ReturnMessageVO<List<SeveityVO>> parseSeverities(String resultBody) throws IOException {
                return new Gson().fromJson(resultBody,
                        new TypeToken<ReturnMessageVO<List<SeveityVO>>>() {
                        }.getType());
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
            }

            @Override
            public Object call() throws Exception {
                // The request uses getCustomerIds as it stands when call runs, then parses the
                // body with the same Gson type that parseBody uses.
                return fetchSeverities();
            }

            public ReturnMessageVO<List<SeveityVO>> fetchSeverities() throws Exception {
                String resultBody = CacheHolder.getInstance().querySeverities(HomeSRActivity.this, getCustomerIds());
                return parseSeverities(resultBody);
            }
        }.execute();
    }

    /**
     * Packs the filter into strings: comma-joined customer and severity ids, and the date range as
     * "yyyy-MM-dd". creationDateFrom is empty while startDateMillis is 0, and creationDateTo is
     * always formatted from endDateMillis.
     */
    private Bundle buildQueryBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("customerIds", getCustomerIds());
        bundle.putString("severityIds", getSeverityIds());
        bundle.putString("creationDateFrom", (startDateMillis == 0) ? "" : DateUtils.formatDate(new Date(startDateMillis), "yyyy-MM-dd"));
        bundle.putString("creationDateTo", DateUtils.formatDate(new Date(endDateMillis), "yyyy-MM-dd"));
        return bundle;
    }

    /**
     * Checks the preset with the given view id and unchecks the rest; an id that matches none
     * unchecks all five.
     */
    public void checkTimeButton(int id) {
        allTimeButton.setChecked(allTimeButton.getId() == id);
        oneMonthButton.setChecked(oneMonthButton.getId() == id);
        threeMonthsButton.setChecked(threeMonthsButton.getId() == id);
        sixMonthsButton.setChecked(sixMonthsButton.getId() == id);
        oneYearButton.setChecked(oneYearButton.getId() == id);
    }

    /**
     * A failed company load shows nothing here, and since the severity load starts from onSuccess,
     * severities are not fetched either.
     */
    @Override
    public void onError(String error) {
    }

    @Override
    public void onSuccess(List<UserCompanyVO> companies) {
        HomeSRActivity.this.companies = companies;

        companyContent.removeAllItems();
        addFilterOption(selectedCompanyIndices, companyContent, getResources().getString(R.string.all),
                "all", -1);
        for (int i = 0; i < companies.size(); i++) {
            addFilterOption(selectedCompanyIndices, companyContent, companies.get(i).getCustomerName(),
                    companies.get(i).getCustomerId(), i);
        }

        loadSeverities();
    }

    /**
     * Adds one clickable option to a filter FlowLayout, tagged with its id and styled unselected,
     * except "All" (index -1), which is added to the selection and styled selected at once. A
     * click keeps at least one option selected: picking "All" clears every other pick, picking a
     * real option drops "All", and clicking a selected option deselects it unless it is the only
     * selection.
     */
    public void addFilterOption(final List selectedIndices, final FlowLayout layout, String content, String value, final int index) {
        final TextView option = new TextView(this);
        option.setText(content);
        option.setTag(value);
        option.setTextColor(getResources().getColor(R.color.c_666666));
        option.setPadding(20, 20, 20, 20);
        option.setGravity(Gravity.LEFT);
        option.setTextSize(12);

        option.setBackground(getResources().getDrawable(R.drawable.shape_drawerlayout_btn_bg));
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example on a fresh list [-1]: clicking options 2 and 0 gives [2, 0], clicking 2
                // again gives [0], clicking 0 again is ignored as the last selection, and clicking
                // "All" resets the list to [-1]. After clearSelection, -1 is no longer in the
                // list, so the else branch below adds it back.
                if (index == -1) {
                    clearSelection(layout, selectedIndices);
                }

                if (selectedIndices.contains(index)) {
                    if (selectedIndices.size() == 1) {
                        return;
                    }
                    // Boxing the index makes this call remove(Object), which removes that value,
                    // instead of remove(int), which would remove by position.
                    selectedIndices.remove(new Integer(index));
                    markUnselected(option);
                } else {
                    if (index != -1) {
                        selectedIndices.remove(new Integer(-1));
                        // Child 0 is the "All" option, since it is added first to each layout.
                        View floatTextView = layout.getChildAt(0);
                        if (floatTextView != null && floatTextView instanceof TextView) {
                            markUnselected((TextView) floatTextView);
                        }
                    }

                    selectedIndices.add(new Integer(index));
                    markSelected(option);

                    // Only a newly added company pick reloads severities; deselecting a company
                    // does not.
                    if (layout.getId() == R.id.company_content) {
                        // Reload severities
                        loadSeverities();
                    }
                }
            }
        });

        if (index == -1) {
            selectedIndices.add(new Integer(-1));
            markSelected(option);
        }

        layout.addView(option);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_msr;
    }

    /**
     * Joins the selected severity ids with commas in selection order, or every loaded severity id
     * when only "All" is selected. Example: with ids a, b and c, selection [2, 0] gives "c,a",
     * [-1] gives "a,b,c", and an empty severity list gives "".
     */
    public String getSeverityIds() {
        StringBuilder ids = new StringBuilder();

        if (selectedSeverityIndices.size() == 1 && selectedSeverityIndices.get(0).intValue() == -1) {
            // "All" selected: join every severity id
            for (int i = 0; i < severities.size(); i++) {
                ids.append(severities.get(i).getServerityId());
                // A comma follows every id but the last.
                if (severities.size() > 1 && i != severities.size() - 1) {
                    ids.append(",");
                }
            }
        } else {
            for (int i = 0; i < selectedSeverityIndices.size(); i++) {
                ids.append(severities.get(selectedSeverityIndices.get(i)).getServerityId());
                if (selectedSeverityIndices.size() > 1 && i != selectedSeverityIndices.size() - 1) {
                    ids.append(",");
                }
            }
        }

        return ids.toString();
    }

    /**
     * Joins company ids the same way getSeverityIds joins severity ids; the result is sent as the
     * customer filter and is also used by the severity request.
     */
    public String getCustomerIds() {
        StringBuilder ids = new StringBuilder();

        if (selectedCompanyIndices.size() == 1 && selectedCompanyIndices.get(0).intValue() == -1) {
            // "All" selected: join every customer id
            for (int i = 0; i < companies.size(); i++) {
                ids.append(companies.get(i).getCustomerId());
                if (companies.size() > 1 && i != companies.size() - 1) {
                    ids.append(",");
                }
            }
        } else {
            for (int i = 0; i < selectedCompanyIndices.size(); i++) {
                ids.append(companies.get(selectedCompanyIndices.get(i)).getCustomerId());
                if (selectedCompanyIndices.size() > 1 && i != selectedCompanyIndices.size() - 1) {
                    ids.append(",");
                }
            }
        }

        return ids.toString();
    }

    /**
     * Restores the defaults: "All" for companies and severities, the one-month preset, the
     * placeholder date labels and a hidden badge. "All" is re-added only when options exist, since
     * they appear only after the async loads. Unchecking the presets first makes the following
     * check a state change even if one month was already on, so the listener recomputes the range
     * from today.
     */
    public void resetFilters() {
        countView.setVisibility(View.GONE);

        clearSelection(companyContent, selectedCompanyIndices);
        if (companyContent.getChildCount() > 0) {
            markSelected((TextView) companyContent.getChildAt(0));
            selectedCompanyIndices.add(-1);
        }

        resetDateTexts();
        uncheckTimeButtons();
        oneMonthButton.setChecked(true);

        clearSelection(levelContent, selectedSeverityIndices);
        if (levelContent.getChildCount() > 0) {
            markSelected((TextView) levelContent.getChildAt(0));
            selectedSeverityIndices.add(-1);
        }
    }

    /**
     * Registers with EventBus before building the views; onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initViews();
        bindListeners();
        // The radio listeners are bound before this check, so it fires the personal view's
        // listener, which builds the first tabs, binds countView and resets the filters.
        mySrRadio.setChecked(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted ResultCode, and its code is shown as
     * a count on tab 1. Examples: 5 shows "(5)" at size 14, 42 shows "(42)" at size 12 and 150
     * shows "(99+)" at size 10, while zero or less shows an empty but visible badge. The widths
     * are then spread again because the badge width changed.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ResultCode resultCode) {
        String countString = "";
        int newCount = resultCode.getCode();
        if (newCount > 0) {
            countString = "(" + newCount + ")";
            if (newCount > 99) {
                countString = "(99+)";
                countView.setTextSize(10);
            } else if (newCount > 9) {
                countView.setTextSize(12);
            } else {
                countView.setTextSize(14);
            }
        }

        countView.setVisibility(View.VISIBLE);
        countView.setText(countString);
        adjustTabWidths();
    }
}
