/*
 * Builds e-mail suggestions itself before each filter pass. The text up to the first "@" is joined
 * with each configured suffix that starts with whatever follows the "@". Suggestions appear only
 * after setmType(1) and a non-empty suffix array have been set; until then the list stays empty.
 */
package com.huawei.servicec.ui.register.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

/**
 * E-mail input that, in type 1, suggests the typed name with each of the given suffixes
 * ("@company.example").
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {
    private final EmailAutoCompleteAdapter adapter;
    private String[] mSuggestionArray = new String[0];
    private int mType;

    public interface ItemClickListener {
        void onClick();
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new EmailAutoCompleteAdapter(context);
        setAdapter(adapter);
        // Filtering starts from the first typed character.
        setThreshold(1);
    }

    public void setmType(int type) {
        mType = type;
    }

    public void setmSuggestionArray(String[] suggestions) {
        mSuggestionArray = suggestions;
    }

    public void setOnItemClickListener(final ItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position and row are dropped; the listener only learns that some suggestion
                // was picked.
                listener.onClick();
            }
        });
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        String typed = text.toString();
        int at = typed.indexOf('@');
        String name = at < 0 ? typed : typed.substring(0, at);
        adapter.emailSuggestions.clear();
        for (String suffix : mSuggestionArray) {
            if (mType == 1 && !name.isEmpty() && suffix.startsWith(at < 0 ? "" : typed.substring(at))) {
                adapter.emailSuggestions.add(name + suffix);
            }
        }
        super.performFiltering(text, keyCode);
    }
}
