/*
 * Binds a PersonalInfoVO to the personal-info layout. The constructor resolves 22 views from the
 * root; setPersonalInfo registers the object as observed slot 0 and marks it dirty. Property
 * callbacks reach onFieldChange and onPersonalInfoChanged, which set bits in mDirtyFlags. After
 * requestRebind the binding framework runs executeBindings, which takes and clears those bits
 * together, reads only the getters the set bits need and writes the values into seven TextViews.
 * The layouts, arrows and photo are exposed as fields but get no bound values; bind checks the
 * root's layout tag before building the binding.
 */
package com.huawei.servicec.icareminemodule.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.icarebaselibrary.widget.CircleImageView;
import com.huawei.servicec.R;
import com.huawei.servicec.icareminemodule.BR;
import com.huawei.servicec.icareminemodule.vo.PersonalInfoVO;

public class PersonalInfoBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS = null;

    /**
     * Maps view ids to array slots 8 to 21 for views that carry no binding expression and are
     * found by id alone.
     */
    private static final SparseIntArray SPARSE_VIEW_IDS;
    static {
        SPARSE_VIEW_IDS = new SparseIntArray();
        SPARSE_VIEW_IDS.put(R.id.photoLayout, 8);
        SPARSE_VIEW_IDS.put(R.id.arrow, 9);
        SPARSE_VIEW_IDS.put(R.id.imgPhoto, 10);
        SPARSE_VIEW_IDS.put(R.id.rr_name, 11);
        SPARSE_VIEW_IDS.put(R.id.iv_name_arrow, 12);
        SPARSE_VIEW_IDS.put(R.id.ll_user_info, 13);
        SPARSE_VIEW_IDS.put(R.id.birthdayLayout, 14);
        SPARSE_VIEW_IDS.put(R.id.birthday_arrow, 15);
        SPARSE_VIEW_IDS.put(R.id.emailLayout, 16);
        SPARSE_VIEW_IDS.put(R.id.email_arrow, 17);
        SPARSE_VIEW_IDS.put(R.id.wayOfReturnVisitLayout, 18);
        SPARSE_VIEW_IDS.put(R.id.way_of_return_visit_arrow, 19);
        SPARSE_VIEW_IDS.put(R.id.detailedAddressLayout, 20);
        SPARSE_VIEW_IDS.put(R.id.detailed_address_arrow, 21);
    }
    public final ImageView arrow;
    public final ImageView birthdayArrow;
    public final RelativeLayout birthdayLayout;
    public final TextView birthdayText;
    public final TextView addressText;
    public final ImageView detailedAddressArrow;
    public final RelativeLayout detailedAddressLayout;
    public final TextView emailText;
    public final ImageView emailArrow;
    public final RelativeLayout emailLayout;
    public final CircleImageView imgPhoto;
    public final TextView customerNameText;
    public final TextView nameText;
    public final ImageView nameArrow;
    public final LinearLayout userInfoLayout;
    public final TextView phoneText;
    private final LinearLayout rootLayout;
    public final RelativeLayout photoLayout;
    public final RelativeLayout rrName;
    public final TextView surveyText;
    public final ImageView wayOfReturnVisitArrow;
    public final RelativeLayout wayOfReturnVisitLayout;
    /**
     * The object shown by the views; may be null, in which case the text views get null values and
     * the address gets the literal text described in executeBindings.
     */
    private PersonalInfoVO mPersonalInfo;

    /**
     * Bits: 0x1 object replaced or all its properties changed, 0x2 name, 0x4 birthday, 0x8 email,
     * 0x10 address, 0x20 full invalidation. Starts at -1, every bit set, until the constructor's
     * invalidateAll replaces it with 0x20.
     */
    private long mDirtyFlags = -1;
    public PersonalInfoBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed objects, the single slot 0 used by setPersonalInfo and
        // onFieldChange.
        super(bindingComponent, root, 1);
        // Slot 0 holds the root and slots 1 to 7 the bound text views; slots 8 to 21 come from
        // SPARSE_VIEW_IDS, so the count 22 must cover every index used below.
        final Object[] bindings = mapBindings(bindingComponent, root, 22, INCLUDED_LAYOUTS, SPARSE_VIEW_IDS);
        this.arrow = (ImageView) bindings[9];
        this.birthdayArrow = (ImageView) bindings[15];
        this.birthdayLayout = (RelativeLayout) bindings[14];
        this.detailedAddressArrow = (ImageView) bindings[21];
        this.detailedAddressLayout = (RelativeLayout) bindings[20];
        this.emailArrow = (ImageView) bindings[17];
        this.emailLayout = (RelativeLayout) bindings[16];
        this.imgPhoto = (CircleImageView) bindings[10];
        this.nameArrow = (ImageView) bindings[12];
        this.userInfoLayout = (LinearLayout) bindings[13];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root and each bound text view have their tag cleared after capture, freeing the tag
        // the layout used to locate them.
        this.rootLayout.setTag(null);
        this.photoLayout = (RelativeLayout) bindings[8];
        this.rrName = (RelativeLayout) bindings[11];
        this.birthdayText = (TextView) bindings[4];
        this.birthdayText.setTag(null);
        this.addressText = (TextView) bindings[7];
        this.addressText.setTag(null);
        this.emailText = (TextView) bindings[5];
        this.emailText.setTag(null);
        this.customerNameText = (TextView) bindings[3];
        this.customerNameText.setTag(null);
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag(null);
        this.phoneText = (TextView) bindings[2];
        this.phoneText.setTag(null);
        this.surveyText = (TextView) bindings[6];
        this.surveyText.setTag(null);
        this.wayOfReturnVisitArrow = (ImageView) bindings[19];
        this.wayOfReturnVisitLayout = (RelativeLayout) bindings[18];
        setRootTag(root);
        // Forces a first pass that fills every bound view even before any PersonalInfoVO is set.
        invalidateAll();
    }

    /**
     * Sets only the 0x20 bit; every mask in executeBindings includes 0x20, so all seven text views
     * are rewritten on the next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * Reads the flags under the same lock the writers use, so a bit set on another thread is not
     * missed.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 7 is the only variable this layout accepts; any other id returns false so the caller
     * knows it was not applied, and a non-PersonalInfoVO value for id 7 fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 7 :
                setPersonalInfo((PersonalInfoVO) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Slot 0 is the only observed object; changes from any other slot are reported as not needing
     * a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onPersonalInfoChanged((PersonalInfoVO) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 means all properties changed and maps to the same 0x1 bit as a new object; ids
     * with no case, such as province or city, return false and set no bit.
     */
    private boolean onPersonalInfoChanged(PersonalInfoVO PersonalInfo, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            case BR.birthday :
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            case BR.email :
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            case BR.address :
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            case BR.name :
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    public void setPersonalInfo(PersonalInfoVO PersonalInfo) {
        // Moves the property listener from the previous object to this one, so later property
        // changes arrive through onFieldChange with slot 0.
        updateRegistration(0, PersonalInfo);
        this.mPersonalInfo = PersonalInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable 7 changed, then schedules a rebind so the
        // new object's values reach the views.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Example: after only a BR.email change dirtyFlags is 0x8; 0x8 & 0x29 is nonzero, so only the
     * email is read and emailText set, while the masks 0x31, 0x25, 0x21 and 0x23 give zero and
     * those views are left as they are.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits in one locked step, so a bit set while this pass runs waits
        // for the next pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String personalInfoProvice = null;
        java.lang.String personalInfoCity = null;
        java.lang.String personalInfoCounty = null;
        java.lang.String personalInfoAddress = null;
        java.lang.String provinceCity = null;
        java.lang.String provinceCityCounty = null;
        java.lang.String fullAddress = null;
        java.lang.String personalInfoEmail = null;
        java.lang.String personalInfoBirthday = null;
        java.lang.String personalInfoCustomerName = null;
        java.lang.String personalInfoSurvey = null;
        java.lang.String personalInfoPhoneNumber = null;
        java.lang.String personalInfoName = null;

        PersonalInfoVO personalInfo = mPersonalInfo;

        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x31 is full invalidation, object change or address; province, city and county have
            // no bit of their own, so changes to them appear only through one of these three.
            if ((dirtyFlags & 0x31L) != 0) {
                if (personalInfo != null) {
                    personalInfoProvice = personalInfo.getProvice();
                    personalInfoAddress = personalInfo.getAddress();
                    personalInfoCity = personalInfo.getCity();
                    personalInfoCounty = personalInfo.getCounty();
                }
                // Parts are joined with no separator: A, B, C and D give ABCD. Java concatenation
                // turns each null part into the text null, so a null personalInfo gives
                // nullnullnullnull.
                provinceCity = personalInfoProvice + personalInfoCity;
                provinceCityCounty = provinceCity + personalInfoCounty;
                fullAddress = provinceCityCounty + personalInfoAddress;
            }
            if ((dirtyFlags & 0x29L) != 0) {
                if (personalInfo != null) {
                    personalInfoEmail = personalInfo.getEmail();
                }
            }
            if ((dirtyFlags & 0x25L) != 0) {
                if (personalInfo != null) {
                    personalInfoBirthday = personalInfo.getBirthday();
                }
            }
            // Customer name, phone and survey have no property bit, so they refresh only on object
            // replacement, an all-properties change or full invalidation.
            if ((dirtyFlags & 0x21L) != 0) {
                if (personalInfo != null) {
                    personalInfoCustomerName = personalInfo.getCustomerName();
                    personalInfoSurvey = personalInfo.getSurvey();
                    personalInfoPhoneNumber = personalInfo.getPhoneNumber();
                }
            }
            if ((dirtyFlags & 0x23L) != 0) {
                if (personalInfo != null) {
                    personalInfoName = personalInfo.getName();
                }
            }
        }
        // Each view is written under the same mask that decided whether its value was read, so a
        // view is never set from a value left null because its getter was skipped.
        if ((dirtyFlags & 0x25L) != 0) {
            TextViewBindingAdapter.setText(this.birthdayText, personalInfoBirthday);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.addressText, fullAddress);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            TextViewBindingAdapter.setText(this.emailText, personalInfoEmail);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            TextViewBindingAdapter.setText(this.customerNameText, personalInfoCustomerName);
            TextViewBindingAdapter.setText(this.phoneText, personalInfoPhoneNumber);
            TextViewBindingAdapter.setText(this.surveyText, personalInfoSurvey);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, personalInfoName);
        }
    }

    /**
     * The root must carry the layout tag the data binding layout sets; any other tag, or none,
     * throws a RuntimeException naming the tag found.
     */
    public static PersonalInfoBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_personal_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PersonalInfoBinding(bindingComponent, view);
    }
}
