/*
 * Bottom-anchored dialog for typing the value of one request kind. Its arguments supply the title
 * name and the text to prefill. A watcher caps the text at 150 UTF-8 bytes. Confirm hides the
 * keyboard, puts the name and trimmed text into the host activity's result with RESULT_OK, and
 * finishes that activity, so the value returns to whoever started it. Cancel only dismisses the
 * dialog and leaves the activity open.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.servicec.partsbundle.R;

import java.nio.charset.Charset;

public class OtherRequestEditFragment extends DialogFragment {
    private String requestName;
    private String requestValue;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must be set, as openEditDialog does, or getArguments() returns null here.
        // The framework keeps them across recreation, so these fields are refilled after a
        // restore.
        requestName = bundle.getString("otherRequestName");
        requestValue = bundle.getString("otherRequestValue");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogContent = LayoutInflater.from(getActivity()).inflate(R.layout.popup_other_request_edit, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.dialogFragment);
        dialog.setContentView(dialogContent);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialogContent.findViewById(R.id.popup_top_mask).setEnabled(false);
        TextView title = (TextView) dialogContent.findViewById(R.id.title);
        title.setText(requestName);
        final EditText editText = (EditText) dialogContent.findViewById(R.id.edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keep the input within 150 UTF-8 bytes by removing the character before the cursor
                if (s.toString().getBytes(Charset.forName("UTF-8")).length > 150) {
                    // Detaching the watcher stops the deletions and the setText below from calling
                    // afterTextChanged again while the text is being trimmed.
                    editText.removeTextChangedListener(this);
                    // Each pass removes the character before the cursor, plus any selected range.
                    // For example, 51 three-byte characters make 153 bytes, and one pass brings
                    // that to 150. The loop also stops once the cursor reaches position 0.
                    while (s.toString().getBytes(Charset.forName("UTF-8")).length > 150
                            && editText.getSelectionEnd() > 0) {
                        int selectionStart = editText.getSelectionStart();
                        int selectionEnd = editText.getSelectionEnd();
                        s.delete(selectionStart - 1 < 0 ? 0 : selectionStart - 1, selectionEnd);
                    }
                    editText.setText(s);
                    // After trimming, the cursor moves to the end of the text, not to where the
                    // user was typing.
                    editText.setSelection(editText.getText().length());
                    editText.addTextChangedListener(this);
                }
            }
        });
        if (StringUtils.isNotEmpty(requestValue)) {
            editText.setText(requestValue);
            editText.setSelection(requestValue.length());
        }
        dialogContent.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.getWindow().getAttributes();
                OtherRequestEditFragment.this.dismiss();
            }
        });
        dialogContent.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideSoftKeyboard(editText, getActivity().getApplicationContext());
                Intent intent = new Intent();
                intent.putExtra("otherRequestName", requestName);
                // The value is trimmed, so input of only spaces comes back as an empty string.
                intent.putExtra("otherRequestValue", editText.getText().toString().trim());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        // Full width and zero margins, with the decor's left, right and bottom padding removed
        // below, make the dialog span the screen edge to edge at the bottom. The top padding is
        // kept.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.verticalMargin = 0.0f;
        lp.horizontalMargin = 0.0f;
        dialog.getWindow().setAttributes(lp);
        int top = dialog.getWindow().getDecorView().getPaddingTop();
        dialog.getWindow().getDecorView().setPadding(0, top, 0, 0);
        return dialog;
    }
}
