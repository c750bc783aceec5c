/*
 * Feedback screen with two tabs: a form for new feedback and the history list. It owns the
 * FeedbackModel that both tabs get through getFeedbackApi, and it shows a red dot on the history
 * tab when HistoryFeedbackFragment reports any feedback rows. Intent extras choose the tab to open
 * on and pass suggest_id and position to the history fragment.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.SwipeTabActivity;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.ui.personalcenter.request.FeedbackModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我要反馈主页
 */

public class IWantToFeedBack extends SwipeTabActivity implements HistoryFeedbackFragment.TotalRowsListener{
    private FeedbackModel feedbackApi;
    private int feedbackType;

    /**
     * Builds the launch intent. A non-zero type opens the history tab, and suggestId and position
     * are passed to that tab's arguments.
     */
    public static Intent createIntent(Context context, int feedbackType, String suggestId, int position) {
        Intent intent = new Intent(context, IWantToFeedBack.class);
        intent.putExtra("type", feedbackType);
        intent.putExtra("suggest_id", suggestId);
        intent.putExtra("position", position);
        return intent;
    }

    @Override
    public void onTotalRowsChanged(int totalRows) {
        // Only tab index 1, the history tab, can show the dot, and only when the count is above
        // zero. For example, 3 shows the dot on tab 1 and hides it on tab 0; 0 hides it on both.
        // Each tab view must contain tv_dot from tab_view_with_red_dot.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            ((TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv_dot))
                    .setVisibility(i == 1 && totalRows > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_feedback;
    }

    @Override
    protected int getTabItemLayout() {
        return R.layout.tab_view_with_red_dot;
    }

    @Override
    protected List<PagerItem> createPageItems() {
        List<PagerItem> items = new ArrayList<PagerItem>();
        items.add(new PagerItem(getResources().getString(R.string.msg_feedback), IWantToFeedBackFragment.class, null));
        Bundle bundle = new Bundle();
        bundle.putString("suggest_id", getIntent().getStringExtra("suggest_id"));
        // When the intent has no position, -1 is passed on, and HistoryFeedbackFragment forwards
        // that value when it broadcasts.
        bundle.putInt("position", getIntent().getIntExtra("position", -1));
        items.add(new PagerItem(getResources().getString(R.string.msg_history_feedback), HistoryFeedbackFragment.class, bundle));
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.wangto_feedback));
        // The model is created after super.onCreate; fragments get it through getFeedbackApi in
        // their onViewCreated.
        feedbackApi = new FeedbackModel();

        feedbackType = getIntent().getIntExtra("type", 0);
        // Type 0, which is also the value when the extra is missing, keeps the first tab; any
        // other value selects the history tab.
        if (feedbackType != 0) {
            setCurrentTab(1);
        }
        AppUtils.adjustTabIndicator(tabLayout, 20);
    }

    public FeedbackModel getFeedbackApi() {
        return feedbackApi;
    }
}
