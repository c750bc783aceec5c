/*
 * Shows a list of contact entries passed in through the fragment arguments. onCreateView lets the
 * base fragment set up its views, retitles the host activity, reads the serialized list and hands
 * it to a ContactAdapter. For each item, the adapter's holders fill in the name, email and phone
 * and show or hide two flag labels.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.RecyclerFragment;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.vo.SRDetailHeadVO;

import java.util.List;

public class ContactInformationFragment extends RecyclerFragment {

    public List<SRDetailHeadVO.ContactItem> contactList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The title view is looked up in the host activity, not in this fragment's layout, so the
        // activity must provide a TextView with this id before this view is created.
        TextView textView = (TextView) getActivity().findViewById(R.id.title);
        textView.setText(R.string.overseas_contact);
        // The list arrives under the key CONTACT_LIST_BEAN as a Serializable and is cast
        // unchecked, so the caller must put a List of ContactItem there.
        contactList = (List<SRDetailHeadVO.ContactItem>) getArguments().getSerializable("CONTACT_LIST_BEAN");
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), 1, R.drawable.divider_mileage));
        ((ContactAdapter) adapter).setData(contactList);
        return rootView;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    protected ContactAdapter newAdapter() {
        return new ContactAdapter();
    }

    /**
     * Routes the untyped RecyclerView callbacks to createHolder and bindHolder, which work on
     * ContactViewHolder directly.
     */
    class ContactAdapter extends BaseRecyclerAdapter {

        public ContactViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
            // the parent's layout params still apply.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_information2,
                    parent, false);
            return new ContactViewHolder(view);
        }

        public void bindHolder(ContactViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // getItem returns the entry at this position from the list given to setData, cast to
            // ContactItem.
            SRDetailHeadVO.ContactItem entity = (SRDetailHeadVO.ContactItem) getItem(position);
            holder.bind(entity, position);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ContactViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {

        TextView contactName;
        TextView phone;
        TextView email;
        TextView primaryContact;
        TextView problemOwner;

        public ContactViewHolder(View itemView) {
            super(itemView);
            contactName = (TextView) itemView.findViewById(R.id.tv_contacts_name);
            email = (TextView) itemView.findViewById(R.id.tv_email);
            phone = (TextView) itemView.findViewById(R.id.tv_phone_number);
            primaryContact = (TextView) itemView.findViewById(R.id.tv_primary_contact);
            problemOwner = (TextView) itemView.findViewById(R.id.tv_problem_owner);
        }

        public void bind(SRDetailHeadVO.ContactItem entity, int position) {
            contactName.setText(entity.getContactName());
            email.setText(entity.getContactEmail());
            phone.setText(entity.getContactPhone());
            // GONE rather than INVISIBLE removes the label's space, so a contact without the flag
            // shows no gap.
            primaryContact.setVisibility(entity.getPrimaryFlag() ? View.VISIBLE : View.GONE);
            problemOwner.setVisibility(entity.getProblemOwnerFlag() ? View.VISIBLE : View.GONE);
        }
    }

}
