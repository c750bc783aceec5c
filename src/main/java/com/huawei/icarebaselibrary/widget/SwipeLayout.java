/*
 * Extends the daimajia swipe row with one listener interface whose callbacks receive this
 * subclass. setSwipeChangeListener adapts the library's SwipeListener and passes on every event
 * except hand release. Repeated start-open events are filtered with a closed flag that onClose
 * sets again.
 */
package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The daimajia SwipeLayout with one listener for its open and close steps. */
public class SwipeLayout extends com.daimajia.swipe.SwipeLayout {
    /**
     * Callbacks come in the library's order, and onDragging fires on each position update.
     */
    public interface SwipeChangeListener {
        void onDragging(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onStartOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);
    }

    public interface OnSwipeChangeListener extends SwipeChangeListener {
    }

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeChangeListener(final SwipeChangeListener listener) {
        // Each call builds a new adapter with its own closed flag.
        addSwipeListener(new SwipeListener() {
            // The library calls onStartOpen again at each move of an open row; pass it on once,
            // when a closed row starts to open.
            private boolean closed = true;

            @Override
            public void onStartOpen(com.daimajia.swipe.SwipeLayout layout) {
                // Trace: a closed row dragged twice and then opened reports one onStartOpen, since
                // the first call clears the flag and the later ones find it false.
                if (closed) {
                    closed = false;
                    listener.onStartOpen(SwipeLayout.this);
                }
            }

            @Override
            public void onOpen(com.daimajia.swipe.SwipeLayout layout) {
                listener.onOpen(SwipeLayout.this);
            }

            @Override
            public void onStartClose(com.daimajia.swipe.SwipeLayout layout) {
                listener.onStartClose(SwipeLayout.this);
            }

            @Override
            public void onClose(com.daimajia.swipe.SwipeLayout layout) {
                // Setting the flag here allows the next onStartOpen through; if onClose never
                // comes, later opens are not reported.
                closed = true;
                listener.onClose(SwipeLayout.this);
            }

            @Override
            public void onUpdate(com.daimajia.swipe.SwipeLayout layout, int left, int top) {
                // Reports every position change, without the offsets.
                listener.onDragging(SwipeLayout.this);
            }

            // Release events are dropped, as the listener has no callback for them.
            @Override
            public void onHandRelease(com.daimajia.swipe.SwipeLayout layout, float xvel, float yvel) {
            }
        });
    }
}
