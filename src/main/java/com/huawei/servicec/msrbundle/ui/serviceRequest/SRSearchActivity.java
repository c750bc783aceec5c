/*
 * Hosts a tabbed search screen for service requests. It builds one tab per entry of the
 * search_date_items array, and each tab is an SRSearchFragment given that entry as srType plus the
 * searchType extra from the launching intent. Both the search button and the keyboard's search or
 * enter action read the trimmed text of the search box, store it in searchKeyword and push it to
 * every SRSearchFragment held by the fragment manager. Resume and pause bracket a timed statistics
 * event.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.SwipeTabActivity;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.servicec.msrbundle.R;

import java.util.ArrayList;
import java.util.List;

public class SRSearchActivity extends SwipeTabActivity {
    private ClearEditText searchEdit;
    private TextView searchButton;
    /**
     * Holds the last submitted keyword, trimmed; an empty box still stores and sends an empty
     * string, so the tabs reload with an empty keyword.
     */
    public String searchKeyword;

    private void onTabsSetup() {
        //向三个子列表发送搜索关键字
        sendSearchToFragments(searchKeyword);
    }

    private void bindEditorAction(){
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // IME_NULL covers the enter key; returning true consumes the action, and any other
                // action returns false so default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    //隐藏软键盘
                    AppUtils.hideSoftKeyboard(searchEdit, SRSearchActivity.this);
                    //获取关键字
                    String keyWord = searchEdit.getText().toString().trim();
                    searchKeyword = keyWord;
                    //三个列表联动
                    onTabsSetup();
                    return true;
                }
                return false;
            }
        });
    }

    public void sendSearchToFragments(String keyword) {
        // Only fragments the manager currently holds receive the keyword, and fragments of any
        // other type are skipped.
        List<Fragment> fragments =  this.getSupportFragmentManager().getFragments();
        for(Fragment fragment: fragments) {
            if (fragment instanceof SRSearchFragment) {
                ((SRSearchFragment) fragment).setSearchKeyword(keyword);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.swipe_tab_search_view;
    }

    @Override
    protected List<PagerItem> createPageItems() {
        // The fragments read the same array in their own onCreate, so each tab's srType equals one
        // of its entries; for example, the second string yields a tab whose srType equals
        // dateItems[1].
        String[] dateItems = getResources().getStringArray(R.array.search_date_items);
        List<PagerItem> dateFilters = new ArrayList<>();
        for (int i = 0; i < dateItems.length; ++i) {
            Bundle args = new Bundle();
            args.putString("srType", dateItems[i]);
            // Every tab gets the same searchType; when the intent lacks the extra a null is
            // stored, which the fragment's getString with a default reads back as an empty string.
            args.putString("searchType", getIntent().getStringExtra("searchType"));
            dateFilters.add(new PagerItem(dateItems[i], SRSearchFragment.class, args));
        }
        return dateFilters;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //标题设置
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.sr_search);
        // Clears the platform's batch number each time this screen is created.
        MyPlatform.getInstance().clearBatchNo();
        //初始化
        searchEdit = (ClearEditText) findViewById(R.id.search_key);
        searchButton = (TextView) findViewById(R.id.search_text);
        findViewById(R.id.new_search_head).setVisibility(View.VISIBLE);
        searchEdit.setHint(R.string.sr_search_hit);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that isDebounced reports as too soon is ignored entirely, including its
                // statistics event.
                if (!ClickDebouncer.isDebounced()) {
                    StatisticsUtils.recordLabelEvent(SRSearchActivity.this, "sssywtd_ssan", "搜索按钮");
                    //隐藏软键盘
                    AppUtils.hideSoftKeyboard(searchEdit, SRSearchActivity.this);
                    //获取关键字
                    String keyWord = searchEdit.getText().toString().trim();
                    searchKeyword = keyWord;
                    //三个列表联动
                    onTabsSetup();
                }
            }
        });
        bindEditorAction();
        AppUtils.adjustTabIndicator(tabLayout,20);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The end here pairs with the start in onResume under the same event id, so each visible
        // period of the screen is timed separately.
        StatisticsUtils.recordEventEndSimple(this, "sssywtd");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.recordEventStart(this, "sssywtd");
    }
}
