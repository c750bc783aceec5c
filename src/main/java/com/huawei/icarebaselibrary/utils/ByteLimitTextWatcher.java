package com.huawei.icarebaselibrary.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.nio.charset.Charset;

/**
 * Caps the UTF-8 byte length of an EditText's text. Input over the cap is trimmed, and the text is
 * reported together with the view's tag.
 */
public class ByteLimitTextWatcher implements TextWatcher {
    private int maxBytes;
    private EditText editText;

    public interface OnInputChangedListener {
        void onInputChanged(int tag, String s);
    }

    private OnInputChangedListener listener;

    public ByteLimitTextWatcher(EditText editText, int maxBytes, OnInputChangedListener listener) {
        this.editText = editText;
        this.maxBytes = maxBytes;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Where a cut that ends at end must start so that text keeps at most maxBytes UTF-8 bytes: the
     * fewest chars before start, at least one, and never before 0.
     */
    public static int cutStart(CharSequence text, int start, int end, int maxBytes) {
        do {
            start--;
        } while (start > 0 && new StringBuilder(text).delete(start, end)
                .toString().getBytes(Charset.forName("UTF-8")).length > maxBytes);
        return start;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts bytes, not chars. A CJK character takes 3 bytes, so maxBytes 6 allows two of
        // them.
        int bytes = s.toString().getBytes(Charset.forName("UTF-8")).length;
        if (bytes > maxBytes) {
            int selEndIndex = editText.getSelectionStart();
            int selStartIndex = editText.getSelectionEnd();

            // With the selection at 0 there is no char before it, so the delete starts from 0.
            if (selEndIndex - 1 < 0) {
                s.delete(0, selStartIndex);
            } else {
                // One delete of as many chars before the selection as the excess needs, so a long
                // paste is not cut (and this watcher re-entered) once a char.
                s.delete(cutStart(s, selEndIndex, selStartIndex, maxBytes), selStartIndex);
            }
            // setText runs afterTextChanged again. The trimmed text is then within the cap and is
            // not trimmed a second time.
            editText.setText(s);
            editText.setSelection(editText.getText().length());
        }
        if (listener != null) {
            try {
                // The tag must be an integer string. Otherwise the exception is printed and the
                // listener is not called.
                listener.onInputChanged(Integer.parseInt(editText.getTag().toString()), s.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
