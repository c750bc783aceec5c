/*
 * Binds service report batches to rows, each showing its batch number counted from one and its
 * actual start and end dates. onBindViewHolder casts the holder and passes it to bindBatchHolder,
 * which runs the parent binding and then fills the row.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.list;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.vo.ServiceReportDetailVO;

/**
 * 展示batch列表item
 */

public class ServiceReportBatchAdapter extends BaseRecyclerAdapter {
    class BatchViewHolder extends RecyclerView.ViewHolder {

        TextView orderView;

        TextView timeView;

        public BatchViewHolder(View itemView) {
            super(itemView);
            orderView = (TextView) itemView.findViewById(R.id.batch_order);
            timeView = (TextView) itemView.findViewById(R.id.batch_time);
        }

        /**
         * 为日期数据绑定布局数据
         */
        public void bind(ServiceReportDetailVO.ReportBatchVO report, int position) {
            // The "%" in the batch label is replaced by position + 1, so the row at position 0
            // reads as batch 1.
            orderView.setText(itemView.getResources().getString(R.string.rfc_batch).replace("%", (position + 1) + ""));

            String start = report.getActualStartDate();
            String end = report.getActualEndDate();
            // Missing dates become empty strings around the "～" separator: start "S" with no end
            // gives "S～", and no dates at all give "～".
            timeView.setText(new StringBuilder().append(TextUtils.isEmpty(start) ? "" : start).append("～").append(TextUtils.isEmpty(end) ? "" : end).toString());

        }
    }

    public BatchViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_service_report_batch, parent, false);
        return new BatchViewHolder(view);
    }

    public void bindBatchHolder(BatchViewHolder holder, final int position) {
        // The parent binding runs before the row fields are set; the item must be a ReportBatchVO
        // for the cast.
        super.onBindViewHolder(holder, position);
        holder.bind((ServiceReportDetailVO.ReportBatchVO) getItem(position), position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBatchHolder((BatchViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }
}
