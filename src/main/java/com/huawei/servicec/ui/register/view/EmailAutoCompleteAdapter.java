/*
 * Feeds email suggestions to an auto-complete text field, with one row per string in the public
 * suggestion list, in list order. Each row is inflated from a single item layout. Filtering does
 * not narrow the list by the typed text. The filter hands back the whole list and tells the field
 * to refresh, so the dropdown shows exactly what the list holds when filtering runs.
 */
package com.huawei.servicec.ui.register.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.huawei.servicec.R;

import java.util.ArrayList;
import java.util.List;

public class EmailAutoCompleteAdapter extends BaseAdapter implements Filterable {
    /**
     * Public and replaceable. getCount, getItem and the filter each treat a null list as empty.
     */
    public List<String> emailSuggestions;
    public Context context;
    public EmailFilter filter;

    public EmailAutoCompleteAdapter(Context context) {
        this.context  = context;
        emailSuggestions = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return emailSuggestions == null ? 0 : emailSuggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return emailSuggestions == null ? null : emailSuggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their TextView in the view tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_email_auto_complete, null);
            holder     = new ViewHolder();
            holder.emailText  = (TextView) convertView.findViewById(R.id.item_email_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.emailText.setText(emailSuggestions.get(position));
        return convertView;
    }

    public static class ViewHolder {
        public TextView emailText;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first request and then reused, so every caller shares one
        // instance.
        if (filter == null) {
            filter = new EmailFilter();
        }
        return filter;
    }

    public class EmailFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Restores an empty list if the public field was set to null, so the count below
            // becomes 0 instead of throwing.
            if (emailSuggestions == null) {
                emailSuggestions = new ArrayList<String>();
            }
            // The constraint is ignored: the results are the full list. For example, three stored
            // suggestions give a count of 3 whatever was typed.
            results.values = emailSuggestions;
            results.count = emailSuggestions.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A non-empty result refreshes the dropdown rows. An empty one invalidates the
            // adapter's data.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
