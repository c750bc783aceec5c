/*
 * Shows SortItem entries in a RecyclerView with a letter header above the first item of each
 * letter group, and maps letters to list positions for an index strip. Each row inflates
 * recycler_item_region, and binding casts the base adapter's getItem result to T before handing it
 * to an ItemViewHolder, which keeps the item for its click handler. The click listener lives on
 * the adapter and is read at click time, so setting it after rows exist still takes effect.
 * Section indices are character codes of the upper-cased first sort letter, so every item's sort
 * letters must be non-empty.
 */
package com.huawei.icarebaselibrary.sortbyspell;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.sortbyspell.view.SortItem;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;

/**
 * An adapter class for list view display the elements sorted by alphabet.
 */

public class SortBySpellAdapter<T extends SortItem> extends BaseRecyclerAdapter implements SectionIndexer {
    public interface OnItemClickListener<T> {
        public void onItemClick(T item);
    }

    /**
     * Null until setItemClickListener is called; until then the holder ignores clicks.
     */
    private OnItemClickListener<T> itemClickListener;

    public SortBySpellAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recycler_item_region, parent, false);

        return new ItemViewHolder(view);
    }

    public void setItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {
        // The cast is unchecked, so the base adapter must hold T items.
        holder.bind(position, (T) getItem(position));
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getItemCount(); i++) {
             T item = (T) getItem(i);
            String sortLetter =((SortItem) item).getSortLetters();
            char firstChar = sortLetter.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        T item = (T) getItem(position);
        // Returns a char code on the same scale that getPositionForSection takes, e.g. 66 for
        // "bj,...".
        return ((SortItem) item).getSortLetters().toUpperCase().charAt(0);
    }



    @Override
    public Object[] getSections() {
        return null;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView categoryView;
        T item;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            });

            nameView = (TextView) itemView.findViewById(R.id.tvName);
            categoryView = (TextView) itemView.findViewById(R.id.tvCategory);

        }

        public void bind(int position, T item) {
            this.item = item;
            // The header shows on the first row and wherever the first sort letter differs from
            // the previous item's, so the items must already be sorted for each letter to head
            // exactly one group.
            if (position == 0) {
                categoryView.setVisibility(View.VISIBLE);
                categoryView.setText(Character.toString(item.getSortLetters().toUpperCase().charAt(0)));
            } else {
                char firstChar = item.getSortLetters().charAt(0);
                if (firstChar == ((T) getItem(position - 1)).getSortLetters().charAt(0)) {
                    categoryView.setVisibility(View.GONE);
                } else {
                    categoryView.setVisibility(View.VISIBLE);
                    categoryView.setText(Character.toString(item.getSortLetters().toUpperCase().charAt(0)));
                }
            }

            nameView.setText(item.getName());
        }
    }
}
