/*
 * Lists SiteVO entries as swipeable rows that show the site name, and reports edit and delete
 * actions to a SiteActionListener given at construction. Tapping a row asks the listener to edit
 * that site. Tapping the delete area revealed by the swipe closes the swipe and shows a
 * confirmation dialog, and only confirming calls the listener's delete. The adapter never changes
 * its own data; the listener receives the site and its position and must update the list itself.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.SwipeLayout;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.vo.SiteVO;

public class SiteListAdapter extends BaseRecyclerAdapter {
    private Context context;
    private SiteActionListener listener;

    public SiteListAdapter(Context context, SiteActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public SiteListAdapter.SiteViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.site_edit_item, parent, false);
        return new SiteListAdapter.SiteViewHolder(view);
    }

    public void bindHolder(SiteListAdapter.SiteViewHolder holder, int position) {
        // Runs the base adapter's binding before this row's own binding.
        super.onBindViewHolder(holder, position);
        SiteVO site = (SiteVO) this.getItem(position);
        holder.bind(site, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SiteViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class SiteViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        ImageView flagIcon;
        ImageView goIcon;
        SwipeLayout swipeLayout;
        RelativeLayout deleteLayout;
        View rootLayout;

        public SiteViewHolder(View view) {
            super(view);
            contentText = (TextView) view.findViewById(R.id.content);
            flagIcon = (ImageView) view.findViewById(R.id.flag);
            goIcon = (ImageView) view.findViewById(R.id.go);
            // The icons are fixed here because bind never touches them: every row hides the flag
            // and shows the go arrow.
            flagIcon.setVisibility(View.GONE);
            goIcon.setVisibility(View.VISIBLE);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipeLayout);
            deleteLayout = (RelativeLayout) view.findViewById(R.id.Cartdelete);
            rootLayout = view.findViewById(R.id.ll_root);
        }

        /**
         * The listeners are replaced on every bind, so they capture this row's current site and
         * position. The position passed on is the one at bind time.
         */
        public void bind(final SiteVO site, final int position) {
            contentText.setText(site.getSiteName());

            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The swipe is closed first, so the row is back in place whatever the user
                    // answers in the dialog.
                    swipeLayout.close();
                    DialogHelper.showDialogWithCallback(context, context.getString(R.string.dialog_msg_confirm_delete_selected_parts), new DialogHelper.ActionCallback() {
                        @Override
                        public void onConfirm() {
                            // The listener's delete is called only from onConfirm.
                            listener.onDeleteSite(site, position);
                        }
                    });
                }
            });

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEditSite(site, position);
                }
            });
        }
    }
}
