/*
 * Binding for one row, built the same way as the detail binding but with two fields. setReport
 * stores the list item, sets the dirty flag and runs executeBindings at once. That method writes
 * the report code and customer name, or clears both for a null item. The row has no observable
 * fields or binding variables.
 */
package com.huawei.servicec.msrbundle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.vo.ServiceReportListVO;

/**
 * Binds one service report row of item_service_report: its code and customer.
 */
public class ItemServiceReportBinding extends ViewDataBinding {
    private final TextView codeView;
    private final TextView customerView;
    private ServiceReportListVO.ServiceReportResultVO report;
    private boolean dirty = true;

    public ItemServiceReportBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Both ids must exist in the row layout, or the text updates in executeBindings fail on a
        // null view.
        codeView = (TextView) root.findViewById(R.id.report_code);
        customerView = (TextView) root.findViewById(R.id.report_customer);
    }

    public static ItemServiceReportBinding bind(View root, DataBindingComponent bindingComponent) {
        return new ItemServiceReportBinding(bindingComponent, root);
    }

    /**
     * Each call rebinds right away, so a recycled row shows the new item's values as soon as this
     * returns.
     */
    public void setReport(ServiceReportListVO.ServiceReportResultVO report) {
        this.report = report;
        invalidateAll();
        executePendingBindings();
    }

    @Override
    protected void executeBindings() {
        // Cleared before the texts are written, so hasPendingBindings is false once this finishes.
        dirty = false;
        codeView.setText(report == null ? null : report.getServiceReportCode());
        customerView.setText(report == null ? null : report.getCustomerName());
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No variable id is accepted, so setReport is the only way to supply the row's report.
        return false;
    }
}
