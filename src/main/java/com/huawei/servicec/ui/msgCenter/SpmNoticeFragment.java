/*
 * Shows a swipe-to-refresh list of appraisal service-request notices fetched from the parts API.
 * Each refresh clears the shared noticeList and sends one query with type "1", plus a second with
 * type "2" when the role level is "1" and the son count is above zero. Each query's handler
 * appends its results to noticeList and decrements pendingLoads when it finishes. Only the handler
 * that brings the counter to zero hands the list to the adapter and reports its size to
 * MsgCenterActivity as badge 4. Tapping a row opens RequestDetailActivity for that incident.
 */
package com.huawei.servicec.ui.msgCenter;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.R;
import com.huawei.servicec.binding.ItemSpmNoticeBinding;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.requestparts.RequestDetailActivity;
import com.huawei.servicec.partsbundle.vo.SrInfoVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpmNoticeFragment extends SwipeRecyclerFragment {

    /**
     * Collects the results of every query in the current refresh; it is cleared when a refresh
     * starts and given to the adapter once the counter reaches zero.
     */
    private List<SrInfoVO> noticeList = new ArrayList<>();
    // Queries still running; the list is shown once all of them have finished.
    int pendingLoads = 1;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createNoticeAdapter();
    }

    protected NoticeAdapter createNoticeAdapter(){
        return new NoticeAdapter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), DividerDecoration.VERTICAL,R.drawable.divider_mileage));
        // Starts the first load as soon as the view and its divider are in place, so the list
        // fills without a pull gesture.
        onRefreshRequested();
    }

    @Override
    protected void loadMore() {
    }

    @Override
    protected void onRefreshRequested() {
        noticeList.clear();
        // The counter must match the number of queries sent, or the last onFinish never reaches
        // zero. With two queries, the first finish leaves 1 and only the second hands the list
        // over.
        pendingLoads = 1;
        loadNotices("1");
        // Only a user whose role level is "1" and whose son count is above zero gets the extra
        // type "2" query.
        if ("1".equals(MyPlatform.getInstance().getRoleLevel()) && MyPlatform.getInstance().getSonCount() > 0) {
            pendingLoads = 2;
            loadNotices("2");
        }
    }

    private void loadNotices(final String type) {

        final NetworkResultHandler networkHandler = new NetworkResultHandler(getActivity()) {
            public ReturnMessageVO<List<SrInfoVO>> fetchNotices() throws Exception {

                // The type passed to loadNotices becomes queryType; the other fields identify the
                // source, user, session and the APPRAISE request type.
                Map<String, String> params = new HashMap<>();
                params.put("sourceCode", "app-icaremobile");
                params.put("userID", MyPlatform.getInstance().getUserID());
                params.put("srType", "APPRAISE");
                params.put("queryType", type);
                params.put("sessionID",MyPlatform.getInstance().getSpmSessionID());

                // The raw response string from querySrList is turned into a typed result here, the
                // same way parseBody handles it.
                return parseNotices(PartsApi.getInstance().querySrList(SpmNoticeFragment.this.getActivity(), params));
            }

            @Override
            public Object call() throws Exception {
                return fetchNotices();
            }

            protected ReturnMessageVO<List<SrInfoVO>> parseNotices(String content) throws IOException {
                Gson gson = new Gson();
                // The TypeToken keeps the generic List<SrInfoVO> type, so Gson builds SrInfoVO
                // elements rather than plain maps.
                return gson.fromJson(content, new TypeToken<ReturnMessageVO<List<SrInfoVO>>>() {}.getType());
            }

            @Override
            protected HttpResultVO parseBody(String content) throws IOException {
                return parseNotices(content);
            }

            @Override
            protected void onSuccess(Object object) throws Exception {
                List<SrInfoVO> list = (List<SrInfoVO>) object;
                handleNotices(list);
            }

            protected void handleNotices(List<SrInfoVO> list) throws Exception {
                // Results are appended, never replaced, so both queries share one list. The empty
                // layout appears only when this query returned nothing and no earlier query added
                // any items.
                if (list != null && list.size() > 0) {
                    noticeList.addAll(list);
                } else if (noticeList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                setRefreshing(true);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                setRefreshing(false);
                // Each finishing query lowers the shared counter. Only at zero is the adapter
                // filled and the badge updated, so a partial list is never shown.
                pendingLoads--;
                if (pendingLoads == 0) {
                    ((NoticeAdapter) adapter).setItems(noticeList);
                    // Badge 4 is set to the number of items now held by the adapter. This happens
                    // only when the hosting activity is a MsgCenterActivity.
                    if (SpmNoticeFragment.this.getActivity() instanceof MsgCenterActivity) {
                        if (SpmNoticeFragment.this.getActivity() instanceof MsgCenterActivity) {
                            ((MsgCenterActivity) SpmNoticeFragment.this.getActivity()).updateBadge(4, ((NoticeAdapter) adapter).getItems().size());
                        }
                    }
                }
            }
        };
        networkHandler.execute();
    }

    /**
     * Keeps the data binding and looks up the root, content and time views once per row, so
     * binding a row needs no further lookups.
     */
    static class NoticeViewHolder extends RecyclerView.ViewHolder {
        ItemSpmNoticeBinding binding;
        TextView contentView;
        TextView createTimeView;
        View rootView;

        public NoticeViewHolder(ItemSpmNoticeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            rootView = itemView.findViewById(R.id.item_spm_notice_root);
            contentView = (TextView) itemView.findViewById(R.id.notice_content);
            createTimeView = (TextView) itemView.findViewById(R.id.notice_create_time);
        }

        public void bind(final SrInfoVO notice) {
            binding.setNotice(notice);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is logged as a statistics event before the detail screen for the
                    // incident opens.
                    StatisticsUtils.recordLabelEvent(rootView.getContext(), "pjkp_dj", "APP-SPM用户点击消息盒子-通知里的每个评价消息时，记录用户的点击量");
                    rootView.getContext().startActivity(RequestDetailActivity.createIntent(rootView.getContext(), notice.getIncidentID(), "APPRAISE"));
                }
            });
            // The content text is the string resource formatted with the incident number. The
            // creation date is converted to local time as "yyyy-MM-dd HH:mm".
            contentView.setText(String.format(itemView.getContext().getResources().getString(R.string.spm_msg_center_notice_content), notice.getIncidentNumber()));
            createTimeView.setText(DateUtils.convertToLocalTime(notice.getCreationDate(), "yyyy-MM-dd HH:mm"));
        }
    }

    static class NoticeAdapter extends BaseRecyclerAdapter {
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int pos) {
            NoticeViewHolder holder = (NoticeViewHolder) viewHolder;
            // The base adapter's binding runs first; the notice-specific binding then fills the
            // row from the item at this position.
            super.onBindViewHolder(holder, pos);
            holder.bind((SrInfoVO) getItem(pos));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without attaching it to the parent, because RecyclerView adds it
            // itself.
            ItemSpmNoticeBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_spm_notice, parent, false);
            return new NoticeViewHolder(binding);
        }
    }
}
