/*
 * Shows one text taken from the fragment arguments and sets the host activity's title, which
 * requires the host to be a FunctionActivity.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.rfc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BaseFragment;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.servicec.msrbundle.R;

/**
 * 其他服务fragment
 */

public class OtherServiceFragment extends BaseFragment {
    private TextView serviceText;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_service;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        serviceText = (TextView) view.findViewById(R.id.tv_other_service);
        // getArguments() must not be null, so the fragment has to be created with a Bundle, and
        // callers must use the key spelled OTHER_SRVICE exactly.
        serviceText.setText(getArguments().getString("OTHER_SRVICE"));
        ((FunctionActivity) getActivity()).setTitle(getResources().getString(R.string.rfc_other_service));
    }
}
