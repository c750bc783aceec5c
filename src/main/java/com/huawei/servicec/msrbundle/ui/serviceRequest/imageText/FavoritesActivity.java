/*
 * Hosts the favorites screen: an ArticleFragment and a SelectEngineerFragment share one container,
 * and show/hide transactions display one of them at a time. Tabs appear only when the engineer
 * flag equals "Y"; otherwise only articles are shown. The title-bar button toggles editState
 * between 0 and 1 and forwards it to ArticleFragment.onIndex. ArticleFragment calls setEditState
 * back after deletes, so the two stay in step. After layout, a posted runnable resizes the tab
 * views to fit their text.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.imageText;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SelectEngineerFragment;

import java.lang.reflect.Field;

public class FavoritesActivity extends BackActivity {

    private ArticleFragment articleFragment;

    private SelectEngineerFragment engineerFragment;

    private TabLayout tabLayout;

    private TextView editButton;

    /**
     * Mirrors ArticleFragment's editMode: 0 is normal and 1 is editing. The button reads edit or
     * cancel to match.
     */
    private int editState;

    /**
     * Shows the button labelled edit for any value passed in. ArticleFragment calls this with 0
     * after a delete.
     */
    public void setEditState(int editState) {
        this.editState = editState;
		updateEditButton(true, getResources().getString(R.string.edit));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_favorites;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.str_following));

        editButton = (TextView) findViewById(R.id.tv_right);
        editButton.setEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // When present, the engineer tab is added before the article tab, which matches the
        // engineer fragment being shown first below.
        if ("Y".equals(MyPlatform.getInstance().getEngineerFlag())) {
            TabLayout.Tab engineerTab = tabLayout.newTab();
            engineerTab.setText(getResources().getString(R.string.str_engineer));
            tabLayout.addTab(engineerTab);
        }
        TabLayout.Tab articleTab = tabLayout.newTab();
        articleTab.setText(getResources().getString(R.string.str_article));
        tabLayout.addTab(articleTab);



        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Fragments already in the manager, for example after the activity is recreated, are found
        // by tag and reused, so they are never added to the container twice.
        articleFragment = (ArticleFragment) fm.findFragmentByTag("articleFragment");
        engineerFragment = (SelectEngineerFragment) fm.findFragmentByTag("selectEngineerFragment");
        if (articleFragment == null) {
            articleFragment = new ArticleFragment();
        }
        if (!articleFragment.isAdded()) {
            ft.add(R.id.frame_content, articleFragment, "articleFragment");
        }
        if (engineerFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from", false);

            engineerFragment = new SelectEngineerFragment();
            engineerFragment.setArguments(bundle);
        }
        if (!engineerFragment.isAdded()) {
            ft.add(R.id.frame_content, engineerFragment, "selectEngineerFragment");
        }
        // Both fragments are hidden first and exactly one is shown. In the tab case the engineer
        // fragment is visible and the edit button is not updated here. Without tabs the articles
        // show and the button reads edit.
        ft.hide(articleFragment).hide(engineerFragment);
        if ("Y".equals(MyPlatform.getInstance().getEngineerFlag())) {
            tabLayout.setVisibility(View.VISIBLE);
            ft.show(engineerFragment);
        } else {
            tabLayout.setVisibility(View.GONE);
            ft.show(articleFragment);
			updateEditButton(true, getResources().getString(R.string.edit));
        }
        ft.commit();

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode makes onIndex(1) clear any previous selection in the
                // fragment.
                if (editState == 1) {
                    editState = 0;
					updateEditButton(true, getResources().getString(R.string.edit));
                } else {
                    editState = 1;
					updateEditButton(true, getResources().getString(R.string.cancel));
                }
                articleFragment.onIndex(editState);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Tabs are told apart by comparing their text with the string resources, not by
                // position. The articles tab restores the edit button. The engineer tab hides the
                // button and forces the fragment back to mode 0, so its delete bar disappears.
                if (getResources().getString(R.string.str_article).equals(tab.getText().toString())) {
                    ft.hide(engineerFragment);
                    ft.show(articleFragment);
					updateEditButton(true, getResources().getString(R.string.edit));
                } else if (getResources().getString(R.string.str_engineer).equals(tab.getText().toString())) {
                    ft.hide(articleFragment);
                    ft.show(engineerFragment);
					updateEditButton(false, getResources().getString(R.string.cancel));
                    articleFragment.onIndex(0);
                }
                editState = 0;
                ft.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Posting defers this until after layout, so getWidth returns a measured width. The tab
        // view's private textView field is read by reflection to set a normal typeface and measure
        // the label. If that fails, the tab's text width stays 0.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                int tabLayoutWidth = tabLayout.getWidth();
                LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                int childCount = mTabStrip.getChildCount();
                // 获取所有tab文字的width
                int[] tabTextWidth = new int[childCount];
                int totalWidth = tabLayoutWidth;

                for (int i = 0; i < tabTextWidth.length; i++) {
                    View tabView = mTabStrip.getChildAt(i);
                    try {
                        Field mTextViewField = tabView.getClass().getDeclaredField("textView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tabView.setPadding(0, 0, 0, 0);

                        int mTextViewWidth = (int) mTextView.getPaint().measureText(mTextView.getText().toString());
                        tabTextWidth[i] = mTextViewWidth;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                    // After the loop, totalWidth is the layout width minus all label widths, the
                    // space left over to share out.
                    totalWidth = totalWidth - tabTextWidth[i];
                }

                float tabWidth = 0;
                float margin = 0;
                // If the leftover space exceeds two size_20px per tab, each tab gets a fixed
                // 2×size_20px of padding and the rest becomes equal side margins. Otherwise the
                // leftover is split evenly with no margins. Example: width 1000, labels 100 and
                // 150, size_20px 20 gives leftover 750 > 80, so the tabs are 140 and 190 wide,
                // each with a margin of 167.
                if (totalWidth > getResources().getDimensionPixelSize(R.dimen.size_20px) * (tabTextWidth.length * 2)) {
                    tabWidth = 2 * getResources().getDimensionPixelSize(R.dimen.size_20px);
                    margin = (totalWidth - tabWidth * tabTextWidth.length) / (tabTextWidth.length * 2);
                } else {
                    tabWidth = totalWidth / tabTextWidth.length;
                }

                // 给tab设置宽度(分为两种情况)
                for (int i = 0; i < tabTextWidth.length; i++) {
                    View tabView = mTabStrip.getChildAt(i);
                    tabView.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = (int) (tabTextWidth[i] + tabWidth);
                    params.leftMargin = (int) margin;
                    params.rightMargin = (int) margin;
                    tabView.setLayoutParams(params);
                }
            }
        });
    }
	
	/**
	 * When visible is false, the button is hidden and text is ignored. Otherwise the label is set
	 * and shown in white.
	 */
	private void updateEditButton(boolean visible, String text){
        if(visible){
            editButton.setText(text);
            editButton.setTextColor(getResources().getColor(R.color.white));
            editButton.setVisibility(View.VISIBLE);
        }else{
            editButton.setVisibility(View.GONE);
        }
    }

}
