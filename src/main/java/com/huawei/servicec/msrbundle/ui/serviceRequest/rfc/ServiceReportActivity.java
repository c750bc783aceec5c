/*
 * Runs a two-step service report screen. onCreate puts a detail fragment into the content
 * container, and onNext hides it and adds a feedback fragment on the back stack. onNext also
 * switches the step indicator (column number background and column text colour) to its active
 * style and hides the next-button frame. onBackPressed restores the indicator and frame before the
 * default back handling pops the feedback step. The report id and code travel from the
 * createIntent extras into both fragments.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.rfc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.servicec.msrbundle.R;

public class ServiceReportActivity extends BackActivity {

    Fragment detailFragment;
    String serviceReportCode;
    TextView columnNum;
    TextView columnText;
    View nextFrame;

    Fragment feedbackFragment;
    String reportId;

    /**
     * The extra keys written here must match the ones onCreate reads back with getStringExtra.
     */
    public static Intent createIntent(Context context, String id, String serviceReportCode) {
        Intent intent = new Intent(context, ServiceReportActivity.class);
        intent.putExtra("reportId", id);
        intent.putExtra("serviceReportCode", serviceReportCode);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_report;
    }


    @Override
    public void onBackPressed() {
        // The indicator is reset on every back press, before super runs; super pops the feedback
        // transaction if one is on the back stack and otherwise finishes the activity.
        columnNum.setBackground(getResources().getDrawable(R.drawable.gray_round_bg));
        columnText.setTextColor(getResources().getColor(R.color.c_999999));
        nextFrame.setVisibility(View.VISIBLE);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.rfc_service_report_title));

        reportId = getIntent().getStringExtra("reportId");
        serviceReportCode = getIntent().getStringExtra("serviceReportCode");
        columnNum = (TextView) findViewById(R.id.customer_column_num);
        columnText = (TextView) findViewById(R.id.customer_column_text);
        nextFrame = findViewById(R.id.frame_next);

        columnNum.setBackground(getResources().getDrawable(R.drawable.gray_round_bg));
        columnText.setTextColor(getResources().getColor(R.color.c_999999));

        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the tagged fragment, so
        // reusing it keeps a second detail fragment from being stacked in the container.
        detailFragment = fm.findFragmentByTag("detail");
        if (detailFragment == null) {
            detailFragment = ServiceReportDetailFragment.newInstance(reportId,serviceReportCode);
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.service_report_content, detailFragment, "detail");
            transaction.commit();
        }
    }

    public void onNext(View view) {
        StatisticsUtils.recordLabelEvent(this, "qsxqb_dj","APP-MSR用户点击签署报告详情中下一步按钮时，记录用户点击量");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding instead of removing keeps the detail fragment and its loaded data, so popping the
        // back stack shows it again unchanged.
        if (detailFragment != null) transaction.hide(detailFragment);
        // The feedback fragment is created once and reused on later taps.
        if (feedbackFragment == null) feedbackFragment = ServiceReportFeedbackFragment.newInstance(reportId,serviceReportCode);
        transaction.add(R.id.service_report_content, feedbackFragment, "feedback");
        // Putting the transaction on the back stack lets the back button undo both the hide and
        // the add in one step.
        transaction.addToBackStack("feedback");
        transaction.commit();

        columnNum.setBackground(getResources().getDrawable(R.drawable.green_circle));
        columnText.setTextColor(getResources().getColor(R.color.c_333333));
        nextFrame.setVisibility(View.GONE);
    }
}
