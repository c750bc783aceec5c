/*
 * Shows a small list popup of strings beside an anchor view. show builds a ListView over
 * PopupItemAdapter and sizes the window to at most two rows of size_80px each. It then asks
 * calculatePosition for offsets that put the popup below the anchor when the anchor is near the
 * top of the screen, and above it otherwise. One PopupWindow is created in the constructor and
 * reused by every show call; dismiss closes it.
 */
package com.huawei.livechatbundle.ui.liveChat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.livechatbundle.R;

import java.util.List;

/**
 * 功    能：聊天弹出列表
 */
public class ChatPopupWindow {
    private PopupWindow popupWindow;
    private Context context;

    /**
     * Focus and outside touch let the popup take input and close when tapped outside; the drawable
     * gives it its rounded white frame.
     */
    public ChatPopupWindow(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(this.context);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_rectangle_white_bg));
        popupWindow.setFocusable(true);
    }

    /**
     * Returns {x, y} offsets for showAtLocation with Gravity.TOP. x is the anchor's center minus
     * half the screen width: an anchor at 300 px, 100 px wide, on a 1080 px screen gives 300 + 50
     * - 540 = -190. y puts the popup just below the anchor when the anchor's top is less than
     * contentHeight + 100 px from the screen top, and contentHeight above it when it is more. When
     * the two are exactly equal neither branch runs, and both offsets stay 0.
     */
    private int[] calculatePosition(View anchorView, View contentView, int itemCount) {
        int[] xy = new int[2];
        int[] position = new int[2];
        anchorView.getLocationOnScreen(position);
        int anchorWidth = anchorView.getMeasuredWidth();
        int anchorHeight = anchorView.getMeasuredHeight();
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) uses UNSPECIFIED specs so the list reports its natural width; the height
        // comes from rows times the fixed row size instead.
        contentView.measure(0, 0);
        int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.size_80px);
        int contentHeight = itemCount * itemHeight;
        int contentWidth = contentView.getMeasuredWidth();
        int h = 100;
        if (position[1] < contentHeight + h) {
            if (position[0] < contentWidth) {
                xy[0] = position[0] + anchorWidth / 2 - screenWidth / 2;
                xy[1] = position[1] + anchorHeight;
            } else {
                xy[0] = position[0] + anchorWidth / 2 - screenWidth / 2;
                xy[1] = position[1] + anchorHeight;
            }
        } else if (position[1] > contentHeight + h) {
            if (position[0] < contentWidth) {
                xy[0] = position[0] + anchorWidth / 2 - screenWidth / 2;
                xy[1] = position[1] - contentHeight;
            } else {
                xy[0] = position[0] + anchorWidth / 2 - screenWidth / 2;
                xy[1] = position[1] - contentHeight;
            }
        }
        return xy;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * A null itemList counts as zero rows, giving a zero-height window. With five items maxCount
     * is 2, so the window is two rows tall and the list scrolls for the rest; the width is a fixed
     * 200 px.
     */
    public void show(View anchorView, List<String> itemList, AdapterView.OnItemClickListener onItemClickListener) {
        ListView itemListView = new ListView(context);
        itemListView.setVerticalScrollBarEnabled(false);
        itemListView.setOnItemClickListener(onItemClickListener);
        itemListView.setAdapter(new PopupItemAdapter(itemList));
        int maxCount = itemListView.getCount() > 2 ? 2 : itemListView.getCount();
        int height = maxCount * context.getResources().getDimensionPixelSize(R.dimen.size_80px);
        popupWindow.setContentView(itemListView);
        popupWindow.setWidth(200);
        popupWindow.setHeight(height);
        int[] xy = calculatePosition(anchorView, itemListView, maxCount);
        popupWindow.showAtLocation(anchorView, Gravity.TOP, xy[0], xy[1]);
    }

    /**
     * Binds the strings to rows of live_chat_popwindow_item, reusing each recycled row's
     * PopupItemHolder from its tag instead of looking up the title view again.
     */
    class PopupItemAdapter extends BaseAdapter {

        List<String> items;

        public PopupItemAdapter(List<String> items) {
            this.items = items;
        }

        public String getItemText(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PopupItemHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.live_chat_popwindow_item, null);
                holder = new PopupItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PopupItemHolder) convertView.getTag();
            }
            String text = items.get(position);
            holder.titleView.setText(text);
            return convertView;
        }

        class PopupItemHolder {
            TextView titleView;

            public PopupItemHolder(View itemView) {
                titleView = (TextView)itemView.findViewById(R.id.tv_title);
            }

        }

    }

}
