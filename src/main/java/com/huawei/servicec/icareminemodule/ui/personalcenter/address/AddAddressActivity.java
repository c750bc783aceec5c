/*
 * Adds a new address by sending the edited UserAddressVO to AddressService, building on the
 * edit-screen base class. For users whose role level is not "1", a query for the parent contact
 * name runs first. The save goes ahead only when that name matches the one stored in MyPlatform,
 * or when none is stored. On a mismatch the user is told, and after confirming, an EventBus event
 * asks for logout and a return to login. A single progress dialog, shown before the first request,
 * spans both requests, and the save's outcomes are logged through StatisticsUtils.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.event.ActivityBundle;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.vo.UserAddressVO;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class AddAddressActivity extends BaseEditAddressActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.activity_label_add_address));
    }

    // 保存联系人
    @Override
    protected void saveAddress(final UserAddressVO address) {
        // getPrimaryFlag must not be null, since equals is called on it, and the label logs "y"
        // only for the exact value "Y".
        StatisticsUtils.recordLabeledEvent(AddAddressActivity.this, "bjtylxr_xztj", "是否勾选默认地址:",
                address.getPrimaryFlag().equals("Y") ? "y" : "n");
        showProgress(getResources().getString(R.string.progress_msg_submitting), false);
        // 角色级别不为1时，先校验主账号是否已变更
        if ("1".equals(MyPlatform.getInstance().getRoleLevel())) {
            saveNewAddress(address);
        } else {
            checkParentAccountAndSave(address);
        }
    }

    private void saveNewAddress(final UserAddressVO address) {
        // call performs the request and returns the parsed reply. onFinish hides the progress
        // dialog opened in saveAddress, including when this save follows the parent check.
        new NetworkResultHandler<Void, ReturnMessageVO<Void>>(this) {
            public ReturnMessageVO<Void> requestSave() throws Exception {
                String json = AddressService.getInstance().addAddress(AddAddressActivity.this, address);
                return parseBody(json);
            }

            @Override
            public ReturnMessageVO<Void> call() throws Exception {
                return requestSave();
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                AddAddressActivity.this.hideProgress();
            }

            @Override
            protected void onSuccess(Void body) throws Exception {
                MessageManager.getInstance().showConfirmDialog(getResources().getString(R.string.toasts_save_address_success), null);
                // RESULT_OK tells the launching screen that an address was added before this
                // screen closes.
                setResult(Activity.RESULT_OK);
                finish();
                StatisticsUtils.recordLabeledEvent(AddAddressActivity.this, "bjtylxr_xzbc",
                        "保存新增联系人结果", "1");
            }

            @Override
            protected ReturnMessageVO<Void> parseBody(String body) throws IOException {
                // The TypeToken keeps the generic argument, which Gson would otherwise lose to
                // type erasure.
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<Void>>() {
                }.getType());
            }

            @Override
            protected void showError(String type, String msg) throws Exception {
                super.showError(type, msg);
                // Result "2" is logged from both showError and onError, against "1" on success.
                StatisticsUtils.recordLabeledEvent(AddAddressActivity.this, "bjtylxr_xzbc",
                        "保存新增联系人结果", "2");
            }

            @Override
            protected void onError(final Throwable e) throws RuntimeException {
                super.onError(e);
                StatisticsUtils.recordLabeledEvent(AddAddressActivity.this, "bjtylxr_xzbc",
                        "保存新增联系人结果", "2");
            }
        }.execute();
    }

    private void checkParentAccountAndSave(final UserAddressVO address) {
        // Unlike the save handler, this one has no onFinish override, so on success the progress
        // dialog stays up while saveNewAddress runs. Only the error paths and the mismatch branch
        // hide it.
        new NetworkResultHandler<String, ReturnMessageVO<String>>(this, false) {

            public ReturnMessageVO<String> requestParentContact() throws Exception {
                String json = AddressService.getInstance().queryParentContactName(AddAddressActivity.this);
                return parseBody(json);
            }

            @Override
            public ReturnMessageVO<String> call() throws Exception {
                return requestParentContact();
            }

            @Override
            protected void onSuccess(String body) throws Exception {
                checkParentContact(body);
            }

            protected void checkParentContact(String parentContact) throws Exception {
                // A null stored name skips the check and saves directly. Otherwise the names must
                // be equal, so a stored "A" against a returned "B" leads to the alert instead.
                if (MyPlatform.getInstance().getParentContactName() == null
                        || MyPlatform.getInstance().getParentContactName().equals(parentContact)) {
                    saveNewAddress(address);
                } else {
                    AddAddressActivity.this.hideProgress();
                    DialogHelper.showAlertDialogWithCallback(AddAddressActivity.this,
                            String.format(getResources().getString(R.string.str_main_account_fail), MyPlatform.getInstance().getParentContactName()), new DialogHelper.ActionCallback() {
                            @Override
                                public void onConfirm() {
                                // The event is posted only after the user confirms the alert, and
                                // nothing is saved on this branch.
                                Bundle data = new Bundle();
                                data.putBoolean(SystemConstant.EVENT_BUS_TO_LOGIN, true);
                                data.putBoolean("isLogout", true);
                                EventBus.getDefault().post(new ActivityBundle(data));
                            }
                        });
                }
            }

            @Override
            protected ReturnMessageVO<String> parseBody(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<String>>() {
                }.getType());
            }

            @Override
            protected void showError(String type, String msg) throws Exception {
                super.showError(type, msg);
                AddAddressActivity.this.hideProgress();
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
            }


            @Override
            protected void onError(final Throwable e) throws RuntimeException {
                super.onError(e);
                AddAddressActivity.this.hideProgress();
            }
        }.execute();
    }


    /**
     * Builds a plain Intent with no extras for launching this screen.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, AddAddressActivity.class);
    }
}
