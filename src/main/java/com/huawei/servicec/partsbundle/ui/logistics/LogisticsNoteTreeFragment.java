/*
 * Shows the tracking steps of one parts shipment as a vertical timeline and lets the user phone
 * the service line. loadExpressNotes runs a LoadingResultHandler whose call fetches the notes
 * through PartsApi and parses the JSON with Gson. onSuccess then feeds the express results into
 * ExpressNodeAdapter, or shows the empty layout when there is no result. The adapter builds one
 * row per ExpressItem, and its view holder styles the first row as the current step and removes
 * the connecting line under the last row. Both the adapter and emptyLayout are inherited from
 * RecyclerFragment.
 */
package com.huawei.servicec.partsbundle.ui.logistics;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.base.RecyclerFragment;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.logistics.adapter.LogisticsNoteVO;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 物流节点
 *
 */

public class LogisticsNoteTreeFragment extends RecyclerFragment {


    /**
     * srNo and plNo go unchanged to PartsApi.getExpressNotes. The request runs inside
     * LoadingResultHandler, which is given the loading message to show while it works.
     */
    public void loadExpressNotes( final String srNo, final  String plNo) {
        new LoadingResultHandler(this.getActivity(), getString(R.string.progress_msg_loading)) {

            // Makes the network request and parses the response body; call delegates here.
            public ReturnMessageVO<LogisticsNoteVO> fetchNotes() throws Exception {
                String response = PartsApi.getInstance().getExpressNotes(getActivity(), srNo, plNo);
                return parseReturnMessage(response);
            }

            // The anonymous TypeToken subclass keeps the generic LogisticsNoteVO argument that a
            // plain class literal would lose to erasure. Gson returns null when content is null.
            protected ReturnMessageVO<LogisticsNoteVO> parseReturnMessage(String content) throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnMessageVO<LogisticsNoteVO>>() {
                }.getType();
                return gson.fromJson(content, type);
            }

            // Casts the handler's result to LogisticsNoteVO and forwards it to the typed overload
            // below. A result of any other type throws ClassCastException here.
            @Override
            protected void onSuccess(Object result) throws Exception {
                onSuccess((LogisticsNoteVO)result);
            }

            // A null result shows the empty layout; otherwise the adapter's rows are replaced with
            // the express results.
            protected void onSuccess(LogisticsNoteVO result) throws Exception {
                if (result != null) {
                    ((ExpressNodeAdapter) adapter).setData(result.getExpressResults());
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }


            // Reuses the same Gson parsing as fetchNotes, so both paths produce a
            // ReturnMessageVO<LogisticsNoteVO>.
            @Override
            protected HttpResultVO parseBody(String body)
                    throws IOException {
                return parseReturnMessage(body);
            }


            // The handler runs this to do the load; it returns the parsed ReturnMessageVO.
            @Override
            public Object call() throws Exception {
                return fetchNotes();
            }
        }.execute();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ExpressNodeAdapter createAdapter() {
        return new ExpressNodeAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_logistics;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // RecyclerFragment inflates the layout first; the customer-call text view is then looked
        // up in that inflated view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView tvCustomerCall = (TextView) view.findViewById(R.id.tv_customer_call);
        tvCustomerCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog text is the call-service format string with the platform's SPM phone
                // number filled in. The number is dialed only after the user confirms.
                DialogHelper.showCallPhoneDialog(LogisticsNoteTreeFragment.this.getActivity(), String.format(getString(R.string.call_huawei_service),
                        MyPlatform.getInstance().getTellphone_spm()), getString(R.string.call), new DialogHelper.ActionCallback() {

                    @Override
                    public void onConfirm() {
                        AppUtils.dialPhone(getActivity(), MyPlatform.getInstance().getTellphone_spm());
                    }
                });
            }
        });
        return view;
    }

    /**
     * Each row binds one LogisticsNoteVO.ExpressItem. onCreateViewHolder always builds an
     * ExpressNodeViewHolder, which is why onBindViewHolder can cast to it.
     */
    class ExpressNodeAdapter extends BaseRecyclerAdapter<LogisticsNoteVO.ExpressItem, RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            super.onBindViewHolder(viewHolder, i);
            ((ExpressNodeViewHolder) viewHolder)
                    .bind(getItem(i), i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_logisitics_node_left, parent, false);
            return new ExpressNodeViewHolder(view);
        }

        class ExpressNodeViewHolder extends RecyclerView.ViewHolder {

            private TextView noteTime;
            private ImageView photo;
            private TextView detail;
            private View verticalLine;


            public ExpressNodeViewHolder(View v) {
                super(v);
                photo = (ImageView) v.findViewById(R.id.imgPhoto);
                // bringToFront raises the icon above its sibling views in the row layout.
                photo.bringToFront();
                noteTime = (TextView) v.findViewById(R.id.noteTime);
                detail = (TextView) v.findViewById(R.id.tvDetail);
                verticalLine = v.findViewById(R.id.v_vertical_line);
            }


            /**
             * Styling depends only on position, with index 0 treated as the current step. For 3
             * items, row 0 gets the processing icon and green text. Rows 1 and 2 get the gray ball
             * and gray text, and row 2, the last one, hides its vertical line.
             */
            public void bind(LogisticsNoteVO.ExpressItem item, int position) {
                if (position == 0) {
                    photo.setImageResource(R.drawable.map_point_processing);
                } else {
                    photo.setImageResource(R.drawable.gray_ball_shape);
                }
                StringBuilder builder = new StringBuilder();
                // The detail line reads as the area name in brackets, a space, then the note text.
                builder.append("[").append(item.getAreaName()).append("] ").append(item.getContext());
                detail.setText(builder.toString());

                // The item time is converted to local time first and then formatted for display.
                noteTime.setText(DateUtils.formatTimestamp(DateUtils.convertToLocalTimeDefault(item.getTime())));
                if (position == 0) {
                    detail.setTextColor(getResources().getColor(R.color.c_57dc95));
                } else {
                    detail.setTextColor(getResources().getColor(R.color.c_999999));
                }
                if (position == 0) {
                    noteTime.setTextColor(getResources().getColor(R.color.c_57dc95));
                } else {
                    noteTime.setTextColor(getResources().getColor(R.color.c_999999));
                }
                // Each branch sets the state explicitly, as for the icon and colors above, because
                // recycled holders would otherwise keep the previous row's look.
                if (getItemCount() - 1 == position){
                    verticalLine.setVisibility(View.GONE);
                }else {
                    verticalLine.setVisibility(View.VISIBLE);
                }

            }

        }

    }

}
