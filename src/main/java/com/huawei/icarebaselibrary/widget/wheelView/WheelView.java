/*
 * Draws visibleItems rows of adapter labels centred on currentItem and turns vertical drags into
 * item changes. onTouchEvent adds the finger's travel to dragged, turns each full itemHeight into
 * a setCurrentItem step, and leaves the remainder for onDraw to shift the text by. setCurrentItem
 * wraps or clamps the index and notifies the changing listeners only when it changes; scrolling
 * listeners hear when a touch starts and ends.
 */
package com.huawei.icarebaselibrary.widget.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: visibleItems rows with the current item in the middle; dragging moves the
 * current item one row per itemHeight.
 */
public class WheelView extends View {
    private WheelAdapter adapter;
    /**
     * Index shown in the middle row, kept within 0..count-1 by setAdapter and setCurrentItem
     * whenever there are items.
     */
    private int currentItem;
    private boolean cyclic;
    private int visibleItems = 5;
    private int itemHeight;
    private String label;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<>();
    private float lastY;
    /**
     * Finger travel in px not yet turned into item steps; onDraw shifts every row by it.
     */
    private float dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Rows default to 40 dp and text to 16 sp.
        itemHeight = (int) (40 * density);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Clamps without notifying listeners: current 10 with a new 5-item adapter gives 4, and an
        // empty adapter gives 0.
        if (currentItem >= getCount()) {
            currentItem = Math.max(0, getCount() - 1);
        }
        requestLayout();
    }

    /**
     * Lets a WheelViewAdapter drive the wheel by using its getItem as the label.
     */
    public void setAdapter(final WheelViewAdapter adapter) {
        setAdapter(new WheelAdapter() {
            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }

            @Override
            public String getItemLabel(int index) {
                return adapter.getItem(index);
            }

            @Override
            public int getMaxLength() {
                return adapter.getMaxLength();
            }
        });
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public String getItemText(int index) {
        return adapter == null ? null : adapter.getItemLabel(index);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Cyclic wheels wrap and others clamp: with 12 items, -1 becomes 11 when cyclic and 0
        // otherwise.
        index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
        // Listeners and the redraw fire only on a real change.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
    }

    public void setTextSize(int px) {
        paint.setTextSize(px);
        invalidate();
    }

    public void setItemHeight(int px) {
        itemHeight = px;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** As wide as the longest item with its label, so wheels side by side keep their labels apart. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float width = 0;
        for (int i = 0; i < getCount(); i++) {
            width = Math.max(width, paint.measureText(getItemText(i) + (label == null ? "" : " " + label)));
        }
        // Height is exactly visibleItems rows, so 5 rows of 40 dp give 200 dp; half a row of extra
        // width is left as margin.
        setMeasuredDimension(resolveSize((int) width + itemHeight / 2, widthSpec), resolveSize(itemHeight * visibleItems, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        // With 5 rows the middle is row 2, so row 0 shows currentItem - 2.
        int middle = visibleItems / 2;
        for (int row = 0; row < visibleItems; row++) {
            int index = currentItem + row - middle;
            // Non-cyclic wheels pass out-of-range indexes to the adapter, and rows whose label
            // comes back null stay blank.
            if (cyclic && count > 0) {
                index = (index % count + count) % count;
            }
            String text = getItemText(index);
            if (text == null) {
                continue;
            }
            if (row == middle && label != null) {
                text = text + " " + label;
            }
            paint.setColor(row == middle ? Color.BLACK : Color.GRAY);
            // Adding dragged moves the text with the finger; the rest centres the baseline in its
            // row, ascent being negative.
            float y = row * itemHeight + dragged + (itemHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                for (WheelScrollListener l : scrollingListeners) {
                    l.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                // The cast truncates toward zero, so only full rows count: with itemHeight 120,
                // dragged 250 gives 2 steps and leaves 10. Dragging down brings earlier items to
                // the middle, hence currentItem - rows.
                int rows = (int) (dragged / itemHeight);
                if (rows != 0) {
                    setCurrentItem(currentItem - rows);
                    dragged -= rows * itemHeight;
                }
                invalidate();
                return true;
            // Up, cancel and any other action drop the partial offset, so rows snap back to their
            // slots.
            default:
                dragged = 0;
                invalidate();
                for (WheelScrollListener l : scrollingListeners) {
                    l.onScrollingFinished(this);
                }
                return true;
        }
    }
}
