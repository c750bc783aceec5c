/*
 * Edits or deletes one saved contact address, building on BaseEditAddressActivity, whose region
 * fields and input views it fills. onCreate reads the UserAddressVO passed in and
 * checkRegionSelected loads the full record by its scAddressID. If the load fails, pickContact
 * shows a dialog that must be answered, either retrying the load or closing the screen, so the
 * load can repeat until it works or the user leaves. The saveAddress override sends an update for
 * the same record id, and the delete button asks for confirmation before the delete request is
 * sent. Analytics label events are recorded around each action.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.address;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.ConfirmDialogFragment;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.address.UserAddressHolder;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.vo.CityVO;
import com.huawei.servicec.icareminemodule.vo.CountryVO;
import com.huawei.servicec.icareminemodule.vo.DistrictVO;
import com.huawei.servicec.icareminemodule.vo.ProvinceVO;
import com.huawei.servicec.icareminemodule.vo.UserAddressVO;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class UpdateAddressActivity extends BaseEditAddressActivity {
    private TextView titleText;
    private TextView deleteText;
    /**
     * The address entry passed in at launch. Only its scAddressID and primaryFlag go into
     * requests, and the whole object is sent in the delete event.
     */
    private UserAddressVO userAddress;
    private TextView backText;

    public static Intent newIntent(Context context, UserAddressVO addressVO) {
        Intent intent = new Intent(context, UpdateAddressActivity.class);
        intent.putExtra("address", addressVO);
        return intent;
    }

    /**
     * Loads the stored address from the server and copies it into the inherited region fields and
     * the input views.
     */
    private void checkRegionSelected() {
        new LoadingResultHandler<UserAddressVO, ReturnMessageVO<UserAddressVO>>(this, getString(R.string.progress_msg_loading)) {
            @Override
            protected void onSuccess(UserAddressVO body) throws Exception {
                String countryName = body.getCountryName();
                String provinceName = body.getProvinceName();
                String cityName = body.getCityName();
                String districtName = body.getDistrictName();
                country = new CountryVO();
                country.setCountryCode(body.getCountryCode());
                country.setCountryName(countryName);
                province = new ProvinceVO();
                // The region holders get both codes and names from the server record, unlike the
                // name-only holders in the personal info editor.
                province.setProvinceCode(body.getProvinceID());
                province.setProvinceName(provinceName);
                city = new CityVO();
                city.setCityCode(body.getCityID());
                city.setCityName(cityName);
                String districtId = body.getDistrictID();
                // A district is built only when the record has a non-blank district id. Otherwise
                // the inherited district field keeps its previous value, while districtText still
                // shows districtName.
                if (StringUtils.isNotBlank(districtId)) {
                    district = new DistrictVO();
                    district.setDistrictCode(districtId);
                    district.setDistrictName(districtName);
                }
                contactNameEdit.setText(body.getContactName());
                telephoneEdit.setText(body.getCellphoneNumber());
                regionText.setText(getString(R.string.region_is, provinceName, cityName));
                districtText.setText(districtName);
                addressEdit.setText(body.getAddress());
                postalCodeEdit.setText(body.getPostalCode());
            }

            // A server-reported error and a thrown error both run the default handling first and
            // then offer the retry dialog.
            @Override
            protected void showError(String errorCode, String errorMessage) throws Exception {
                super.showError(errorCode, errorMessage);
                pickContact();
            }

            @Override
            protected void onError(Throwable error) throws RuntimeException {
                super.onError(error);
                pickContact();
            }

            @Override
            public ReturnMessageVO<UserAddressVO> call() throws Exception {
                UserAddressVO param = new UserAddressVO();
                // The query sends only the address id.
                param.setScAddressID(userAddress.getScAddressID());
                return parseBody(AddressService.getInstance().queryAddress(UpdateAddressActivity.this, param));
            }

            @Override
            protected ReturnMessageVO<UserAddressVO> parseBody(String json) throws IOException {
                return new Gson().fromJson(json,
                        new TypeToken<ReturnMessageVO<UserAddressVO>>() {
                        }.getType());
            }
        }.execute();
    }

    @Override
    protected void saveAddress(UserAddressVO addressVO) {
        // Records the save tap before the request starts, separately from the result events below.
        StatisticsUtils.recordLabelEvent(this, "bjtylxr_bjtj", "保存编辑联系人");
        new LoadingResultHandler<Void, ReturnMessageVO<Void>>(this, getString(R.string.progress_msg_submitting)) {
            @Override
            protected void onSuccess(Void body) throws Exception {
                MessageManager.getInstance().showConfirmDialog(getString(R.string.toasts_save_address_success), null);
                setResult(RESULT_OK);
                finish();
                // After finish, the outcome is recorded as "1" for success. Both failure paths
                // below record "2".
                StatisticsUtils.recordLabeledEvent(UpdateAddressActivity.this, "bjtylxr_bjbc", "编辑联系人结果:", "1");
            }

            @Override
            protected void showError(String errorCode, String errorMessage) throws Exception {
                super.showError(errorCode, errorMessage);
                StatisticsUtils.recordLabeledEvent(UpdateAddressActivity.this, "bjtylxr_bjbc", "编辑联系人结果:", "2");
            }

            @Override
            protected void onError(Throwable error) throws RuntimeException {
                super.onError(error);
                StatisticsUtils.recordLabeledEvent(UpdateAddressActivity.this, "bjtylxr_bjbc", "编辑联系人结果:", "2");
            }

            @Override
            protected ReturnMessageVO<Void> parseBody(String json) throws IOException {
                return new Gson().fromJson(json,
                        new TypeToken<ReturnMessageVO<Void>>() {
                        }.getType());
            }

            @Override
            public ReturnMessageVO<Void> call() throws Exception {
                // Copies the id and primary flag from the original entry onto the filled form, so
                // the update targets the same record and keeps its primary status.
                addressVO.setScAddressID(userAddress.getScAddressID());
                addressVO.setPrimaryFlag(userAddress.getPrimaryFlag());
                return parseBody(AddressService.getInstance().updateAddress(UpdateAddressActivity.this, addressVO));
            }
        }.execute();
    }

    /**
     * Asks for confirmation, then deletes this address by scAddressID. On success it passes a
     * UserAddressHolder for the deleted address to EventBus and returns RESULT_OK.
     */
    void clearDistrict() {
        // Nothing is sent until the user confirms in the dialog.
        DialogHelper.showDialogWithCallback(this, getString(R.string.dialog_msg_confirm_delete_address), new DialogHelper.ActionCallback() {
            @Override
            public void onConfirm() {
                new LoadingResultHandler<Void, ReturnMessageVO<Void>>(UpdateAddressActivity.this, getString(R.string.str_loading_data)) {
                    @Override
                    protected void onSuccess(Void body) throws Exception {
                        MessageManager.getInstance().showToastRes(R.string.toasts_delete_success);
                        // The holder is posted before finish so that subscribers learn which
                        // address was removed.
                        EventBus.getDefault().post(new UserAddressHolder(userAddress));
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected ReturnMessageVO<Void> parseBody(String json) throws IOException {
                        return new Gson().fromJson(json,
                                new TypeToken<ReturnMessageVO<Void>>() {
                                }.getType());
                    }

                    @Override
                    public ReturnMessageVO<Void> call() throws Exception {
                        UserAddressVO param = new UserAddressVO();
                        // The delete request carries the app language, the platform user and
                        // responsibility ids, and the address id.
                        param.setLanguage(AppPreferences.getInstance().getLanguage());
                        param.setUserID(MyPlatform.getInstance().getUserID());
                        param.setRespID(MyPlatform.getInstance().getRespId());
                        param.setRespApplID(MyPlatform.getInstance().getRespApplId());
                        param.setScAddressID(userAddress.getScAddressID());
                        return parseBody(AddressService.getInstance().deleteAddress(UpdateAddressActivity.this, param));
                    }
                }.execute();
            }
        });
    }

    /**
     * Shows a warning that the address query failed. Confirming reruns checkRegionSelected and
     * declining closes the screen.
     */
    void pickContact() {
        ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance(getString(R.string.str_warning), getString(R.string.dialog_msg_query_address_failure));
        // Because the dialog cannot be cancelled, the user must choose between retrying and
        // leaving instead of staying on a half-filled form.
        fragment.setCancelable(false);
        fragment.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkRegionSelected();
            }
        });
        fragment.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        fragment.show(getSupportFragmentManager(), "ConfirmDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before checkRegionSelected, whose request reads this entry's id.
        userAddress = (UserAddressVO) getIntent().getSerializableExtra("address");
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.activity_label_edit_address);
        checkRegionSelected();
        // The toolbar's right-hand text view is used as the delete action on this screen.
        deleteText = (TextView) findViewById(R.id.tv_right);
        deleteText.setVisibility(View.VISIBLE);
        deleteText.setText(getResources().getString(R.string.delete));
        deleteText.setEnabled(true);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.recordLabelEvent(UpdateAddressActivity.this, "bjtylxr_bjsc", "编辑联系人-删除");
                clearDistrict();
            }
        });
        backText = (TextView) findViewById(R.id.tv_back);
        // The back view may not exist in the layout, so it is wired up only when it is found.
        if (backText != null) {
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtils.recordLabelEvent(UpdateAddressActivity.this, "bjtylxr_bjfh", "编辑联系人-返回");
                    finish();
                }
            });
        }
    }
}
