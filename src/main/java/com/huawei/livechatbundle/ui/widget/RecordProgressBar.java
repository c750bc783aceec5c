/*
 * A Runnable posted on the view drives the bar. startProgress records the start time and posts it.
 * Each run recomputes elapsed, redraws and reports, and stops reposting once stopped or full.
 * onDraw scales elapsed against maxTime.
 */
package com.huawei.livechatbundle.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar that fills while a video records and reports the elapsed milliseconds every 50 ms, until
 * stopProgress or the maximum time. A line marks the minimum time when one is set.
 */
public class RecordProgressBar extends View {
    private final Paint paint = new Paint();
    private final Paint marker = new Paint();
    /**
     * Starts at 1 so onDraw never divides by zero before setMaxTime; it must stay positive.
     */
    private float maxTime = 1;
    private float minTime;
    private float elapsed;
    private long startTime;
    private boolean running;
    private OnProgressListener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Capped at maxTime. With maxTime 10000, a run at 12000 ms reports 10000, the bar is
            // full and no further tick is posted.
            elapsed = Math.min(SystemClock.uptimeMillis() - startTime, maxTime);
            invalidate();
            if (listener != null) {
                listener.onProgressUpdate(elapsed);
            }
            if (running && elapsed < maxTime) {
                postDelayed(this, 50);
            }
        }
    };

    public interface OnProgressListener {
        void onProgressUpdate(float time);
    }

    public RecordProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxTime(int time) {
        maxTime = time;
    }

    public void setMinRecordertime(float time) {
        minTime = time;
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
    }

    public void setOnProgressListener(OnProgressListener l) {
        listener = l;
    }

    public void startProgress() {
        // Drops any pending tick, so a restart does not run two timers.
        removeCallbacks(tick);
        startTime = SystemClock.uptimeMillis();
        running = true;
        post(tick);
    }

    public void stopProgress() {
        running = false;
        removeCallbacks(tick);
        // Reset to zero so the bar clears on stop.
        elapsed = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width scales with elapsed over maxTime: 2500 of 10000 ms on a 400 px bar fills 100 px.
        canvas.drawRect(0, 0, getWidth() * elapsed / maxTime, getHeight(), paint);
        if (minTime > 0) {
            float x = getWidth() * minTime / maxTime;
            canvas.drawLine(x, 0, x, getHeight(), marker);
        }
    }
}
