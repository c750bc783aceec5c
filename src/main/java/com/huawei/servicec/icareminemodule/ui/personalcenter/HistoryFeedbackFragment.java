/*
 * Shows the user's earlier feedback as a paged, pull-to-refresh list; each row has its text, its
 * times, an optional reply and a grid of attached images. The host must be IWantToFeedBack, which
 * supplies the shared FeedbackModel and receives the total row count through TotalRowsListener for
 * its tab badge. Pages are fetched with pageIndex2. A page-1 result clears the adapter, and later
 * pages are appended; loading stops once the adapter holds totalRows items. Image URLs come as
 * comma-separated strings. Edoc images load through ImageDownloader, and the others through
 * Picasso from a URL built on the app endpoint with the user and session IDs. While the list
 * scrolls, visible rows rebuild their image grids, and the "suggest_id" argument drives an extra
 * model call with a broadcast to the activities.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.FragmentUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.CircleImageView;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.icarebaselibrary.widget.FullGridView;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.icarebaselibrary.widget.ImageZoomActivity;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.ui.personalcenter.request.FeedbackListener;
import com.huawei.servicec.icareminemodule.ui.personalcenter.request.FeedbackModel;
import com.huawei.servicec.icareminemodule.ui.personalcenter.request.ImageDownloader;
import com.huawei.servicec.icareminemodule.vo.HistoryFeedbackVO;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 历史建议
 */

public class HistoryFeedbackFragment extends SwipeRecyclerFragment {
    /**
     * The host activity, set in onAttach; gets the total row count from loadTotalRows.
     */
    private TotalRowsListener listener;
    /**
     * Next history page to request, starting at 1. It goes up after each loaded page and is reset
     * to 1 on refresh, which makes the next result clear the list.
     */
    private int pageIndex2 = 1;
    /**
     * Total rows reported by the last history response; loadMore compares it with the adapter
     * size.
     */
    private int totalRows;
    private FeedbackModel feedbackApi;
    /**
     * Loads edoc images into the grid cells; shut down when scrolling goes idle and in onDestroy.
     */
    private ImageDownloader imageDownloader;

    interface TotalRowsListener {
        /**
         * @param totalRows 数据项总数
         */
        void onTotalRowsChanged(int totalRows);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_feedback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement TotalRowsListener.
        listener = (TotalRowsListener) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // imageDownloader is only created in onViewCreated.
        imageDownloader.shutdown();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageDownloader = new ImageDownloader(getActivity());
        // The fragment uses the FeedbackModel that IWantToFeedBack creates in its onCreate, not
        // one of its own.
        feedbackApi = ((IWantToFeedBack)getActivity()).getFeedbackApi();
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_mileage));
        // Three requests start here: the total-row count, the suggest-detail call (only when a
        // suggest_id argument is present) and the first history page.
        loadTotalRows();
        if (StringUtils.isNotEmpty(getArguments().getString("suggest_id"))) {
            loadSuggestDetail();
        }
        loadHistoryPage();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle means scrolling has stopped; the downloader is shut down then.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    imageDownloader.shutdown();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The casts assume the list uses a LinearLayoutManager; the inclusive range of
                // visible rows is passed on for image reloading.
                int firstItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int lastItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                loadVisibleImages(firstItemPosition, lastItemPosition);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The refresh runs only after the view exists and only when the page becomes visible, not
        // when it is hidden.
        if (getView() == null || !isVisibleToUser)
            return;
        // 刷新数据
        loadSuggestDetail();
    }

    /**
     * Walks the visible positions from start to end inclusive; for example, 2 and 4 check rows 2,
     * 3 and 4. Rows with no laid-out view or no grid are skipped.
     */
    private void loadVisibleImages(int start, int end) {
        for (int i = start; i < end + 1; i++) {
            View itemView = recyclerView.getLayoutManager().findViewByPosition(i);
            GridView gridView = itemView == null ? null : (GridView) itemView.findViewById(R.id.gridView);
            if (gridView == null) {
                continue;
            }
            // The grid gets a new adapter only if the row has image URLs, its grid was already
            // tagged, and the tag differs from the row's URL string. The tag is then updated, so
            // an unchanged row is not rebuilt again.
            if (StringUtils.isNotEmpty(((HistoryFeedbackVO.Result) adapter.getItem(i)).getImgUrl())
                    && gridView.getTag() != null
                    && !gridView.getTag().equals(((HistoryFeedbackVO.Result) adapter.getItem(i)).getImgUrl())) {
                FeedbackImageAdapter imageAdapter = new FeedbackImageAdapter(Arrays.asList((((HistoryFeedbackVO.Result) adapter.getItem(i)).getImgUrl()).split(",")),
                        ((HistoryFeedbackVO.Result) adapter.getItem(i)).isEdoc());
                gridView.setAdapter(imageAdapter);
                gridView.setTag(((HistoryFeedbackVO.Result) adapter.getItem(i)).getImgUrl());
            }
        }
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    /**
     * Loads the next page only while fewer items are shown than the server's total; once the two
     * are equal, loadMore does nothing.
     */
    @Override
    protected void loadMore() {
        // 加载更多
        if (totalRows > adapter.getItemCount()) {
            loadHistoryPage();
        }
    }

    @Override
    protected void onRefreshRequested() {
        // Resetting to page 1 makes onLoaded clear the adapter before adding the fresh first page.
        pageIndex2 = 1;
        loadHistoryPage();
    }

    protected FeedbackAdapter newAdapter() {
        return new FeedbackAdapter();
    }

    private void loadTotalRows() {
        // Requests feedback detail with the fixed argument "1" and passes on only its page total.
        // The activity's badge is updated only when the response and its page VO are non-null.
        feedbackApi.loadFeedbackDetail(getActivity(), "1", new FeedbackListener.HistoryItemListener() {
            @Override
            public void onLoaded(HistoryFeedbackVO object) {
                if (object != null && object.getPageVO() != null) {
                    listener.onTotalRowsChanged(object.getPageVO().getTotalRows());
                }
            }
        }, null);
    }

    private void loadSuggestDetail() {
        // Calls deleteFeedback with the suggest_id argument, or with an empty string when there is
        // none, and null for the third argument. Completion refreshes the total-row count.
        feedbackApi.deleteFeedback(getActivity(), StringUtils.isNotEmpty(getArguments().getString("suggest_id")) ? getArguments().getString("suggest_id") : "", null, new FeedbackListener.ResultListener() {
            @Override
            public void onDone() {
                loadTotalRows();
                // With a suggest_id, event code 8 is sent to the activities with the "position"
                // argument; the host sets it to -1 when the launching intent had none.
                if (StringUtils.isNotEmpty(getArguments().getString("suggest_id"))) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", getArguments().getInt("position"));
                    FragmentUtils.dispatchToActivities(8, bundle);
                }
            }
        });
    }

    private void loadHistoryPage() {
        feedbackApi.getHistory(getActivity(), String.valueOf(pageIndex2), new FeedbackListener.FeedbackDetailListener() {
            @Override
            public void onStart() {
                setRefreshing(true);
            }

            @Override
            public void onLoaded(HistoryFeedbackVO vo) {
                // The total is stored on every page, so loadMore uses the latest count from the
                // server.
                totalRows = vo.getPageVO().getTotalRows();
                if (pageIndex2 == 1) {
                    // Only a page-1 result clears the list, so a refresh replaces the old rows and
                    // later pages are appended.
                    adapter.clear();
                }
                adapter.addAll(vo.getResult());
                // The page counter goes up only when a page is loaded, so a failed request asks
                // for the same page next time.
                pageIndex2++;
            }

            @Override
            public void onFinish() {
                setRefreshing(false);
            }
        });
    }

    class FeedbackAdapter extends BaseRecyclerAdapter {
        /**
         * Each row is inflated from item_history_feedback and wrapped in a FeedbackViewHolder;
         * onCreateViewHolder and onBindViewHolder pass on to these typed methods.
         */
        public FeedbackViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_feedback, parent, false);
            return new FeedbackViewHolder(view);
        }

        public void bindItemViewHolder(FeedbackViewHolder vh, int position) {
            super.onBindViewHolder(vh, position);
            // The item is read through the fragment's adapter field, not through this adapter.
            vh.bind((HistoryFeedbackVO.Result) adapter.getItem(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((FeedbackViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }
    }

    /**
     * Holds the views of one feedback row, found once in the constructor and reused each time the
     * row is bound.
     */
    class FeedbackViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView timeView;
        TextView replyContentView;
        TextView replyTimeView;
        FullGridView imageGrid;
        CircleImageView headView;
        View replyLayout;

        public FeedbackViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_suggest_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_suggest_time);
            replyContentView = (TextView) itemView.findViewById(R.id.tv_reply_content);
            replyTimeView = (TextView) itemView.findViewById(R.id.tv_reply_time);
            imageGrid = (FullGridView) itemView.findViewById(R.id.gridView);
            replyLayout = itemView.findViewById(R.id.ll_reply);
            headView = (CircleImageView) itemView.findViewById(R.id.civ_head);
        }

        /**
         * Fills one row from a result. The time line adds the source-code label when a source code
         * is present, and every date is shown in local time as yyyy-MM-dd HH:mm.
         */
        private void bind(final HistoryFeedbackVO.Result result) {
            contentView.setText(result.getContent());
            if (StringUtils.isNotEmpty(result.getSourceCode())) {
                timeView.setText(DateUtils.convertToLocalTime(result.getCreationDate(), "yyyy-MM-dd HH:mm") + "  " + getResources().getString(R.string.str_suggest_souce_code) + result.getSourceCode());
            } else {
                timeView.setText(DateUtils.convertToLocalTime(result.getCreationDate(), "yyyy-MM-dd HH:mm"));
            }
            replyContentView.setText(result.getReplyContent());
            replyTimeView.setText(DateUtils.convertToLocalTime(result.getReplyDate(), "yyyy-MM-dd HH:mm"));
            AppUtils.loadPortrait(getActivity(), headView);
            // With image URLs present, a new grid adapter is built from the comma-split list and
            // the URL string is stored as the grid's tag. Otherwise the grid is hidden when there
            // are no URLs, or kept visible when the tag already refers to this URL string.
            if (StringUtils.isNotEmpty(result.getImgUrl()) && imageGrid.getTag() != result.getImgUrl()) {
                FeedbackImageAdapter imageAdapter = new FeedbackImageAdapter(Arrays.asList((result.getImgUrl()).split(",")), result.isEdoc());
                imageGrid.setAdapter(imageAdapter);
                imageGrid.setVisibility(View.VISIBLE);
                imageGrid.setTag(result.getImgUrl());
            } else {
                imageGrid.setVisibility(StringUtils.isEmpty(result.getImgUrl()) ? View.GONE : View.VISIBLE);
            }
            // A new listener is set on every bind, so a tap always uses the result bound last; the
            // tapped cell index chooses one entry from the comma-split URLs.
            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), ImageZoomActivity.class);
                    List<ImageItem> imageItems = new ArrayList<ImageItem>();
                    ImageItem imageItem = new ImageItem();
                    if (result.isEdoc()) {
                        // For edoc images only the last path segment is kept, and the file is
                        // looked for under that name in the app's Downloads cache folder. For
                        // example, an entry a/b/pic.jpg becomes <cache>/pic.jpg.
                        String[] fileArray = ((Arrays.asList((result.getImgUrl()).split(","))).get(position)).split("/");
                        String dir = AppUtils.getInternalCacheDir(getActivity(), Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                        // 保存到手机上的路径
                        imageItem.sourcePath = new File(dir, fileArray[fileArray.length - 1]).getAbsolutePath();
                    } else {
                        // Keeps the part of the entry after its first "&" as the query string.
                        // Example: an entry x&id=5 gives
                        // downloadSuggestImg?id=5&userID=...&sessionID=.... If there is no "&",
                        // indexOf gives -1, the substring starts at 0 and the whole entry is used.
                        imageItem.sourcePath = AppConfig.getInstance().getAppWithoutSoaEndpoint()
                                + "/chat/suggestService/downloadSuggestImg?"
                                + (Arrays.asList((result.getImgUrl()).split(","))).get(position).substring((Arrays.asList((result.getImgUrl()).split(","))).get(position).indexOf("&") + 1, (Arrays.asList((result.getImgUrl()).split(","))).get(position).length())
                                + "&userID=" + MyPlatform.getInstance().getUserID()
                                + "&sessionID=" + MyPlatform.getInstance().getSessionID();
                    }
                    imageItems.add(imageItem);
                    intent.putExtra("image_list", (Serializable) imageItems);
                    // The zoom screen gets a one-item list, so the start position is always 0.
                    intent.putExtra("current_img_position", 0);
                    getActivity().startActivity(intent);
                }
            });
            // The reply area is shown only when there is reply text.
            replyLayout.setVisibility(StringUtils.isNotEmpty(result.getReplyContent()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Grid adapter for one row's images. Each item is one entry of the comma-split URL string, and
     * isEdoc chooses how every cell loads its image.
     */
    class FeedbackImageAdapter extends BaseAdapter {
        List<String> imageUrls = new ArrayList<>();
        private boolean isEdoc;

        public FeedbackImageAdapter(List<String> images, boolean isEdoc) {
            this.imageUrls = images;
            this.isEdoc = isEdoc;
        }

        public String getImageUrl(int i) {
            return imageUrls.get(i);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return getImageUrl(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder;
            // Recycled cells keep their ImageViewHolder in the view tag, so findViewById runs only
            // when a cell is first inflated.
            if (convertView == null) {
                holder = new ImageViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.child_item_feedback, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_feedback);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }
            // Edoc entries go to ImageDownloader unchanged. Other entries use the same
            // downloadSuggestImg URL as the zoom view, built from the part after the first "&".
            if (isEdoc) {
                imageDownloader.loadImage(imageUrls.get(position), holder.imageView);
            } else {
                Picasso.with(getActivity())
                        .load(AppConfig.getInstance().getAppWithoutSoaEndpoint() + "/chat/suggestService/downloadSuggestImg?" + imageUrls.get(position).substring(imageUrls.get(position).indexOf("&") + 1, imageUrls.get(position).length()) + "&userID=" + MyPlatform.getInstance().getUserID() + "&sessionID=" + MyPlatform.getInstance().getSessionID())
                        .into(holder.imageView);
            }
            return convertView;
        }

        class ImageViewHolder {
            ImageView imageView;
        }
    }
}
