/*
 * Lists authorization types from the "authDropDownList" argument and returns the one the user taps
 * to the hosting activity as its result. onCreate takes the type list and the "authorizeResult"
 * string from the fragment arguments, sets the hosting activity's title, fills the adapter and
 * installs a click listener. A tap marks the item checked, puts its name and code into a result
 * Intent with RESULT_OK and finishes the activity. The exception is when authorizeResult is "01"
 * and the tapped item's code is "0": an alert is shown instead and no result is set.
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
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.vo.AuthDropDownListVO;

import java.util.List;

public class AuthTypeSelFragment extends RecyclerFragment {
    /**
     * The same list objects are given to the adapter, so the checked flag set on a tap is visible
     * to both.
     */
    private List<AuthDropDownListVO.authTypeVO> authTypes;
    /**
     * May be null or empty; only the value "01" restricts which types can be picked.
     */
    private String authorizeResult;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new AuthTypeAdapter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.recycler_view_with_empty;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate runs. The arguments must hold a serialized
        // AuthDropDownListVO under "authDropDownList", or the getAuthTypeList call throws.
        authTypes = ((AuthDropDownListVO) getArguments().getSerializable("authDropDownList")).getAuthTypeList();
        authorizeResult = getArguments().getString("authorizeResult");

        super.onCreate(savedInstanceState);

        ((TextView) getActivity().findViewById(R.id.title)).setText(R.string.str_approval_type2);
        adapter.setData(authTypes);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The emptiness check runs first, so a null authorizeResult skips the restriction.
                // With "01", tapping a type whose code is "0" only shows the alert and returns.
                if (StringUtils.isNotEmpty(authorizeResult) && authorizeResult.equals("01")) {
                    if (authTypes.get(position).getAuthorizationTypeCode().equals("0")) {
                        MessageManager.getInstance().showAlertDialog(getResources().getString(R.string.str_choose_approve_auth_type_tips), "");
                        return;
                    }
                }
                Intent intent = new Intent();
                // The activity finishes right after this, so the checked mark is not redrawn here.
                authTypes.get(position).setChecked(true);
                intent.putExtra("name", authTypes.get(position).getAuthorizationTypeName());
                intent.putExtra("code", authTypes.get(position).getAuthorizationTypeCode());
                // The caller reads the choice from the "name" and "code" extras.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * A raw adapter whose create and bind overrides delegate to typed helpers; the holder cast
     * holds because createItemViewHolder always returns an AuthTypeViewHolder.
     */
    class AuthTypeAdapter extends BaseRecyclerAdapter {

        public AuthTypeAdapter.AuthTypeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, parent, false);
            return new AuthTypeAdapter.AuthTypeViewHolder(view);
        }

        public void bindItemViewHolder(AuthTypeAdapter.AuthTypeViewHolder holder, int position) {
            // The base onBindViewHolder runs before the row's own binding.
            super.onBindViewHolder(holder, position);
            holder.bind((AuthDropDownListVO.authTypeVO) getItem(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindItemViewHolder((AuthTypeAdapter.AuthTypeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createItemViewHolder(parent, viewType);
        }

        class AuthTypeViewHolder extends RecyclerView.ViewHolder {
            TextView contentView;

            ImageView flagView;


            public AuthTypeViewHolder(View v) {
                super(v);
                contentView = (TextView) v.findViewById(R.id.content);
                flagView = (ImageView) v.findViewById(R.id.flag);
            }

            public void bind(AuthDropDownListVO.authTypeVO authTypeVO) {
                contentView.setText(authTypeVO.getAuthorizationTypeName());
                // Both branches set the visibility because a recycled holder may still show the
                // flag from an earlier row.
                if (authTypeVO.isChecked()) {
                    flagView.setVisibility(View.VISIBLE);
                } else {
                    flagView.setVisibility(View.GONE);
                }
            }
        }
    }


}
