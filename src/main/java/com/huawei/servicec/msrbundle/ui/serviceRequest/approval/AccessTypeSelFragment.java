/*
 * Shows the access types carried in the fragment arguments as a selectable list and returns the
 * tapped one to the caller. onCreate reads the AuthDropDownListVO stored under "authDropDownList",
 * sets the host activity's title, gives the access type list to the adapter and installs the click
 * handler. AccessTypeAdapter inflates item_select rows and shows a check icon on entries whose
 * checked flag is set. A tap ends the host activity with RESULT_OK, with the chosen entry's name
 * and code as extras.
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

/**
 * 展示access type值
 */

public class AccessTypeSelFragment extends RecyclerFragment {
    /**
     * The same list object is handed to the adapter, so a flag set on an element here is the one
     * the row reads when it is bound.
     */
    private List<AuthDropDownListVO.accessTypeVO> accessTypes;

    @Override
    public int getLayoutId() {
        return R.layout.recycler_view_with_empty;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new AccessTypeSelFragment.AccessTypeAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. The arguments must hold an AuthDropDownListVO under
        // "authDropDownList"; otherwise the cast or the dereference throws.
        accessTypes = ((AuthDropDownListVO) getArguments().getSerializable("authDropDownList")).getAccessTypeList();

        super.onCreate(savedInstanceState);
        // The title view is looked up in the host activity, not in this fragment's layout, so the
        // host layout must contain R.id.title.
        TextView title = (TextView) getActivity().findViewById(R.id.title);
        title.setText(R.string.str_access_type2);

        adapter.setItems(accessTypes);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // Marks only the tapped entry; the flags on other entries stay as they were.
                accessTypes.get(position).setChecked(true);
                intent.putExtra("name", accessTypes.get(position).getAccessTypeName());
                intent.putExtra("code", accessTypes.get(position).getAccessTypeCode());
                // The result is set on the host activity, which is then finished, so the activity
                // that started it receives "name" and "code" in its result intent.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    class AccessTypeAdapter extends BaseRecyclerAdapter {
        class AccessTypeViewHolder extends RecyclerView.ViewHolder {
            ImageView checkedIcon;
            TextView nameView;

            public AccessTypeViewHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.content);
                checkedIcon = (ImageView) view.findViewById(R.id.flag);
            }

            /**
             * 为数据绑定布局数据
             */
            public void bind(final AuthDropDownListVO.accessTypeVO typeVO) {
                nameView.setText(typeVO.getAccessTypeName());
                // Both branches set visibility because holders are reused; without the GONE
                // branch, a recycled row would keep an earlier row's check icon.
                if (typeVO.isChecked()) {
                    checkedIcon.setVisibility(View.VISIBLE);
                } else {
                    checkedIcon.setVisibility(View.GONE);
                }
            }
        }

        public AccessTypeViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select, parent, false);
            return new AccessTypeViewHolder(view);
        }

        public void bindAccessTypeHolder(AccessTypeViewHolder holder, final int position) {
            // The parent binding runs first, then the row is filled from the item at this
            // position.
            super.onBindViewHolder(holder, position);
            holder.bind((AuthDropDownListVO.accessTypeVO) getItem(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAccessTypeHolder((AccessTypeAdapter.AccessTypeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }
    }
}
