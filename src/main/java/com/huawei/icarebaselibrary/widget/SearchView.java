/*
 * Wraps a single-line ClearEditText as a search box with the search keyboard action. A text
 * watcher reports each change to the OnQueryTextListener and to the QueryTextListener, whichever
 * are set, and the editor action sends the trimmed query as a submit. Either
 * setOnEditorActionListener overload replaces that submit handler, so after such a call
 * onQueryTextSubmit is no longer called.
 */
package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.icarebaselibrary.R;

/** A search box: one ClearEditText (id clearEditText) whose text and search key are reported. */
public class SearchView extends LinearLayout {
    public interface OnQueryTextListener {
        void onQueryTextSubmit(String query);

        void onQueryTextChange(String input);
    }

    private final ClearEditText editText;
    private OnQueryTextListener queryTextListener;
    private QueryTextListener changeListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new ClearEditText(context);
        // A fixed id lets the framework save and restore the field's state.
        editText.setId(R.id.clearEditText);
        editText.setSingleLine();
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
                if (changeListener != null) {
                    changeListener.onQueryChanged(s);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextSubmit(getQueryText());
                }
                // Returning false leaves the action unconsumed, so default handling still runs.
                return false;
            }
        });
    }

    /**
     * Trimmed, so a query of only spaces gives an empty string.
     */
    public String getQueryText() {
        return editText.getText().toString().trim();
    }

    public void setQueryHint(int resId) {
        editText.setHint(resId);
    }

    public void setQueryTextColor(int color) {
        editText.setTextColor(color);
    }

    /** Any value centres the hint. */
    public void setSearchHintGravity(String gravity) {
        // The argument is ignored; the whole field is centred, text and hint alike.
        editText.setGravity(Gravity.CENTER);
    }

    public void setClearEditTextGravity(int gravity) {
        editText.setGravity(gravity);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnQueryTextChangeListener(QueryTextListener listener) {
        changeListener = listener;
    }

    /**
     * Replaces the submit handler set in the constructor; any editor action, not just search,
     * sends the trimmed query and is consumed.
     */
    public void setOnEditorActionListener(final QueryTextListener listener) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                listener.onQueryChanged(getQueryText());
                return true;
            }
        });
    }

    /**
     * Same as the overload above for an OnSearchListener; whichever overload is called last sets
     * the handler.
     */
    public void setOnEditorActionListener(final OnSearchListener listener) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                listener.onSearch(getQueryText());
                return true;
            }
        });
    }
}
