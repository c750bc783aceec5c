/*
 * Lets the user edit the region and detail address in their personal info and send the change to
 * the server. initView takes a PersonalInfoVO from the launching intent and seeds the province,
 * city and district holders and the text views from it. The region chooser (request 2) and the
 * district chooser (request 3) replace those holders in onActivityResult. On save, the fields are
 * checked and updateAddress sends an UpdatePersonalInfoVO, then finishes with result code 99 and
 * the new values as extras. onCreate must call initView before bindListeners, because the
 * listeners are attached to views that initView looks up.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.ui.personalcenter.region.ChooseDistrictActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.region.ChooseRegionActivity;
import com.huawei.servicec.icareminemodule.vo.CityVO;
import com.huawei.servicec.icareminemodule.vo.CountryVO;
import com.huawei.servicec.icareminemodule.vo.DistrictVO;
import com.huawei.servicec.icareminemodule.vo.PersonalInfoVO;
import com.huawei.servicec.icareminemodule.vo.ProvinceVO;
import com.huawei.servicec.icareminemodule.vo.UpdatePersonalInfoVO;

import java.io.IOException;

public class EditPersonalAddressActivity extends BackActivity {

    /**
     * Holds only the province name until the region chooser replaces it. Its name is both sent to
     * the server and returned to the caller.
     */
    private ProvinceVO province;

    private CityVO city;

    private DistrictVO district;

    private TextView titleText;
    private View regionLayout;
    private View districtLayout;
    private TextView saveButton;
    private TextView regionText;
    private TextView addressText;
    private TextView districtText;
    private PersonalInfoVO personalInfo;
    private String address;
    private String regionDisplay;
    /**
     * True only when the platform country code is exactly "CN". It decides both whether the
     * district row is shown and whether a district is required on save.
     */
    private boolean inChina;
    /**
     * Starts as the platform's country and may be replaced by the region chooser. It is handed on
     * to the district chooser.
     */
    private CountryVO country;

    /**
     * initView reads the info back under the same "PERSONALINFO" key and dereferences it at once,
     * so the info passed here must not be null.
     */
    public static Intent newIntent(Context context, PersonalInfoVO info) {
        Intent intent = new Intent(context, EditPersonalAddressActivity.class);
        intent.putExtra("PERSONALINFO", info);
        return intent;
    }

    /**
     * Initialize view.
     */
    private void initView() {
        personalInfo = (PersonalInfoVO) getIntent().getSerializableExtra("PERSONALINFO");
        // These holders carry names only and no codes, so the district chooser first gets a
        // province and city that have no codes unless the region chooser has run.
        province = new ProvinceVO();
        province.setProvinceName(personalInfo.getProvice());
        country = new CountryVO();
        country.setCountryCode(MyPlatform.getInstance().getCountryCode());
        country.setCountryName(MyPlatform.getInstance().getCountryName());
        city = new CityVO();
        city.setCityName(personalInfo.getCity());
        district = new DistrictVO();
        district.setDistrictName(personalInfo.getCounty());

        titleText = (TextView) findViewById(R.id.title);
        regionLayout = findViewById(R.id.rl_region);
        districtLayout = findViewById(R.id.rl_district);
        saveButton = (TextView) findViewById(R.id.tv_right);
        saveButton.setText(getResources().getString(R.string.save));
        saveButton.setEnabled(true);
        saveButton.setVisibility(View.VISIBLE);
        regionText = (TextView) findViewById(R.id.tvRegion);
        addressText = (TextView) findViewById(R.id.detail_address);
        districtText = (TextView) findViewById(R.id.tvDistrict);
        districtText.setText(district.getDistrictName());

        titleText.setText(getResources().getString(R.string.edit));
        // Builds the region label as province, then a space, then city. For example, "Guangdong"
        // and "Shenzhen" give "Guangdong Shenzhen", and a city with no province gives "Shenzhen"
        // alone. If both are empty, regionDisplay stays null and the label keeps its layout text.
        if (StringUtils.isNotEmpty(personalInfo.getProvice())) {
            regionDisplay = personalInfo.getProvice();
        }
        if (StringUtils.isNotEmpty(personalInfo.getCity())) {
            regionDisplay = regionDisplay == null ? personalInfo.getCity() : regionDisplay + " " + personalInfo.getCity();
        }

        if (StringUtils.isNotEmpty(regionDisplay)) {
            regionText.setText(regionDisplay);
        }
        if (StringUtils.isNotEmpty(personalInfo.getAddress())) {
            addressText.setText(personalInfo.getAddress());
        }
        // This is the starting value only. The save click overwrites it with whatever is in the
        // address field.
        address = personalInfo.getAddress();
        // The district row is only offered for addresses in China.
        inChina = StringUtils.isNotEmpty(MyPlatform.getInstance().getCountryCode()) && MyPlatform.getInstance().getCountryCode().equals("CN");
        this.districtLayout.setVisibility(inChina ? View.VISIBLE : View.GONE);
    }

    private void updateAddress() {
        new LoadingResultHandler<Void, ReturnMessageVO<Void>>(this, getResources().getString(R.string.progress_msg_loading)) {
            @Override
            protected void onSuccess(Void body) throws Exception {
                MessageManager.getInstance().showToastText(getResources().getString(R.string.modify_success));
                Intent intent = new Intent();
                intent.putExtra("address", address);
                intent.putExtra("province", province.getProvinceName());
                intent.putExtra("city", city.getCityName());
                intent.putExtra("county", district.getDistrictName());
                // The result code is 99, not RESULT_OK, so the caller must check for 99. The
                // extras are "address", "province", "city" and "county", all read from the current
                // holders.
                setResult(99, intent);
                finish();
            }

            @Override
            protected void showError(String errorCode, String errorMessage) throws Exception {
                MessageManager.getInstance().showToastText(getResources().getString(R.string.modify_failed));
            }

            @Override
            protected ReturnMessageVO<Void> parseBody(String json) throws IOException {
                return new Gson().fromJson(json,
                        new TypeToken<ReturnMessageVO<Void>>() {
                        }.getType());
            }

            @Override
            public ReturnMessageVO<Void> call() throws Exception {
                UpdatePersonalInfoVO addressVO = new UpdatePersonalInfoVO();
                // The request is built from the ids in the incoming personal info, the platform
                // user name and the currently chosen region names.
                addressVO.setSourceCode("ISUPPORT_APP");
                addressVO.setContactId(personalInfo.getContactId());
                addressVO.setLocationId(personalInfo.getLocationId());
                addressVO.setUserName(MyPlatform.getInstance().getUserName());
                addressVO.setProvince(province.getProvinceName());
                addressVO.setCity(city.getCityName());
                addressVO.setCounty(district.getDistrictName());
                addressVO.setAddress(address);
                return parseBody(AddressService.getInstance().updatePersonalInfo(EditPersonalAddressActivity.this, addressVO));
            }
        }.execute();
    }

    /**
     * Bind button listeners.
     */
    private void bindListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed address is captured before the check so that both the request and the
                // returned extras use the edited text.
                address = addressText.getText().toString();
                // In China the region, district and address must all be non-empty. Elsewhere only
                // the region and address are needed, because the district row is hidden. If any
                // required field is empty, a toast is shown and nothing is sent.
                if ( inChina
                        ? !StringUtils.isNotEmpty(regionText.getText().toString())
                        || !StringUtils.isNotEmpty(districtText.getText().toString())
                        || !StringUtils.isNotEmpty(addressText.getText().toString())
                        : !StringUtils.isNotEmpty(regionText.getText().toString())
                        || !StringUtils.isNotEmpty(addressText.getText().toString())
                        ) {
                    MessageManager.getInstance().showToastText(getResources().getString(R.string.input_complete_message));
                } else {
                    updateAddress();
                }
            }
        });
        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChooseRegion();
            }
        });
        districtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChooseCounty();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_personal_address;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than a cancel is handled, and data is then dereferenced without a null
        // check.
        if (resultCode != RESULT_CANCELED) {
            int requestCodeEnum = requestCode;
            switch (requestCodeEnum) {
                case 2:
                    // country and province are overwritten before the null check below, so a
                    // result with no city still replaces them.
                    country = (CountryVO) data.getSerializableExtra("country");
                    province = (ProvinceVO) data.getSerializableExtra("province");
                    CityVO cityVO = (CityVO) data.getSerializableExtra("city");
                    if (province != null && cityVO != null) {
                        // A new city, or a previous city with no name, clears the district, so a
                        // district from the old city is not kept. For example, changing Shenzhen
                        // to Guangzhou empties the district, while choosing Shenzhen again keeps
                        // the current city object and its district.
                        if (city.getCityName() == null || !city.getCityName().equals(cityVO.getCityName())) {
                            city = cityVO;
                            district.setDistrictCode("");
                            district.setDistrictName("");
                            districtText.setText(district.getDistrictName());
                        }
                        // Shows province and city through the region_is format string, not the
                        // space-joined form used in initView.
                        regionText.setText(getResources().getString(R.string.region_is, province.getProvinceName(), city.getCityName()));
                    }
                    break;
                case 3:
                    // The chosen district replaces the holder outright, including its code.
                    district = (DistrictVO) data.getSerializableExtra("district");
                    districtText.setText(district.getDistrictName());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        bindListeners();
    }

    public void toChooseCounty() {
        // Passes the current country, province and city to the district chooser. The choice comes
        // back in onActivityResult under request code 3.
        Intent intent = ChooseDistrictActivity.createIntent(this, country, province, city);
        startActivityForResult(intent, 3);
    }

    public void toChooseRegion() {
        // The result is handled in onActivityResult under request code 2.
        Intent intent = ChooseRegionActivity.createIntent(this);
        startActivityForResult(intent, 2);
    }
}
