/*
 * Supplies numeric wheel labels where index i stands for min + i.
 */
package com.huawei.icarebaselibrary.widget.wheelView;

/** The numbers min..max, each written with format (String.format) when one is given. */
public class NumericWheelAdapter implements WheelAdapter {
    private final int min;
    private final int max;
    private final String format;

    public NumericWheelAdapter(int min, int max) {
        this(min, max, null);
    }

    public NumericWheelAdapter(int min, int max, String format) {
        this.min = min;
        this.max = max;
        this.format = format;
    }

    @Override
    public int getItemCount() {
        // Both ends count: 1..12 gives 12 items.
        return max - min + 1;
    }

    @Override
    public int getMaxLength() {
        // Only the first and last labels are measured: 0..59 with %02d gives 00 and 59, so 2.
        return Math.max(getItemLabel(0).length(), getItemLabel(getItemCount() - 1).length());
    }

    @Override
    public String getItemLabel(int index) {
        // Indexes outside the range give null, and WheelView leaves such rows blank.
        if (index < 0 || index >= getItemCount()) {
            return null;
        }
        return format == null ? Integer.toString(min + index) : String.format(format, min + index);
    }
}
