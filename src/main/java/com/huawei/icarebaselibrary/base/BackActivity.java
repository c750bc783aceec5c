/*
 * Gives each subclass a back control: after the base onCreate has set the layout, a tv_back view,
 * if the layout has one, is shown and its clicks call onBackClick.
 */
package com.huawei.icarebaselibrary.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.icarebaselibrary.R;

public abstract class  BackActivity extends BaseActivity {

    public TextView backButton;

    /**
     * Override to change what the back control does; the default closes the screen.
     */
    protected void onBackClick() {
        finish();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backButton = (TextView) findViewById(R.id.tv_back);
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();

                }
            });
        }
    }

}
