/*
 * Shows phone entries as rows in which neighbouring entries with the same description form a
 * group. getView reuses or inflates a row, works out the group boundaries by comparing each
 * entry's description with its neighbours, and passes them to ViewHolder.bind. bind shows the
 * description only on a group's first row and the divider only on its last. Only adjacent entries
 * are compared, so equal descriptions that are not next to each other form separate groups.
 */
package com.huawei.servicec.icareminemodule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.icarebaselibrary.vo.PhoneVO;
import com.huawei.servicec.icareminemodule.R;

import java.util.List;

/**
 * 电话列表适配器
 */

public class PhoneAdapter extends BaseAdapter {

    private List<PhoneVO> phones;


    public PhoneAdapter(List<PhoneVO> phones) {
        this.phones = phones;
    }

    /**
     * The final entry returns false, so no divider is drawn under the list's last row. Otherwise
     * it is true when the next description differs. Example: descriptions A, A, B give false,
     * true, false.
     */
    private boolean isLastOfGroup(int position) {
        return position == phones.size() - 1 ? false : !phones.get(position + 1).getDesc().equals(phones.get(position).getDesc());
    }

    /**
     * Position 0 always starts a group, and later rows start one when the previous description
     * differs. For A, A, B this gives true, false, true.
     */
    private boolean isFirstOfGroup(int position) {
        return position == 0 ? true : !phones.get(position - 1).getDesc().equals(phones.get(position).getDesc());
    }

    public PhoneVO getPhone(int position) {
        // Returns null only when no list was supplied. A position out of range still throws from
        // List.get.
        return phones != null ? phones.get(position) : null;
    }

    @Override
    public int getCount() {
        return phones != null ? phones.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getPhone(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A recycled row already holds its ViewHolder in the tag, so the findViewById lookups run
        // once per inflated row.
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_telphone_list, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        viewHolder.bind(phones.get(i), isLastOfGroup(i), isFirstOfGroup(i));
        return view;
    }

    class ViewHolder {
        TextView descView;
        TextView numberView;
        View lineView;

        public ViewHolder(View view) {
            descView = (TextView) view.findViewById(R.id.tv_telphoneDesc);
            numberView = (TextView) view.findViewById(R.id.tv_telphoneNo);
            lineView = view.findViewById(R.id.line);
        }

        public void bind(PhoneVO phoneVO, boolean lastOfGroup, boolean firstOfGroup) {
            descView.setText(phoneVO.getDesc());
            descView.setVisibility(firstOfGroup ? View.VISIBLE : View.GONE);
            numberView.setText(phoneVO.getPhoneNumber());
            // Both visibilities are set on every bind, because recycled rows keep the previous
            // row's state.
            lineView.setVisibility(lastOfGroup ? View.VISIBLE : View.GONE);
        }
    }
}
