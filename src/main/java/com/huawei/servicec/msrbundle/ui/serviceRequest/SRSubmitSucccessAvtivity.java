/*
 * Confirms a newly created service request. It shows the request number passed in, and shows a
 * live-chat button only when the passed flag is "Y". The two static factories write the extras
 * that initViews reads. Leaving through the in-page back button or the system back key reports a
 * handled status through reportHandledByHw; leaving through the chat button does not.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.utils.FragmentUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.livechatbundle.ui.liveChat.ChatActivity;
import com.huawei.servicec.msrbundle.R;

/**
 * 创建问题单成功
 */
public class SRSubmitSucccessAvtivity extends BackActivity {
    private Button backButton2;
    private String srNumber;
    private TextView numberText;
    private Button contactButton;
    private String agentId;
    private String userAccount;
    private String liveChatFlag;
    private String userName;
    /**
     * Extra keys shared by createIntentWithAgent and initViews.
     */
    private static String USER_NAME_KEY = "selectUserName";
    private static String USER_ACCOUNT_KEY = "selectUserAccount";
    private static String AGENT_ID_KEY = "selectAgentId";

    public static Intent createIntent(Context context, String srNumber, String livechatFlag) {
        Intent intent = new Intent(context, SRSubmitSucccessAvtivity.class);
        intent.putExtra(SystemConstant.SR_NUMBER, srNumber);
        intent.putExtra("liveChatFlag", livechatFlag);
        return intent;
    }

    public static Intent createIntentWithAgent(Context context, String srNumber, String livechatFlag, String selectUserName, String selectUserAccount,
                                               String selectAgentId) {
        Intent intent = createIntent(context, srNumber, livechatFlag);
        // Engineer extras are added only when both agent id and account are non-empty; without
        // them, initViews reads nulls and chat starts with no engineer.
        if (StringUtils.isNotEmpty(selectAgentId) && StringUtils.isNotEmpty(selectUserAccount)) {
            intent.putExtra(USER_NAME_KEY, selectUserName);
            intent.putExtra(AGENT_ID_KEY, selectAgentId);
            intent.putExtra(USER_ACCOUNT_KEY, selectUserAccount);
        }
        return intent;
    }


    private void initViews() {
        // Reads every extra before the views are wired, since the click listeners use these
        // fields.
        this.liveChatFlag = getIntent().getStringExtra("liveChatFlag");
        this.agentId = getIntent().getStringExtra(SRSubmitSucccessAvtivity.AGENT_ID_KEY);
        this.userAccount = getIntent().getStringExtra(SRSubmitSucccessAvtivity.USER_ACCOUNT_KEY);
        this.userName = getIntent().getStringExtra(SRSubmitSucccessAvtivity.USER_NAME_KEY);
        this.srNumber = getIntent().getStringExtra(SystemConstant.SR_NUMBER);
        setTitle(getResources().getString(R.string.activity_label_request_success));
        numberText = findViewById(R.id.tvNumber);
        backButton2 = findViewById(R.id.backBtn);
        contactButton = findViewById(R.id.contactServiceBtn);
        numberText.setText(srNumber);
        backButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the handled status before closing.
                reportHandledByHw();
                finish();
            }
        });
        //隐藏返回按钮
        backButton.setEnabled(false);
        backButton.setVisibility(View.GONE);
        // Only the exact value "Y" shows the contact button.
        contactButton.setVisibility(this.liveChatFlag.equals("Y") ? View.VISIBLE : View.GONE);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtils.recordLabelEvent(SRSubmitSucccessAvtivity.this, "tdcgy_lxgcs", "联系工程师按钮");
                // Opens chat for this request number with the auto-create call type, source "MSR"
                // and the engineer details, if any. This screen then finishes.
                Intent intent = ChatActivity.createIntentWithUser(SRSubmitSucccessAvtivity.this, srNumber,
                        null, SystemConstant.eChatStartType.AUTO_CREATE_CALL, "MSR", userName, userAccount, agentId);
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * 上报“华为已受理”状态
     */
    private void reportHandledByHw() {
        Bundle bundle = new Bundle();
        bundle.putString("item", getString(R.string.sr_sta_name_hw_hand));
        // Sends the bundle, whose "item" is the localized status name, to other activities under
        // code 2.
        FragmentUtils.dispatchToActivities(2, bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sr_submit_succcess;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The system back key reports the same status as the in-page back button.
        reportHandledByHw();
    }
}
