/*
 * Lists countries from the "authDropDownList" argument and returns the tapped one to the hosting
 * activity as its result. onCreate reads the country list from the fragment arguments, sets the
 * hosting activity's title, fills the adapter and installs a click listener. A tap marks the
 * country checked, puts its name, code and description into a result Intent with RESULT_OK and
 * finishes the activity. No row is blocked; every tap returns a result.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.RecyclerFragment;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.vo.AuthDropDownListVO;

import java.util.List;

public class CountrySelFragment extends RecyclerFragment {
    /**
     * The same list objects back the adapter, so the checked flag set on a tap is seen by both.
     */
    private List<AuthDropDownListVO.countryVO> countries;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new CountryAdapter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.recycler_view_with_empty;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. The arguments must hold a serialized AuthDropDownListVO
        // under "authDropDownList", or the getCountryList call throws.
        countries = ((AuthDropDownListVO) getArguments().getSerializable("authDropDownList")).getCountryList();
        super.onCreate(savedInstanceState);
        ((TextView) getActivity().findViewById(R.id.title)).setText(R.string.str_access_place);
        adapter.setData(countries);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The activity finishes right after, so the checked mark is not redrawn here.
                countries.get(position).setChecked(true);
                // The caller reads the choice from the "countryName", "countryCode" and
                // "countryDesc" extras.
                intent.putExtra("countryName", countries.get(position).getCountryName());
                intent.putExtra("countryCode", countries.get(position).getCountryCode());
                intent.putExtra("countryDesc", countries.get(position).getCountryDesc());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * A raw adapter whose create and bind overrides delegate to typed helpers; the cast holds
     * because createItemViewHolder always returns a CountryViewHolder.
     */
    class CountryAdapter extends BaseRecyclerAdapter {

        public CountryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, parent, false);
            return new CountryViewHolder(view);
        }

        public void bindItemViewHolder(CountryViewHolder holder, int position) {
            // The base onBindViewHolder runs before the row's own binding.
            super.onBindViewHolder(holder, position);
            holder.bind((AuthDropDownListVO.countryVO) getItem(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindItemViewHolder((CountryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createItemViewHolder(parent, viewType);
        }

        class CountryViewHolder extends RecyclerView.ViewHolder {
            TextView contentView;

            ImageView flagView;

            public CountryViewHolder(View v) {
                super(v);
                contentView = (TextView) v.findViewById(R.id.content);
                flagView = (ImageView) v.findViewById(R.id.flag);
            }

            public void bind(AuthDropDownListVO.countryVO countryVO) {
                contentView.setText(countryVO.getCountryName());
                // Both branches set the visibility because a recycled holder may still show the
                // flag from an earlier row.
                if (countryVO.isChecked()) {
                    flagView.setVisibility(View.VISIBLE);
                } else {
                    flagView.setVisibility(View.GONE);
                }
            }
        }
    }
}
