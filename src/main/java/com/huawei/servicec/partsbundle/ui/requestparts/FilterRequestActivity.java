/*
 * Search screen for the user's request history: a row of date-range tabs, each a
 * FilterRequestFragment, under one keyword box with a scan icon. The keyword comes from typing and
 * pressing search or the button, or from a scanned code; each way calls refreshResults, which asks
 * every attached list fragment to search again. The fragments read the box's trimmed text through
 * onTabsSetup when they fetch. The scan icon goes through a camera permission check: request code
 * 4 ties the permission prompt to onRequestPermissionsResult and request code 8 ties the scanner
 * to onActivityResult. Tab changes and button presses are logged as analytics events.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.SwipeTabActivity;
import com.huawei.icarebaselibrary.callback.IndexCallback;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.ui.scan.SNScanActivity;

import java.util.ArrayList;
import java.util.List;

public class FilterRequestActivity extends SwipeTabActivity {

    private TextView searchButton;
    private ClearEditText searchEdit;
    private String searchKeyword;
    private String requestType;
    private TextView titleView;
    private ClearEditText homeSearchEdit;

    public static Intent createIntent(Context context) {
        return new Intent(context, FilterRequestActivity.class);
    }

    private void initSearchViews() {
        Intent possibleIntent = getIntent();
        requestType = possibleIntent.getStringExtra("type");
        searchEdit = (ClearEditText) findViewById(R.id.search_key);
        searchButton = (TextView) findViewById(R.id.search_text);

        // The clear-edit widget's data-changed callback serves as the scan icon tap here; the
        // index argument is not used.
        searchEdit.setOnDataChangedListener(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                // Each branch depends only on the returned code: 1 or 2 opens the scanner, 3 shows
                // the camera alert, 4 or 5 asks the system for the permission, and any other code
                // does nothing.
                int code = AppUtils.checkPermissionState(FilterRequestActivity.this, FilterRequestActivity.this,
                        "android.permission.CAMERA", 4);
                switch (code) {
                    case 1:
                    case 2:
                        openScanner();
                        break;
                    case 3:
                        DialogHelper.showAlertDialog(FilterRequestActivity.this, getString(R.string.add_image_remind));
                        break;
                    case 4:
                    case 5:
                        // Request code 4 must match the case in onRequestPermissionsResult, where
                        // a grant opens the scanner.
                        ActivityCompat.requestPermissions(FilterRequestActivity.this,
                                new String[]{"android.permission.CAMERA"},
                                4);
                        break;
                    default:
                        break;
                }
                // The event is recorded on every tap, whichever branch ran.
                StatisticsUtils.recordLabelEvent(FilterRequestActivity.this, "bjsqlb_sssm", "我的申请-搜索页-扫描图标");
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Returning true stops further handling of the search key; any other action
                // returns false and passes through.
                boolean consume = false;
                // The keyboard's search key is accepted alongside the resource ID.
                if ((actionId == R.id.search) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    searchKeyword = searchEdit.getText().toString().trim();
                    AppUtils.hideSoftKeyboard(searchEdit, FilterRequestActivity.this);
                    refreshResults(searchKeyword);
                    consume = true;
                    StatisticsUtils.recordLabelEvent(FilterRequestActivity.this, "bjsqlb_ssss", "我的申请-搜索页-搜索按钮");
                }
                return consume;
            }
        });

        // Same steps as the keyboard search path, so both ways of searching behave alike.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKeyword = searchEdit.getText().toString().trim();
                AppUtils.hideSoftKeyboard(searchEdit, FilterRequestActivity.this);
                refreshResults(searchKeyword);
                StatisticsUtils.recordLabelEvent(FilterRequestActivity.this, "bjsqlb_ssss", "我的申请-搜索页-搜索按钮");
            }
        });


    }

    private void openScanner() {
        // Even with permission granted, a camera that is not available shows the same alert
        // instead of launching the scanner.
        final boolean isAvailable = AppUtils.isCameraAvailable();
        if (!isAvailable) {
            DialogHelper.showAlertDialog(FilterRequestActivity.this, getString(R.string.add_image_remind));
        } else {
            Intent intent = SNScanActivity.createIntent(FilterRequestActivity.this);
            // The scanner receives a TYPE extra naming this screen, and its result comes back
            // under request code 8.
            intent.putExtra("TYPE", "FilterRequestActivity");
            startActivityForResult(intent, 8);
        }
    }


    @Override
    protected void onBackClick() {
        super.onBackClick();
        StatisticsUtils.recordLabelEvent(this, "bjsqlb_ssfh", "我的申请-搜索页-返回");
    }

    @Override
    public void onPageChanged(int position) {
        super.onPageChanged(position);
        // Positions 0 to 3 each log their own event; higher positions log nothing.
        if (position == 0) {
            StatisticsUtils.recordLabelEvent(this, "bjsqlb_ss7d", "吸顶teb-最近1周");
        } else if (position == 1) {
            StatisticsUtils.recordLabelEvent(this, "bjsqlb_ss1m", "吸顶teb-最近1月");
        } else if (position == 2) {
            StatisticsUtils.recordLabelEvent(this, "bjsqlb_ss3m", "吸顶teb-最近3月");
        } else if (position == 3) {
            StatisticsUtils.recordLabelEvent(this, "bjsqlb_ss6m", "吸顶teb-最近半年");
        }
    }

    /**
     * Only fragments currently held by the fragment manager are reached, and each one ignores the
     * call while it is already refreshing.
     */
    public void refreshResults(String keyword) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FilterRequestFragment) {
                ((FilterRequestFragment) fragment).search(keyword);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.swipe_tab_search_view;
    }

    /**
     * Called by FilterRequestFragment at fetch time, so the query uses the box's text as it is at
     * that moment, trimmed.
     */
    public String onTabsSetup() {
        return searchEdit.getText().toString().trim();
    }

    @Override
    protected List<PagerItem> createPageItems() {
        // One tab per entry of the date array; each fragment gets the title as srType and its
        // position as refreshIndex, which picks a FilterDateType by order, e.g. the third tab gets
        // refreshIndex 2 and so values()[2]. The array must not have more entries than that enum
        // has values.
        String[] tabs = getResources().getStringArray(R.array.filter_date_items);
        List<PagerItem> pages = new ArrayList<>();
        for (int i = 0; i < tabs.length; ++i) {
            String title = tabs[i];
            Bundle arguments = new Bundle();
            arguments.putString("srType", title);
            arguments.putInt("refreshIndex", i);
            pages.add(new PagerItem(title, FilterRequestFragment.class, arguments));
        }
        return pages;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_CANCELED is processed.
        if (!(resultCode == RESULT_CANCELED))
            switch (requestCode) {
                case 8: {
                    // The scanned text is written into the box first, because the fragments read
                    // the keyword from the box rather than from the argument.
                    final String sn = data.getStringExtra("result");
                    searchEdit.setText(sn);
                    searchKeyword = searchEdit.getText().toString().trim();
                    refreshResults(searchKeyword);
                    break;
                }
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.str_history);
        // Same view ID as searchEdit, so this sets the scan icon and hint on the same box that
        // initSearchViews later wires up.
        homeSearchEdit = (ClearEditText) findViewById(R.id.search_key);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_scan);
        homeSearchEdit.setDefaultDrawable(drawable);
        String role = MyPlatform.getInstance().getRoleLevel();
        // Role level "1" gets the first hint; any other value, null included, gets the second.
        if (String.valueOf("1").equals(role)) {
            homeSearchEdit.setHint(R.string.hint_search_key);
        } else {

            homeSearchEdit.setHint(R.string.hint_search_key2);
        }

        // Must follow super.onCreate, which inflates the layout these views come from.
        initSearchViews();
        AppUtils.adjustTabIndicator(tabLayout, 20);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 4:
                // An empty grantResults array counts as denied and shows the settings prompt.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                } else {
                    // The confirm dialog offers to open the app's system settings, where the
                    // camera permission can be granted.
                    DialogHelper.showConfirmDialog(this, getString(R.string.request_camera_permission_tips),
                            getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(FilterRequestActivity.this);
                                }
                            });
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
