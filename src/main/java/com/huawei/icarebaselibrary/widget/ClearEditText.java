/*
 * Text field that uses its right-hand compound drawable slot as a button. While focused with
 * non-blank text it shows a clear icon that empties the field when tapped. When the text is empty
 * it shows an optional default drawable, and tapping that reports index 0 to the IndexCallback.
 * Focus and text changes both go through setClearIconVisible, which reads the focused flag, so the
 * flag must be current before each call. The view is its own focus listener: it forwards each
 * change to an external listener and can hide the hint while focused by parking it in the view
 * tag.
 */
package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.callback.IndexCallback;

public class ClearEditText extends android.support.v7.widget.AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    private Drawable clearDrawable;
    private Drawable defaultDrawable;
    private IndexCallback dataChangedListener;
    private boolean focused;
    private OnFocusChangeListener focusChangeListener;
    private boolean autoClearHint;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable (the order is left, top, right, bottom). The bundled icon
        // is used only when none was set in XML.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_already_cancelled);
        }
        int imageWidth = clearDrawable.getIntrinsicWidth();
        int imageHeight = clearDrawable.getIntrinsicHeight();
        clearDrawable.setBounds(0, 0, imageWidth, clearDrawable.getIntrinsicHeight());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        // Sized like the clear icon so that swapping the two in the same slot reserves the same
        // space.
        defaultDrawable = typedArray.getDrawable(com.huawei.icarebaselibrary.R.styleable.ClearEditText_defaultDrawable);
        if (defaultDrawable != null) {
            defaultDrawable.setBounds(0, 0, imageWidth, imageHeight);
        }
        typedArray.recycle();
        addListeners();
    }

    private void addListeners() {
        // Sets the starting right drawable: the default drawable for empty text, otherwise
        // nothing, because focused is still false.
        setClearIconVisible(false);
        // Because the view is its own focus listener, outside code must use
        // setFocusChangeListener. Calling setOnFocusChangeListener would replace this handler and
        // stop the icon and hint updates.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    private void showDefaultDrawable() {
        if (defaultDrawable != null) {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], defaultDrawable,
                    getCompoundDrawables()[3]);
        } else {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        }
    }

    public void setExternalFocusListener(View.OnFocusChangeListener focusChangeListener) {
        setFocusChangeListener(focusChangeListener);
    }

    public void setFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    @Override
    public void afterTextChanged(Editable str) {
    }

    @Override
    public void beforeTextChanged(CharSequence str, int start, int count, int after) {

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(view, hasFocus);
        }
        // Set before setClearIconVisible, because that method shows the clear icon only when
        // focused is true.
        focused = hasFocus;
        if (hasFocus) {
            // Gaining focus checks the raw length, so text of only spaces shows the clear icon
            // here, while onTextChanged hides it for such text.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (autoClearHint) {
            EditText editText = (EditText) view;
            if (hasFocus) {
                CharSequence hint = editText.getHint();
                if (hint != null) {
                    // The hint is stored in the view tag, overwriting any tag set elsewhere. On
                    // blur the tag is cast back to String, so a null hint is restored as null.
                    editText.setTag(hint.toString());
                }
                editText.setHint("");
            } else {
                String hint = (String) editText.getTag();
                editText.setHint(hint);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {
        if (focused) {
            // Spaces are stripped before the check. Typing "   " counts as blank, so the false
            // branch in setClearIconVisible empties the right slot, because the text itself is
            // non-empty.
            setClearIconVisible(str.toString()
                    .replace(" ", "")
                    .length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && getCompoundDrawables()[2] != null) {
            int driwableX = (int) event.getX();
            int driwableY = (int) event.getY();
            int driewableHeight = getCompoundDrawables()[2].getBounds()
                    .height();
            // The drawable is taken to be vertically centered. Example: a view height of 48 and a
            // drawable height of 24 give a hit band from 12 to 36. Horizontally, the band runs
            // from the start of the right compound area to the right padding edge.
            int driewableTop = (getHeight() - driewableHeight) / 2;
            boolean xAvailable = driwableX > (getWidth() - getTotalPaddingRight()) && (driwableX < (getWidth() - getPaddingRight()));
            boolean yAvailable = driwableY > driewableTop && (driwableY < (driewableTop + driewableHeight));
            boolean available = xAvailable && yAvailable;
            if (available) {
                // Comparing identity with clearDrawable tells the slot's two uses apart. Any other
                // drawable triggers the callback only when both a default drawable and a listener
                // are set.
                if (getCompoundDrawables()[2] == clearDrawable) {
                    setText("");
                } else if (dataChangedListener != null) {
                    if (defaultDrawable != null) {
                        dataChangedListener.onIndex(0);
                    }
                }
                // Returning true consumes the press, so it is not passed on to the EditText's own
                // touch handling.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setAutoClearHint(boolean autoClearHint) {
        this.autoClearHint = autoClearHint;
    }

    /**
     * Chooses the right-hand drawable from the requested visibility, focus, enabled state and the
     * current text. Visible, focused and enabled with text shows the clear icon. Otherwise text
     * shows nothing. Empty
     * text shows the default drawable, or nothing if there is none.
     */
    public void setClearIconVisible(boolean visible) {
        if (visible && focused && isEnabled()) {
            if (getText().length() > 0) {
                setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearDrawable,
                        getCompoundDrawables()[3]);
            } else {
                showDefaultDrawable();
            }
        } else {
            if (getText().length() > 0) {
                setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null,
                        getCompoundDrawables()[3]);
            } else {
                showDefaultDrawable();
            }
        }
    }

    public void setDefaultDrawable(@NonNull Drawable defaultDrawable) {
        this.defaultDrawable = defaultDrawable;
        // Takes the clear icon's size when one exists, so both drawables fill the slot alike. The
        // new drawable is not shown until setClearIconVisible next runs.
        int imageWidth = this.defaultDrawable.getIntrinsicWidth();
        int imageHeight = this.defaultDrawable.getIntrinsicHeight();
        if (clearDrawable != null) {
            imageWidth = clearDrawable.getIntrinsicWidth();
            imageHeight = clearDrawable.getIntrinsicHeight();
        }
        this.defaultDrawable.setBounds(0, 0, imageWidth, imageHeight);
    }

    public void setOnDataChangedListener(IndexCallback dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }
}
