/*
 * Registration entry screen with two role images. One records a statistics event and opens the
 * mode selection screen. The other shows a notice toast and records its own event without opening
 * any screen.
 */
package com.huawei.servicec.ui.register.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.servicec.R;

public class SelectDutyActivity extends BackActivity {
    private ImageView spmView;
    private ImageView msrView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_duty;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msrView = (ImageView) findViewById(R.id.iv_msr);
        spmView = (ImageView) findViewById(R.id.iv_spm);
        setTitle(getResources().getString(R.string.login_account_register));
        msrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录点击问题单按钮日志
                StatisticsUtils.recordLabelEvent(SelectDutyActivity.this, "zzzcy_wtd", "问题单");
                Intent intent = new Intent(SelectDutyActivity.this, SelectModeActivity.class);
                // This screen is not finished, so back returns here.
                startActivity(intent);
            }
        });
        spmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This option only informs; the flow goes no further from it.
                MessageManager.getInstance().showToast(getResources().getString(R.string.select_duty_tips_toast));
                // 记录点击备件按钮日志
                StatisticsUtils.recordLabelEvent(SelectDutyActivity.this, "zzzcy_bj", "备件");
            }
        });
    }
}
