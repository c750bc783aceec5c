/*
 * Abstract base fragment for an alphabetical list. It wires the adapter's row clicks to the
 * subclass's onItemClick, makes itself the search box's query listener, and hooks up a SideBar
 * whose touched letter scrolls the list to the matching section. onCreate needs adapter to exist
 * once super.onCreate returns, and onCreateView needs recyclerView to be set by the super call.
 * sortByLetters lets subclasses give each item its sort letters and order the list with
 * PinyinComparator before it reaches the adapter.
 */
package com.huawei.icarebaselibrary.sortbyspell;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.base.RecyclerFragment;
import com.huawei.icarebaselibrary.sortbyspell.view.PinyinComparator;
import com.huawei.icarebaselibrary.sortbyspell.view.PinyinHelper;
import com.huawei.icarebaselibrary.sortbyspell.view.SideBar;
import com.huawei.icarebaselibrary.sortbyspell.view.SortItem;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.SearchView;

import java.util.Collections;
import java.util.List;

/**
 * base class to display a list by alphabet
 */

public abstract class SortBySpellListFragment<T extends SortItem, SA extends SortBySpellAdapter<T>>
        extends RecyclerFragment<SA>
        implements SearchView.OnQueryTextListener {

    /**
     * The shared PinyinHelper instance is assigned in onCreate, so sortByLetters must not run
     * before onCreate.
     */
    protected PinyinHelper pinyinHelper;
    private TextView sectionTextView;
    private SideBar sideBar;
    private SearchView searchView;

    private boolean scrollPending;
    private int pendingPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose_region;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pinyinHelper = PinyinHelper.getInstance();
        adapter.setItemClickListener(new SortBySpellAdapter.OnItemClickListener<T>() {
            @Override
            public void onItemClick(T item) {
                SortBySpellListFragment.this.onItemClick(item);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The divider is added before the null check, so recyclerView must already be set even
        // when the super call returns no view.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        if (v == null) {
            return null;
        }

        searchView = (SearchView)v.findViewById(R.id.svFilter);
        searchView.setQueryHint(R.string.hint_input_pinyin_letter);
        searchView.setOnQueryTextListener(this);
        searchView.setSearchHintGravity("Gravity");
        searchView.setClearEditTextGravity(Gravity.CENTER);


        sideBar = (SideBar) v.findViewById(R.id.sideBar);
        sectionTextView = (TextView) v.findViewById(R.id.dialog);
        sideBar.setTextView(sectionTextView);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter's char is passed as the section index, which matches the
                // adapter's char-code sections. A result of -1 means no item starts with that
                // letter, and the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    scrollToSection(position);
                }
            }
        });


        return v;
    }


    /**
     * <p>Builds the sort letters of each item from its pinyin and sorts the list by them.</p>
     */
    protected final List<T> sortByLetters(List<T> chineseList) {
        for (T sortItem : chineseList) {
            String chineseString = sortItem.getName();
            String pingyin = pinyinHelper.getPinyin(chineseString);
            // The first pinyin character decides the case. Only names whose pinyin starts with a
            // Latin letter get new sort letters; all others keep what they had. getPinyin must
            // return a non-empty string here.
            String sortString = pingyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                // initials of the pinyin syllables, then the full pinyin, then the name
                String[] strs = pingyin.split(" ");
                String shrotLetter = "";
                for (String s : strs) {
                    if (StringUtils.isNotEmpty(s)) {
                        shrotLetter = shrotLetter + s.substring(0, 1);
                    }
                }
                // For pinyin "ab cd" and name "x" this stores "AC,ABCD,X".
                sortItem.setSortLetters((shrotLetter + ","
                        + pingyin.replaceAll(" ", "") + ","
                        + sortItem.getName()).toUpperCase());
            }
        }
        // Sorts the given list in place and returns that same list object.
        Collections.sort(chineseList, new PinyinComparator());
        return chineseList;
    }

    private void scrollToSection(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // A target at or above the first visible row is scrolled to directly.
        if (position <= first) {
            recyclerView.scrollToPosition(position);
        } else if (position <= last) {
            // A visible target sits at child index position minus first, and scrolling by its top
            // lifts it to the top edge. For example, with first 10 and target 15, child 5 is used.
            int top = recyclerView.getChildAt(position - first).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            // A target below the visible rows is scrolled into view, and the position and the
            // scrollPending flag are recorded alongside that jump.
            pendingPosition = position;
            recyclerView.scrollToPosition(position);
            scrollPending = true;
        }
    }

    /**
     * <p> Called while the item of the list is clicked.</p>
     */
    protected abstract void onItemClick(T item);

    protected abstract void reloadData();
}
