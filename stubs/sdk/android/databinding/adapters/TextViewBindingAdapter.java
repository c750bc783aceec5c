/* Stand-in for the data-binding runtime library (only its baseLibrary is served here). */
package android.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == null ? old.length() > 0 : !TextUtils.equals(text, old)) {
            view.setText(text);
        }
    }
}
