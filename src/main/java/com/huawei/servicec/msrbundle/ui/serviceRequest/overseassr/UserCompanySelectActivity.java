/*
 * Lets the user pick one company from a list supplied by the caller, narrowing it by typing.
 * createIntent puts the list into the LIST extra, and onCreate reads it back into companies and
 * the adapter. Every text change runs the adapter's CompanyFilter, which matches names without
 * regard to case and replaces the adapter's items with the matches. A tapped row goes back to the
 * caller under item_data with result code 90.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.overseassr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.vo.UserCompanyVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class UserCompanySelectActivity extends RecyclerActivity {

    public static Intent createIntent(Context context, List<UserCompanyVO> companies) {
        Intent intent = new Intent(context, UserCompanySelectActivity.class);
        // The cast to Serializable throws unless the caller passes a List implementation that is
        // serializable, such as ArrayList.
        intent.putExtra("LIST", (Serializable) companies);
        return intent;
    }

    /**
     * Holds the full list as delivered in the intent. The filter copies it once and then works
     * from that copy.
     */
    private List<UserCompanyVO> companies;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_company_selector;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new UserCompanyAdapter();
    }

    private EditText searchField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        companies = (List<UserCompanyVO>) getIntent().getSerializableExtra("LIST");
        adapter.setData(companies);
        setTitle(getString(R.string.str_company));

        searchField = (EditText) findViewById(R.id.autoCompleteTextView);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit filters with the field's full current text, not just the changed part.
            // Android's Filter matches on a worker thread and publishes on the UI thread.
            @Override
            public void afterTextChanged(Editable s) {

                ((UserCompanyAdapter) adapter).getFilter().filter(searchField.getText().toString());
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(UserCompanySelectActivity.this, OverseasCreateSrActivity.class);
                // The position refers to the currently shown, possibly filtered, items, so the
                // returned company is the one in the tapped row.
                intent.putExtra("item_data", (Serializable) adapter.getItem(position));
                setResult(90, intent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }
        );

    }


    class UserCompanyAdapter extends BaseRecyclerAdapter implements Filterable {

        /**
         * Guards the creation and reading of originalCompanies, because performFiltering runs on a
         * worker thread.
         */
        private final Object filterLock = new Object();

        public CompanyViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.surveylist_item, parent, false);
            return new CompanyViewHolder(view);
        }

        public void bindHolder(CompanyViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            UserCompanyVO company = (UserCompanyVO) getItem(position);
            holder.bindCompany(company);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CompanyViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Snapshot taken on the first filter run. Later filtering reads this copy, because
         * publishResults overwrites the adapter's own items.
         */
        private List<UserCompanyVO> originalCompanies;

        private CompanyFilter companyFilter;

        /**
         * Ids are plain positions, so an item's id changes whenever filtering changes which rows
         * are shown.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Filter getFilter() {
            // The filter is created on first use and then reused for every keystroke.
            if (companyFilter == null) {
                companyFilter = new CompanyFilter();
            }
            return companyFilter;
        }

        class CompanyViewHolder extends RecyclerView.ViewHolder {

            private TextView companyNameView;

            private View checkView;

            public CompanyViewHolder(View itemView) {
                super(itemView);
                companyNameView = (TextView) itemView.findViewById(R.id.survey_name);
                checkView = itemView.findViewById(R.id.img_survey_check);
            }

            public void bindCompany(UserCompanyVO company) {
                if (company.is_bChecked()) {
                    checkView.setVisibility(View.VISIBLE);
                } else {
                    checkView.setVisibility(View.GONE);
                }
                companyNameView.setText(company.getCustomerName());
            }

        }

        class CompanyFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // The first run copies companies. After that, each filter starts from this full
                // copy rather than from the adapter's current, already narrowed items.
                if (originalCompanies == null) {
                    synchronized (filterLock) {
                        originalCompanies = new ArrayList<>(companies);
                    }
                }

                // An empty constraint returns the whole snapshot as the result.
                if (TextUtils.isEmpty(constraint)) {
                    ArrayList<UserCompanyVO> list;
                    synchronized (filterLock) {
                        list = (ArrayList<UserCompanyVO>) originalCompanies;
                        results.values = list;
                        results.count = list.size();
                    }
                } else {
                    // Example: typing " Ac " becomes "ac". The name "Black Cat" lower-cases to
                    // "black cat" and contains "ac", so it is kept; "Blue Sky" is dropped. The
                    // match can fall anywhere in the name.
                    String prefixString = constraint.toString().trim().toLowerCase(Locale.US);
                    ArrayList<UserCompanyVO> values = (ArrayList<UserCompanyVO>) originalCompanies;

                    ArrayList<UserCompanyVO> newValues = new ArrayList<>();
                    for (int i = 0, count = values.size(); i < count; i++) {
                        final UserCompanyVO value = values.get(i);
                        final String valueText = value.getCustomerName().toLowerCase(Locale.US);

                        if (valueText.contains(prefixString)) {
                            newValues.add(value);
                        }
                        results.values = newValues;
                        results.count = newValues.size();
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the adapter's items with the results. originalCompanies is a separate
                // ArrayList, so clearing the items here does not empty the snapshot that later
                // filters read.
                getItems().clear();
                addAll((Collection) (ArrayList<UserCompanyVO>) results.values);
            }
        }
    }

}
