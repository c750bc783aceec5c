/*
 * Shows the user's past feedback entries as a paged, swipe-refreshable list and keeps a count
 * badge in MsgCenterActivity in step with it. loadSuggestions fetches the page named by pageIndex,
 * appends its results to suggestions and hands the whole list to the adapter. A refresh clears the
 * list and restarts at page 1, while loadMore simply fetches the next page. totalRows starts from
 * the server's total and drops by one when an entry is deleted from its row or removed by a bundle
 * event. Each change pushes the new value to badge slot 3.
 */
package com.huawei.servicec.ui.msgCenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.BundleEventListener;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.CircleImageView;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.R;
import com.huawei.servicec.icareminemodule.ui.personalcenter.IWantToFeedBack;
import com.huawei.servicec.icareminemodule.ui.personalcenter.request.FeedbackListener;
import com.huawei.servicec.icareminemodule.ui.personalcenter.request.FeedbackModel;
import com.huawei.servicec.icareminemodule.vo.HistoryFeedbackVO;

import java.util.ArrayList;
import java.util.List;

public class FindSuggestFragment extends SwipeRecyclerFragment implements
        BundleEventListener {
    private FeedbackModel feedbackRepository;
    private List<HistoryFeedbackVO.Result> suggestions;
    /**
     * Server total from the last page that carried a PageVO, then lowered by one per local
     * removal; this is the value the badge shows.
     */
    private int totalRows;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_suggest;
    }

    @Override
    protected void loadMore() {
        loadSuggestions();
    }

    @Override
    protected void onRefreshRequested() {
        // Skips the request while a load is still running, so a second swipe neither clears the
        // list under an in-flight page nor asks for page 1 twice.
        if (!isRefreshing()) {
            suggestions.clear();
            pageIndex = 1;
            loadSuggestions();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Repository and list are created before the first loadSuggestions below, because its
        // callbacks append to suggestions.
        feedbackRepository = new FeedbackModel();
        suggestions = new ArrayList<>();
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, R.drawable.divider_mileage));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemLongClick(View v, int position) {

            }

            @Override
            public void onItemClick(View v, int position) {
                // Passes 1, the entry's suggestion id and its row position to
                // IWantToFeedBack.createIntent.
                startActivity(IWantToFeedBack.createIntent(getActivity(), 1,
                        ((HistoryFeedbackVO.Result) adapter.getItem(position)).getSuggestId(), position));
            }
        });
        loadSuggestions();
    }

    /**
     * 加载我的建议
     */
    private void loadSuggestions() {
        // Sends pageIndex as a string with null as the second argument; onStart raises the
        // refreshing flag and onFinish drops it, which is what onRefreshRequested checks.
        feedbackRepository.loadFeedbackDetail(getActivity(), String.valueOf(pageIndex),
                null, new FeedbackListener.HistoryListener() {
                    @Override
                    public void onStart() {
                        setRefreshing(true);
                    }

                    @Override
                    public void onFinish() {
                        setRefreshing(false);
                    }

                    @Override
                    public void onLoaded(HistoryFeedbackVO suggestVOs) {
                        if (null != suggestVOs) {
                            // pageIndex advances only when a page arrives, so a null result makes
                            // the next loadMore ask for the same page. After page 1 loads,
                            // pageIndex is 2 and the next request is for page 2.
                            pageIndex++;
                            suggestions.addAll(suggestVOs.getResult());
                            // The full accumulated list is handed over each time, not just the new
                            // page.
                            adapter.setData(suggestions);
                        }
                        if (null != suggestVOs && null != suggestVOs.getPageVO()) {
                            // A page without a PageVO keeps the previous total and leaves the
                            // badge as it was.
                            totalRows = suggestVOs.getPageVO().getTotalRows();
                            // The badge is updated only when hosted by MsgCenterActivity;
                            // elsewhere totalRows is still kept.
                            if (getActivity() instanceof MsgCenterActivity) {
                                ((MsgCenterActivity) getActivity()).updateBadge(
                                        3,
                                        totalRows);
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onBundleEvent(int type, Bundle data) {
        // Acts only on event type 8 whose position is not -1, and returns false in every case.
        if (type == 8 && data.getInt("position") != -1) {
            // Here the badge is set from the decremented server total, as on a delete.
            adapter.removeAt(data.getInt("position"));
            totalRows--;
            if (getActivity() instanceof MsgCenterActivity) {
                ((MsgCenterActivity) getActivity()).updateBadge(
                        3, totalRows);
            }
        }
        return false;
    }

    /**
     * Holds one row's views, looked up once per inflated item_find_suggest layout; bind fills them
     * for one entry and wires its delete button.
     */
    class SuggestViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView timeView;
        TextView replyContentView;
        TextView replyTimeView;
        ImageView deleteButton;
        CircleImageView avatarView;
        View replyLayout;

        public SuggestViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_suggest_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_suggest_time);
            replyContentView = (TextView) itemView.findViewById(R.id.tv_reply_content);
            replyTimeView = (TextView) itemView.findViewById(R.id.tv_reply_time);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_del);
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_head);
            replyLayout = itemView.findViewById(R.id.ll_hw_reply);
        }

        /**
         * With a source code, the time uses a fixed pattern followed by the source label.
         * Otherwise the time alone, in the same pattern (the one getCreationDate gives).
         */
        private void bind(final HistoryFeedbackVO.Result result, int position) {
            contentView.setText(result.getContent());
            AppUtils.loadPortrait(getActivity(), avatarView);
            if(StringUtils.isNotEmpty(result.getSourceCode())){
                timeView.setText(DateUtils.convertToLocalTime(result.getCreationDate(),"yyyy-MM-dd HH:mm") + "  " + getResources().getString(R.string.str_suggest_souce_code) + result.getSourceCode());
            }else{
                timeView.setText(DateUtils.convertToLocalTime(result.getCreationDate(), "yyyy-MM-dd HH:mm"));
            }
            // Reply text is always set, with null shown as empty, but its layout is visible only
            // when there is reply content; the reply time is filled even while hidden.
            replyContentView.setText(StringUtils.nullToEmpty(result.getReplyContent()));
            replyLayout.setVisibility(StringUtils.isNotEmpty(result.getReplyContent())?View.VISIBLE:View.GONE);
            replyTimeView.setText(DateUtils.convertToLocalTime(result.getReplyDate(), "yyyy-MM-dd HH:mm"));

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by suggestion id and shows the loading string during the call.
                    feedbackRepository.deleteFeedback(getActivity(), result.getSuggestId(),
                            getResources().getString(R.string.str_loading_data), new FeedbackListener.ResultListener() {
                                @Override
                                public void onDone() {
                                    // Removes the row through removeItem with the entry itself,
                                    // not with the position bound here.
                                    adapter.removeItem(result);
                                    // The pre-decrement hands the badge the lowered total:
                                    // totalRows 5 shows 4.
                                    if (getActivity() instanceof MsgCenterActivity) {
                                        ((MsgCenterActivity) getActivity()).updateBadge(
                                                3,
                                                --totalRows);
                                    }
                                }
                            });
                }
            });
        }
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Delegates to the protected createSuggestAdapter so a subclass can supply its own
        // SuggestAdapter.
        return createSuggestAdapter();
    }

    protected SuggestAdapter createSuggestAdapter() {
        return new SuggestAdapter();
    }

    class SuggestAdapter extends BaseRecyclerAdapter {

        public SuggestViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_find_suggest, parent, false);
            return new SuggestViewHolder(view);
        }

        public void bindHolder(SuggestViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // Reads the entry through the fragment's adapter field rather than this, after the
            // base class's onBindViewHolder has run.
            HistoryFeedbackVO.Result suggestVo = (HistoryFeedbackVO.Result) adapter.getItem(position);
            holder.bind(suggestVo, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The RecyclerView entry points only cast and forward; bindHolder and createHolder do
            // the work.
            bindHolder((SuggestViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }
}
