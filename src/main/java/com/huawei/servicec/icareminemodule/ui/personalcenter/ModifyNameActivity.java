/*
 * Name editing screen that receives a PersonalInfoVO in the PERSONINFO extra, fills the first and
 * last name fields, and saves both through PersonalInfoContract. The first-name row is hidden when
 * the platform country code is CN; while typing, save then depends only on the last name. On a
 * successful update, the names are written to MyPlatform and returned with result code 99 under
 * the EXTRA_FIRST_NAME and EXTRA_LAST_NAME keys. onCreate creates the presenter, then initViews,
 * then bindListeners, because the listeners use both the views and the presenter.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.ClearEditText;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.ui.personalcenter.request.PersonalInfoContract;
import com.huawei.servicec.icareminemodule.ui.personalcenter.request.PersonalInfoModel;
import com.huawei.servicec.icareminemodule.vo.PersonalInfoVO;

import java.nio.charset.Charset;

/**
 * 修改名字的activity
 */
public class ModifyNameActivity extends BackActivity {

    /**
     * Keys under which the saved names go back in the result intent; both are public, non-final
     * statics.
     */
    public static String EXTRA_FIRST_NAME = "FIRST_NAME";
    public static String EXTRA_LAST_NAME = "LAST_NAME";

    private ClearEditText lastNameEdit;
    private ClearEditText firstNameEdit;
    private View firstNameRow;
    private String firstName;
    private String lastName;


    private PersonalInfoContract modifyPresenter;
    private PersonalInfoVO personalInfo;
    private TextView saveView;

    /**
     * The object travels as a Serializable extra, matching the getSerializableExtra read in
     * initViews. setResult(99) only reaches a caller that started this activity for a result.
     */
    public static Intent createIntent(Context context, PersonalInfoVO personalInfo) {
        Intent intent = new Intent(context, ModifyNameActivity.class);
        intent.putExtra("PERSONINFO", personalInfo);
        return intent;
    }

    private void watchNameInput(final ClearEditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit is 150 UTF-8 bytes, not characters, so a 3-byte character like most
                // CJK ones allows about 50. When over the limit, the text from just before the
                // cursor to the selection end is deleted and the cursor moves to the end. setText
                // runs this watcher again, so the check repeats on the new text.
                if (s.toString().getBytes(Charset.forName("UTF-8")).length > 150) {
                    s.delete(editText.getSelectionStart() - 1, editText.getSelectionEnd());
                    editText.setText(s);
                    editText.setSelection(editText.getText().length());
                }
                // When the first-name row is visible, both trimmed fields must be non-empty; when
                // it is gone, only the last name counts. For example, a last name of two spaces
                // trims to empty and disables save.
                if (firstNameRow.getVisibility() == View.VISIBLE && StringUtils.isNotEmpty(firstNameEdit.getText().toString().trim()) && StringUtils.isNotEmpty(lastNameEdit.getText().toString().trim())) {
                    saveView.setEnabled(true);
                } else if (firstNameRow.getVisibility() == View.GONE && StringUtils.isNotEmpty(lastNameEdit.getText().toString().trim())) {
                    saveView.setEnabled(true);
                } else {
                    saveView.setEnabled(false);
                }
            }
        });
    }

    private void initViews() {
        personalInfo = (PersonalInfoVO) getIntent().getSerializableExtra("PERSONINFO");
        saveView = (TextView) findViewById(R.id.tv_right);
        firstNameRow = findViewById(R.id.rr_first_name);
        saveView.setText(getResources().getString(R.string.save));
        saveView.setVisibility(View.VISIBLE);
        setTitle(getResources().getString(R.string.edit));
        firstNameEdit = (ClearEditText) findViewById(R.id.et_first_name);
        lastNameEdit = (ClearEditText) findViewById(R.id.et_last_name);
        // Country code CN hides the first-name row; any other code shows it.
        firstNameRow.setVisibility(MyPlatform.getInstance().getCountryCode().equals("CN") ? View.GONE : View.VISIBLE);
        personalInfo = (PersonalInfoVO) getIntent().getSerializableExtra("PERSONINFO");
        String fn = personalInfo.getFirstName();
        String ln = personalInfo.getLastName();
        firstNameEdit.setText(fn);
        lastNameEdit.setText(ln);
        firstNameEdit.setSelection(firstNameEdit.getText().toString().length());
        lastNameEdit.setSelection(lastNameEdit.getText().toString().length());
        // This initial state requires both names even when the row is hidden. The first edit
        // re-evaluates it with the row-aware rule.
        saveView.setEnabled(StringUtils.isNotEmpty(fn) && StringUtils.isNotEmpty(ln));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_name;
    }

    private void bindListeners() {
        watchNameInput(firstNameEdit);
        watchNameInput(lastNameEdit);

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming happens in the typing checks and on save. The initial enable check
                // looks at the untrimmed text.
                firstName = firstNameEdit.getText().toString().trim();
                lastName = lastNameEdit.getText().toString().trim();

                // Sends the trimmed names with update type "NAME"; the listener below handles
                // success and failure.
                modifyPresenter.updatePersonalInfo(ModifyNameActivity.this, personalInfo, "NAME", firstName, lastName, new PersonalInfoContract.PersonalInfoUpdateListener() {
                    @Override
                    public void onUpdated(String type, String firstName, String lastName) {
                        // MyPlatform stores the names the callback reports, while the result
                        // intent carries the trimmed values held in this activity's fields; the
                        // two match only if the presenter echoes them back.
                        MyPlatform.getInstance().setFirstName(firstName);
                        MyPlatform.getInstance().setLastName(lastName);
                        MessageManager.getInstance().showToastText(getResources().getString(R.string.modify_success));
                        Intent intent = new Intent(ModifyNameActivity.this, PersonalInfoActivity.class);
                        intent.putExtra(ModifyNameActivity.EXTRA_FIRST_NAME, ModifyNameActivity.this.firstName);
                        intent.putExtra(ModifyNameActivity.EXTRA_LAST_NAME, ModifyNameActivity.this.lastName);
                        // The caller must check for 99. The intent names PersonalInfoActivity, but
                        // it is used only as result data, not to start anything.
                        setResult(99, intent);
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        // On failure the screen stays open with its text, so the user can tap save
                        // again.
                        MessageManager.getInstance().showToastText(getResources().getString(R.string.modify_failed));
                    }
                });
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before bindListeners, so the save click always has one to call.
        modifyPresenter = new PersonalInfoModel();
        initViews();
        bindListeners();
    }
}
