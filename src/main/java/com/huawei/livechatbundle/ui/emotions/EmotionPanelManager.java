/*
 * Builder that wires the chat input views to the toggling logic. with creates the manager, the
 * setters and binders attach views and listeners, and build sets the window's soft input mode.
 * After that, button clicks call toggle, and touches on the text or the content call hide on both
 * panels. Which panel is open is kept only in the two views' visibility.
 */
package com.huawei.livechatbundle.ui.emotions;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.huawei.icarebaselibrary.callback.CompletionCallback;

/**
 * Switches the chat input between the soft keyboard, the emotion panel and the option menu, so
 * that one of them shows at a time. The buttons toggle their panel; touching the text or the
 * message list closes the panels.
 */
public class EmotionPanelManager {
    private Activity activity;
    private InputMethodManager inputManager;
    /**
     * Both panel views and the EditText must be set before any button is pressed or back is
     * intercepted, since toggle and hide use them without null checks.
     */
    private View emotionView;
    private View menuView;
    private EditText editText;
    private CompletionCallback showListener;

    public static EmotionPanelManager with(Activity activity) {
        EmotionPanelManager manager = new EmotionPanelManager();
        manager.activity = activity;
        manager.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return manager;
    }

    public EmotionPanelManager setEmotionView(View view) {
        emotionView = view;
        return this;
    }

    public EmotionPanelManager setMenuView(View view) {
        menuView = view;
        return this;
    }

    public EmotionPanelManager bindContentView(View view) {
        // Touching the message list closes the panels without bringing up the keyboard.
        view.setOnTouchListener(closeOnTouch(false));
        return this;
    }

    public EmotionPanelManager bindEditText(EditText view) {
        editText = view;
        // Touching the text closes the panels and brings up the keyboard, so typing can start at
        // once.
        view.setOnTouchListener(closeOnTouch(true));
        return this;
    }

    public EmotionPanelManager bindEmotionButton(View button) {
        button.setOnClickListener(v -> toggle(emotionView, menuView));
        return this;
    }

    public EmotionPanelManager bindAddButton(View button) {
        button.setOnClickListener(v -> toggle(menuView, emotionView));
        return this;
    }

    public EmotionPanelManager setOnShowListener(CompletionCallback listener) {
        showListener = listener;
        return this;
    }

    public EmotionPanelManager build() {
        // Resize keeps the input row above the keyboard, and the keyboard starts hidden when the
        // screen opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return this;
    }

    public void hideEmotionLayout(boolean showSoftInput) {
        hide(emotionView, showSoftInput);
    }

    public void hideMenuLayout(boolean showSoftInput) {
        hide(menuView, showSoftInput);
    }

    /**
     * Closes an open panel and returns true, so that back stays on the screen; false when none is
     * open.
     */
    public boolean interceptBackPress() {
        // Checked before hiding, since hide changes the visibility being tested.
        boolean open = emotionView.getVisibility() == View.VISIBLE || menuView.getVisibility() == View.VISIBLE;
        hide(emotionView, false);
        hide(menuView, false);
        return open;
    }

    private View.OnTouchListener closeOnTouch(boolean showSoftInput) {
        return (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hide(emotionView, showSoftInput);
                hide(menuView, showSoftInput);
            }
            // Returning false lets the touch go on to the view, so the cursor still moves and the
            // list still scrolls.
            return false;
        };
    }

    private void toggle(View panel, View other) {
        // A second press on the same button closes the panel and returns to the keyboard.
        if (panel.getVisibility() == View.VISIBLE) {
            hide(panel, true);
            return;
        }
        // The other panel is hidden directly, not through hide, so the keyboard does not flash up
        // in between. For example, with the menu open, pressing the emotion button hides the menu,
        // hides the keyboard, shows emotions and notifies the listener.
        other.setVisibility(View.GONE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        panel.setVisibility(View.VISIBLE);
        if (showListener != null) {
            showListener.onComplete();
        }
    }

    private void hide(View panel, boolean showSoftInput) {
        // Only a visible panel is hidden, so a panel that is already closed never pulls up the
        // keyboard.
        if (panel.getVisibility() == View.VISIBLE) {
            panel.setVisibility(View.GONE);
            if (showSoftInput) {
                editText.requestFocus();
                inputManager.showSoftInput(editText, 0);
            }
        }
    }
}
