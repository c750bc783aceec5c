/*
 * Static screen whose title is set in code and whose single text view is filled from a string
 * resource; it takes no input and keeps no state.
 */
package com.huawei.servicec.ui.register.view;

import android.os.Bundle;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.servicec.R;

public class TACEmailActivity extends BackActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_tac_email;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("TAC Email");
        TextView emailView = (TextView) findViewById(R.id.tv_email);
        emailView.setText(this.getResources().getString(R.string.tac_email));
    }

}
