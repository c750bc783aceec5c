/*
 * Shows one status tab of the signed-in user's service requests, loaded page by page. onCreate
 * reads the tab key, resolves its display label and calls onRefreshRequested, which resets the
 * list and fetches page 1; loadMore fetches further pages until an empty page sets the adapter's
 * selectable flag. Each fetch calls CacheHolder.querySrListByUser with the user's name and ID, is
 * parsed with Gson and passes its list to handleResult, which relabels statuses, appends rows and
 * advances pageIndex. Bundle events either refresh the tab whose label matches or clear the unread
 * count of one SR, and the detail screen's reply updates or removes the row that was opened.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.event.ResultCode;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.BundleEventListener;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.livechatbundle.ui.liveChat.ChatActivity;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.ui.serviceRequest.list.SrListAdapter;
import com.huawei.servicec.msrbundle.vo.GetSRListReturnVO;
import com.huawei.servicec.msrbundle.vo.ReturnDataVO;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatSRListFragment extends SwipeRecyclerFragment implements BundleEventListener {
    /**
     * Holds the rows of every page since the last refresh; onRefreshRequested clears it and
     * handleResult extends it.
     */
    private List<GetSRListReturnVO> srList = new ArrayList<>();
    /**
     * Null until onCreate reads the "srType" argument; fetchSrList and handleResult both depend on
     * it being set.
     */
    private String srType = null;
    /**
     * Event 2 compares the bundle's "item" value with this label to decide whether this tab
     * refreshes.
     */
    private String srTypeLabel;
    private String[] srTypeTabs;

    /**
     * Fetches the page at pageIndex and appends it; the refresh indicator set in onStart and
     * cleared in onFinish stops onRefreshRequested from overlapping with a running fetch.
     */
    private void fetchSrList() {
        new NetworkResultHandler<ReturnDataVO<List<GetSRListReturnVO>>, HttpResultVO>(getActivity(), true) {
            @Override
            protected void onSuccess(ReturnDataVO<List<GetSRListReturnVO>> result) throws Exception {
                handleResult(result);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                // Cleared after the base handling, so that the next refresh request is accepted.
                setRefreshing(false);
            }

            @Override
            protected void onStart() throws Exception {
                setRefreshing(true);
            }

            @Override
            public ReturnMessageVO<ReturnDataVO<List<GetSRListReturnVO>>> call() throws
                    Exception {
                return requestList();
            }

            public ReturnMessageVO<ReturnDataVO<List<GetSRListReturnVO>>> requestList() throws
                    Exception {

                // Sends the fixed source "ISUPPORT_APP", the platform user name, the tab key, page
                // size and page index as strings, and the user ID, in the order querySrListByUser
                // takes them.
                String result = CacheHolder.getInstance().querySrListByUser(
                        getActivity(), "ISUPPORT_APP", MyPlatform.getInstance().getUserName(), srType,
                        String.valueOf(pageSize), String.valueOf(pageIndex), MyPlatform.getInstance().getUserID());

                return parseBody(result);
            }

            @Override
            protected ReturnMessageVO<ReturnDataVO<List<GetSRListReturnVO>>> parseBody(String body) throws
                    IOException {
                Gson gson = new Gson();
                // The TypeToken keeps the nested generic types, so the list items are built as
                // GetSRListReturnVO.
                return gson.fromJson(body,
                        new TypeToken<ReturnMessageVO<ReturnDataVO<List<GetSRListReturnVO>>>>() {
                        }.getType());
            }


            private void handleResult(ReturnDataVO<List<GetSRListReturnVO>> result) {

                // The activity is needed for the status strings, so a reply that arrives after the
                // fragment is detached is ignored.
                if (getActivity() == null) {
                    return;
                }

                List<GetSRListReturnVO> returnVO = null;
                if (result != null) {
                    returnVO = result.getList();

                    // On the tab at index 1, every reply with a data object posts its row count,
                    // including 0 when the list is empty or missing.
                    if (srType.equals(srTypeTabs[1])) {
                        int count = returnVO == null ? 0 : returnVO.size();
                        EventBus.getDefault().post(new ResultCode(count));
                    }

                }
                // Replaces status codes with localized labels. For example, on the tab equal to
                // srTypeTabs[2], "CANCELLED" becomes sr_sta_name_cancel, and any other status
                // there keeps its raw text; on tab 0, only PROCESS and CONFIRM SOLUTION change.
                if (returnVO != null && returnVO.size() > 0) {
                    //国际化修改状态显示
                    for (int i = 0; i < returnVO.size(); i++) {
                        String status = returnVO.get(i).getStatusName();
                        if ("PROCESS".equals(status)) {
                            if (returnVO.get(i) != null) {
                                returnVO.get(i)
                                        .setStatusName(
                                                getActivity().getString(R.string.sr_sta_name_hw_hand));
                            }
                        } else if ("CONFIRM SOLUTION".equals(status)) {
                            if (returnVO.get(i) != null) {
                                returnVO.get(i)
                                        .setStatusName(getActivity().getString(R.string.sr_sta_name_confirm));
                            }

                        } else {
                            // Any other status is labelled by tab: every such row on tab 3 or tab
                            // 1 gets that tab's single label, whatever its status.
                            if (srType.equals(srTypeTabs[3])) {
                                returnVO.get(i)
                                        .setStatusName(getActivity().getString(R.string.sr_sta_name_handuped));
                            } else if (srType.equals(srTypeTabs[1])) {
                                returnVO.get(i)
                                        .setStatusName(getActivity().getString(R.string.sr_sta_name_resolved));
                            } else if (srType.equals(srTypeTabs[2])) {
                                if ("CANCELLED".equals(status)) {
                                    returnVO.get(i)
                                            .setStatusName(getActivity().getString(R.string.sr_sta_name_cancel));
                                } else if ("CLOSED".equals(status)) {
                                    returnVO.get(i)
                                            .setStatusName(getActivity().getString(R.string.sr_sta_name_closed));
                                }
                            }
                        }
                    }
                    // Appends, so earlier pages stay on screen until a refresh clears the list.
                    srList.addAll(returnVO);
                }
                if (srList != null) {
                    ((SrListAdapter) adapter).setList(srList);
                }

                // A non-empty page moves on to the next page, and an empty one sets the selectable
                // flag, which stops loadMore; a null list changes neither, so the same page is
                // requested again.
                if (returnVO != null) {
                    if (returnVO.size() > 0) {
                        pageIndex++;
                    } else {
                        ((SrListAdapter) adapter).setSelectable(true);
                    }
                }
            }
        }.execute();
    }

    @Override
    public boolean onBundleEvent(int event, Bundle dataBundle) {
        // Event 2 refreshes only the tab whose display label equals the bundle's "item" value; for
        // any other tab it falls through and returns false.
        if (event == 2 && dataBundle != null) {
            if (dataBundle.get("item")
                    .equals(srTypeLabel)) {
                onRefreshRequested();
                return true;
            }
        } else if (event == 12) {
            String srNumber = dataBundle.getString(ChatActivity.SR_NUMBER_EXTRA);
            if (StringUtils.isNotEmpty(srNumber)) {
                int position = 0;
                for (GetSRListReturnVO item : ((SrListAdapter) adapter).getList()) {
                    if (srNumber.equals(item.getSrNumber())) {
                        item.setMessageNumber(0);
                        ((SrListAdapter) adapter).notifyItemChanged(position);
                        break;
                    }
                    position++;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {

        return createSrListAdapter();
    }

    @Override
    protected void loadMore() {
        // Does nothing once an empty page has marked the end of the list.
        if (!((SrListAdapter) adapter).isSelectable()) {
            fetchSrList();
        }
    }

    @Override
    protected void onRefreshRequested() {
        // Ignored while a fetch is running; otherwise it clears the rows and the end-of-list flag
        // and restarts at page 1.
        if (!isRefreshing()) {
            srList.clear();
            ((SrListAdapter) adapter).setSelectable(false);
            pageIndex = 1;
            fetchSrList();
        }
    }


    protected SrListAdapter createSrListAdapter() {
        // The adapter receives srType as it stands at creation, together with "MySr".
        adapter = new SrListAdapter(getActivity(), srType, "MySr");
        return (SrListAdapter) adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the code used when a row opens the detail screen.
        if (resultCode == Activity.RESULT_OK && 1 == requestCode) {
            String srNumber = data.getStringExtra("SRNumber");
            boolean resolved = data.getBooleanExtra("resolved", false);
            boolean liveChatFlag = data.getBooleanExtra("live_chat",
                    false);
            List<GetSRListReturnVO> srlist = ((SrListAdapter) adapter).getList();
            int position = -1;
            // Finds the row by SR number; position stays -1 when the number is empty or no row
            // matches.
            for (int i = 0, size = srlist.size(); i < size; i++) {
                if (StringUtils.isNotEmpty(srNumber) && srNumber.equals(srlist.get(i).getSrNumber())) {
                    position = i;
                    break;
                }
            }
            // After a chat visit, the row's unread count is reset to 0.
            if (liveChatFlag == true && position != -1) {
                srlist.get(position)
                        .setMessageNumber(0);
            }
            ((SrListAdapter) adapter).notifyItemChanged(position);
            // A resolved SR leaves this tab: its row is removed from the adapter's list, and the
            // removal is notified.
            if (resolved && position != -1) {
                srlist.remove(position);
                ((SrListAdapter) adapter).notifyItemRemoved(position);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        srTypeTabs = getResources().getStringArray(R.array.SR_stas_tab);
        // The tab key is read before super.onCreate, so it is set before the base-class setup
        // runs.
        srType = getArguments().getString("srType");
        super.onCreate(savedInstanceState);

        String[] itemArray = getResources().getStringArray(R.array.SR_stas);
        // Looks up the label at the same index in the parallel SR_stas array; srTypeLabel stays
        // null if nothing matches, and event 2 then never refreshes this tab.
        for (int i = 0; i < srTypeTabs.length; i++) {
            if (srType.equals(srTypeTabs[i])) {
                srTypeLabel = itemArray[i];
                break;
            }
        }
        // Loading of page 1 starts as soon as the fragment is created.
        onRefreshRequested();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the tab key is kept across recreation; onViewCreated reads it back.
        outState.putString("srType", srType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The saved tab key takes the place of the argument value after recreation.
        if (savedInstanceState != null) {
            srType = savedInstanceState.getString("srType");
        }
        recyclerView.addItemDecoration(
                new DividerDecoration(getActivity(), 1, R.drawable.divider_mileage));
        ((SrListAdapter) adapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (ClickDebouncer.isDebounced()) {
                    return;
                }

                StatisticsUtils.recordLabelEvent(getActivity(), "wtdsy_wtdx", "问题单选择单项进入问题单详情");
                // Opens the detail screen for the tapped row with this class's simple name as the
                // source; request code 1 brings the reply back to onActivityResult.
                Intent intent = SRDetailActivity.newIntent(getActivity(), ((SrListAdapter) adapter).getItem(position)
                        .getSrNumber(), ChatSRListFragment.class.getSimpleName(), ((SrListAdapter) adapter).getItem(
                        position)
                        .getPointFlag(), ((SrListAdapter) adapter).getItem(position)
                        .getMessageNumber(), ((SrListAdapter) adapter)
                        .getItem(position)
                        .getLiveChatFlag());

                ChatSRListFragment.this.startActivityForResult(intent, 1);

            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }
        });

        setEmptyText(getString(R.string.empty_get_sr));

    }

}
