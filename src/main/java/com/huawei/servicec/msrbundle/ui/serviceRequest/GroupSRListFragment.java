/*
 * Shows one tab of a paged SR list, chosen by the srType argument. onRefreshRequested clears the
 * rows and resets paging, and loadMore asks for the next page. Both go through loadSRList, which
 * fetches a page through CacheHolder, parses it with Gson, rewrites each item's status name into
 * display text and appends the page to srList. The adapter's selectable flag is set once a page
 * comes back empty, and it blocks loadMore until the next refresh. A bundle event naming this
 * tab's status reloads the list from page 1.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.event.ResultCode;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.utils.BundleEventListener;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.ui.serviceRequest.list.SrListAdapter;
import com.huawei.servicec.msrbundle.vo.GetSRListReturnVO;
import com.huawei.servicec.msrbundle.vo.ReturnDataVO;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GroupSRListFragment extends SwipeRecyclerFragment implements BundleEventListener {
    private String srType;
    private String srStatusName;
    private String[] srTypeTabs;
    /**
     * Holds every page loaded since the last refresh; the adapter is handed this whole list after
     * each load.
     */
    private List<GetSRListReturnVO> srList = new ArrayList<>();

    private void loadSRList() {
        new NetworkResultHandler(getActivity(), true) {

            public ReturnMessageVO<ReturnDataVO<List<GetSRListReturnVO>>> requestSRList() throws Exception {
                // pageSize and pageIndex come from the base fragment; pageIndex is 1 after a
                // refresh and rises by one per non-empty page.
                String srDataStr = CacheHolder.getInstance().getSRList(getActivity(), "ISUPPORT_APP",
                        MyPlatform.getInstance().getUserName(), srType, String.valueOf(pageSize),
                        String.valueOf(pageIndex), MyPlatform.getInstance().getUserID());

                return parseResult(srDataStr);
            }

            @Override
            public Object call() throws Exception {
                return requestSRList();
            }

            protected ReturnMessageVO<ReturnDataVO<List<GetSRListReturnVO>>> parseResult(String str) throws IOException {
                // The anonymous TypeToken subclass keeps the nested generic type, so Gson builds
                // the ReturnMessageVO, the ReturnDataVO and the item list in one pass.
                Type type = new TypeToken<ReturnMessageVO<ReturnDataVO<List<GetSRListReturnVO>>>>() {
                }.getType();
                return new Gson().fromJson(str, type);
            }

            @Override
            protected HttpResultVO parseBody(String str) throws IOException {
                return parseResult(str);
            }

            @Override
            protected void onStart() throws Exception {
                setRefreshing(true);
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                onDataLoaded((ReturnDataVO) result);
            }

            protected void onDataLoaded(ReturnDataVO<List<GetSRListReturnVO>> returnData) throws Exception {
                // The result can arrive after the fragment has left its activity; without one
                // there is no context for the strings below, so the result is dropped.
                if (getActivity() != null) {
                    List<GetSRListReturnVO> list = null;
                    if (null != returnData) {
                        list = returnData.getList();
                        // On the tab at index 1, a non-empty page posts its item count on the
                        // EventBus as a ResultCode.
                        if (srType.equals(srTypeTabs[1])) {
                            int count = (null == list ? 0 : list.size());
                            if (count > 0) {
                                EventBus.getDefault().post(new ResultCode(count));
                            }
                        }
                    }
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            // Raw statuses PROCESS and CONFIRM SOLUTION get their display text on
                            // every tab. Other items get text chosen by the tab: index 3 and index
                            // 1 each give one fixed text. Index 2 maps CANCELLED and CLOSED and
                            // leaves other statuses as they are. On any other tab the raw name
                            // stays.
                            if ("PROCESS".equals(list.get(i).getStatusName())) {
                                if (null != list.get(i)) {
                                    list.get(i).setStatusName(getActivity().getString(R.string.sr_sta_name_hw_hand));
                                }
                            } else if ("CONFIRM SOLUTION".equals(list.get(i)
                                    .getStatusName())) {
                                if (null != list.get(i)) {
                                    list.get(i).setStatusName(getActivity().getString(R.string.sr_sta_name_confirm));
                                }
                            } else if (srType.equals(srTypeTabs[3])) {
                                list.get(i).setStatusName(getActivity().getString(R.string.sr_sta_name_handuped));
                            } else if (srType.equals(srTypeTabs[1])) {
                                list.get(i).setStatusName(getActivity().getString(R.string.sr_sta_name_resolved));
                            } else if (srType.equals(srTypeTabs[2])) {
                                if ("CANCELLED".equals(list.get(i).getStatusName())) {
                                    list.get(i).setStatusName(getActivity().getString(R.string.sr_sta_name_cancel));
                                } else if ("CLOSED".equals(list.get(i).getStatusName())) {
                                    list.get(i).setStatusName(getActivity().getString(R.string.sr_sta_name_closed));
                                }
                            }
                        }
                        srList.addAll(list);
                    }

                    if (srList != null) {
                        ((SrListAdapter) adapter).setData(srList);
                    }
                    // A null list changes nothing. An empty list marks the end of the data so
                    // loadMore stops, and a non-empty list advances to the next page. Example:
                    // page 1 with items moves pageIndex to 2; if page 2 is then empty, pageIndex
                    // stays 2 and the adapter becomes selectable.
                    if (null != list) {
                        if (list.size() > 0) {
                            pageIndex++;
                        }else {
                            ((SrListAdapter) adapter).setSelectable(true);
                        }
                    }

                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                setRefreshing(false);
            }
        }.execute();
    }

    @Override
    public boolean onBundleEvent(int event, Bundle data) {
        boolean handled = false;
        // Event 2 carries a status name under item. Only the tab whose srStatusName matches
        // reloads, and returning true reports the event as handled.
        if (event == 2 && data != null && data.get("item").equals(srStatusName)) {
            onRefreshRequested();
            handled = true;
        }
        return handled;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected void loadMore() {
        // The selectable flag is set by an empty page, so after the last page further scrolling
        // sends no requests.
        if (!((SrListAdapter) adapter).isSelectable()) {
            loadSRList();
        }
    }

    @Override
    protected void onRefreshRequested() {
        // A refresh already in progress is not restarted, so a second request during a load does
        // not clear srList under it.
        if (!isRefreshing()) {
            srList.clear();
            ((SrListAdapter) adapter).setSelectable(false);
            pageIndex = 1;
            loadSRList();
        }
    }

    protected SrListAdapter newAdapter() {
        // The adapter is also stored in the base class field, which the rest of this class casts
        // back to SrListAdapter.
        adapter = new SrListAdapter(getActivity(), srType, "Group");
        return (SrListAdapter) adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // srType and the tab names are read before super.onCreate runs. newAdapter passes srType
        // to SrListAdapter, so srType must be set before the adapter is built.
        srTypeTabs = getResources().getStringArray(R.array.SR_stas_tab);
        srType = getArguments().getString("srType");
        super.onCreate(savedInstanceState);
        String[] srStaName = getResources().getStringArray(R.array.SR_stas);
        // The two string arrays are parallel. Example: if srType equals the tab at index 2,
        // srStatusName becomes the status name at index 2; if nothing matches, it stays null.
        for (int i = 0; i < srTypeTabs.length; i++) {
            if (srType.equals(srTypeTabs[i])) {
                srStatusName = srStaName[i];
                break;
            }
        }
        // The first page is requested as soon as the fragment is created.
        onRefreshRequested();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("srType", srType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After recreation, the srType saved in onSaveInstanceState replaces the one read from the
        // arguments.
        if (savedInstanceState != null) {
            srType = savedInstanceState.getString("srType");
        }
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), 1, R.drawable.divider_mileage));
        ((SrListAdapter) adapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // ClickDebouncer drops rapid repeated taps, so one tap opens one detail screen.
                if (!ClickDebouncer.isDebounced()) {
                    //埋点 - 事件：问题单详情
                    StatisticsUtils.recordLabelEvent(getActivity(), "wtdsy_wtdx", "问题单选择单项进入问题单详情");
                    // The detail screen gets the SR number, this class's simple name as the
                    // source, and the point, message-number and live-chat values of the tapped
                    // item.
                    Intent intent = SRDetailActivity.newIntent(getActivity(),
                            ((SrListAdapter) adapter).getItem(position).getSrNumber(),
                            GroupSRListFragment.class.getSimpleName(),
                            ((SrListAdapter) adapter).getItem(position).getPointFlag(),
                            ((SrListAdapter) adapter).getItem(position).getMessageNumber(),
                            ((SrListAdapter) adapter).getItem(position).getLiveChatFlag()
                    );
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }
        });
        setEmptyText(getString(R.string.empty_get_sr));
    }
}
