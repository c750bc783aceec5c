/*
 * Shows a minus button, a count and a plus button inflated from R.layout.quantity_view. Taps never
 * change the count by themselves; they only call the registered OnQuantityChangedListener, so the
 * count on screen changes only when setQuantity is called. Limits set by setMaxQuantity and
 * setMinQuantity take effect at the next setQuantity, because only that call refreshes the
 * buttons.
 */
package com.huawei.servicec.partsbundle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.servicec.partsbundle.R;

public class QuantityView extends LinearLayout {

    public interface OnQuantityChangedListener {
        void onIncrease();

        void onDecrease();
    }

    private OnQuantityChangedListener listener;

    private ImageView minusButton;
    private ImageView plusButton;
    private TextView quantityText;

    /**
     * All three start at 0, so right after construction the count and the minus button are hidden
     * and plus is disabled.
     */
    private int quantity;
    private int maxQuantity;
    private int minQuantity;

    public QuantityView(Context context) {
        super(context);
        initViews();
    }

    public QuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public QuantityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public int getMinQuantity() {
        return minQuantity;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Runs from every constructor. refreshState must come after the findViewById calls because it
     * dereferences the three views.
     */
    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.quantity_view, this, true);

        minusButton = (ImageView) findViewById(R.id.btnMinus);
        plusButton = (ImageView) findViewById(R.id.btnPlus);
        quantityText = (TextView) findViewById(R.id.tvNum);
        refreshState();

        minusButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps made before setOnBtnClickListener is called are ignored.
                if (listener != null) {
                    listener.onDecrease();
                }
            }
        });

        plusButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIncrease();
                }
            }
        });
    }

    // The minus button and the count are shown only above the minimum; plus is disabled at the maximum.
    private void refreshState() {
        quantityText.setText(String.valueOf(quantity));
        // With min 0, max 5 and quantity 5, the minus button and the text "5" show and plus is
        // disabled. With quantity 0, both hide and plus is enabled.
        minusButton.setVisibility(quantity > minQuantity ? View.VISIBLE : View.GONE);
        quantityText.setVisibility(quantity > minQuantity ? View.VISIBLE : View.GONE);
        plusButton.setEnabled(quantity < maxQuantity);
    }

    /**
     * Does not refresh the buttons; call setQuantity afterwards for the new limit to apply.
     */
    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public void setMinQuantity(int minQuantity) {
        this.minQuantity = minQuantity;
    }

    public void setOnBtnClickListener(OnQuantityChangedListener listener) {
        this.listener = listener;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
        refreshState();
    }
}
