package com.huawei.servicec.ui.msgCenter;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.BundleEventListener;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.requestparts.RequestDetailActivity;
import com.huawei.servicec.partsbundle.ui.returnparts.view.ReturnedPartsDetailActivity;
import com.huawei.servicec.vo.SpmWorkNotesListVO;
import com.huawei.servicec.vo.SpmWorkNotesListVO.SpmWorkNotesItemVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of work notes. It refreshes on bundle event 11 and keeps the unread count that drives
 * badge slot 2 of MsgCenterActivity.
 */
public class SpmWorkNotesFragment extends SwipeRecyclerFragment implements BundleEventListener {

    private List noteList = new ArrayList();
    private final String sourceRequest = "spm-request";
    private final String sourceReturn = "spm-return";
    private int unreadCount = 0;

    /**
     * totalRow seeds the unread count. It is parsed in onViewCreated, and a non-numeric value
     * leaves the count at 0.
     */
    public static SpmWorkNotesFragment newInstance(String totalRow) {
        Bundle arg = new Bundle();
        SpmWorkNotesFragment fragment = new SpmWorkNotesFragment();
        arg.putString("totalRow", totalRow);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public boolean onBundleEvent(int event, Bundle extra) {
        boolean handled = false;
        // Only event 11 is consumed and reported as handled. All other events return false.
        if (event == 11) {
            onRefreshRequested();
            handled = true;
        }
        return handled;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createWorkNotesAdapter();
    }

    protected WorkNotesAdapter createWorkNotesAdapter() {
        return new WorkNotesAdapter();
    }

    @Override
    protected void loadMore() {
        loadWorkNotes();
    }

    @Override
    protected void onRefreshRequested() {
        // A refresh is ignored while a load is running, so the list is never cleared under an
        // in-flight page and pageIndex is not reset mid-request.
        if (!isRefreshing()) {
            noteList.clear();
            pageIndex = 1;
            loadWorkNotes();
        }
    }

    public void loadWorkNotes() {
        final NetworkResultHandler handler = new NetworkResultHandler(getContext(), true) {
            public ReturnMessageVO<SpmWorkNotesListVO> fetchWorkNotes() throws Exception {
                // pageIndex and pageSize are sent as strings. pageIndex starts at 1 after every
                // refresh.
                return parseWorkNotes(PartsApi.getInstance()
                        .queryWorkNotes(SpmWorkNotesFragment.this.getContext(), pageIndex + "", pageSize + ""));
            }

            @Override
            public Object call() throws Exception {
                return fetchWorkNotes();
            }

            @Override
            protected void onSuccess(Object object) throws Exception {
                SpmWorkNotesListVO result = (SpmWorkNotesListVO) object;
                handleWorkNotes(result);
            }

            protected void handleWorkNotes(SpmWorkNotesListVO result) throws Exception {
                if (result != null && result.getResult() != null) {
                    if (result.getResult().size() > 0) {
                        noteList.addAll(result.getResult());
                        // The page index advances only on a non-empty page. After an empty page,
                        // the next loadMore requests the same page again.
                        pageIndex++;
                    }
                    ((WorkNotesAdapter) adapter).setItems(noteList);
                } else if (noteList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            protected ReturnMessageVO<SpmWorkNotesListVO> parseWorkNotes(String content) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(content, new TypeToken<ReturnMessageVO<SpmWorkNotesListVO>>() {
                }.getType());
            }

            @Override
            protected void showError(String errorCode, String errorDescription) throws Exception {
                super.showError(errorCode, errorDescription);
            }

            @Override
            protected HttpResultVO parseBody(String content) throws IOException {
                return parseWorkNotes(content);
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
            }
        };
        handler.execute();
    }

    public void deleteNote(final SpmWorkNotesItemVO item, final boolean deleteRecord) {
        final NetworkResultHandler handler = new NetworkResultHandler(getContext(), false) {
            public ReturnMessageVO<Object> requestDeleteNote() throws Exception {
                return parseResult(PartsApi.getInstance()
                        .deleteWorkNote(SpmWorkNotesFragment.this.getContext(), item.getNoteId(),deleteRecord ? "Y" : "N"));
            }

            @Override
            public Object call() throws Exception {
                return requestDeleteNote();
            }

            @Override
            protected void onSuccess(Object object) throws Exception {
                // Deleting an unread note lowers the unread badge. The counter is decremented only
                // when hosted by MsgCenterActivity, so elsewhere it keeps its value.
                if (!item.getReaderFlag()) {
                    if (SpmWorkNotesFragment.this.getActivity() instanceof MsgCenterActivity) {
                        ((MsgCenterActivity) SpmWorkNotesFragment.this.getActivity()).updateBadge(2, --unreadCount);
                    }
                }
                if (deleteRecord) {
                    ((WorkNotesAdapter) adapter).removeItem(item);
                }
            }

            protected ReturnMessageVO<Object> parseResult(String content) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(content, new TypeToken<ReturnMessageVO<Object>>() {
                }.getType());
            }

            @Override
            protected HttpResultVO parseBody(String content) throws IOException {
                return parseResult(content);
            }
        };
        handler.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads from page 1 on every resume, including after returning from a detail
        // screen.
        onRefreshRequested();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), DividerDecoration.VERTICAL, R.drawable.divider_mileage));
        // A missing argument falls back to "", which fails to parse and leaves unreadCount at 0.
        String unreadCountStr = getArguments().getString("totalRow", "");
        try {
            unreadCount = Integer.parseInt(unreadCountStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    class WorkNotesViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        TextView numberView;

        TextView timeView;

        TextView summaryView;

        TextView statusView;

        View deleteView;

        View itemRootView;

        public WorkNotesViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_sr_no_title);
            numberView = (TextView) itemView.findViewById(R.id.tv_sr_no);
            timeView = (TextView) itemView.findViewById(R.id.tv_sr_time);
            summaryView = (TextView) itemView.findViewById(R.id.tv_sr_summary);
            statusView = (TextView) itemView.findViewById(R.id.tv_sr_status);
            deleteView = itemView.findViewById(R.id.cart_delete);
            itemRootView = itemView.findViewById(R.id.rl_worknotes_msg);
        }

        public void bind(final SpmWorkNotesItemVO item) {
            // Unread notes carry a marker left of the title. The else branch clears it because
            // holders are recycled between items.
            if (!item.getReaderFlag()) {
                this.titleView
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.busy, 0, 0, 0);

            } else
                this.titleView
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            numberView.setText(item.getIncidentNumber());
            timeView.setText(DateUtils.convertToLocalTime(
                    item.getCreationDate(), "yyyy-MM-dd HH:mm"));
            String sn = item.getItemModel();
            String notes = "";
            if (StringUtils.isNotEmpty(sn)) {
                // The model line is added only when the item model is non-empty. Otherwise an
                // empty string fills that slot of the summary format.
                notes = String.format(getResources().getString(R.string.spm_work_notes_model), sn);
            }
            String summary = String.format(
                    getResources().getString(R.string.spm_msg_box_work_notes),
                    DateUtils.formatTimestamp(DateUtils.convertToLocalTimeDefault(item.getCreationDate())), item.getItemCode(), notes, item.getNoteType());
            summaryView.setText(summary);
            statusView.setText(item.getNoteType());
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteNote(item, true);
                }
            });
            itemRootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps that arrive while the debouncer is active are ignored entirely,
                    // including the read-state change.
                    if (!ClickDebouncer.isDebounced()) {
                        // The unread marker is cleared on tap, before the detail screen opens.
                        titleView
                                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        StatisticsUtils.recordLabelEvent(getActivity(), "xxhz_tzxq", "备件消息盒子－点击消息列表跳转到详情页的数量");
                        // The source type selects the detail screen. Any other type opens nothing
                        // but still counts the note as read below.
                        if ("spm-request".equals(item.getSourceType())) {
                            Intent intent = RequestDetailActivity
                                    .createDetailIntent(getActivity(), item.getIncidentId(), item.getNoteType(), "", item.getRepairLineId());
                            // The note ID goes to the detail screen alongside its regular
                            // arguments.
                            intent.putExtra("noteId", item.getNoteId());
                            getActivity().startActivity(intent);

                        } else if ("spm-return".equals(item.getSourceType())) {
                            openReturnDetail(item);
                        }
                        if (!item.getReaderFlag()) {
                            // The badge is skipped once the activity is gone or finishing. In that
                            // case unreadCount is also left unchanged.
                            if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof MsgCenterActivity) {
                                ((MsgCenterActivity) getActivity()).updateBadge(2, --unreadCount);
                            }
                        }
                    }
                }
            });
            itemRootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    final PopupWindow popupWindow = new PopupWindow(
                            getActivity());
                    // A transparent background, so only the styled delete label is visible.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0x0));
                    final TextView view = new TextView(getActivity());
                    view.setText(getResources().getString(
                            R.string.delete_record));
                    view.setTextColor(getResources().getColor(R.color.c_333333));
                    view.setBackgroundResource(R.drawable.parts_del_bg);
                    view.setGravity(Gravity.CENTER);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteNote(item, true);
                            popupWindow.dismiss();
                        }
                    });
                    popupWindow.setContentView(view);
                    popupWindow
                            .setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
                    popupWindow
                            .setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                    int location[] = new int[2];
                    itemRootView.getLocationOnScreen(location);
                    int height = itemRootView.getHeight();
                    // Show the popup over the lower part of the item, or above it when the item reaches past the screen bottom
                    int y = location[1] + height / 3 * 2;
                    int screenHeight = getResources().getDisplayMetrics().heightPixels;
                    // Worked example: with item top 1500, height 300 and screen 1700, 1500+300
                    // exceeds 1700, so y = 1500-100 = 1400. With a screen of 2000, y = 1500 +
                    // 300/3*2 = 1700. Integer division makes height 100 give 66, not 67.
                    if (screenHeight < location[1] + height)
                        y = location[1] - height / 3;
                    // Dismissal undoes the grey highlight applied when the popup is shown.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            itemRootView
                                    .setBackgroundColor(getResources()
                                            .getColor(R.color.white));
                        }
                    });
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.showAtLocation(recyclerView,
                            Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
                    // The row stays highlighted for as long as its delete popup is open.
                    itemRootView.setBackgroundColor(getResources().getColor(
                            R.color.c_cccccc));
                    return true;
                }
            });
        }
    }

    private void openReturnDetail(SpmWorkNotesItemVO item) {
        // Return notes open by return line ID and consignee, with the note ID passed along as for
        // request notes.
        Intent intent = ReturnedPartsDetailActivity.createIntent(getActivity(), item.getReturnLineId(), item.getConsignee());
        intent.putExtra("noteId", item.getNoteId());
        startActivity(intent);
    }

    class WorkNotesAdapter extends BaseRecyclerAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup root, int type) {
            // With no parent passed, layout parameters declared on the row layout's root are not
            // applied.
            View v = LayoutInflater.from(SpmWorkNotesFragment.this.getContext()).inflate(R.layout.msg_center_worknotes_part_item, null);
            return new WorkNotesViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            WorkNotesViewHolder holder = (WorkNotesViewHolder) viewHolder;
            super.onBindViewHolder(holder, position);

            // items is the base adapter's list, filled by setItems with the fragment's accumulated
            // notes.
            holder.bind((SpmWorkNotesItemVO) items.get(position));
        }
    }

}
