package com.huawei.livechatbundle.ui.emotions;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.huawei.icarebaselibrary.utils.EmotionManager;

/**
 * description   EmotionInputHelper
 */
public class EmotionInputHelper {
    private EditText editText;

    /**
     * One instance serves every page, so it holds a single target EditText at a time.
     */
    private static EmotionInputHelper instance = new EmotionInputHelper();


    /**
     * 单例
     * @return the shared instance
     */
    public static EmotionInputHelper getInstance() {
        return instance;
    }

    /**
     * Inserts the chosen emotion at the cursor of the edit text.
     * @param position position on the page
     * @param pageIndex index of the page
     */
    private void insertEmotion(int position, int pageIndex) {
        if (this.editText == null) {
            return;
        }
        Editable editable = this.editText.getEditableText();
        // Page and cell map to a global emotion index at 20 per page; for example, page 2, cell 5
        // gives 45.
        SpannableString emotionSpan = EmotionManager.getInstance((Context)null).buildEmotionText(pageIndex*20+position);
        if (editable != null && emotionSpan != null) {
            // Inserts at the selection start. If no span comes back for the index, the text is
            // left unchanged.
            editable.insert(editText.getSelectionStart(), emotionSpan);
        }

    }

    /**
     * Item click listener for an emotion page: the last item deletes, the others insert an emotion.
     * @param pageIndex index of the page
     * @return the listener
     */
    public AdapterView.OnItemClickListener createItemClickListener(final int pageIndex) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                // Clicks from grids with any other adapter are ignored.
                if (adapter instanceof EmotionAdapter) {
                    // The last cell is the delete button. A DEL key-down acts like backspace on
                    // the text.
                    if (position == ((EmotionAdapter) adapter).getCount() - 1) {
                        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    } else {
                        insertEmotion(position, pageIndex);
                    }
                }
            }
        };
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }
}
