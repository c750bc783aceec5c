package com.huawei.icarebaselibrary.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A number that counts up from 0 to its value when started. */
public class RiseNumberTextView extends TextView {
    private int number;
    private long duration = 1000L;
    private ValueAnimator animator;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView setNumber(int number) {
        this.number = number;
        return this;
    }

    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Counts up when animate is true, else shows the number at once. */
    public void start(boolean animate) {
        if (!animate) {
            setText(String.valueOf(number));
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(0, number).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                RiseNumberTextView.super.setText(String.valueOf(a.getAnimatedValue()), BufferType.NORMAL);
            }
        });
        animator.start();
    }

    /** A text set from outside ends the count, which would otherwise overwrite it. */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.setText(text, type);
    }
}
