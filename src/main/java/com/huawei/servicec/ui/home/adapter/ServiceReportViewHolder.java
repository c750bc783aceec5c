/*
 * Shows a service report row from an SrRfcItemVO with its code, product, creation time, user and
 * summary, and opens ServiceReportActivity when the sign text is tapped.
 */
package com.huawei.servicec.ui.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.servicec.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.rfc.ServiceReportActivity;

public class ServiceReportViewHolder extends RecyclerView.ViewHolder {

    private TextView statusText;
    private TextView numberText;
    private TextView deviceText;
    private TextView timeText;
    private TextView engineerText;
    private TextView summaryText;
    private TextView signText;

    /**
     * No context is passed in; the sign click takes its context from the item view.
     */
    public ServiceReportViewHolder(View itemView) {
        super(itemView);
        
        numberText = (TextView) itemView.findViewById(R.id.tv_service_report_number);
        statusText = (TextView) itemView.findViewById(R.id.tv_service_report_status);
        deviceText = (TextView) itemView.findViewById(R.id.tv_service_report_device);
        timeText = (TextView) itemView.findViewById(R.id.tv_service_report_time);
        engineerText = (TextView) itemView.findViewById(R.id.tv_service_report_engineer);
        summaryText = (TextView) itemView.findViewById(R.id.tv_service_report_summary);
        signText = (TextView) itemView.findViewById(R.id.tv_service_report_sign);
    }

    public void bind(final SrRfcItemVO item) {
        numberText.setText(item.getAuthorizeCode());
        deviceText.setText(item.getProductName());
        // The creation date is shown exactly as the item holds it, with no local-time conversion.
        timeText.setText(item.getCreateDate());
        engineerText.setText(item.getUserName());
        summaryText.setText(item.getSummary());

        signText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report screen gets an empty string and the item's authorize code. The
                // listener is set on every bind, so it uses the item the row currently shows.
                itemView.getContext().startActivity(ServiceReportActivity.createIntent(itemView.getContext(), "", item.getAuthorizeCode()));
            }
        });
    }
}
