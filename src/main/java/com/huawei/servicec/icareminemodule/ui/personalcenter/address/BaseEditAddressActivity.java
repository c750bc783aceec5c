/*
 * Serves as the shared form screen for entering a postal address, leaving only the saving of the
 * finished address to subclasses. onCreate binds the fields and click handlers. Taps then open a
 * region picker, a district picker or the contacts picker, and onActivityResult writes each pick
 * back into the fields and into the country, province, city and district values. onBtnSaveClick
 * validates those values in a fixed order and hands a fully built UserAddressVO to saveAddress.
 * Request codes tie the steps together: 1 for the contact pick, 2 for the region, 3 for the
 * district and 4 for the contacts permission request.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.address;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.ui.personalcenter.region.ChooseDistrictActivity;
import com.huawei.servicec.icareminemodule.ui.personalcenter.region.ChooseRegionActivity;
import com.huawei.servicec.icareminemodule.vo.CityVO;
import com.huawei.servicec.icareminemodule.vo.CountryVO;
import com.huawei.servicec.icareminemodule.vo.DistrictVO;
import com.huawei.servicec.icareminemodule.vo.ProvinceVO;
import com.huawei.servicec.icareminemodule.vo.UserAddressVO;

public abstract class BaseEditAddressActivity extends BackActivity implements View.OnClickListener {
    ClearEditText contactNameEdit;
    ClearEditText telephoneEdit;
    ClearEditText addressEdit;
    ClearEditText postalCodeEdit;
    TextView regionText;
    TextView districtText;
    /**
     * 选择的地址信息
     */
    CountryVO country;
    ProvinceVO province;
    CityVO city;
    DistrictVO district;
    private View districtLayout;
    /**
     * Set in initDistrictVisibility from the platform country code. When false, the district row
     * is hidden, the district is not required on save, and the saved district ID and name are
     * empty strings.
     */
    private boolean isChinaAddress;

    /**
     * Called after a new province and city are picked, so a district chosen under the previous
     * city is not saved with the new one.
     */
    private void clearDistrict() {
        district = null;
        districtText.setText("");
    }

    /**
     * Request code 1 routes the picked contact back to the first case of onActivityResult.
     */
    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * 检查是否选择了地区
     */
    private boolean checkRegionSelected() {
        // Country, province and city are assigned together in the request-code-2 result. Both the
        // district picker and the save depend on this check.
        if (country == null || province == null || city == null) {
            MessageManager.getInstance().showToastRes(R.string.toast_choose_region);
            return false;
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_address;
    }

    /**
     * 初始化国家显示
     */
    protected void initDistrictVisibility() {
        // Checks for blank first so that a missing country code counts as false instead of
        // reaching equals. Only the exact code "CN" keeps the district row.
        isChinaAddress = StringUtils.isNotBlank(MyPlatform.getInstance().getCountryCode())
                && MyPlatform.getInstance().getCountryCode().equals("CN");
        //非国内地址，区/县隐藏
        if (!isChinaAddress) {
            // The row is only hidden here and never set visible again, so a later call with
            // another country does not restore it.
            districtLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than a cancel, including a custom result code, falls through to the
        // handlers below, which read from data.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case 1:
                ContentResolver reContentResolverol = getContentResolver();
                Uri contactData = data.getData();
                // Querying the picked contact URI gives that contact's row with its display name
                // and ID. The ID is then used to look up its phone rows.
                Cursor cursor = reContentResolverol.query(contactData, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String username = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String contactId = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts._ID));

                        contactNameEdit.setText(username);

                        // Phone numbers are kept in a separate data table keyed by contact ID, so
                        // a second query is needed.
                        Cursor phone = reContentResolverol.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{String.valueOf(contactId)},
                                null);

                        if (phone != null) {
                            phone.moveToFirst();
                            while (!phone.isAfterLast()) {
                                String phoneNumber = phone.getString(phone
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                int phoneType = phone
                                        .getInt(phone
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                                // Only mobile-type numbers are copied. If the contact has several,
                                // each one overwrites the field, so the last one read stays. With
                                // no mobile number, the telephone field keeps its earlier text.
                                switch (phoneType) {
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                        telephoneEdit.setText(phoneNumber);
                                        break;
                                    default:
                                        break;
                                }

                                phone.moveToNext();
                            }

                            phone.close();
                        }
                    }
                    cursor.close();
                }

                break;
            case 2:
                // The region picker returns all three levels as serializable extras in one result.
                country = (CountryVO) data.getSerializableExtra("country");
                province = (ProvinceVO) data.getSerializableExtra("province");
                city = (CityVO) data.getSerializableExtra("city");
                // Shows the province and city through the region_is format string; the country is
                // kept but not displayed.
                regionText.setText(getString(R.string.region_is, province.getProvinceName(),city.getCityName()));
                // A new region makes any district chosen earlier invalid, so the user must pick
                // the district again.
                clearDistrict();
                break;
            case 3:
                district = (DistrictVO) data.getSerializableExtra("district");
                districtText.setText(district.getDistrictName());
                break;
            default:
        }
    }

    /**
     * Checks in the order name, telephone, region, district, detail address, and stops at the
     * first gap with a toast. Text fields also get focus; region and district do not. The postal
     * code is optional and is saved as typed, even when empty.
     */
    public void onBtnSaveClick(View view) {
        AppUtils.hideSoftKeyboard(view, BaseEditAddressActivity.this);
        String contactName = contactNameEdit.getText().toString();
        String tel = telephoneEdit.getText().toString();
        String address = addressEdit.getText().toString();
        String postalCode = postalCodeEdit.getText().toString();

        if (StringUtils.isEmpty(contactName)) {
            contactNameEdit.requestFocus();
            MessageManager.getInstance().showToastRes(R.string.toast_input_name);
            return;
        }

        if (StringUtils.isEmpty(tel)) {
            telephoneEdit.requestFocus();
            MessageManager.getInstance().showToastRes(R.string.toast_input_telephone);
            return;
        }


        if (!checkRegionSelected()) {
            return;
        }

        // Outside CN the district is skipped, so a null district blocks saving only for CN
        // addresses.
        if(null == district && isChinaAddress){
            MessageManager.getInstance().showToastRes(R.string.toast_choose_district);
            return;
        }

        if (StringUtils.isEmpty(address)) {
            addressEdit.requestFocus();
            MessageManager.getInstance().showToastRes(R.string.toast_input_detail_address);
            return;
        }

        // Identity fields come from the platform, not from the form, and an address built here is
        // never marked default.
        final UserAddressVO newAddress = new UserAddressVO();
        newAddress.setLanguage(MyPlatform.getInstance().getLanguage());
        newAddress.setUserID(MyPlatform.getInstance().getUserID());
        newAddress.setRespID(MyPlatform.getInstance().getRespId());
        newAddress.setRespApplID(MyPlatform.getInstance().getRespApplId());
        newAddress.setDefault(false);
        newAddress.setContactName(contactName);
        newAddress.setCellphoneNumber(tel);
        newAddress.setAddressLine(address);
        newAddress.setPostalCode(postalCode);
        newAddress.setCountryCode(country.getCountryCode());
        newAddress.setCountryName(country.getCountryName());
        newAddress.setProvinceID(province.getProvinceCode());
        newAddress.setProvinceName(province.getProvinceName());
        newAddress.setCityID(city.getCityCode());
        newAddress.setCityName(city.getCityName());
        // Guarded by isChinaAddress because the check above only ensures a non-null district in
        // that case. Other addresses send empty strings.
        newAddress.setDistrictID(isChinaAddress ? district.getDistrictCode() : "");
        newAddress.setDistrictName(isChinaAddress ? district.getDistrictName() : "");
        newAddress.setContactType("D");
        newAddress.setSourceCode("app-icaremobile");
        // Storing the address and anything that follows are left to the subclass.
        saveAddress(newAddress);
    }

    @Override
    public void onClick(View view) {
        // Only the region, district, contact and save views are registered with this listener in
        // onCreate; any other ID is ignored.
        int i = view.getId();
        if (i == R.id.tvRegionLayout) {
            toChooseRegion(view);

        } else if (i == R.id.tvDistrictLayout) {
            toChooseCounty(view);

        } else if (i == R.id.imgContact) {
            // The label event is logged before the permission check, so the tap is counted even
            // when contact access is denied.
            StatisticsUtils.recordLabelEvent(this, "bjtylxr_bj", "点击联系人");
            toChooseContact(view);

        } else if (i == R.id.btnSave) {
            onBtnSaveClick(view);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contactNameEdit = findViewById(R.id.etContactName);
        telephoneEdit = findViewById(R.id.etTel);
        addressEdit = findViewById(R.id.etAddress);
        postalCodeEdit = findViewById(R.id.etPostalCode);
        regionText = findViewById(R.id.tvRegion);
        districtText = findViewById(R.id.tvDistrict);
        districtLayout = findViewById(R.id.tvDistrictLayout);

        // Must run after districtLayout is looked up, because it may hide that view.
        initDistrictVisibility();

        findViewById(R.id.tvRegionLayout).setOnClickListener(this);
        findViewById(R.id.tvDistrictLayout).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        ((ImageView)findViewById(R.id.imgContact)).setOnClickListener(this);

        // On KitKat and later, the root view gets a negative top margin equal to the status bar
        // height, which pulls the content up under the status bar. The new params are FrameLayout
        // params and replace whatever the root had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, -AppUtils.getStatusBarHeight(this), 0, 0);
            findViewById(R.id.rootView).setLayoutParams(lp);
        }
    }

    /**
     * Called only from onBtnSaveClick after every check has passed. At that point country,
     * province and city are set, and so is district for CN addresses.
     */
    protected abstract void saveAddress(final UserAddressVO address);

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 4 matches the requestPermissions calls in toChooseContact. On grant it opens
            // the same picker as pickContact.
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 1);
                } else {
                    // On denial, or when the result array is empty, confirming the dialog opens
                    // the app's settings screen so the permission can be granted there.
                    DialogHelper.showConfirmDialog(this,
                            getString(R.string.requestpermissions_tips),
                            getResources().getString(R.string.confirm),
                            new DialogHelper.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    AppUtils.openAppSettings(BaseEditAddressActivity.this);
                                }
                            });
                }
                break;
            default:
                // Any other request code is passed to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 取得联系人
     */
    public void toChooseContact(View view) {
        // 1、2：可直接读取；3：提示已拒绝；4、5：申请权限
        switch (AppUtils.checkPermissionState(this, this, Manifest.permission.READ_CONTACTS, 4)) {
            // Both read states open the picker directly, and both request states ask with code 4,
            // the same code passed to the state check.
            case 1:
                pickContact();
                break;
            case 2:
                pickContact();
                break;
            case 3:
                DialogHelper.showTipDialog(this, getString(R.string.read_contacts_deny));
                break;
            case 4:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 4);
                break;
            case 5:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 4);
        }
    }

    /**
     * 选择区、县
     */
    public void toChooseCounty(View view) {
        // The district picker is built from the chosen country, province and city, so it cannot
        // open before a region is picked.
        if (!checkRegionSelected()) {
            return;
        }

        startActivityForResult(ChooseDistrictActivity.createIntent(this, country, province, city), 3);
    }

    /**
     * 去选择省市地区
     */
    public void toChooseRegion(View view) {
        // Opened with request code 2; only the context is passed, with no earlier selection.
        startActivityForResult(ChooseRegionActivity.createIntent(this), 2);
    }
}
