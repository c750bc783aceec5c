/*
 * Shows one tab of returned-parts requests and opens the detail of a tapped request. The
 * "currentIndex" argument picks one of three list queries and the matching detail query. The host
 * activity's switch index picks the queryType sent with the list query. onViewCreated and the
 * host's account selection both call onRefreshRequested, which runs a network handler, shows the
 * swipe-refresh spinner while it runs, and loads the result into ReturnPartsAdapter. A tap stores
 * the request's return number, fetches its lines, caches them on the tapped item and starts the
 * detail screen with the first line's ID.
 */
package com.huawei.servicec.partsbundle.ui.returnparts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BaseSwitchAccountActivity;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.returnparts.adapter.ReturnPartsAdapter;
import com.huawei.servicec.partsbundle.ui.returnparts.view.ReturnedPartsDetailActivity;
import com.huawei.servicec.partsbundle.vo.ReturnRoVO;
import com.huawei.servicec.partsbundle.vo.ReturnSrVO;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class ReturnedPartsFragment extends SwipeRecyclerFragment {
	/**
	 * Set once in onCreate from the arguments: 0 is the all tab and 1 the processing tab. 2, or
	 * any other value, falls to the pending write-off queries.
	 */
	private int tabIndex;
	/**
	 * Written by loadDetail before its request starts and read inside fetchReturnDetail, so it
	 * holds the number of the most recent tap.
	 */
	private String returnNumber;
	/**
	 * Static, so one value is shared by every instance of this fragment; it is reassigned before
	 * each list request for the switch indexes 0 to 2.
	 */
	public static String queryType;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must be non-null here, so the fragment has to be created with a bundle like
		// those built in createPageItems.
		tabIndex = getArguments().getInt("currentIndex");
		((ReturnPartsAdapter) this.adapter).setSwitchIndex(getSwitchIndex());
		((ReturnPartsAdapter) this.adapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				loadDetail(position);
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		});
	}
	/**
	 * The handler is built with a loading message. Its call queries the tab's detail endpoint, and
	 * onSuccess passes the parsed line list to onListLoaded.
	 */
	private void loadDetail(final int position ) {
		final ReturnSrVO returnSrVO = ((ReturnPartsAdapter) adapter).getItem(position);
		returnNumber = returnSrVO.getReturnNumber();
		LoadingResultHandler<List<ReturnRoVO>, ReturnMessageVO<List<ReturnRoVO>>> returnPartsHandler = new LoadingResultHandler<List<ReturnRoVO>, ReturnMessageVO<List<ReturnRoVO>>>(getActivity(), getString(R.string.progress_msg_loading)) {
			@Override
			protected void onSuccess(List<ReturnRoVO> roVOs) throws Exception {
				onListLoaded(roVOs);
			}
			@Override
			protected ReturnMessageVO<List<ReturnRoVO>> parseBody(String body) throws IOException {
				return parseJson(body);
			}

			protected ReturnMessageVO<List<ReturnRoVO>> parseJson(String json) throws IOException {
				Gson gson = new Gson();
				Type type = new TypeToken<ReturnMessageVO<List<ReturnRoVO>>>() {
				}.getType();
				return gson.fromJson(json, type);
			}
			@Override
			public ReturnMessageVO<List<ReturnRoVO>> call() throws Exception {
				return fetchReturnDetail();
			}

			public ReturnMessageVO<List<ReturnRoVO>> fetchReturnDetail() throws Exception {
				HashMap<String, String> map = new HashMap<>();
				// Every request carries the same source code and the current session ID from
				// MyPlatform.
				map.put("sourceCode", "app-icaremobile");
				map.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
				map.put("returnNumber",returnNumber);
				ReturnMessageVO<List<ReturnRoVO>> returnDetailRsp = null;

				// Each branch records the tap with a label naming the tab, then queries that tab's
				// detail endpoint and parses the response with the same Gson type as parseBody.
				switch (tabIndex) {
					case 0:
						StatisticsUtils.recordLabeledEvent(getActivity(), "bjghlb_xqck", "点击查看某条申请详情", "全部：1");
						String detail = PartsApi.getInstance().queryAllReturnDetail(getActivity(), map);
						returnDetailRsp = parseJson(detail);
						break;
					case 1:
						StatisticsUtils.recordLabeledEvent(getActivity(), "bjghlb_xqck", "点击查看某条申请详情", "受理中：2");
						String processDetail = PartsApi.getInstance().queryProcessingReturnDetail(getActivity(), map);
						returnDetailRsp = parseJson(processDetail);
						break;
					default:
						StatisticsUtils.recordLabeledEvent(getActivity(), "bjghlb_xqck", "点击查看某条申请详情", "待销账：3");
						String writeOffDetail = PartsApi.getInstance().queryPendingWriteOffReturnDetail(getActivity(), map);
						returnDetailRsp = parseJson(writeOffDetail);
						break;
				}
				return returnDetailRsp;
			}

			protected void onListLoaded(List<ReturnRoVO> roVOs) throws Exception {
				// The lines are cached on the list item, then read back from that same item.
				returnSrVO.setReturnRoVOs(roVOs);
				ReturnSrVO currentSrVO = returnSrVO;
				List<ReturnRoVO> returnRoVOs = returnSrVO.getReturnRoVOs();
				// A null or empty line list yields null, which openDetail turns into an empty line
				// ID.
				ReturnRoVO returnRoVO = (null != returnRoVOs && returnRoVOs.size() > 0 ) ? returnRoVOs.get(0):null;
				openDetail(currentSrVO, returnRoVO);
			}
		};
		returnPartsHandler.execute();

	}

	public void openDetail (ReturnSrVO returnSrVO, ReturnRoVO  returnRoVO ) {
        // Example: lines [A, B] open the detail of A's line ID; with no lines, "" is passed along
        // with the request's user name.
        String returnLineId = returnRoVO != null ? returnRoVO.getReturnLineID() :  "";
        String userName = returnSrVO.getUserName();
        startActivity(ReturnedPartsDetailActivity.createIntent(getActivity(),returnLineId ,userName));
	}

	@Override
	protected BaseRecyclerAdapter createAdapter() {
		return createReturnPartsAdapter();
	}

	/**
	 * Overridable factory returning the concrete adapter type, used by createAdapter.
	 */
	protected ReturnPartsAdapter createReturnPartsAdapter() {
		return new ReturnPartsAdapter(getContext());
	}

	@Override
	protected int getLayoutId() {
		return  R.layout.swipe_recycler_with_empty;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		DividerItemDecoration  dividerItemDecoration = new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL);
		// Replaces the divider's default drawable.
		dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.vertical_white_divider_line));
		recyclerView.addItemDecoration(dividerItemDecoration);
		return view;
	}
	@Override
	protected boolean isLoadMoreEnabled() {
		return false;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first load starts as soon as the view exists, after the divider has been added in
		// onCreateView.
		onRefreshRequested();
	}


	@Override
	protected void onRefreshRequested() {
		NetworkResultHandler<List<ReturnSrVO>, ReturnMessageVO<List<ReturnSrVO>>> returnListHandler = new NetworkResultHandler<List<ReturnSrVO>, ReturnMessageVO<List<ReturnSrVO>>>(getActivity()) {
			@Override
			protected void onSuccess(List<ReturnSrVO> returnSrVOs) throws Exception {
				onListLoaded(returnSrVOs);
			}
			@Override
			protected ReturnMessageVO<List<ReturnSrVO>> parseBody(String body) throws IOException {
				return parseJson(body);
			}
			@Override
			public ReturnMessageVO<List<ReturnSrVO>> call() throws Exception {
				return fetchReturns();
			}
			public ReturnMessageVO<List<ReturnSrVO>> fetchReturns() throws Exception {
				HashMap<String, String> map = new HashMap<>();
				map.put("sourceCode", "app-icaremobile");
				map.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
				map.put("userID", MyPlatform.getInstance().getUserID());
				// Switch index to queryType: 0 gives "3", 1 gives "1" and 2 gives "2"; any other
				// index leaves queryType as last set.
				switch (getSwitchIndex()) {
					case 0:
						queryType = "3";
						break;
					case 1:
						queryType = "1";
						break;
					case 2:
						queryType = "2";
						break;
					default:
						break;
				}
				map.put("queryType", queryType);
				ReturnMessageVO<List<ReturnSrVO>> returnRsp = null;
				String result;
				// The list endpoint is chosen by tab, matching the detail endpoints in
				// fetchReturnDetail.
				switch (tabIndex) {
					case 0:
						result = PartsApi.getInstance().queryAllReturns(getActivity(), map);
						returnRsp = parseJson(result);
						break;
					case 1:
						result = PartsApi.getInstance().queryProcessingReturns(getActivity(), map);
						returnRsp = parseJson(result);
						break;
					default:
						result = PartsApi.getInstance().queryPendingWriteOffReturns(getActivity(), map);
						returnRsp = parseJson(result);
						break;
				}
				return returnRsp;
			}
			protected ReturnMessageVO<List<ReturnSrVO>> parseJson(String json) throws IOException {
				Gson gson = new Gson();
				Type type = new TypeToken<ReturnMessageVO<List<ReturnSrVO>>>() {
				}.getType();
				return gson.fromJson(json, type);
			}
			@Override
			protected void onStart() throws Exception {
				super.onStart();
				// The spinner is turned on in onStart and off in onFinish, so it tracks the
				// request's lifetime.
				ReturnedPartsFragment.this.setRefreshing(true);
			}
			@Override
			protected void onFinish() throws RuntimeException {
				super.onFinish();
				ReturnedPartsFragment.this.setRefreshing(false);

			}
			// The switch index is read again on success, so the adapter renders with the account
			// current when the data arrived.
			protected void onListLoaded(List  returnSrVOs) throws Exception{
				((ReturnPartsAdapter) adapter).setSwitchIndex(getSwitchIndex());
				((ReturnPartsAdapter) adapter).setItems(returnSrVOs);
			}
		};
		returnListHandler.execute();
	}

	public int getSwitchIndex() {
		// Outside a BaseSwitchAccountActivity host the index defaults to 0, which maps to
		// queryType "3".
		return getActivity() instanceof BaseSwitchAccountActivity ? ((BaseSwitchAccountActivity) getActivity()).getSwitchIndex() : 0;
	}

	@Override
	protected void loadMore() {

	}
}
