/*
 * Shows a service request's processing notes as a pull-to-refresh list. loadRecords does the
 * loading and runs when the view is created, on a swipe refresh and on bundle event 13. It fetches
 * the notes for srNumber, parses them with Gson, replaces the NoteAdapter's items and dispatches
 * event 5 carrying the SR number. NoteAdapter renders each note's name, time and text, and hands
 * the image URLs found in the content to an ImageAdapter grid whose cells open a zoom screen. The
 * first note uses highlight colours and a distinct icon, and the last note drops its divider.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.callback.IndexCallback;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.BundleEventListener;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.FragmentUtils;
import com.huawei.icarebaselibrary.utils.JsonUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.TextSpanHelper;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.icarebaselibrary.widget.ImageZoomActivity;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.ServiceRequestApi;
import com.huawei.servicec.msrbundle.vo.SRDetailNoteVO;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//处理详情-处理记录
public class SRDetailHandRecordFrament extends SwipeRecyclerFragment implements BundleEventListener{
    /**
     * Read from the "SRNumber" argument in onCreateView before the first loadRecords call there,
     * and sent with every notes request.
     */
    private String srNumber;
    private String srFlag;

    /**
     * Fetches the notes on a NetworkResultHandler and fills the adapter; the swipe indicator is
     * switched on in onStart and off in onFinish.
     */
    private void loadRecords() {

        new NetworkResultHandler<List<SRDetailNoteVO>, HttpResultVO>(this.getActivity()) {
            // request() does the network round trip; call() only delegates to it, and parseBody
            // delegates to parseNotes, so every path shares one Gson parse.
            public ReturnMessageVO<List<SRDetailNoteVO>> request() throws Exception {

                String respBody = ServiceRequestApi.getInstance().getSRNotes(SRDetailHandRecordFrament.this.getActivity(), srNumber, "ISUPPORT_APP");
                return parseNotes(respBody);
            }

            @Override
            public ReturnMessageVO<List<SRDetailNoteVO>> call() throws Exception {
                return this.request();
            }

            @Override
            protected void onSuccess(List<SRDetailNoteVO> returnResult) throws Exception {
                this.showNotes(returnResult);
            }

            protected void showNotes(List<SRDetailNoteVO> returnResult) throws Exception {
                // The cast holds because onCreate installs a NoteAdapter as the fragment's adapter
                // before onCreateView starts the first load.
                NoteAdapter corpNoteAdapter = (NoteAdapter) SRDetailHandRecordFrament.this.adapter;
                corpNoteAdapter.replaceAll(returnResult);
                Bundle bundle = new Bundle();
                bundle.putString("srNumber", srNumber);
                // Event 5 with the SR number goes out after every successful load, whether or not
                // any notes came back.
                FragmentUtils.dispatchToActivities(5, bundle);
                // The empty view is shown only for a non-null, empty list; a null result leaves it
                // as it was, and hiding it again is left to the count listener set in onCreate.
                if (returnResult != null && returnResult.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            protected ReturnMessageVO<List<SRDetailNoteVO>> parseNotes(String respBody) throws IOException {
                // The TypeToken keeps the generic type ReturnMessageVO<List<SRDetailNoteVO>> at
                // runtime, so Gson builds SRDetailNoteVO objects instead of untyped maps.
                return new Gson().fromJson(respBody, new TypeToken<ReturnMessageVO<List<SRDetailNoteVO>>>() {
                }.getType());
            }

            @Override
            protected HttpResultVO parseBody(String respBody) throws IOException {
                return this.parseNotes(respBody);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                // Stops the swipe spinner that onStart switched on.
                SRDetailHandRecordFrament.this.setRefreshing(false);
            }

            @Override
            protected void onStart() throws Exception {
                SRDetailHandRecordFrament.this.setRefreshing(true);
            }
        }.execute();
    }

    /**
     * Returns true only for event 13, which reloads the notes; SRFeedbackActivity dispatches 13
     * after a note is submitted. Every other event type is reported as unhandled.
     */
    @Override
    public boolean onBundleEvent(int eventType, Bundle bundle) {
        boolean handled = false;
        switch (eventType) {
            case 13:
                this.onRefreshRequested();
                handled = true;
                break;
        }

        return handled;
    }

    /**
     * 创建适配器
     *
     * @return 适配器
     **/
    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return this.createNoteAdapter();
    }

    /**
     * Paging is not used: each loadRecords call replaces the whole list through replaceAll.
     */
    @Override
    protected void loadMore() {
    }

    @Override
    protected void onRefreshRequested() {
        this.loadRecords();
    }

    /**
     * 创建处理记录适配器
     *
     * @return 适配器
     */
    protected NoteAdapter createNoteAdapter() {
        return new NoteAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.swipe_recycler_with_empty_2;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned here, before onCreateView starts the first load, so showNotes can cast it to
        // NoteAdapter and the count listener is already attached when results arrive.
        this.adapter = this.createNoteAdapter();
        ((NoteAdapter) this.adapter).setCountListener(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                // Hides the empty view whenever the adapter calls the count listener, undoing the
                // empty state that showNotes may have set.
                SRDetailHandRecordFrament.this.emptyLayout.setVisibility(View.GONE);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // getArguments() is dereferenced without a null check, so the fragment must be given
        // arguments holding "SRNumber" before its view is created.
        Bundle bundle = this.getArguments();
        this.srNumber = bundle.getString("SRNumber");
        this.srFlag = bundle.getString("SRFlag");
        this.loadRecords();
        // Keeps up to 10 off-screen note rows attached-ready, so scrolling back to them skips
        // rebinding and the HTML and grid work in bind.
        this.recyclerView.setItemViewCacheSize(10);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the tab-view statistic each time the tab becomes visible; hiding the tab records
        // nothing.
        if (isVisibleToUser) {
            StatisticsUtils.recordLabelEvent(getActivity(), "wtdxq_cljltab", "处理记录tab");
        }
    }

    /**
     * Backs the image grid of one note. A null list is allowed and yields zero cells, which
     * showNoteContent relies on for empty content.
     */
    class ImageAdapter extends BaseAdapter {
        private List<String> imageList;

        public ImageAdapter(List<String> list) {
            this.imageList = list;
        }

        public int getCount() {
            return imageList == null ? 0 : this.imageList.size();
        }

        public Object getItem(int i) {
            return this.imageList.get(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageHolder holder;
            // A recycled cell gets its ImageHolder back from the view tag; only new cells are
            // inflated and tagged.
            if (convertView == null) {
                convertView = View.inflate(SRDetailHandRecordFrament.this.getActivity(), R.layout.item_image_list, null);
                holder = new ImageHolder();
                holder.imageView = convertView.findViewById(R.id.image);
                holder.selectedTagView = convertView.findViewById(R.id.selected_tag);
                holder.selectedBgView = convertView.findViewById(R.id.image_selected_bg);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }
            // Picasso loads the URL downscaled to 400x600 and shows bg_img until it arrives;
            // loading into a reused ImageView replaces any pending load for its previous URL.
            Picasso
                    .with(SRDetailHandRecordFrament.this.getActivity())
                    .load(this.imageList.get(position))
                    .resize(400, 600)
                    .placeholder(R.drawable.bg_img)
                    .into(holder.imageView);
            // The full URL list is rebuilt for each cell so the zoom screen can page through all
            // of the note's images; with three URLs, tapping cell 1 opens ImageZoomActivity with
            // all three items and current_img_position 1.
            final List<ImageItem> images = new ArrayList<>();
            for (int j = 0; j < this.getCount(); ++j) {
                ImageItem imageItem = new ImageItem();
                imageItem.sourcePath = this.imageList.get(j);
                images.add(imageItem);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SRDetailHandRecordFrament.this.getActivity(), ImageZoomActivity.class);
                    // Passed as Serializable, so ImageItem must be serializable for the extra to
                    // be written.
                    intent.putExtra("image_list", (Serializable) images);
                    intent.putExtra("current_img_position", position);
                    SRDetailHandRecordFrament.this.getActivity().startActivity(intent);
                }
            });
            // This grid shows no selection state, so the tag is hidden on every bind, including
            // recycled cells.
            holder.selectedTagView.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Caches the cell's views so getView skips findViewById when a cell is reused.
         */
        class ImageHolder {

            private ImageView imageView;
            private TextView selectedBgView;
            private ImageView selectedTagView;

        }

    }

    /**
     * Binds notes to recycler_item_sr_detail_left rows through NoteHolder; it has a single view
     * type, so every holder it receives can be cast to NoteHolder.
     */
    class NoteAdapter extends BaseRecyclerAdapter<SRDetailNoteVO, RecyclerView.ViewHolder> {

        /**
         * Renders one note. Image URLs come from JsonUtils.parseArray on the content, and the
         * remaining text is shown as HTML. When the content is empty both views are cleared and
         * hidden.
         */
        public void showNoteContent(String content, TextView detailView, GridView imageGrid) {
            if (!StringUtils.isEmpty(content)) {
                ArrayList<String> images = new ArrayList<>();
                ArrayList<String> imgs = (ArrayList<String>) JsonUtils.parseArray(content);
                // A URL containing either source host has that host replaced with its mirror; URLs
                // containing neither pass through unchanged.
                for (String imgUrl : imgs) {
                    if (imgUrl.contains("http://source-one.example")) {
                        imgUrl = imgUrl.replace("http://source-one.example", "http://mirror-one.example");
                    }
                    if (imgUrl.contains("http://source-two.example")) {
                        imgUrl = imgUrl.replace("http://source-two.example", "http://mirror-two.example");
                    }
                    images.add(imgUrl);
                }

                // A new ImageAdapter is set on every bind so a recycled row never keeps the
                // previous note's images; the grid is shown only when at least one URL was found.
                imageGrid.setAdapter(new ImageAdapter(images));
                if (images.size() == 0) {
                    imageGrid.setVisibility(View.GONE);
                } else {
                    imageGrid.setVisibility(View.VISIBLE);
                }
                // Strips image tags written exactly as <img src="..."/> so they do not appear in
                // the text; for example Done<img src="a.jpg"/> becomes Done. Tags with other
                // attributes or spacing do not match.
                content = content.replaceAll("<img src=\"([^\"]+)\"/>", "");
                if (content.contains("[/:<]")) {
                    content = content.replace("[/:<]", "[/:ZJ]");
                }
                // Html.fromHtml turns the remaining markup into styled text, and TextSpanHelper
                // builds the SpannableString that the TextView shows.
                SpannableString spannableString = TextSpanHelper.getInstance().buildSpannable(SRDetailHandRecordFrament.this.getActivity(), Html.fromHtml(content));
                detailView.setText(spannableString);
                // The text view is hidden when StringUtils.isEmptyText reports the result empty,
                // for example a note that held only image tags, leaving just the grid visible.
                if (StringUtils.isEmptyText(spannableString)) {
                    detailView.setVisibility(View.GONE);
                } else {
                    detailView.setVisibility(View.VISIBLE);
                }
            } else {
                imageGrid.setAdapter(new ImageAdapter(null));
                imageGrid.setVisibility(View.GONE);
                detailView.setText("");
                detailView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            super.onBindViewHolder(viewHolder, position);
            SRDetailHandRecordFrament.NoteAdapter.NoteHolder noteHolder = (SRDetailHandRecordFrament.NoteAdapter.NoteHolder) viewHolder;
            // The note at this position goes to NoteHolder.bind, which also needs the position for
            // the first-row and last-row styling.
            SRDetailNoteVO srDetailNote = this.getItem2(position);
            noteHolder.bind(srDetailNote, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            int layoutId = R.layout.recycler_item_sr_detail_left;

            View itemView = inflater.inflate(layoutId, parent, false);

            return new SRDetailHandRecordFrament.NoteAdapter.NoteHolder(itemView);
        }

        class NoteHolder extends RecyclerView.ViewHolder {
            ImageView photo;
            TextView nameView;
            TextView timeView;
            TextView detailView;
            View dividerView;
            GridView imageGrid;

            /**
             * Views are looked up once per holder; bringToFront moves the avatar to the top of its
             * parent's drawing order so overlapping siblings do not cover it.
             */
            public NoteHolder(View view) {
                super(view);
                this.photo = view.findViewById(R.id.imgPhoto);
                this.photo.bringToFront();
                this.nameView = view.findViewById(R.id.tvName);
                this.timeView = view.findViewById(R.id.noteTime);
                this.detailView = view.findViewById(R.id.tvDetail);
                this.dividerView = view.findViewById(R.id.split_line);
                this.imageGrid = view.findViewById(R.id.gridView);
            }

            public void bind(SRDetailNoteVO srDetailNote, int position) {
                // isCustomer chooses between the sr_detail_me and sr_detail_huawei labels.
                if (srDetailNote.isCustomer()) {
                    this.nameView.setText(R.string.sr_detail_me);
                } else {
                    this.nameView.setText(R.string.sr_detail_huawei);
                }
                // Only position 0, the first note, gets icon_ball_blue and the c_3186c2 colours
                // set at the end of bind; every other row gets found_1 and the plain colours.
                if (position == 0) {
                    this.photo.setImageResource(R.drawable.icon_ball_blue);
                } else {
                    this.photo.setImageResource(R.drawable.found_1);
                }

                this.timeView.setText(DateUtils.convertToLocalTimeDefault(srDetailNote.getCreateDate()));

                String content;
                // notesDetail is preferred and detailInfo is used only when it is empty; if both
                // are empty, showNoteContent clears and hides the text and grid.
                content = srDetailNote.getNotesDetail();
                if (StringUtils.isEmpty(content)) {
                    content = srDetailNote.getDetailInfo();
                }

                SRDetailHandRecordFrament.NoteAdapter.this.showNoteContent(content, this.detailView, this.imageGrid);
                // Only the last row drops its divider; with three notes, rows 0 and 1 show it and
                // row 2 hides it. Both branches set visibility because rows are recycled.
                if (position == SRDetailHandRecordFrament.NoteAdapter.this.getItems().size() - 1) {
                    this.dividerView.setVisibility(View.GONE);
                } else {
                    this.dividerView.setVisibility(View.VISIBLE);
                }

                // Each colour is set in both branches, so a recycled row that moves away from
                // position 0 loses the highlight.
                this.nameView.setTextColor(position == 0 ? SRDetailHandRecordFrament.this.getResources().getColor(R.color.c_3186c2) : SRDetailHandRecordFrament.this.getResources().getColor(R.color.c_999999));
                this.detailView.setTextColor(position == 0 ? SRDetailHandRecordFrament.this.getResources().getColor(R.color.c_3186c2) : SRDetailHandRecordFrament.this.getResources().getColor(R.color.c_45474b));
                this.timeView.setTextColor(position == 0 ? SRDetailHandRecordFrament.this.getResources().getColor(R.color.c_3186c2) : SRDetailHandRecordFrament.this.getResources().getColor(R.color.c_b9b9b9));
            }
        }
    }
}
