/*
 * Shows the outcome screen after a request is submitted: the request number, one of two result
 * pages chosen from the role level and approval flag held by the platform singleton, an optional
 * smart-box tip and an optional return-part button. Extras come from one of the two factory
 * methods. Back and the home button both post an event asking for the home screen instead of
 * closing the screen directly. onResume and onPause start and end a timed statistics event so it
 * spans the time the screen is in front.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.event.ActivityBundle;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.livechatbundle.ui.liveChat.ChatActivity;
import com.huawei.servicec.partsbundle.R;

import de.greenrobot.event.EventBus;

public class RequestSuccessActivity extends BackActivity {
    private Button returnPartButton;
    private String roleLevel;
    /**
     * 是否需要审批标识
     */
    private String needApproveFlag;
    /**
     * 上级处长号码
     */
    private String parentCellPhone;
    /**
     * 需不需要显示智能魔盒提示
     */
    private boolean smartBoxFlag;
    /**
     * 一线人员页面、用户自己审批页面
     */
    private LinearLayout pageSuccessOne, pageSuccessTwo;
    /**
     * 智能魔盒提示信息
     */
    private TextView smartBoxTips;

    /**
     * 申请单号
     */
    private String incidentNumber;

    /**
     * 传入参数
     *
     * @param context context
     * @param incidentNum incident number
     * @param parentCallNum parentCallNum
     * @param parentContactName parentContactName
     * @return intent
     */
    public static Intent createIntentWithContact(Context context, String incidentNum, String parentCallNum,
            String parentContactName) {
        Intent intent = new Intent(context, RequestSuccessActivity.class);
        intent.putExtra("incidentNumber", incidentNum);
        intent.putExtra("parentCellPhone", parentCallNum);
        intent.putExtra("parentContactName", parentContactName);
        return intent;
    }

    /**
     * Variant for when the smart-box tip may be needed; it carries no approver phone extra.
     */
    public static Intent createIntentWithSmartBox(Context context, String incidentNum, String incidentId,
            boolean smartBoxFlag) {
        Intent intent = new Intent(context, RequestSuccessActivity.class);
        intent.putExtra("incidentNumber", incidentNum);
        intent.putExtra("smartBoxFlag", smartBoxFlag);
        intent.putExtra("incidentID", incidentId);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_request_success;
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the home action without calling super, so the default back handling
        // that would finish this activity does not run here.
        onBtnBackHomeClick(null);
    }

    public void onBtnBackHomeClick(View v) {
        // Posts a bundle flagged to show home on the default event bus, with this activity as
        // sender, then records a label event.
        Bundle bundle = new Bundle();
        bundle.putBoolean(SystemConstant.EVENT_BUS_SHOW_HOME, true);
        EventBus.getDefault().post(new ActivityBundle(this, bundle));
        StatisticsUtils.recordLabelEvent(this, "bjsqjg_fhsy", "返回首页");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.activity_label_request_success));

        // The inherited back control is disabled and removed, so leaving goes through the home
        // action.
        backButton = (TextView) findViewById(R.id.tv_back);
        backButton.setEnabled(false);
        backButton.setVisibility(View.GONE);

        roleLevel = MyPlatform.getInstance().getRoleLevel();
        needApproveFlag = MyPlatform.getInstance().getNeedApproveFlag();
        parentCellPhone = getIntent().getStringExtra("parentCellPhone");
        smartBoxFlag = getIntent().getBooleanExtra("smartBoxFlag", false);
        incidentNumber = getIntent().getStringExtra("incidentNumber");
        /**
         * 申请单号
         */
        TextView tvRequestNum = (TextView) findViewById(R.id.tvRequestNum);

        /**
         * 提交审批的提示
         */
        TextView tvApproveMsg = (TextView) findViewById(R.id.tvApproveMsg);
        pageSuccessOne = (LinearLayout) findViewById(R.id.page_success_one);
        pageSuccessTwo = (LinearLayout) findViewById(R.id.page_success_two);
        // 智能魔盒提示
        smartBoxTips = (TextView) findViewById(R.id.tv_smart_box_tips);
        returnPartButton = (Button) findViewById(R.id.btn_return_part);
        if (smartBoxFlag) {
            smartBoxTips.setVisibility(View.VISIBLE);
        }
        // 联系审批人按钮
        Button btnContactApprover = (Button) findViewById(R.id.btn_contact_approver);
        // 角色级别为1时，显示一线人员页面
        if (String.valueOf("1").equals(roleLevel)) {
            pageSuccessOne.setVisibility(View.VISIBLE);
            pageSuccessTwo.setVisibility(View.GONE);
        }
        else {
            // For other roles, a flag of exactly N means no approval is needed and the first page
            // shows; any other value, null included, shows the approval page.
            if ("N".equals(needApproveFlag)) {
                pageSuccessOne.setVisibility(View.VISIBLE);
                pageSuccessTwo.setVisibility(View.GONE);
            }
            else {
                pageSuccessOne.setVisibility(View.GONE);
                pageSuccessTwo.setVisibility(View.VISIBLE);

                // INVISIBLE rather than GONE keeps the button's space in the layout when there is
                // no approver number to dial.
                if(StringUtils.isEmpty(parentCellPhone))
                    btnContactApprover.setVisibility(View.INVISIBLE);

            }
        }

        // The approval message always shows the smart-box submit text, whichever page is chosen.
        tvApproveMsg.setText(getResources().getString(R.string.smart_box_submit_tips));

        btnContactApprover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.dialPhone(RequestSuccessActivity.this, parentCellPhone);
            }
        });
        tvRequestNum.setText(incidentNumber);
        // 退件按钮
        if (MyPlatform.getInstance().getSpmLiveChatFlag()) {
            returnPartButton.setVisibility(View.VISIBLE);
        }

        else {
            returnPartButton.setVisibility(View.GONE);
        }

        // Opens chat for this request number, asking it to create a call automatically under the
        // SPM tag; the listener is set even when the button is hidden.
        returnPartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = ChatActivity.createIntentWithHistory(RequestSuccessActivity.this, incidentNumber, null,
                        SystemConstant.eChatStartType.AUTO_CREATE_CALL, "SPM");
                startActivity(it);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtils.recordEventEndSimple(this, "bjsqjg");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the end call in onPause, so each period in front is measured once.
        StatisticsUtils.recordEventStart(this, "bjsqjg");
    }
}
