/*
 * Zooms and pans the whole view through its own scale and translation properties rather than an
 * image matrix. Each touch event goes to both a pinch detector and a gesture detector. Pinches and
 * double taps both end in zoom, which clamps the scale to 1..4 and recentres at 1; scrolling moves
 * the view only while zoomed, and single taps go to the listener.
 */
package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An image that zooms with two fingers or a double tap (1x to 4x), pans while zoomed, and reports
 * single taps with the tap position as a fraction of the view.
 */
public class ZoomImageView extends ImageView {
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private OnPhotoTapListener tapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Multiplies the current scale by the pinch step, so a step of 1.1 at scale 2 asks
                // for 2.2.
                zoom(getScaleX() * d.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    // Reports the tap as fractions of the view size: x 100 on a 400 px wide view
                    // gives 0.25.
                    tapListener.onPhotoTap(ZoomImageView.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: any scale above 1 goes back to 1, otherwise the view zooms to 2.
                zoom(getScaleX() > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScaleX() > 1f) {
                    // The view scales about its centre, so at scale 2 a 400 px wide view overhangs
                    // each side by 200 px; keeping translation within that stops a scaled edge
                    // from moving inside the view's bounds.
                    float maxX = getWidth() * (getScaleX() - 1) / 2;
                    float maxY = getHeight() * (getScaleY() - 1) / 2;
                    // dx is how far the finger moved backwards, so subtracting it makes the view
                    // follow the finger.
                    setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() - dx)));
                    setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() - dy)));
                }
                return true;
            }
        });
    }

    private void zoom(float scale) {
        scale = Math.max(1f, Math.min(4f, scale));
        setScaleX(scale);
        setScaleY(scale);
        if (scale == 1f) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the event so both detectors receive the rest of the gesture after the
        // down.
        return true;
    }
}
