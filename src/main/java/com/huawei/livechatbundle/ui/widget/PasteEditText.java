/*
 * An edit text that hands pasted clipboard text to a registered listener instead of inserting it.
 * The context-menu paste action is intercepted, and every other menu action goes to the normal
 * handling.
 */
package com.huawei.livechatbundle.ui.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class PasteEditText extends AppCompatEditText {
    private PasteListener pasteListener;

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // For paste, super is never called, so the field inserts nothing itself. With no listener
        // or no clipboard text the paste is simply dropped, and returning false reports the item
        // as not handled.
        switch (id) {
            case android.R.id.paste:
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                CharSequence charSequence = clipboardManager.getText();
                if (charSequence != null && pasteListener != null) {
                    pasteListener.onPaste(charSequence.toString());
                }
                return false;
            default:
                return super.onTextContextMenuItem(id);
        }
    }

    public void setPasteListener(PasteListener listener) {
        pasteListener = listener;
    }
}
