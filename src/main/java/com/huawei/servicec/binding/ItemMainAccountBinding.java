/*
 * Data binding for one row of a main-account list. It shows a MainAccountVO's owner account and
 * cellphone number. setAccount or invalidateAll set bits in mDirtyFlags and request a rebind, and
 * executeBindings later takes and clears those bits under a lock, then copies the values into the
 * two text views. The check-default-account image is found by id and exposed but never written
 * here.
 */
package com.huawei.servicec.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.servicec.R;
import com.huawei.servicec.vo.MainAccountVO;

public class ItemMainAccountBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array. Slot 3 is the only view found by id, while
     * slots 0 to 2 are located through their binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.check_default_account, 3);
    }

    public final ImageView rootCheckDefaultAccount;
    public final TextView ownerAccount;
    public final TextView cellphoneNumber;
    private final RelativeLayout rootLayout;
    private MainAccountVO account;
    /**
     * Bit 0x1 marks a new account and bit 0x2 marks a full invalidation. Starting at -1 sets every
     * bit, so the first executeBindings always writes the views.
     */
    private long mDirtyFlags = -1L;

    public ItemMainAccountBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fills a 4-slot array. Slots 0, 1 and 2 hold the root layout and the two text views, and
        // slot 3 holds the image.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootCheckDefaultAccount = (ImageView) bindings[3];
        this.ownerAccount = (TextView) bindings[1];
        // Clears the binding tag once the view has been found, leaving the tag free for other
        // uses.
        this.ownerAccount.setTag(null);
        this.cellphoneNumber = (TextView) bindings[2];
        this.cellphoneNumber.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the invalidation bit and requests the first rebind.
        invalidateAll();
    }

    public static ItemMainAccountBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout tag, otherwise the view was not inflated from the
        // expected layout and binding fails with an exception.
        if (!"layout/item_main_account_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMainAccountBinding(bindingComponent, view);
    }

    public void setAccount(MainAccountVO account) {
        this.account = account;
        synchronized (this) {
            // Setting the bit under the lock pairs with the locked read-and-clear in
            // executeBindings, so a change made while bindings run is not lost.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same variable id that setVariable dispatches on.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and reset atomically. Any flag set after this point causes
            // another pass instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String cellphoneNumberAccount = null;
        java.lang.String ownerAccountAccount = null;
        MainAccountVO account = this.account;

        // Mask 0x3 covers both the account bit and the invalidation bit. For example, flags 0x2
        // after invalidateAll still re-read the account.
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null account both strings stay null, so the text views are cleared.
            if (account != null) {
                cellphoneNumberAccount = account.getCellphoneNumber();
                ownerAccountAccount = account.getOwnerAccout();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.ownerAccount, ownerAccountAccount);
            TextViewBindingAdapter.setText(this.cellphoneNumber, cellphoneNumberAccount);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The account is a plain object with no observable fields, so no field change ever
        // triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 5 is accepted, and any other id returns false to tell the caller the variable
        // does not belong to this layout.
        switch (variableId) {
            case 5:
                setAccount((MainAccountVO) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }
}
