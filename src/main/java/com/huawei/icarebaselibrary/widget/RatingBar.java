/*
 * Adds a float star setter, a rating listener and clickability that reaches every star to
 * CustomRatingBar.
 */
package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.icarebaselibrary.callback.PositionListener;

/** CustomRatingBar with a settable star count and a rating listener. */
public class RatingBar extends CustomRatingBar {
    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float star) {
        // Rounds to the nearest whole star: 3.5 highlights 4 and 3.4 highlights 3.
        highlightStars(Math.round(star));
    }

    public void setOnRatingChangeListener(final OnRatingChangeListener listener) {
        setStartChangeListener(new PositionListener() {
            @Override
            public void onStartChanged(int position) {
                // The star position is passed on as the rating, so ratings reported here are whole
                // numbers.
                listener.onRatingChange(position);
            }
        });
    }

    /** A bar that is not clickable shows its stars only. */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Each child star follows the bar's clickable state, so taps on single stars are blocked
        // too.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(clickable);
        }
    }
}
