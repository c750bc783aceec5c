/*
 * Drives one message-centre list in one of two modes, chosen by the source argument. Without it,
 * the list holds paged service-request messages. With it, the list holds one unpaged list of
 * live-chat rows. Every load goes through loadMore, which fills the shared adapter and recomputes
 * total; updateBadge then pushes total to the hosting activity's tab title. Refreshes come from
 * view creation and from the matching bundle event, and each one restarts at page 1 with an empty
 * list. A deletion calls the server and, on success, drops the row and subtracts its share from
 * total before re-badging.
 */
package com.huawei.servicec.ui.msgCenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.BundleEventListener;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.livechatbundle.ui.liveChat.ChatActivity;
import com.huawei.servicec.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRDetailActivity;
import com.huawei.servicec.request.ApiProvider;
import com.huawei.servicec.ui.msgCenter.api.MsgCenterActions;
import com.huawei.servicec.ui.msgCenter.api.MsgCenterCallbacks;
import com.huawei.servicec.ui.msgCenter.api.MsgCenterLoader;
import com.huawei.servicec.ui.msgCenter.api.SimpleCallback;
import com.huawei.servicec.vo.MsgBoxListItemVO;
import com.huawei.servicec.vo.MsgBoxLiveChatItemVO;
import com.huawei.servicec.vo.MsgBoxSrListVO;

import java.util.List;

/**
 * A message-centre tab: the user's service-request messages (badge slot 0, reloaded by event 7), or
 * with a "source" argument the last live-chat message of each SR of that business (slot 1, event 6).
 * Tapping a row opens that request's detail (on its notes) or its chat; each row can be deleted.
 */
public class MsgBoxFragment extends SwipeRecyclerFragment implements BundleEventListener {
    private final MsgCenterLoader loader = new MsgCenterLoader();
    private String source;
    /** SR tab: the rows on the server; chat tab: the unread messages. */
    private int total;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getArguments() must not be null. MsgCenterActivity passes an empty Bundle for the SR
        // tab, so source stays null there, and a non-null value selects chat mode.
        source = getArguments().getString("source");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onRefreshRequested();
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Only the SR list is paged; the chat call returns all rows at once, so scrolling must not
        // trigger further loads.
        return source == null;
    }

    @Override
    protected void onRefreshRequested() {
        // Reset before loadMore so the SR query restarts at page 1 and rows from earlier pages are
        // not appended a second time.
        pageIndex = 1;
        adapter.clear();
        loadMore();
    }

    @Override
    protected void loadMore() {
        if (source != null) {
            loader.loadLiveChat(getActivity(), false, source, new MsgCenterCallbacks.LiveChatCallback() {
                public void onStart() {
                    setRefreshing(true);
                }

                // The chat list replaces the rows wholesale and total becomes the sum of unread
                // counts, e.g. rows with 2 and 3 unread give a badge count of 5.
                public void onSuccess(List<MsgBoxLiveChatItemVO> list) {
                    adapter.replaceAll(list);
                    total = 0;
                    for (MsgBoxLiveChatItemVO item : list) {
                        total += item.getCustUnReadNum();
                    }
                    updateBadge();
                }

                public void onFinish() {
                    setRefreshing(false);
                }
            });
            return;
        }
        loader.loadSrList(getActivity(), false, pageIndex, pageSize, new MsgCenterCallbacks.SrListCallback() {
            public void onStart() {
                setRefreshing(true);
            }

            public void onSuccess(MsgBoxSrListVO page) {
                if (page != null && page.getResult() != null) {
                    // pageIndex advances only when a page arrives, so after a failed or empty
                    // response the same page is asked for again.
                    pageIndex++;
                    adapter.addAll(page.getResult());
                    // Without page info the badge falls back to the rows loaded so far, which is
                    // less than the server total while pages remain unloaded.
                    total = page.getPageVO() == null ? adapter.getItemCount() : page.getPageVO().getTotalRows();
                    updateBadge();
                }
            }

            public void onFinish() {
                setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onBundleEvent(int event, Bundle data) {
        // The SR tab reloads on event 7 and the chat tab on event 6; returning true marks the
        // event as handled.
        if (event == (source == null ? 7 : 6)) {
            onRefreshRequested();
            return true;
        }
        return false;
    }

    private void updateBadge() {
        // Badges update only when this fragment is hosted by MsgCenterActivity; slot 0 is the
        // SR-messages tab, slot 1 the chat tab.
        if (getActivity() instanceof MsgCenterActivity) {
            ((MsgCenterActivity) getActivity()).updateBadge(source == null ? 0 : 1, total);
        }
    }

    private void removed(Object item, int count) {
        // count is the row's share of total: 1 for an SR row, since total counts rows there, and
        // the row's unread number for a chat row, since total sums those.
        adapter.removeItem(item);
        total -= count;
        updateBadge();
    }

    private void delete(final Object item) {
        if (item instanceof MsgBoxListItemVO) {
            new MsgCenterActions().removeMessage(getActivity(), ((MsgBoxListItemVO) item).getSrNumber(), new SimpleCallback() {
                public void onDone() {
                    removed(item, 1);
                }
            });
            return;
        }
        // Any row that is not an SR message is taken as a chat row; the adapter is only ever
        // filled with these two types.
        final MsgBoxLiveChatItemVO chat = (MsgBoxLiveChatItemVO) item;
        new NetworkResultHandler<Object, ReturnMessageVO<Object>>(getActivity()) {
            @Override
            protected ReturnMessageVO<Object> parseBody(String body) {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<Object>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object result) {
                removed(item, chat.getCustUnReadNum());
            }

            @Override
            public ReturnMessageVO<Object> call() throws Exception {
                // Runs as the handler's call; the body is parsed into a ReturnMessageVO, and
                // onSuccess then removes the row together with its unread count.
                return parseResponse(ApiProvider.getMemberApi().deleteSrMsg(context, chat.getSrno()));
            }
        }.execute();
    }

    private void open(Object item) {
        if (item instanceof MsgBoxListItemVO) {
            // The detail screen receives the SR number and this activity's simple class name; the
            // remaining arguments are fixed values.
            startActivity(SRDetailActivity.newIntent(getActivity(), ((MsgBoxListItemVO) item).getSrNumber(),
                    getActivity().getClass().getSimpleName(), "Y", 0, "N"));
            return;
        }
        // The chat opens with its history for the row's SR number, starts with no action, and
        // carries this tab's source.
        startActivity(ChatActivity.createIntentWithHistory(getActivity(), ((MsgBoxLiveChatItemVO) item).getSrno(), null,
                SystemConstant.eChatStartType.NO_ACTION, source));
    }

    private static void text(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new BaseRecyclerAdapter<Object, RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Both row types share one layout; onBindViewHolder decides what each of the four
                // text views shows.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.msg_center_worknotes_part_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                final Object item = getItem(position);
                View row = holder.itemView;
                if (item instanceof MsgBoxListItemVO) {
                    MsgBoxListItemVO sr = (MsgBoxListItemVO) item;
                    // The first note, when there is one, replaces the summary and supplies the
                    // time; with no notes the summary shows and the time is blank.
                    List<MsgBoxListItemVO.NoteList> notes = sr.getNoteListByExpendFlag();
                    text(row, R.id.tv_sr_no, sr.getSrNumber());
                    text(row, R.id.tv_sr_status, sr.getProductName());
                    text(row, R.id.tv_sr_summary, notes.isEmpty() ? sr.getSummary() : notes.get(0).getNotes());
                    text(row, R.id.tv_sr_time, notes.isEmpty() ? "" : notes.get(0).getCreateDate());
                } else {
                    MsgBoxLiveChatItemVO chat = (MsgBoxLiveChatItemVO) item;
                    text(row, R.id.tv_sr_no, chat.getSrno());
                    // The status view shows the product name on SR rows but the unread count on
                    // chat rows, blank when that count is zero.
                    text(row, R.id.tv_sr_status, chat.getCustUnReadNum() > 0 ? String.valueOf(chat.getCustUnReadNum()) : "");
                    text(row, R.id.tv_sr_summary, chat.getLastMsgContent());
                    text(row, R.id.tv_sr_time, chat.getDate());
                }
                // Listeners are set on every bind and capture the item at this position, so a
                // recycled row opens or deletes the item it now shows.
                row.findViewById(R.id.rl_worknotes_msg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        open(item);
                    }
                });
                row.findViewById(R.id.cart_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(item);
                    }
                });
            }
        };
    }
}
