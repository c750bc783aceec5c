/*
 * Supplies the rows of a popup list, one text label per ActionItem, and reuses row views through a
 * holder kept in each view's tag.
 */
package com.huawei.servicec.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.servicec.R;

import java.util.List;

public class PopupListAdapter extends BaseAdapter {
    private Context context;
    List<ActionItem> items = null;

    public PopupListAdapter(Context context, List<ActionItem> items) {
        this.items = items;
        this.context = context;

    }

    //数据
    public ActionItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an item's id changes whenever the list changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopupViewHolder viewHolder = null;
        // A new row is inflated and its holder attached as the tag only when no view is recycled.
        // A recycled row reuses its holder's looked-up text view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.popup_list_item, null);
            viewHolder = new PopupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PopupViewHolder) convertView.getTag();
        }
        String label = items.get(position).getLabel();
        viewHolder.titleText.setText(label);

        return convertView;
    }

    class PopupViewHolder {
        TextView titleText;

        public PopupViewHolder(View convertView) {
            titleText = (TextView) convertView.findViewById(R.id.tv_title);

        }

    }
}
