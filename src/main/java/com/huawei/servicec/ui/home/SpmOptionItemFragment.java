/*
 * Shows the spare-parts shortcut tiles of a home screen as a grid, builds the tile list once from
 * platform flags (smart box, role level, approval flag, live chat), and routes each tap by the
 * tile's drawable id to its screen after recording a statistics event. Counts and switches arrive
 * through onBundleEvent: event 16 refreshes the approval and chat badges, 17 adds or removes the
 * live-chat tile, and 19 rebuilds every tile from the current flags. The grid's column count
 * follows the tile count, capped at five, and is recomputed whenever tiles are added or removed by
 * an event. Badges are strings stored on each ImageOptionVO and shown unless they equal "0".
 */
package com.huawei.servicec.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.base.RecyclerFragment;
import com.huawei.icarebaselibrary.utils.BundleEventListener;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.vo.ImageOptionVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.R;
import com.huawei.servicec.partsbundle.ui.requestparts.view.SearchPartsActivity;
import com.huawei.servicec.partsbundle.ui.returnparts.UnReturnActivity;
import com.huawei.servicec.partsbundle.ui.returnparts.WaitApproveActivity;
import com.huawei.servicec.partsbundle.ui.smartbox.view.SmartBoxMainFragment;

public class SpmOptionItemFragment extends RecyclerFragment implements BundleEventListener {
    /**
     * Latest unread count from updateVsrBadge, handed to the chat screen as the "vsrBadge" extra
     * when the live-chat tile is tapped.
     */
    private int unReadVsrCount = 0;
    /**
     * Kept only so the chat badge can show the sum of both counts.
     */
    private int allSrUnReadCount = 0;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    protected OptionAdapter newAdapter() {
        return new OptionAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recycler_view_custom;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter can outlive a recreated view, so tiles are added only while it is empty,
        // which keeps them from being duplicated.
        if (((OptionAdapter) adapter).getItemCount() == 0) {
            addOptions();
        }
        ((OptionAdapter) adapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Taps that come too close together are rejected, so a double tap does not open
                // two screens.
                if (!ClickDebouncer.isDebounced()) {
                    ImageOptionVO vo = ((OptionAdapter) adapter).getItem(pos);
                    // Tiles are told apart by icon, not title, so each icon must belong to one
                    // tile; both approval titles share R.drawable.approve and open the same
                    // screen.
                    switch (vo.getDrawable()) {
                        case R.drawable.request_parts:
                            StatisticsUtils.recordLabelEvent(getActivity(), "bjsy_sqbj", "申请备件");
                            Intent intent = SearchPartsActivity.newIntent(getActivity());
                            startActivity(intent);
                            break;
                        case R.drawable.icon_e:
                            StatisticsUtils.recordLabelEvent(getActivity(), "bjsy_ez", "E站");
                            // The smart box and chat screens are hosted by FunctionActivity, which
                            // is given the fragment class name in the "function" extra.
                            Intent smartBoxIntent = new Intent(getActivity(), FunctionActivity.class);
                            smartBoxIntent.putExtra("function", SmartBoxMainFragment.class.getName());
                            startActivity(smartBoxIntent);
                            break;
                        case R.drawable.return_parts:
                            StatisticsUtils.recordLabelEvent(getActivity(), "bjsy_ghbj", "归还备件");
                            Intent unReturnIntent = UnReturnActivity.newIntent(getActivity());
                            startActivity(unReturnIntent);
                            break;
                        case R.drawable.approve:
                            StatisticsUtils.recordLabelEvent(getActivity(), "bjsy_dwsp", "待我审批");
                            Intent approvalIntent = new Intent(getActivity(), WaitApproveActivity.class);
                            startActivity(approvalIntent);
                            break;
                        case R.drawable.spm_livechat:
                            StatisticsUtils.recordLabelEvent(getActivity(), "syzxzx_dj", "在线咨询按钮点击");
                            Intent chatIntent = new Intent(getActivity(), FunctionActivity.class);
                            chatIntent.putExtra("function", ChatTransferFragment.class.getName());
                            chatIntent.putExtra("vsrBadge", unReadVsrCount);
                            getActivity().startActivity(chatIntent);
                    }
                }
            }

            @Override
            public void onItemLongClick(View v, int pos) {

            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The order of the adds is the grid order: request parts, smart box when its flag is "Y",
     * return parts, approval under the role rules below, then live chat when its flag is on.
     */
    private void addOptions() {
        ((OptionAdapter) adapter).add(new ImageOptionVO(R.drawable.request_parts, getString(R.string.request_parts)));
        if ("Y".equals(MyPlatform.getInstance().getSmartBoxFlag())) {
            ((OptionAdapter) adapter).add(new ImageOptionVO(R.drawable.icon_e, getString(R.string.str_smart_box)));
        }
        ((OptionAdapter) adapter).add(new ImageOptionVO(R.drawable.return_parts, getString(R.string.return_parts)));
        // Role "2" gets the approval tile only when the approve flag is "Y", role "1" only when it
        // has at least one subordinate (sonCount > 0), and any other role gets none here.
        if ("2".equals(MyPlatform.getInstance().getRoleLevel())) {
            if ("Y".equals(MyPlatform.getInstance().getNeedApproveFlag())) {
                ((OptionAdapter) adapter).add(new ImageOptionVO(R.drawable.approve, getString(R.string.wait_for_agree)));
            }
        } else if ("1".equals(MyPlatform.getInstance().getRoleLevel())) {
            if (MyPlatform.getInstance().getSonCount() > 0)
                ((OptionAdapter) adapter).add(new ImageOptionVO(R.drawable.approve, getString(R.string.wait_for_my_approval)));
        }
        //是否显示在线咨询入口
        if (MyPlatform.getInstance().getSpmLiveChatFlag()) {
            ((OptionAdapter) adapter).add(new ImageOptionVO(R.drawable.spm_livechat, getString(R.string.iknow)));
        }
    }

    /**
     * Columns equal the tile count up to five, so 3 tiles give 3 columns in one row and 7 tiles
     * give 5 columns in two rows.
     */
    private void updateSpanCount() {
        int count = ((OptionAdapter) adapter).getItemCount();
        int spanCount;
        if (count >= 5) spanCount = 5;
        else spanCount = count;
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
    }

    /**
     * Finds the first approval tile; i tracks its adapter position so only that cell is rebound,
     * and only when the badge text actually changes.
     */
    public void updateApprovalCount(int approvalCount) {
        boolean find = false;
        int i = 0;
        for (ImageOptionVO vo : ((OptionAdapter) adapter).getItems()) {
            if (R.drawable.approve == vo.getDrawable()) {
                find = true;
                if (!String.valueOf(approvalCount).equals(vo.getBadge())) {
                    vo.setBadge(String.valueOf(approvalCount));
                    ((OptionAdapter) adapter).notifyItemChanged(i);
                }
                break;
            }
            i++;
        }
        // With no approval tile, a role "2" user whose approve flag is "N" gets one appended once
        // the count is positive; role "1" users never do here.
        if (!find) {
            if ("2".equals(MyPlatform.getInstance().getRoleLevel())) {
                if ("N".equals(MyPlatform.getInstance().getNeedApproveFlag()) && (approvalCount > 0)) { //最后位置添加
                    // The column count is worked out for the size after the add, so 4 existing
                    // tiles become 5 columns before the fifth is appended.
                    int count = ((OptionAdapter) adapter).getItemCount() + 1;
                    int spanCount;
                    if (count >= 5) spanCount = 5;
                    else spanCount = count;
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
                    ((OptionAdapter) adapter).add(new ImageOptionVO(R.drawable.approve, getString(R.string.wait_for_agree), String.valueOf(approvalCount)));
                }
            }
        }
    }

    /**
     * Both counts are stored before the search so a later tap on the chat tile passes the newest
     * unread value; the badge shows their sum, e.g. 2 and 3 give "5".
     */
    public void updateVsrBadge(int unReadVsrCount, int allSrUnReadCount) {
        int i = 0;
        this.unReadVsrCount = unReadVsrCount;
        this.allSrUnReadCount = allSrUnReadCount;
        for (ImageOptionVO vo : ((OptionAdapter) adapter).getItems()) {
            if (R.drawable.spm_livechat == vo.getDrawable()) {
                if (!String.valueOf(this.allSrUnReadCount + this.unReadVsrCount).equals(vo.getBadge())) {
                    vo.setBadge(String.valueOf(this.allSrUnReadCount + this.unReadVsrCount));
                    ((OptionAdapter) adapter).notifyItemChanged(i);
                }
                break;
            }
            i++;
        }
    }

    @Override
    public boolean onBundleEvent(int event, Bundle bundle) {
        // 更新角标数量
        if (event == 16) {
            // The key is checked first because getInt returns 0 for a missing key, which would
            // hide the badge.
            if (bundle.get("approvalCount") != null)
                updateApprovalCount(bundle.getInt("approvalCount"));
            // The chat badge is updated only when both counts are present, since it shows their
            // sum.
            if (bundle.get("unReadVsrCount") != null && bundle.get("allSrUnReadCount") != null)
                updateVsrBadge(bundle.getInt("unReadVsrCount"), bundle.getInt("allSrUnReadCount"));
            return true;
        } else if (event == 17) {
            // 在线咨询开关变化
            boolean contains = false;
            // position ends at the live-chat tile's index when found; it is used only in that
            // case.
            int position = 0;
            for (ImageOptionVO vo : ((OptionAdapter) adapter).getItems()) {
                if (R.drawable.spm_livechat == vo.getDrawable()) {
                    contains = true;
                    break;
                }
                position++;
            }
            // The tile's presence is brought in line with the current flag: it is added at the end
            // when switched on, removed when switched off, and left alone otherwise.
            if (MyPlatform.getInstance().getSpmLiveChatFlag()) {
                if (!contains) {
                    ((OptionAdapter) adapter).add(new ImageOptionVO(R.drawable.spm_livechat, getString(R.string.iknow)));
                    updateSpanCount();
                }
            } else {
                if (contains) {
                    ((OptionAdapter) adapter).remove(position);
                    updateSpanCount();
                }
            }
            ((OptionAdapter) adapter).notifyDataSetChanged();
            return true;
        } else if (event == 19) {
            // 重新加载选项
            ((OptionAdapter) adapter).clear();
            addOptions();
            updateSpanCount();
            ((OptionAdapter) adapter).notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the first column count once the base view is set up, using the tiles added in
        // onCreateView.
        int count = ((OptionAdapter) adapter).getItemCount();
        int spanCount;
        if (count >= 5) spanCount = 5;
        else spanCount = count;
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        // Left padding is the 8px dimension and right padding the 4px one; top and bottom are
        // zero.
        recyclerView.setPadding(getResources().getDimensionPixelOffset(R.dimen.size_8px), 0,
                getResources().getDimensionPixelOffset(R.dimen.size_4px), 0);
    }

    /**
     * Adapter whose cells are inflated from viewstub_online_layout and filled by OptionViewHolder.
     */
    class OptionAdapter extends BaseRecyclerAdapter<ImageOptionVO, OptionAdapter.OptionViewHolder> {


        @Override
        public void onBindViewHolder(OptionViewHolder holder, int position) {
            // Keeps the base adapter's binding, then fills icon, title and badge for the item.
            super.onBindViewHolder(holder, position);
            holder.bind(getItem(position), position);
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewstub_online_layout, parent, false));
        }

        class OptionViewHolder extends RecyclerView.ViewHolder {
            private ImageView picView;
            private TextView titleView;
            private TextView badgeView;

            public OptionViewHolder(View itemView) {
                super(itemView);
                picView = itemView.findViewById(R.id.pic);
                titleView = itemView.findViewById(R.id.title);
                badgeView = itemView.findViewById(R.id.tv_badge);
            }

            public void bind(ImageOptionVO vo, int position) {
                picView.setImageResource(vo.getDrawable());
                titleView.setText(vo.getTitle());
                // Only the exact string "0" hides the badge; any other text is shown as given.
                if (!"0".equals(vo.getBadge())) {
                    badgeView.setText(vo.getBadge());
                    badgeView.setVisibility(View.VISIBLE);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            }
        }
    }
}
