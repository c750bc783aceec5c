/*
 * Presents the system settings menu, with entries that open PushSettingActivity and
 * ChooseLanguageActivity. Each onResume hides the has_look_setting view once AppPreferences
 * reports push enabled. Nothing here shows that view again, so it stays hidden for the rest of
 * this activity's life.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.servicec.icareminemodule.R;

/**
 * System settings
 *
 */
public class SystemSettingActivity extends BackActivity {

    private View pushSettingItem;
    private View languageSettingItem;

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getResources().getString(R.string.str_sys_setting));

        pushSettingItem = findViewById(R.id.push_setting);
        languageSettingItem = findViewById(R.id.language_setting);

        pushSettingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SystemSettingActivity.this, PushSettingActivity.class);
                startActivity(intent);
            }
        });

        languageSettingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SystemSettingActivity.this, ChooseLanguageActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs in onResume rather than onCreate, so the change shows when the user
        // returns from the push settings page.
        if (AppPreferences.getInstance().isPushEnabled()) {
            findViewById(R.id.has_look_setting).setVisibility(View.GONE);
        }
    }

}
