/*
 * Shows the details of one contact and only reads them. onCreate calls setUpViews, which takes the
 * contact id from the launching intent, looks up every text view and shows the middle-name row
 * only for English. It then asks a ContactPresenter to load the contact. The callback shows a
 * progress dialog when loading starts, fills the views through showContactInfo when the data
 * arrives, and hides the dialog on completion.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.overseassr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ContactContract;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ContactPresenter;
import com.huawei.servicec.msrbundle.vo.ContactInformationVO;

/**
 * Read-only screen showing one contact's details, fetched by the contact id passed in the
 * launching intent.
 */
public class ContactPersonInfoDetailActivity extends BackActivity {

    /**
     * Intent extra key. createIntent writes the contact id under it and setUpViews reads the id
     * back, so both must use this same key.
     */
    private static String EXTRA_NAME = "NAME";
    /**
     * Read from the intent in setUpViews and passed unchanged to the presenter. It is null if the
     * activity was started without the extra.
     */
    private String contactId;
    private ContactPresenter requester;

    private TextView firstNameView;
    private TextView middleNameView;
    private TextView lastNameView;
    private TextView mobileView;
    private TextView officePhoneView;
    private TextView emailView;
    private TextView surveyModeView;
    private TextView addressView;

    /**
     * Container row for the middle name. setUpViews sets its visibility once, from the language
     * preference.
     */
    private View middleNameRow;

    /**
     * Launch through here so the contact id is stored under EXTRA_NAME, the same key setUpViews
     * reads back.
     */
    public static Intent createIntent(Context context, String contactId) {
        Intent intent = new Intent(context, ContactPersonInfoDetailActivity.class);
        intent.putExtra(EXTRA_NAME, contactId);
        return intent;
    }

    /**
     * Copies each field of the loaded contact into its view and is called only from onInfoLoaded.
     * The info object is dereferenced, so it must not be null. The email view takes its text from
     * getEmailAddressflag.
     */
    private void showContactInfo(ContactInformationVO info) {
        firstNameView.setText(info.getFirstName());
        middleNameView.setText(info.getMiddleName());
        lastNameView.setText(info.getLastName());
        mobileView.setText(info.getAppMobile());
        officePhoneView.setText(info.getAppPhone());
        emailView.setText(info.getEmailAddressflag());
        surveyModeView.setText(info.getSurveyMode());
        addressView.setText(info.getAddress());
    }

    /**
     * The views are looked up before the request starts, so showContactInfo can write to them as
     * soon as the callback delivers data.
     */
    private void setUpViews() {
        setTitle(getResources().getString(R.string.overseas_contact_information));
        contactId = getIntent().getStringExtra(EXTRA_NAME);
        firstNameView = (TextView) findViewById(R.id.tv_first_name);
        middleNameView = (TextView) findViewById(R.id.tv_middle_name);
        lastNameView = (TextView) findViewById(R.id.tv_last_name);
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        officePhoneView = (TextView) findViewById(R.id.tv_office_phone);
        emailView = (TextView) findViewById(R.id.tv_email);
        surveyModeView = (TextView) findViewById(R.id.tv_survey_mode);
        addressView = (TextView) findViewById(R.id.tv_address);
        middleNameRow = findViewById(R.id.rr_middle);
        // GONE rather than INVISIBLE, so for non-English users the row takes no space in the
        // layout.
        middleNameRow.setVisibility(AppPreferences.getInstance().isEnglish() ? View.VISIBLE : View.GONE);
        requester = new ContactPresenter();
        // The progress shown in onInfoStart is dismissed only in onInfoComplete, whether the load
        // succeeds or fails.
        requester.loadContactInformation(this, contactId, new ContactContract.ContactInformationCallback() {
            @Override public void onInfoStart() {
                showProgress(getResources().getString(R.string.str_loading_data),
                    false);
            }

            @Override public void onInfoLoaded(ContactInformationVO info) {
                showContactInfo(info);
            }

            @Override public void onInfoError(String message) {

            }

            @Override public void onInfoComplete() {
                hideProgress();
            }
        });
    }

    /**
     * Layout resource that this screen gives to the base activity.
     */
    @Override public int getLayoutId() {
        return R.layout.activity_contact_personinfo_detail;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViews();
    }
}
