/*
 * Builds the emotion panel. It reads every emotion bitmap from EmotionManager, splits them into
 * pages of 20, wraps each page in a 7-column GridView and hands the grids to a ViewPager with a
 * dot indicator. inputEditText is passed to the shared EmotionInputHelper while the pages are
 * built in onViewCreated, so it has to be set before then for clicks to reach it. Page changes
 * move the indicator's selected dot.
 */
package com.huawei.livechatbundle.ui.emotions;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.huawei.icarebaselibrary.base.BaseFragment;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.EmotionManager;
import com.huawei.livechatbundle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * description   emotionFragment
 */
public class EmotionFragment extends BaseFragment {
    private EditText inputEditText;

    private ViewPager viewPager;

    private EmotionIndicatorView indicatorView;


    /**
     * Builds one page of the emotion panel as a grid of emotion bitmaps.
     * @param emotions bitmaps shown on this page
     * @param deviceWidth width of the page
     * @param padding padding and spacing between items
     * @param columnWidth size of one item
     * @param pageHeight height of the page
     * @param pageIndex index of this page
     * @return the page grid
     */
    private GridView createPageGrid(List<Bitmap> emotions, int deviceWidth, int padding, int columnWidth,
                                    int pageHeight, int pageIndex) {
        GridView gridView = new GridView(getActivity());
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Seven columns fit 20 emotions plus the delete cell into exactly 3 rows.
        gridView.setNumColumns(7);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(2 * padding);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(deviceWidth, pageHeight));
        gridView.setAdapter(new EmotionAdapter(getActivity(), emotions, columnWidth));
        // The page index lets the helper turn a cell position into a global emotion index of
        // pageIndex * 20 + position.
        gridView.setOnItemClickListener(EmotionInputHelper.getInstance().createItemClickListener(pageIndex));
        // Every page sets the same edit text on the shared helper, so the last call has the same
        // effect as the first.
        EmotionInputHelper.getInstance().setEditText(inputEditText);
        return gridView;
    }

    /**
     * 填充表情
     */
    private void populatePages() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int padding = AppUtils.dipToPx(getActivity(), 12);
        // Seven columns need eight gaps of padding: the two outer paddings plus six horizontal
        // spacings. For example, a width of 1080 and a padding of 36 give (1080 - 288) / 7 = 113.
        int columnWidth = (displayMetrics.widthPixels - 8 * padding) / 7;
        // Height is the top and bottom padding plus two vertical spacings of 2 * padding, so 6 *
        // padding, plus three rows; with the numbers above that is 216 + 339 = 555.
        int pageHeight = padding + 5 * padding + 3 * columnWidth;
        ArrayList<GridView> gridViews = new ArrayList<>();
        List<Bitmap> bitmaps = new ArrayList<>();
        int pageIndex = 0;
        for (int i = 0; i < EmotionManager.getInstance(getActivity()).getEmotionCount(); i++) {
            bitmaps.add(EmotionManager.getInstance(getActivity()).getEmotionBitmap(i));
            // A page closes at 20 emotions so that the 21st cell stays free for delete.
            if (bitmaps.size() == 20) {
                GridView gridView = this.createPageGrid(bitmaps, displayMetrics.widthPixels, padding,
                        columnWidth, pageHeight, pageIndex);
                pageIndex++;
                gridViews.add(gridView);
                // A new list is needed because the adapter just created keeps a reference to the
                // old one.
                bitmaps = new ArrayList<>();
            }
        }
        // Leftover emotions form a shorter last page; for example, 45 emotions give pages of 20,
        // 20 and 5.
        if (bitmaps.size() > 0) {
            GridView gridView = this.createPageGrid(bitmaps, displayMetrics.widthPixels, padding,
                    columnWidth, pageHeight, pageIndex);
            gridViews.add(gridView);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(displayMetrics.widthPixels, pageHeight);
        viewPager.setLayoutParams(layoutParams);
        viewPager.setAdapter(new EmotionPagerAdapter(gridViews));
        // One dot per page, and setCount marks the first dot to match the pager's starting page.
        indicatorView.setCount(gridViews.size());
    }

    public void setInputEditText(EditText editText) {
        this.inputEditText = editText;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.emotions_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = ((ViewPager) rootView.findViewById(R.id.vp_emotions));
        indicatorView = (EmotionIndicatorView) rootView.findViewById(R.id.ll_point_group);
        populatePages();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Holds the last selected page so updateSelection can unmark its dot; it starts at 0
            // to match the dot selected by setCount.
            int old = 0;
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                indicatorView.updateSelection(old,i);
                old = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
    }

}
