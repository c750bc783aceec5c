/*
 * Starts the region picker at the province list for the platform's current country, whose code and
 * name come from MyPlatform. The toolbar home button steps back through the fragment back stack
 * before it closes the activity.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.region;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.vo.CountryVO;

public class ChooseRegionActivity extends BackActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, ChooseRegionActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start; after recreation the fragment manager restores the current
        // fragment and its back stack.
        if (savedInstanceState == null) {
            CountryVO country = new CountryVO();
            country.setCountryCode(MyPlatform.getInstance().getCountryCode());
            country.setCountryName(MyPlatform.getInstance().getCountryName());

            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, ChooseProvinceFragment.newInstance(country)).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home pops one fragment level, for example from cities back to provinces, and finishes
        // the activity only when the back stack is empty. Other items go to the superclass, whose
        // answer is returned.
        boolean consume = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    finish();
                } else {
                    fragmentManager.popBackStack();
                }
                break;
            default:
                consume = super.onOptionsItemSelected(item);
        }
        return consume;
    }
}
