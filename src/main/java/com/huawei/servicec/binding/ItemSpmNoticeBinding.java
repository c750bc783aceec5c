/*
 * Data binding for one row of an SPM notice list, fed by an SrInfoVO. setNotice or invalidateAll
 * set bits in mDirtyFlags and request a rebind. executeBindings then takes and clears those bits
 * under a lock and writes only the creation date into its text view. The title, content and
 * read-status views are found by id and exposed, but these bindings never write them.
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
import com.huawei.servicec.partsbundle.vo.SrInfoVO;

public class ItemSpmNoticeBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Views found by id take slots 2, 3 and 4. Slots 0 and 1, the root and the creation-date view,
     * are located through their binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.notice_title, 2);
        sViewsWithIds.put(R.id.notice_read_status, 3);
        sViewsWithIds.put(R.id.notice_content, 4);
    }

    public final RelativeLayout rootLayout;
    public final TextView noticeContent;
    public final TextView creationDate;
    public final ImageView readStatus;
    public final TextView noticeTitle;
    private SrInfoVO notice;
    /**
     * Bit 0x1 marks a new notice and bit 0x2 marks a full invalidation. Starting at -1 sets every
     * bit, so the first executeBindings always runs.
     */
    private long mDirtyFlags = -1L;

    public ItemSpmNoticeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fills a 5-slot array, and each field below is cast from its slot index.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only tag-located views have their binding tag cleared, and the id-located ones keep
        // their own tags.
        this.rootLayout.setTag(null);
        this.noticeContent = (TextView) bindings[4];
        this.creationDate = (TextView) bindings[1];
        this.creationDate.setTag(null);
        this.readStatus = (ImageView) bindings[3];
        this.noticeTitle = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public static ItemSpmNoticeBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag does not match this layout is rejected with an exception before any
        // binding is built.
        if (!"layout/item_spm_notice_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSpmNoticeBinding(bindingComponent, view);
    }

    public void setNotice(SrInfoVO notice) {
        this.notice = notice;
        synchronized (this) {
            // Set under the lock that executeBindings uses to read and clear the flags, so a
            // change made during binding triggers another pass.
            mDirtyFlags |= 0x1L;
        }
        // Same variable id that setVariable dispatches on.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String creationDateNotice = null;
        SrInfoVO notice = this.notice;

        // Mask 0x3 combines the notice and invalidation bits. Flags 0x1 after setNotice, or 0x2
        // after invalidateAll, both lead to a re-read.
        if ((dirtyFlags & 0x3L) != 0) {

            // A null notice leaves the date null, which clears the text view.
            if (notice != null) {
                creationDateNotice = notice.getCreationDate();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.creationDate, creationDateNotice);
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
        // Nothing observable is bound, so field changes are never reported.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 9 sets the notice, and any other id returns false so the caller knows the
        // variable is not used by this layout.
        switch (variableId) {
            case 9:
                setNotice((SrInfoVO) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }
}
