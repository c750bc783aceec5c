/*
 * Form for adding a site, or for editing the one passed in the intent as "site". It collects a
 * name, a region (country, province and city), a district and an address. initSite picks the mode,
 * and the text watchers and chooser results keep the save button enabled only when every field is
 * set. saveSite then sends an ADD or EDIT request to the manage endpoint. The region chooser
 * returns on request code 2 and the district chooser on 3, and a new region clears the district.
 * The screen finishes with result 22, carrying isAdd_modify true after a save and false after its
 * back button.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.icareminemodule.ui.personalcenter.region.ChooseDistrictActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.region.ChooseRegionActivity;
import com.huawei.servicec.icareminemodule.vo.CityVO;
import com.huawei.servicec.icareminemodule.vo.CountryVO;
import com.huawei.servicec.icareminemodule.vo.DistrictVO;
import com.huawei.servicec.icareminemodule.vo.ProvinceVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.vo.ManageSiteNameRequestVO;
import com.huawei.servicec.partsbundle.vo.SiteVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SiteEdit_Add_Modify_Activity extends BaseActivity implements View.OnClickListener {

    private EditText siteNameEdit, addressEdit;
    private TextView saveButton, regionView, districtView;
    private Intent intent;
    private SiteVO site;
    private TextView titleView;
    private List<SiteVO> siteList = new ArrayList<>();
    /**
     * Location picked so far; these are null in add mode until chosen, and are read by hasRegion,
     * updateSaveButton and submitSite.
     */
    CountryVO country;
    ProvinceVO province;
    CityVO city;
    DistrictVO district;

    private void initSite() {

        // A missing extra means add mode.
        site = (SiteVO) intent.getSerializableExtra("site");
        if (site != null) {
            // Edit
            siteNameEdit.setText(site.getSiteName());
            titleView.setText(getResources().getString(R.string.str_edit_site_name));
            // The name is locked in edit mode, so the request resends the original name.
            siteNameEdit.setEnabled(false);

            // The value objects are rebuilt from the site's codes and names, so hasRegion and the
            // district check pass and submitSite can read the codes without either chooser being
            // opened.
            country = new CountryVO();
            country.setCountryCode(site.getCountryCode());
            country.setCountryName(site.getCountry());
            province = new ProvinceVO();
            province.setProvinceCode(site.getProvinceId());
            province.setProvinceName(site.getProvince());
            city = new CityVO();
            city.setCityCode(site.getCityId());
            city.setCityName(site.getCity());
            district = new DistrictVO();
            district.setDistrictCode(site.getDistrictId());
            district.setDistrictName(site.getDistrict());
            regionView.setText(getString(R.string.region_is, province.getProvinceName(), city.getCityName()));
            districtView.setText(district.getDistrictName());
            addressEdit.setText(site.getAddresslov());
        } else {
            // Add
            titleView.setText(getResources().getString(R.string.str_add_site_name));
        }
    }


    private void bindTextWatchers() {
        siteNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke in either field re-checks the save conditions.
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initViews() {
        TextView backTextView = (TextView) findViewById(R.id.tv_back);
        backTextView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        siteNameEdit = (EditText) findViewById(R.id.et_site_name);
        regionView = (TextView) findViewById(R.id.tvRegion);
        districtView = (TextView) findViewById(R.id.tvDistrict);
        addressEdit = (EditText) findViewById(R.id.etAddress);

        saveButton = (TextView) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_site_add_modify;
    }

    /**
     * The request runs through LoadingResultHandler: call builds and sends it, parseBody reads the
     * reply with Gson, and onSuccess closes the screen reporting a change.
     */
    private void saveSite() {
        new LoadingResultHandler(this, getString(R.string.str_loading_data)) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                handleSaved((List<String>) result);
            }

            protected void handleSaved(List<String> sites) throws Exception {
                Intent intent = new Intent();
                intent.putExtra("isAdd_modify", true);
                // Result 22 is not RESULT_CANCELED, so the list screen reads isAdd_modify and
                // reloads.
                setResult(22, intent);
                finish();
            }

            @Override
            protected HttpResultVO parseBody(String response) throws IOException {
                return parseStrings(response);
            }

            protected ReturnMessageVO<List<String>> parseStrings(String response) throws IOException {
                return new Gson().fromJson(response, new TypeToken<ReturnMessageVO<List<String>>>() {
                }.getType());
            }

            public ReturnMessageVO<List<String>> submitSite() throws Exception {

                ManageSiteNameRequestVO params = new ManageSiteNameRequestVO();
                params.setLanguage(AppPreferences.getInstance().isEnglish() ? "US" : "ZHS");
                params.setSourceCode("app-icaremobile");
                params.setSessionID(MyPlatform.getInstance().getSpmSessionID());

                String operType;
                // With no site the action is ADD, using the logged-in customer and a blank site
                // id. Otherwise it is EDIT, using the site's own customer and id so the server
                // updates that row.
                if (site == null) {
                    operType = "ADD";
                    params.setCustomerId(MyPlatform.getInstance().getCustomerId());
                    params.setSiteId("");

                } else {
                    operType = "EDIT";
                    params.setCustomerId(site.getCustomerId());
                    params.setSiteId(site.getSiteId());
                }
                params.setSiteName(siteNameEdit.getText().toString());
                // These reads need a region and a district, which updateSaveButton requires before
                // it enables save.
                params.setCountryCode(country.getCountryCode());
                params.setProvinceId(province.getProvinceCode());
                params.setCityId(city.getCityCode());
                params.setDistrictId(district.getDistrictCode());
                params.setAddress(addressEdit.getText().toString());
                // Both add and edit send the primary flag NO, whatever value the site held before.
                params.setPrimaryFlag("NO");

                params.setUserId(MyPlatform.getInstance().getUserID());
                params.setRespId(MyPlatform.getInstance().getRespId());
                params.setRespAppId(MyPlatform.getInstance().getRespApplId());
                params.setActionType(operType);

                return parseStrings(PartsApi.getInstance().manageSiteName(SiteEdit_Add_Modify_Activity.this, params));
            }

            @Override
            public Object call() throws Exception {
                return submitSite();
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CANCELED)
            return;

        switch (requestCode) {
            case 2:
                // The region chooser returns country, province and city together.
                country = (CountryVO) data.getSerializableExtra("country");
                province = (ProvinceVO) data.getSerializableExtra("province");
                city = (CityVO) data.getSerializableExtra("city");

                regionView.setText(getString(R.string.region_is, province.getProvinceName(), city.getCityName()));

                // The old district belongs to the previous city, so it is cleared, and save stays
                // disabled until a new district is picked.
                clearDistrict();
                updateSaveButton();
                break;

            case 3:
                district = (DistrictVO) data.getSerializableExtra("district");
                districtView.setText(district.getDistrictName());
                updateSaveButton();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            Intent intent = new Intent();
            // Returning false makes the list screen skip its reload.
            intent.putExtra("isAdd_modify", false);
            setResult(22, intent);
            finish();

        } else if (id == R.id.btn_save) {
            saveSite();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        initViews();
        // Watchers are bound before initSite, so the setText calls in edit mode run
        // updateSaveButton. Once the address is filled after the region, save becomes enabled.
        bindTextWatchers();
        initSite();
    }

    public void toChooseCounty(View view) {
        // The district chooser is built from the country, province and city, so the tap does
        // nothing until a region is chosen.
        if (!hasRegion()) {
            return;
        }

        Intent intent = ChooseDistrictActivity.createIntent(this, country, province, city);
        startActivityForResult(intent, 3);
    }

    private void clearDistrict() {
        district = null;
        districtView.setText("");
    }

    private boolean hasRegion() {
        return country != null && province != null && city != null;
    }

    private void updateSaveButton() {
        String siteName = siteNameEdit.getText().toString();
        String address = addressEdit.getText().toString();
        // Save needs a non-empty name and address, a full region and a district. For example,
        // editing a site with the address cleared leaves the button disabled and on the disabled
        // background color.
        if (!StringUtils.isEmpty(siteName)
                && hasRegion()
                && district != null
                && !StringUtils.isEmpty(address)) {

            saveButton.setEnabled(true);
            saveButton.setBackgroundColor(getResources().getColor(R.color.c_3186c2));
        } else {
            saveButton.setEnabled(false);
            saveButton.setBackgroundColor(getResources().getColor(R.color.c_d7d8dd));
        }
    }

    public void toChooseRegion(View v) {
        Intent intent = ChooseRegionActivity.createIntent(this);
        startActivityForResult(intent, 2);
    }

}
