/*
 * Fills an RFC authorization row from an SrRfcItemVO: code, product, a fixed status label and
 * delivery mode, plus either the operation objective and content or the service content. Up to
 * three implementation batches appear as start and end time ranges in prefilled rows. The approval
 * button opens AuthorizationDetailActivity for the item. bind resets the row's visibility each
 * time because the holder is reused across items.
 */
package com.huawei.servicec.ui.home.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.BubblePopupWindow;
import com.huawei.servicec.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.rfc.AuthorizationDetailActivity;

import java.util.List;

public class RfcViewHolder extends RecyclerView.ViewHolder {

    private TextView rfcNoText;
    private TextView statusText;
    private TextView objectiveText;
    private TextView productText;
    private TextView approvalButton;
    private TextView serviceContentText;
    private TextView operationContentText;
    private View objectiveLayout;
    private View operationContentLayout;
    private View serviceContentLayout;
    private View batch1Layout;
    private View batch2Layout;
    private View batch3Layout;
    private TextView batch1TitleText;
    private TextView batch1Text;
    private TextView batch2TitleText;
    private TextView batch2Text;
    private TextView batch3TitleText;
    private TextView batch3Text;
    private TextView operationModeText;
    private Context context;

    private BubblePopupWindow popupWindow;

    public RfcViewHolder(Context itemContext, View itemView) {
        super(itemView);
        this.context = itemContext;
       popupWindow=new BubblePopupWindow(this.context);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        rfcNoText = (TextView) itemView.findViewById(R.id.tv_rfc_no);
        statusText = (TextView) itemView.findViewById(R.id.tv_rfc_status);
        objectiveText = (TextView) itemView.findViewById(R.id.tv_operational_objective);
        productText = (TextView) itemView.findViewById(R.id.tv_product);
        approvalButton = (TextView) itemView.findViewById(R.id.btn_approval);
        serviceContentText = (TextView) itemView.findViewById(R.id.tv_service_content);
        operationContentText = (TextView) itemView.findViewById(R.id.tv_operational_content);
        objectiveLayout = itemView.findViewById(R.id.ll_operational_objective);
        operationContentLayout = itemView.findViewById(R.id.ll_operational_content);
        serviceContentLayout = itemView.findViewById(R.id.ll_service_content);
        batch1Layout = itemView.findViewById(R.id.ll_batch_1);
        batch2Layout = itemView.findViewById(R.id.ll_batch_2);
        batch3Layout = itemView.findViewById(R.id.ll_batch_3);
        batch1TitleText = (TextView) itemView.findViewById(R.id.tv_batch_1_title);
        batch1Text = (TextView) itemView.findViewById(R.id.tv_batch_1);
        batch2TitleText = (TextView) itemView.findViewById(R.id.tv_batch_2_title);
        batch2Text = (TextView) itemView.findViewById(R.id.tv_batch_2);
        batch3TitleText = (TextView) itemView.findViewById(R.id.tv_batch_3_title);
        batch3Text = (TextView) itemView.findViewById(R.id.tv_batch_3);
        operationModeText = (TextView) itemView.findViewById(R.id.tv_operation_mode);
    }

    /**
     * Each end is converted to local time in the pattern yyyy-MM-dd HH:mm, giving text of the form
     * start -- end. A StringBuffer can be returned because setText accepts any CharSequence.
     */
    private StringBuffer formatImplementDate(SrRfcItemVO.ImplementDate implementDate) {
        StringBuffer sb = new StringBuffer();
        String startDate = DateUtils.convertToLocalTime(implementDate.getStartTime(), "yyyy-MM-dd HH:mm");
        String endDate = DateUtils.convertToLocalTime(implementDate.getEndTime(), "yyyy-MM-dd HH:mm");
        sb.append(startDate).append(" -- ").append(endDate);
        return sb;
    }

    private void showBatches(List<SrRfcItemVO.ImplementDate> batches) {
        // The layout has only three batch rows, so entries past the third are ignored. The cases
        // then fall through from the highest row down.
        int size = (batches.size() > 3) ? 3 : batches.size();
        // With two batches the switch enters at case 2 and falls into case 1. It fills rows 2 and
        // 1 and leaves row 3 hidden, as bind set it. No case matches 0, but bind never calls this
        // with an empty list.
        switch (size) {
            case 3:
                // Every % in the rfc_batch string is replaced by the batch number, here 3, to form
                // the row title.
                batch3TitleText.setText(context.getResources().getString(R.string.rfc_batch).replace("%", String.valueOf(3)));
                batch3Text.setText(formatImplementDate(batches.get(2)));
                batch3Layout.setVisibility(View.VISIBLE);
                //没有break

            case 2:
                batch2TitleText.setText(context.getResources().getString(R.string.rfc_batch).replace("%", String.valueOf(2)));
                batch2Text.setText(formatImplementDate(batches.get(1)));
                batch2Layout.setVisibility(View.VISIBLE);
                //中间没有break
            case 1:
                batch1TitleText.setText(context.getResources().getString(R.string.rfc_batch).replace("%", String.valueOf(1)));
                batch1Text.setText(formatImplementDate(batches.get(0)));
                batch1Layout.setVisibility(View.VISIBLE);
        }
    }


    public void bind(final SrRfcItemVO item) {

        rfcNoText.setText(item.getAuthorizeCode());
        productText.setText(item.getProductName());
        // The status is always the same string resource, whatever the item holds.
        statusText.setText(context.getResources().getString(R.string.str_msr_authorize));

        objectiveText.setText(item.getOperationObject());
        operationContentText.setText(item.getOperationContext());

        serviceContentText.setText(item.getServiceAttribute());

        operationModeText.setText(item.getDeliveryModel());

        // The service content row replaces the operation rows only when both operation context and
        // object are empty. If either has text, both operation rows show, even one whose text is
        // empty.
        if (StringUtils.isEmpty(item.getOperationContext()) && StringUtils.isEmpty(item.getOperationObject())) {
            objectiveLayout.setVisibility(View.GONE);
            operationContentLayout.setVisibility(View.GONE);
            serviceContentLayout.setVisibility(View.VISIBLE);
        } else {
            objectiveLayout.setVisibility(View.VISIBLE);
            operationContentLayout.setVisibility(View.VISIBLE);
            serviceContentLayout.setVisibility(View.GONE);
        }

        // All batch rows are hidden first. A null or empty list skips showBatches, so they stay
        // hidden.
        batch1Layout.setVisibility(View.GONE);
        batch2Layout.setVisibility(View.GONE);
        batch3Layout.setVisibility(View.GONE);
        if (item.getImplementDateList() != null && item.getImplementDateList().size() > 0) {
            showBatches(item.getImplementDateList());
        }

        // The click listener is replaced on each bind, so it captures the item the row currently
        // shows.
        approvalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When isDebounced returns true nothing is launched. The intent carries the
                // authorized number, the literal 1, the authorize code and the SR number.
                if (!ClickDebouncer.isDebounced()){
                    context.startActivity(AuthorizationDetailActivity.createIntent(context, item.getAuthorizedNo(), 1, item.getAuthorizeCode(), item.getSrNumber()));
                }

            }
        });

    }
}
