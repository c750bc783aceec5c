/*
 * Displays two contact blocks from one AuthorizationDetailVO passed through the Intent: the
 * customer contact with its organization, and a second contact filled from the Hw-prefixed
 * getters, plus the creation date. createIntent and initViews share the DATA key. initViews runs
 * from onCreate after the base call, binds all eight text views, sets the title and then fills
 * them.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.rfc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.vo.AuthorizationDetailVO;

/**
 * 联系人信息
 */

public class LinkmanInformationActivity extends BackActivity {
    private TextView customerNameText;
    private TextView customerCompanyText;
    private TextView customerPhoneText;
    private TextView customerEmailText;
    private TextView hwNameText;
    private TextView dateText;
    private TextView hwPhoneText;
    private TextView hwEmailText;

    private AuthorizationDetailVO authorizationDetail;

    public static Intent createIntent(Context context, AuthorizationDetailVO mData) {
        Intent intent = new Intent(context, LinkmanInformationActivity.class);
        intent.putExtra("DATA", mData);
        return intent;
    }

    private void initViews() {
        customerNameText = (TextView) findViewById(R.id.tv_customer_name);
        customerCompanyText = (TextView) findViewById(R.id.tv_customer_company);
        customerPhoneText = (TextView) findViewById(R.id.tv_customer_phone_number);
        customerEmailText = (TextView) findViewById(R.id.tv_customer_email);
        hwNameText = (TextView) findViewById(R.id.tv_name);
        dateText = (TextView) findViewById(R.id.tv_date);
        hwPhoneText = (TextView) findViewById(R.id.tv_phone_number);
        hwEmailText = (TextView) findViewById(R.id.tv_email);
        setTitle(getResources().getString(R.string.rfc_linkman_message));
        // If the extra is absent, all eight views keep their layout text and no error is shown.
        authorizationDetail = (AuthorizationDetailVO) getIntent().getSerializableExtra("DATA");
        if (authorizationDetail != null) {
            customerNameText.setText(authorizationDetail.getCustomerContactName());
            customerCompanyText.setText(authorizationDetail.getCustomerOrg());
            customerPhoneText.setText(authorizationDetail.getCustomerContactPhone());
            customerEmailText.setText(authorizationDetail.getCustomerContactEmail());
            hwNameText.setText(authorizationDetail.getHwContactName());
            // The creation date goes through DateUtils.convertToLocalTime with the pattern
            // yyyy-MM-dd, so only the day is shown and no time of day.
            dateText.setText(DateUtils.convertToLocalTime(authorizationDetail.getCreateDate(), "yyyy-MM-dd"));
            hwPhoneText.setText(authorizationDetail.getHwContactPhone());
            hwEmailText.setText(authorizationDetail.getHwContactEmail());
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_linkman_information;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

}
