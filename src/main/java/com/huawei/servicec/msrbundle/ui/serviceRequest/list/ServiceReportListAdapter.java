/*
 * Binds service report list items through data binding and sets up each row's sign action.
 * inflateHolder inflates item_service_report as an ItemServiceReportBinding. On bind, the report
 * object is passed to the binding, the creation date is converted with DateUtils and written to
 * the time view, and the sign view opens ServiceReportActivity for that report's code and records
 * a statistics event.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.list;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.databinding.ItemServiceReportBinding;
import com.huawei.servicec.msrbundle.ui.serviceRequest.rfc.ServiceReportActivity;
import com.huawei.servicec.msrbundle.vo.ServiceReportListVO;

/**
 * 服务报告列表界面
 */

public class ServiceReportListAdapter extends BaseRecyclerAdapter {
    /**
     * Static, so a holder holds no reference to the adapter; it reaches its views through the
     * binding root.
     */
    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        private ItemServiceReportBinding binding;
        public TextView timeView;

        public TextView signView;

        /**
         * 初始化布局
         * @param binding 数据绑定
         */
        public ReportViewHolder(ItemServiceReportBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // Looked up from the binding root so that bind can set the click listener and time
            // text on these views directly.
            this.signView = (TextView) this.itemView.findViewById(R.id.tv_sign);
            this.timeView = (TextView) this.itemView.findViewById(R.id.service_request_time);
        }

        /**
         * 为数据绑定布局数据
         */
        public void bind(final ServiceReportListVO.ServiceReportResultVO result) {
            // Hands the report to the layout through the generated setter; the sign action and the
            // time text are then set in code.
            binding.setReport(result);
            signView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes an empty string as the second argument and the report's code as the
                    // third; the statistics event is recorded after the activity is started.
                    itemView.getContext().startActivity(ServiceReportActivity.createIntent(itemView.getContext(),"",result.getServiceReportCode()));
                    StatisticsUtils.recordLabelEvent(itemView.getContext(),"qsan_dj", "APP-MSR用户点击服务报告签署页签里签署按钮时，记录用户点击量");
                }
            });

            // The raw creation date goes through DateUtils.convertToLocalTimeDefault before it is
            // shown.
            timeView.setText(DateUtils.convertToLocalTimeDefault(result.getCreationDate()));
        }
    }

    /**
     * 创建列表项的ViewHolder
     */
    public ReportViewHolder inflateHolder(ViewGroup parent, int viewType) {
        ItemServiceReportBinding itemBinding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.item_service_report, parent, false);
        return new ReportViewHolder(itemBinding);
    }

    /**
     * 在onBindViewHolder中完成数据的绑定
     */
    public void bindReportHolder(ReportViewHolder holder, final int position) {
        // The parent binding runs first, then the row is filled; the item must be a
        // ServiceReportResultVO for the cast.
        super.onBindViewHolder(holder, position);
        holder.bind((ServiceReportListVO.ServiceReportResultVO) getItem(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Casts every holder to ReportViewHolder; the cast holds because onCreateViewHolder
        // creates only that type.
        bindReportHolder((ReportViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }
}
