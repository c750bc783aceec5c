/*
 * Hosts one FilterReturnFragment per entry of the filter_date_items array as swipeable tabs under
 * one shared search box. A search starts from the keyboard search action, the search button or a
 * scanned serial number; each path trims the box text and calls applyKeyword, which hands it to
 * every attached FilterReturnFragment. The scan icon goes through a camera permission check, may
 * request the permission with code 4, and starts the scanner with request code 8; onActivityResult
 * writes the scanned value into the box and searches. Fragments also read the box through
 * onTabsSetup while building a request, so initViews must have run before any tab loads.
 */
package com.huawei.servicec.partsbundle.ui.returnparts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

public class MyFilterReturnedActivity extends SwipeTabActivity {
    /**
     * Shared by all tabs; its trimmed text is the search content every fragment sends.
     */
    private ClearEditText searchInput;
    private String keyword;
    private TextView searchButton;
    private TextView titleView;

    public static Intent createIntent(Context context) {
        return new Intent(context, MyFilterReturnedActivity.class);
    }

    private void initViews() {
        searchInput = (ClearEditText) findViewById(R.id.search_key);
        // The callback set just below opens the scanner, so this drawable acts as the scan
        // control.
        searchInput.setDefaultDrawable(getResources().getDrawable(R.drawable.ic_scan));
        String roleLevel = MyPlatform.getInstance().getRoleLevel();
        // Role level "1" gets the main-account hint and any other value the second hint, matching
        // the account split FilterReturnFragment uses for its rows.
        if (String.valueOf("1").equals(roleLevel)) {
            searchInput.setHint(R.string.hint_search_key);
        } else {
            searchInput.setHint(R.string.hint_search_key2);
        }
        searchButton = (TextView) findViewById(R.id.search_text);
        searchInput.setOnDataChangedListener(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                // 4 is the request code of the camera permission
                int permission = AppUtils.checkPermissionState(MyFilterReturnedActivity.this, MyFilterReturnedActivity.this, "android.permission.CAMERA", 4);
                // States 1 and 2 both open the scanner, 3 shows the camera reminder, and 4 and 5
                // request the camera permission with code 4, which onRequestPermissionsResult
                // handles; any other value does nothing.
                switch (permission) {
                    case 1:
                        openScanner();
                        break;
                    case 2:
                        openScanner();
                        break;
                    case 3:
                        DialogHelper.showAlertDialog(MyFilterReturnedActivity.this, getString(R.string.add_image_remind));
                        break;
                    case 4:
                        ActivityCompat.requestPermissions(MyFilterReturnedActivity.this,
                                new String[]{"android.permission.CAMERA"}, 4);
                        break;
                    case 5:
                        ActivityCompat.requestPermissions(MyFilterReturnedActivity.this,
                                new String[]{"android.permission.CAMERA"}, 4);
                        break;
                    default:
                        break;
                }
                // The event is recorded on every scan-icon trigger, whatever the permission
                // outcome.
                StatisticsUtils.recordLabelEvent(MyFilterReturnedActivity.this, "bjghlb_sssm", "我的归还-扫描图标");
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts both the custom R.id.search action and the standard IME search action;
                // returning true consumes the event so the keyboard's default handling is skipped.
                if (actionId == R.id.search || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchInput.getText().toString().trim();
                    AppUtils.hideSoftKeyboard(searchInput, MyFilterReturnedActivity.this);
                    applyKeyword(keyword);
                    StatisticsUtils.recordLabelEvent(MyFilterReturnedActivity.this, "bjghlb_ssss", "我的归还-搜索图标");
                    handled = true;
                }
                return handled;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = searchInput.getText().toString().trim();
                AppUtils.hideSoftKeyboard(searchInput, MyFilterReturnedActivity.this);
                applyKeyword(keyword);
                StatisticsUtils.recordLabelEvent(MyFilterReturnedActivity.this, "bjghlb_ssss", "我的归还-搜索图标");
            }
        });
    }

    /**
     * The camera is checked again before launching, because both the permission path and the
     * result path reach this method. The TYPE extra carries this activity's name, and request code
     * 8 sends the scan result to onActivityResult.
     */
    private void openScanner() {
        if (!AppUtils.isCameraAvailable()) {
            DialogHelper.showAlertDialog(this, getString(R.string.add_image_remind));
        } else {
            Intent intent = SNScanActivity.createIntent(this);
            intent.putExtra("TYPE", "MyFilterReturnedActivity");
            startActivityForResult(intent, 8);
        }
    }

    /**
     * Analytics events are recorded for tabs 0 to 3 only; any later tab records nothing here.
     */
    @Override
    public void onPageChanged(int position) {
        super.onPageChanged(position);
        if (position == 0) {
            StatisticsUtils.recordLabelEvent(this, "bjghlb_ss7d", "吸顶teb-最近一周");
        } else if (position == 1) {
            StatisticsUtils.recordLabelEvent(this, "bjghlb_ss1m", "吸顶teb-最近一月");
        } else if (position == 2) {
            StatisticsUtils.recordLabelEvent(this, "bjghlb_ss3m", "吸顶teb-最近三月");
        } else if (position == 3) {
            StatisticsUtils.recordLabelEvent(this, "bjghlb_ss6m", "吸顶teb-最近半年");
        }
    }

    /**
     * Only fragments the manager currently holds receive the keyword; a tab created later gets the
     * box text when it first loads, through onTabsSetup.
     */
    public void applyKeyword(String keyword) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FilterReturnFragment) {
                ((FilterReturnFragment) fragment).applySearch(keyword);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.swipe_tab_search_view;
    }

    /**
     * FilterReturnFragment calls this while building each request, which needs searchInput to be
     * set by initViews first.
     */
    public String onTabsSetup() {
        return searchInput.getText().toString().trim();
    }

    @Override
    protected List<PagerItem> createPageItems() {
        // Tab i gets "refreshIndex" i, which the fragment uses as a FilterDateType position, so
        // this array's order and length must line up with that enum.
        String[] items = getResources().getStringArray(R.array.filter_date_items);
        List<PagerItem> pagerItems = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            Bundle args = new Bundle();
            args.putString("srType", items[i]);
            args.putInt("refreshIndex", i);
            pagerItems.add(new PagerItem(items[i], FilterReturnFragment.class, args));
        }
        return pagerItems;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent, for example from a scan that returned nothing, is ignored.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 8:
                // Setting the text and then reading it back trimmed keeps keyword equal to what
                // onTabsSetup will return to the fragments.
                String serialNumber = data.getStringExtra("result");
                searchInput.setText(serialNumber);
                keyword = searchInput.getText().toString().trim();
                applyKeyword(keyword);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.str_history);
        initViews();
        AppUtils.adjustTabIndicator(tabLayout, 20);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 4, the camera request, is handled; if it is denied, a confirm dialog offers to
        // open the app settings so the permission can be granted there.
        switch (requestCode) {
            case 4: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                } else {
                    DialogHelper.showConfirmDialog(this, getString(R.string.request_camera_permission_tips),
                            getResources().getString(R.string.confirm), new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(MyFilterReturnedActivity.this);
                                }
                            });
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
