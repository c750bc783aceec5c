/*
 * Shows a titled list of phone numbers in a dialog and dials the number that is tapped. The
 * constructor copies the given entries into its own list and hands that list to PhoneAdapter. It
 * then installs a click handler that records a statistics event, chosen by the tapped entry's
 * description and the caller's position code, dials through AppUtils and dismisses. showAtBottom
 * displays the dialog across the full screen width, anchored at the bottom.
 */
package com.huawei.servicec.icareminemodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.vo.PhoneVO;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.adapter.PhoneAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话列表弹出框
 */

public class PhoneListDialog extends Dialog {

    /**
     * Position code from the caller. For entries matching the operator service number, values 0, 1
     * and 2 each pick a different event label, and any other value records nothing.
     */
    private int position;
    private PhoneAdapter adapter;
    private List<PhoneVO> phones = new ArrayList<>();
    private Button cancelButton;
    private TextView titleView;

    public PhoneListDialog(final Context context, List<PhoneVO> phones, String title, final int position) {
        super(context, R.style.floating_dialog_style);
        this.position = position;
        View view = getLayoutInflater().inflate(R.layout.layout_telphone_list_dialog, null);
        setContentView(view);

        ListView listView = (ListView) view.findViewById(R.id.listView);
        cancelButton = (Button) view.findViewById(R.id.cancleBtn);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setText(title);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // With no entries the dialog dismisses itself and never gets an adapter or click handler.
        if (phones == null || phones.size() == 0) {
            dismiss();
            return;
        }
        // Copying into the dialog's own list keeps later changes to the caller's list away from
        // the adapter.
        this.phones.addAll(phones);
        adapter = new PhoneAdapter(this.phones);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped entry's description is compared with the operator service number
                // string resource. A match picks a label by position, and anything else records
                // one fixed label.
                if (context.getResources().getString(R.string.operator_service_number).equals(PhoneListDialog.this.phones.get(i).getDesc())) {
                    switch (position) {
                        case 0:
                            StatisticsUtils.recordLabelEvent(context, "syhwyys_hj", "呼叫");
                            break;
                        case 1:
                            StatisticsUtils.recordLabelEvent(context, "xqhwyys_hj", "呼叫");
                            break;
                        case 2:
                            StatisticsUtils.recordLabelEvent(context, "wdyyskf_hj", "呼叫");
                            break;
                    }
                } else {
                    StatisticsUtils.recordLabelEvent(context, "wdbjkf_hj", "呼叫");
                }
                // The number is dialled after the event is recorded, and the dialog closes
                // afterwards in every case.
                AppUtils.dialPhone(context, PhoneListDialog.this.phones.get(i).getPhoneNumber());
                dismiss();
            }
        });
    }

    /**
     * 显示在底部
     *
     * @param context
     */
    public void showAtBottom(Context context) {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is set to the display's full pixel width. Gravity, attributes and animation
        // are then applied to the window after show.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(params);
        dialogWindow.setWindowAnimations(R.style.CommonAnimShowAtBottom);
    }
}
