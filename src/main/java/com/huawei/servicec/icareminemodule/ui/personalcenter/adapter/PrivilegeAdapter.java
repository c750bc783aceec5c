/*
 * Feeds privilege entries to an AdapterView grid, with getCount treating a null list as empty.
 * getView reuses a recycled row's holder from its tag, or inflates item_grid_view_privilege and
 * tags a new holder. It then binds the entry's name and icon, and the icon is loaded through
 * Picasso with the adapter's context.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.vo.GetPrivilegeVO;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PrivilegeAdapter extends BaseAdapter {

    private Context context;
    private List<GetPrivilegeVO> privileges;

    public PrivilegeAdapter(Context context,List<GetPrivilegeVO> privileges) {
        this.context = context;
        this.privileges = privileges;
    }

    /**
     * Returns null when no list was given; otherwise an out-of-range index throws from List.get.
     */
    public GetPrivilegeVO getPrivilege(int id) {
        return privileges != null ? privileges.get(id): null ;
    }

    @Override
    public int getCount() {
        return privileges != null ? privileges.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getPrivilege(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrivilegeViewHolder holder;

        if (null != convertView) {
            holder = (PrivilegeViewHolder) convertView.getTag();
        } else {
            // 页面Item绑定的布局
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_view_privilege, parent, false);
            holder = new PrivilegeViewHolder(convertView);
            convertView.setTag(holder);
        }
        // getView is reached only when getCount is positive, so privileges is non-null here.
        holder.bind(privileges.get(position));
        return convertView;
    }

    /**
     * 每条item绑定的viewholder
     */
    class PrivilegeViewHolder {
        TextView nameText;
        ImageView pictureView;


        public PrivilegeViewHolder(View itemView) {
            nameText = (TextView) itemView.findViewById(R.id.tv_desc);
            pictureView = (ImageView) itemView.findViewById(R.id.iv_pic);
        }

        public void bind(GetPrivilegeVO privilege) {

            // 赋值特权名称
            if (!TextUtils.isEmpty(privilege.getPrivilegeName())) {
                nameText.setText(privilege.getPrivilegeName());
            } else {
                nameText.setText("");
            }

            //赋值特权图标
            String pictureUrl = privilege.getPrivilegePicture();
            if (!TextUtils.isEmpty(pictureUrl)) {
                // The split pattern matches a double quote, so a value such as <img src="a.png">
                // splits into three pieces and the middle one, a.png, is loaded. Any other piece
                // count starts no load and leaves pictureView as it was.
                String[] orgStrList = pictureUrl.split("\\\"");
                if (orgStrList != null && orgStrList.length == 3) {
                    Picasso.with(context).load(orgStrList[1]).into(pictureView);
                }
            }

        }
    }
}
