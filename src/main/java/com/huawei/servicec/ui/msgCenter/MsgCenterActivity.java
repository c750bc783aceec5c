/*
 * Hosts five tabs in a swipe pager and keeps each tab title's count in step with its content.
 * SLOTS maps each tab index to a badge slot number, so the launcher and the fragments name a slot
 * rather than a tab position. The launch intent carries three starting counts, applied in
 * onCreate. The two MsgBoxFragment tabs later report their own counts through updateBadge.
 */
package com.huawei.servicec.ui.msgCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.huawei.icarebaselibrary.base.SwipeTabActivity;
import com.huawei.servicec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Message centre: work notes (badge slot 2), appraisal notices (slot 4), suggestions (slot 3),
 * service-request messages (slot 0) and the live chats of the source's business (slot 1); each tab
 * title carries its count.
 */
public class MsgCenterActivity extends SwipeTabActivity {
    /**
     * Index is the tab position and value its badge slot: tab 0 is slot 2, tab 3 is slot 0, tab 4
     * is slot 1.
     */
    private static final int[] SLOTS = {2, 4, 3, 0, 1};
    private String[] titles;

    public static Intent newIntent(Context context, int systemCount, int orderCount, int appraiseCount, String source) {
        Intent intent = new Intent(context, MsgCenterActivity.class);
        // Array order follows SLOTS: the order count goes to slot 2 (work notes), the appraise
        // count to slot 4, and the system count to slot 3.
        intent.putExtra("counts", new int[] {orderCount, appraiseCount, systemCount});
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg_center;
    }

    @Override
    protected List<PagerItem> createPageItems() {
        titles = getResources().getStringArray(R.array.msg_center_tabs);
        Bundle notes = new Bundle();
        // The work-notes tab also receives the order count, as a string, in its totalRow argument.
        notes.putString("totalRow", String.valueOf(getIntent().getIntArrayExtra("counts")[0]));
        List<PagerItem> items = new ArrayList<>();
        items.add(new PagerItem(titles[0], SpmWorkNotesFragment.class, notes, 0, 0));
        items.add(new PagerItem(titles[1], SpmNoticeFragment.class, new Bundle(), 0, 0));
        items.add(new PagerItem(titles[2], FindSuggestFragment.class, new Bundle(), 0, 0));
        items.add(new PagerItem(titles[3], MsgBoxFragment.class, new Bundle(), 0, 0));
        Bundle chats = new Bundle();
        chats.putString("source", getIntent().getStringExtra("source"));
        items.add(new PagerItem(titles[4], MsgBoxFragment.class, chats, 0, 0));
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.msg_center));
        // A limit of four keeps all five pages alive, so off-screen tabs still receive events and
        // update their badges.
        viewPager.setOffscreenPageLimit(SLOTS.length - 1);
        int[] counts = getIntent().getIntArrayExtra("counts");
        for (int i = 0; i < counts.length; i++) {
            updateBadge(SLOTS[i], counts[i]);
        }
    }

    public void updateBadge(int slot, int count) {
        for (int i = 0; i < SLOTS.length; i++) {
            TabLayout.Tab tab = SLOTS[i] == slot ? tabLayout.getTabAt(i) : null;
            if (tab != null) {
                // A zero or negative count shows the bare title. titles must already have been
                // filled by createPageItems before any badge update.
                tab.setText(count > 0 ? titles[i] + " (" + count + ")" : titles[i]);
            }
        }
    }
}
