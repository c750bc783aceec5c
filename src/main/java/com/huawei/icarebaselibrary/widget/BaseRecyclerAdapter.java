/*
 * Keeps a RecyclerView adapter's rows in one list and pairs each change made through its methods
 * with the matching RecyclerView notification, then reports the new row count to an optional
 * IndexCallback. Subclasses create and bind their own view holders. When they call this class's
 * onBindViewHolder, row clicks and long clicks are wired to an OnItemClickListener. The later
 * methods mostly forward to add, insert, addAll, removeAt, removeItem, replaceAll, clear or
 * refresh, so the behaviour lives in those few methods.
 */
package com.huawei.icarebaselibrary.widget;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.huawei.icarebaselibrary.callback.IndexCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>{
    /**
     * Backing list for every row, and getItemCount reads its size. Edits made through the returned
     * list skip both the notifications and the count callback.
     */
    protected final List<T> items = new ArrayList<>();
    /** The same list under the name some adapters use. */
    protected final List<T> dataList = items;
    protected OnItemClickListener itemClickListener;

    /**
     * Receives the row count through onIndex after each change made through this class's mutating
     * methods.
     */
    private IndexCallback countListener;

    public List<T> getItems(){
        return items;
    }

    /**
     * The row count is unchanged by this, yet the callback still receives it.
     */
    public void refreshItem(int pos){

        notifyItemChanged(pos);

        if(countListener!=null){
            countListener.onIndex(getItemCount());
        }

    }

    public void removeRange(int start, int end){
        // The range is half-open: removeRange(2, 5) drops the rows at 2, 3 and 4 and notifies 3
        // removals. A negative start, an empty or reversed range, or an end past the list is
        // ignored without change.
        if(start<0 || start>=end || end>items.size()){
            return;
        }
        // Clearing the subList view removes those rows from items in place.
        items.subList(start, end).clear();
        notifyItemRangeRemoved(start, end-start);
        if (countListener!=null) {
            countListener.onIndex(getItemCount());
        }
    }

    public void insert(int index, T data) {
        items.add(index, data);
        notifyItemInserted(index);
        if(countListener!=null){
            countListener.onIndex(getItemCount());
        }
    }


    public void setIndexCallback(IndexCallback l) {
        countListener = l;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void add(T data) {
        items.add(data);
        notifyItemInserted(items.size() - 1);
        if (countListener!=null) {
            countListener.onIndex(getItemCount());
        }
    }

    /**
     * The parameter shadows the field, hence this.items. A null or empty collection still triggers
     * a full refresh.
     */
    public void addAll(Collection<T> items) {
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        refresh();
    }

    /**
     * 只是添加
     */
    public void addAllNotify(List<T> items){
        // Position of the first new row, taken before the append. For example, 4 existing rows
        // plus 3 new ones give notifyItemRangeInserted(4, 3).
        int insertPos = this.items.size();
        this.items.addAll(items);
        // A list that was empty before the append gets a full data-set refresh instead of a range
        // insert.
        if(insertPos==0){
            notifyDataSetChanged();
        }else{
            notifyItemRangeInserted(insertPos, items.size());
        }

        if (countListener!=null) {
            countListener.onIndex(getItemCount());
        }
    }

    public void clear() {
        items.clear();
        refresh();
    }


    public void removeAt(int pos) {
        // A position at or past the end is ignored.
        if (pos < items.size()) {
            items.remove(pos);
            notifyItemRemoved(pos);
            if (countListener!=null) {
                countListener.onIndex(getItemCount());
            }
        }
    }
    public void addFirst(T s) {
        items.add(0, s);
        notifyItemInserted(0);
        if (countListener!=null) {
            countListener.onIndex(getItemCount());
        }
    }

    @SuppressLint("NewApi")
    public void replaceAll(Collection<T> items) {
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        refresh();
    }


    public void refresh(){
        notifyDataSetChanged();
        if (countListener!=null) {
            countListener.onIndex(getItemCount());
        }
    }

    /**
     * An out-of-range pos throws from List.remove before any notification. The notification and
     * the count go through notifyRemoved.
     */
    public void removeItemAt(int pos) {
        items.remove(pos);
        notifyRemoved(pos);
    }

    /**
     * Removes the first element equal to i. The full refresh runs even when nothing matched.
     */
    public void removeItem(T i) {
        items.remove(i);
        refresh();
    }

    public T getItem(int position) {
        return items.get(position);
    }


    public void notifyRemoved(int pos) {
        notifyItemRemoved(pos);

        if (countListener!=null) {
            countListener.onIndex(getItemCount());
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // Listeners are attached only when one is set at bind time, so subclasses that override
        // this need to call super to keep click handling.
        if (itemClickListener!= null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured from the bind call,
                    // so it stays correct after inserts or removals that shift the row without
                    // rebinding it.
                    int pos = holder.getLayoutPosition();

                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemLongClick(holder.itemView, pos);
                    // Returning true consumes the long press, so no ordinary click follows.
                    return true;
                }
            });
        }
    }
    /**
     * From here on the methods only forward to the ones above. The ones taking a whole collection,
     * other than addItems and addData, replace the list rather than append to it.
     */
    public List<T> getData() {
        return items;
    }

    public List<T> getDataList() {
        return items;
    }

    public List<T> getList() {
        return items;
    }

    public void setData(Collection<T> data) {
        replaceAll(data);
    }

    public void setItems(Collection<T> data) {
        replaceAll(data);
    }

    public void setList(Collection<T> data) {
        replaceAll(data);
    }

    public void addItem(T data) {
        add(data);
    }

    public void add(int index, T data) {
        insert(index, data);
    }

    public void addItem(int index, T data) {
        insert(index, data);
    }

    public void addItems(Collection<T> data) {
        addAll(data);
    }

    public void remove(int pos) {
        removeAt(pos);
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    public T getItem2(int position) {
        return items.get(position);
    }

    public T getRecord(int position) {
        return items.get(position);
    }

    public void removeRecord(int pos) {
        removeAt(pos);
    }

    public void remove(T item) {
        removeItem(item);
    }

    public void setCountListener(IndexCallback l) {
        setIndexCallback(l);
    }

    public void updateItems(Collection<T> data) {
        replaceAll(data);
    }

    public void refreshData(Collection<T> data) {
        replaceAll(data);
    }

    public void addData(Collection<T> data) {
        addAll(data);
    }

    public void clearItems() {
        clear();
    }

    /**
     * Only refreshes. The count callback is how a caller learns that the list is empty.
     */
    public void showEmpty() {
        refresh();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
