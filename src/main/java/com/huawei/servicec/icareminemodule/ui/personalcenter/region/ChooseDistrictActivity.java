/*
 * Hosts the district list for a given country, province and city. createIntent passes these in as
 * intent extras, and onCreate forwards them to ChooseDistrictFragment, which sets this activity's
 * result.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.region;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.vo.CityVO;
import com.huawei.servicec.icareminemodule.vo.CountryVO;
import com.huawei.servicec.icareminemodule.vo.ProvinceVO;

public class ChooseDistrictActivity extends BackActivity {

    private TextView titleView;

    /**
     * The extra keys must match the ones read in onCreate.
     */
    public static Intent createIntent(Context context, CountryVO country, ProvinceVO province, CityVO city) {
        Intent intent = new Intent(context, ChooseDistrictActivity.class);
        intent.putExtra("country", country);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = (TextView) findViewById(R.id.title);
        // The title is set here by the activity, unlike the other lists, whose fragments set their
        // own titles.
        titleView.setText(R.string.activity_label_choose_county);

        Intent intent = getIntent();
        CountryVO country = (CountryVO) intent.getSerializableExtra("country");
        ProvinceVO province = (ProvinceVO) intent.getSerializableExtra("province");
        CityVO city = (CityVO) intent.getSerializableExtra("city");
        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, ChooseDistrictFragment.newInstance(country, province, city))
                    .commit();
        }
    }
}
