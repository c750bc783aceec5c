/*
 * Hand-written ViewDataBinding with no observable fields and no binding variables. setDetail
 * stores a ServiceReportDetailVO, marks the binding dirty and runs the bindings at once, copying
 * three values into TextViews found by id in the root view. The dirty flag is the only state
 * shared by invalidateAll, hasPendingBindings and executeBindings.
 */
package com.huawei.servicec.msrbundle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.vo.ServiceReportDetailVO;

/**
 * Binds the head of fragment_service_report_detail: detail code, customer and device.
 */
public class FragmentServiceReportDetailBinding extends ViewDataBinding {
    private final TextView codeView;
    private final TextView customerView;
    private final TextView productView;
    private ServiceReportDetailVO detail;
    private boolean dirty = true;

    public FragmentServiceReportDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 tells the base class that no observable local fields are tracked, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0);
        // The root layout must contain these three ids. Otherwise the casts yield null views and
        // executeBindings throws when it sets their text.
        codeView = (TextView) root.findViewById(R.id.report_code);
        customerView = (TextView) root.findViewById(R.id.report_customer);
        productView = (TextView) root.findViewById(R.id.report_product);
    }

    public static FragmentServiceReportDetailBinding bind(View root, DataBindingComponent bindingComponent) {
        return new FragmentServiceReportDetailBinding(bindingComponent, root);
    }

    /**
     * Marks the binding dirty before executing, so hasPendingBindings reports work to do. The
     * views are updated within this call.
     */
    public void setDetail(ServiceReportDetailVO detail) {
        this.detail = detail;
        invalidateAll();
        executePendingBindings();
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared first, so hasPendingBindings reports false once the three views have
        // been set.
        dirty = false;
        // A null detail clears all three views to empty text rather than leaving the previous
        // report's values shown.
        codeView.setText(detail == null ? null : detail.getServiceReportCode());
        customerView.setText(detail == null ? null : detail.getCustomerName());
        productView.setText(detail == null ? null : detail.getDeviceName());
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
        // No variable id is accepted, so a detail can only be supplied through setDetail.
        return false;
    }
}
