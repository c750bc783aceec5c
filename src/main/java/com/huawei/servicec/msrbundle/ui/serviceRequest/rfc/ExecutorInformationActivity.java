/*
 * Shows the implementing party's organization, name, phone and email from an AuthorizationDetailVO
 * passed as a serializable extra. createIntent stores it under the DATA key, and onCreate calls
 * initViews after super.onCreate, since initViews looks up views by id and then reads that extra.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.rfc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.vo.AuthorizationDetailVO;

/**
 * Description: 实施人信息
 */

public class ExecutorInformationActivity extends BackActivity {

    private TextView companyText;
    private TextView nameText;
    private TextView phoneText;
    private TextView emailText;
    private AuthorizationDetailVO authorizationDetail;

    public static Intent createIntent(Context context, AuthorizationDetailVO mData) {
        Intent intent = new Intent(context, ExecutorInformationActivity.class);
        intent.putExtra("DATA", mData);
        return intent;
    }

    private void initViews() {
        companyText = (TextView) findViewById(R.id.tv_customer_company);
        nameText = (TextView) findViewById(R.id.tv_name);
        phoneText = (TextView) findViewById(R.id.tv_customer_phone_number);
        emailText = (TextView) findViewById(R.id.tv_customer_email);
        setTitle(getResources().getString(R.string.rfc_executor_Information));
        // When the extra is missing, only the title is set and the four text views keep the text
        // from the layout.
        authorizationDetail = (AuthorizationDetailVO) getIntent().getSerializableExtra("DATA");
        if (authorizationDetail != null) {
            companyText.setText(authorizationDetail.getImplementOrg());
            nameText.setText(authorizationDetail.getImplementer());
            phoneText.setText(authorizationDetail.getImplementerPhone());
            // The same DATA key is used by createIntent, so the two must change together.
            emailText.setText(authorizationDetail.getImplementerEmail());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_executor_information;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
