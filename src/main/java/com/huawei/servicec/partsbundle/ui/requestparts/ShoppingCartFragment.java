/*
 * Shows cart parts in a list where each row can be checked, stepped up or down in quantity, or
 * deleted by long press or by swiping open a delete button. The fragment's public methods wrap the
 * CartAdapter. Removals, clears and quantity steps are mirrored into ShoppingCartHelper by item
 * code, while addItem, setItems and removeAt change only the adapter. An optional CartItemListener
 * hears about quantity and selection changes. The row list is saved to and restored from the
 * instance state under selectedItems.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.RecyclerFragment;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.icarebaselibrary.widget.SwipeLayout;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.vo.ServiceCItemVO;
import com.huawei.servicec.partsbundle.widget.QuantityView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 可滑动左滑删除的购物车
 */
public class ShoppingCartFragment extends RecyclerFragment {
    /**
     * Optional: every call site checks it for null, so the cart works without one.
     */
    private CartItemListener itemListener;

    /**
     * Asks for confirmation before acting. On confirm, it zeroes the item's quantity, drops the
     * item from the adapter and from ShoppingCartHelper, and reports quantity 0 with a null
     * QuantityView and increased false, so listeners must accept a null view.
     */
    private void confirmDelete(final ServiceCItemVO item) {
        DialogHelper.showDialogWithCallback(
                getActivity(), getString(R.string.dialog_msg_confirm_delete_selected_parts), new DialogHelper.ActionCallback() {
                    @Override
                    public void onConfirm() {
                        StatisticsUtils.recordLabelEvent(getActivity(), "bjsqxz_gwcsc", "购物车-删除");
                        item.set_qty(0);
                        ((CartAdapter) adapter).remove(item);
                        ShoppingCartHelper.removeCartItem(item.getItemCode());
                        if (itemListener != null) {
                            itemListener.onQuantityChanged(null, item, 0, false);
                        }
                    }
                });
    }

    /**
     * Removes only from the adapter; unlike removeItem, it leaves ShoppingCartHelper untouched.
     */
    public void removeAt(int position) {
        ((CartAdapter) adapter).removeAt(position);
    }

    public void setItemListener(CartItemListener listener) {
        itemListener = listener;
    }

    /**
     * Ignores null items and blank codes, and skips any item whose code is already in the cart, so
     * this path adds each code at most once; setItems does no such check.
     */
    public void addItem(ServiceCItemVO item) {
        if (item != null && StringUtils.isNotBlank(item.getItemCode())) {
            for (ServiceCItemVO i : getItems()) {
                if (item.getItemCode().equals(i.getItemCode())) {
                    return;
                }
            }
            ((CartAdapter) adapter).add(item);
        }
    }

    public void setItems(List<ServiceCItemVO> list) {
        ((CartAdapter) adapter).addAll(list);
    }

    /**
     * Removes by object from the adapter and by code from ShoppingCartHelper; an item with a blank
     * code is ignored entirely.
     */
    public void removeItem(ServiceCItemVO item) {
        if (item != null && StringUtils.isNotBlank(item.getItemCode())) {
            ((CartAdapter) adapter).remove(item);
            ShoppingCartHelper.removeCartItem(item.getItemCode());
        }
    }

    public void clearItems() {
        ((CartAdapter) adapter).clear();
        ShoppingCartHelper.clearCart();
    }

    public boolean isEmpty() {
        return ((CartAdapter) adapter).getItemCount() == 0;
    }

    public List<ServiceCItemVO> getItems() {
        return ((CartAdapter) adapter).getData();
    }

    /**
     * Builds a new list of the checked items in display order; an empty cart or no checked rows
     * yields an empty list, not null.
     */
    public List<ServiceCItemVO> getCheckedItems() {
        List<ServiceCItemVO> items = new ArrayList<>();
        for (ServiceCItemVO item : ((CartAdapter) adapter).getData()) {
            if (item.getIsChecked()) {
                items.add(item);
            }
        }
        return items;
    }

    public void refreshItems() {
        ((CartAdapter) adapter).refresh();
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createCartAdapter();
    }

    /**
     * A subclass may override this to supply its own CartAdapter. Every method here casts the
     * adapter to CartAdapter, so the override must return one.
     */
    protected CartAdapter createCartAdapter() {
        return new CartAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recycler_view_with_empty;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires the list returned by getData to be Serializable, and its items are
        // written along with it.
        outState.putSerializable("selectedItems", (Serializable) ((CartAdapter) adapter).getData());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), 1, R.drawable.divider_mileage));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Restores the list saved under selectedItems, replacing whatever the adapter holds; on a
        // fresh start the bundle is null and nothing changes.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            List<ServiceCItemVO> items = (List<ServiceCItemVO>) savedInstanceState.getSerializable("selectedItems");
            ((CartAdapter) adapter).setData(items);
        }
    }

    class CartAdapter extends BaseRecyclerAdapter<ServiceCItemVO, RecyclerView.ViewHolder> {
        /**
         * Rows whose swipe layout is currently open. onStartOpen closes these, so opening one row
         * shuts the others.
         */
        private List<SwipeLayout> swipeLayouts = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((CartViewHolder) holder).bind(getItem(position), position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide_cart, parent, false);
            return new CartViewHolder(view);
        }

        class CartViewHolder extends RecyclerView.ViewHolder {

            SwipeLayout swipeLayout;
            RelativeLayout deleteView;
            LinearLayout rootLayout;
            TextView codeView;
            TextView modelView;
            QuantityView quantityView;
            AppCompatCheckBox checkBox;

            /**
             * The item currently bound. The listeners read this field rather than a captured
             * value, so after the holder is recycled they act on the new item.
             */
            ServiceCItemVO item;

            public CartViewHolder(View itemView) {
                super(itemView);
                swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
                deleteView = (RelativeLayout) itemView.findViewById(R.id.Cartdelete);
                rootLayout = (LinearLayout) itemView.findViewById(R.id.llRoot);
                codeView = (TextView) itemView.findViewById(R.id.tvItemCode);
                modelView = (TextView) itemView.findViewById(R.id.tvItemModel);
                quantityView = (QuantityView) itemView.findViewById(R.id.quantityView);
                checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.cb_select);
            }

            /**
             * Re-registers all listeners on every bind. The long press and the delete button both
             * go through confirmDelete; the delete button first closes the swipe layout.
             */
            private void bindListeners() {
                rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        confirmDelete(item);
                        return true;
                    }
                });
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.setIsChecked(isChecked);
                        if (itemListener != null) {
                            itemListener.onSelectionChanged(isChecked);
                        }
                    }
                });
                quantityView.setOnBtnClickListener(new QuantityView.OnQuantityChangedListener() {
                    @Override
                    public void onIncrease() {
                        // The new quantity is read back from the view rather than computed, so the
                        // item stores what the view holds after setQuantity. The item is written
                        // to ShoppingCartHelper before the listener hears increased true.
                        quantityView.setQuantity(quantityView.getQuantity() + 1);
                        int quantity = quantityView.getQuantity();
                        item.set_qty(quantity);

                        ShoppingCartHelper.updateCartItem(item);
                        if (itemListener != null) {
                            itemListener.onQuantityChanged(quantityView, item, quantity, true);
                        }
                        StatisticsUtils.recordLabelEvent(getActivity(), "bjsqxz_gwcjia", "购物车-加");
                    }

                    @Override
                    public void onDecrease() {
                        // Mirrors onIncrease downward. When the result is 0, the item is first
                        // written to ShoppingCartHelper with quantity 0 and then goes through
                        // removeItem, which drops it from the adapter and the helper. The listener
                        // still receives quantity 0 with increased false.
                        quantityView.setQuantity(quantityView.getQuantity() - 1);
                        int quantity = quantityView.getQuantity();
                        item.set_qty(quantity);

                        ShoppingCartHelper.updateCartItem(item);
                        if (quantity == 0) {
                            removeItem(item);
                        }
                        if (itemListener != null) {
                            itemListener.onQuantityChanged(quantityView, item, quantity, false);
                        }
                        StatisticsUtils.recordLabelEvent(getActivity(), "bjsqxz_gwcjian", "购物车-减");
                    }
                });
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeLayout.close();
                        confirmDelete(item);
                    }
                });
                swipeLayout.setSwipeChangeListener(new SwipeLayout.OnSwipeChangeListener() {
                    @Override
                    public void onDragging(SwipeLayout swipeLayout) {

                    }

                    @Override
                    public void onOpen(SwipeLayout swipeLayout) {
                        swipeLayouts.add(swipeLayout);
                    }

                    @Override
                    public void onClose(SwipeLayout swipeLayout) {
                        swipeLayouts.remove(swipeLayout);
                    }

                    @Override
                    public void onStartOpen(SwipeLayout swipeLayout) {
                        // Closes every row recorded as open and empties the record; onOpen then
                        // records the row now opening.
                        Iterator<SwipeLayout> iterator = swipeLayouts.iterator();
                        while (iterator.hasNext()) {
                            iterator.next().close();
                        }
                        swipeLayouts.clear();
                    }

                    @Override
                    public void onStartClose(SwipeLayout swipeLayout) {

                    }
                });
            }

            public void bind(ServiceCItemVO item, int position) {
                this.item = item;
                bindListeners();
                // A missing code or model shows as empty text, and the model line is hidden when
                // the model is empty.
                codeView.setText(StringUtils.nullToEmpty(item.getVendorItem()));
                modelView.setText(StringUtils.nullToEmpty(item.getItemModel()));
                modelView.setVisibility(StringUtils.isNotEmpty(item.getItemModel()) ? View.VISIBLE : View.GONE);
                // A storage of 0 falls back to a cap of 100; otherwise the cap is the storage. For
                // example, storage 5 allows 0 to 5, and storage 0 allows 0 to 100.
                quantityView.setMaxQuantity(item.getStorage() == 0 ? 100 : item.getStorage());
                quantityView.setMinQuantity(0);
                quantityView.setQuantity(item.get_qty());
                // Listeners are already attached at this point. If this call flips a recycled
                // checkbox, onCheckedChanged runs, stores the same value on the item and calls
                // onSelectionChanged.
                checkBox.setChecked(item.getIsChecked());
            }
        }
    }

    /**
     * Callbacks to the host. Quantity changes carry the row's QuantityView (null when the change
     * comes from the delete dialog), the new quantity and whether it went up. Selection changes
     * carry the new checked state.
     */
    public interface CartItemListener {
        void onQuantityChanged(QuantityView quantityView, ServiceCItemVO item, int quantity, boolean increased);

        void onSelectionChanged(boolean isChecked);
    }
}
