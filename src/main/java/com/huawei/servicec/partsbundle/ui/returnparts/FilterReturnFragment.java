/*
 * Shows one date range of the user's returned parts as a pull-to-refresh list. Each refresh sends
 * the search text, session, user ID and this page's date filter to the parts API, parses the JSON
 * reply with Gson and gives the list to the adapter. The host MyFilterReturnedActivity provides
 * the search text through onTabsSetup each time a request is built. It also pushes new keywords in
 * through applySearch, which clears the list and refreshes. Rows highlight the keyword in the line
 * ID, vendor item and creator name, pick a layout by account type and open a detail screen on a
 * debounced tap. onCreate must run before any request or bind, since it sets dateIndex and
 * accountType.
 */
package com.huawei.servicec.partsbundle.ui.returnparts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.ui.returnparts.view.ReturnedPartsDetailActivity;
import com.huawei.servicec.partsbundle.vo.ServiceCMyReturnVO;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterReturnFragment extends SwipeRecyclerFragment {
    /**
     * Position of this page's tab, read from the "refreshIndex" argument and used as an index into
     * SystemConstant.FilterDateType.values(), so it must stay below that enum's size.
     */
    private int dateIndex;
    /**
     * Keyword used for highlighting; applySearch sets it, and getSearchContent overwrites it with
     * the activity's input on every request.
     */
    private String searchKey;

    /**
     * Either "main_account" (role level "1") or "child_account", fixed in onCreate; bind uses it
     * to choose which of two row sections is visible.
     */
    private String accountType;

    /**
     * Single-type adapter: every row is a ReturnItemViewHolder and every item is cast to
     * ServiceCMyReturnVO, so setItems must only receive that type.
     */
    class FilterReturnAdapter extends BaseRecyclerAdapter {

        public ReturnItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_filter_returned, parent, false);
            return new ReturnItemViewHolder(itemView);
        }

        public void bindItem(ReturnItemViewHolder holder, int position) {
            holder.bind((ServiceCMyReturnVO) getItem(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The unchecked cast holds because onCreateViewHolder only ever creates
            // ReturnItemViewHolder.
            bindItem((ReturnItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }
    }

    /**
     * Holds one row's views plus the item last bound to it, which the click listener reads at tap
     * time.
     */
    class ReturnItemViewHolder extends RecyclerView.ViewHolder {
        TextView quantityText;
        TextView itemText;
        TextView vendorText;
        TextView rmaText;
        private TextView rmaChildText;
        TextView consigneeText;
        TextView statusText;
        private View childSearchLayout;
        private View approvalLayout;
        TextView modelText;
        TextView createByText;
        private View consigneeLayout;

        /**
         * Replaced on every bind, so a recycled row opens the detail of what it currently shows.
         */
        ServiceCMyReturnVO item;

        public ReturnItemViewHolder(View itemView) {
            super(itemView);
            consigneeLayout = itemView.findViewById(R.id.RlConsignee);
            itemText = (TextView) itemView.findViewById(R.id.tvReturnItem);
            statusText = (TextView) itemView.findViewById(R.id.tvReturnStatus);
            modelText = (TextView) itemView.findViewById(R.id.tvReturnModel);
            rmaText = (TextView) itemView.findViewById(R.id.tvRMACode);
            rmaChildText = (TextView) itemView.findViewById(R.id.tvRMACode_child);
            consigneeText = (TextView) itemView.findViewById(R.id.tvConsignee);
            quantityText = (TextView) itemView.findViewById(R.id.tvReturnNum);
            vendorText = (TextView) itemView.findViewById(R.id.tv_vendor_name);
            createByText = (TextView) itemView.findViewById(R.id.tvCreateBy);
            childSearchLayout = itemView.findViewById(R.id.ll_item_child_search);
            approvalLayout = itemView.findViewById(R.id.RlApproval);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ClickDebouncer drops rapid repeat taps so a burst of taps starts only one
                    // detail screen.
                    if (!ClickDebouncer.isDebounced()) {
                        openDetail(item);
                    }
                }
            });
        }

        public void bind(ServiceCMyReturnVO returnVO) {
            item = returnVO;
            // Main accounts see the approval section with the child search section hidden; every
            // other account gets the reverse.
            if ("main_account".equals(accountType)) {
                childSearchLayout.setVisibility(View.GONE);
                approvalLayout.setVisibility(View.VISIBLE);
            } else {
                childSearchLayout.setVisibility(View.VISIBLE);
                approvalLayout.setVisibility(View.GONE);
            }
            // Null fields become empty text; with a non-blank keyword the text is wrapped in a
            // SpannableString with its matches coloured.
            quantityText.setText(StringUtils.isNotBlank(searchKey)
                    ? highlightKeyword(StringUtils.nullToEmpty(returnVO.getReturnLineID()), searchKey)
                    : StringUtils.nullToEmpty(returnVO.getReturnLineID()));
            itemText.setText(StringUtils.isNotBlank(searchKey)
                    ? highlightKeyword(StringUtils.nullToEmpty(returnVO.getVendorItem()), searchKey)
                    : StringUtils.nullToEmpty(returnVO.getVendorItem()));
            // Both sections get the same RMA code, so whichever one is visible shows it.
            rmaText.setText(StringUtils.nullToEmpty(returnVO.getRmaCode()));
            rmaChildText.setText(StringUtils.nullToEmpty(returnVO.getRmaCode()));

            // The consignee row hides when the value is null or empty; the model text below hides
            // the same way.
            consigneeLayout.setVisibility(StringUtils.isNotEmpty(returnVO.getConsignee()) ? View.VISIBLE : View.GONE);
            consigneeText.setText(StringUtils.nullToEmpty(returnVO.getConsignee()));
            // The status colour is orange whatever the status value is.
            statusText.setTextColor(getResources().getColor(R.color.orange));
            vendorText.setText(StringUtils.nullToEmpty(returnVO.getVendorName()));
            modelText.setText(StringUtils.nullToEmpty(returnVO.getItemModel()));
            modelText.setVisibility(StringUtils.isNotEmpty(returnVO.getItemModel()) ? View.VISIBLE : View.GONE);
            FilterReturnFragment.setStatusText(statusText, returnVO.getReturnStatus());
            // The empty check already excludes null, so the name is used without nullToEmpty; the
            // else branch clears the text so a recycled row keeps no old creator.
            if (!TextUtils.isEmpty(returnVO.getUserName())) {
                createByText.setText(StringUtils.isNotBlank(searchKey)
                        ? highlightKeyword(returnVO.getUserName(), searchKey)
                        : returnVO.getUserName());
            } else {
                createByText.setText("");
            }
        }
    }

    /**
     * Maps three exact status strings to labels; any other value, including null or a different
     * letter case, falls through to the rejected label. Example: "received" shows
     * R.string.toReject, not cross_of_account.
     */
    public static void setStatusText(TextView statusText, String status) {
        if ("Waiting for Approval".equals(status)) {
            statusText.setText(R.string.un_approve);
        } else if ("Waiting for Receiving".equals(status)) {
            statusText.setText(R.string.un_cross_of_account);
        } else if ("Received".equals(status)) {
            statusText.setText(R.string.cross_of_account);
        } else {
            statusText.setText(R.string.toReject);
        }
    }

    /**
     * Reads the trimmed search box of the host activity and stores it in searchKey as a side
     * effect; under any other activity it returns "" and leaves searchKey unchanged.
     */
    private String getSearchContent() {
        String query = "";
        if (getActivity() instanceof MyFilterReturnedActivity) {
            MyFilterReturnedActivity topupActivity = (MyFilterReturnedActivity) getActivity();
            searchKey = topupActivity.onTabsSetup();
            query = searchKey;
        }
        return query;
    }

    /**
     * Adds one colour span per match, with matches found left to right and never overlapping.
     * Example: text "AB-ab" with keyword "ab" gives spans over 0–2 and 3–5, and "aa" on "aaaa"
     * gives 0–2 and 2–4. Without UNICODE_CASE, the case folding covers only US-ASCII letters.
     */
    public SpannableString highlightKeyword(String text, String keyword) {
        SpannableString spannableString = new SpannableString(text);
        // the keyword is matched literally, case-insensitive
        Pattern spanFinder = Pattern.compile("(?i)" + Pattern.quote(keyword));
        Matcher spanRanges = spanFinder.matcher(spannableString);
        while (spanRanges.find()) {
            final int spanStart = spanRanges.start();
            final int spanEnd = spanRanges.end();
            // SPAN_EXCLUSIVE_EXCLUSIVE stops the colour from spreading to text later inserted at
            // either edge of a match.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_3186c2)),
                    spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    /**
     * Passes the tapped item's line ID and user name into the detail screen's intent.
     */
    public void openDetail(ServiceCMyReturnVO item) {
        startActivity(ReturnedPartsDetailActivity.createIntent(getActivity(), item.getReturnLineID(),item.getUserName()));
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    /**
     * Stores the keyword, empties the adapter so old rows disappear at once, then reloads. The
     * request re-reads the activity's input box, so the server receives that text rather than this
     * argument.
     */
    public void applySearch(String keyword) {
        searchKey = keyword;
        ((FilterReturnAdapter) adapter).clear();
        onRefreshRequested();
    }

    @Override
    protected void loadMore() {

    }

    /**
     * Paging is off: each refresh replaces the list with one request's result, so loadMore does
     * nothing.
     */
    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected void onRefreshRequested() {
        // The anonymous handler splits one load into hooks: call builds and sends the query,
        // parseBody and parseJson decode the reply, onSuccess fills the adapter, and onStart and
        // onFinish toggle the refresh spinner.
        new NetworkResultHandler(getActivity()) {
            protected ReturnMessageVO<List<ServiceCMyReturnVO>> parseJson(String json) throws IOException {
                // The TypeToken keeps the generic type, so Gson builds ServiceCMyReturnVO objects
                // inside the list instead of maps.
                return new Gson().fromJson(json, new TypeToken<ReturnMessageVO<List<ServiceCMyReturnVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                // The result arrives as a raw List and is passed on unchecked; its elements must
                // be ServiceCMyReturnVO for the adapter's casts to hold.
                onListLoaded((List) result);
            }

            protected void onListLoaded(List<ServiceCMyReturnVO> items) throws Exception {
                ((FilterReturnAdapter) FilterReturnFragment.this.adapter).setItems(items);
            }

            @Override
            protected HttpResultVO parseBody(String json) throws IOException {
                return parseJson(json);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                FilterReturnFragment.this.setRefreshing(false);
            }

            public ReturnMessageVO<List<ServiceCMyReturnVO>> request() throws Exception {
                HashMap<String, String> params = new HashMap<>();
                params.put("sourceCode", "app-icaremobile");
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                // This call also updates searchKey, so row highlighting follows the text actually
                // sent.
                params.put("searchContent", FilterReturnFragment.this.getSearchContent());
                params.put("userID", MyPlatform.getInstance().getUserID());
                // dateIndex picks the enum constant by position, so tab i sends the name of
                // FilterDateType's i-th constant; a tab index past the enum's size throws
                // ArrayIndexOutOfBoundsException.
                params.put("lastDate", SystemConstant.FilterDateType.values()[dateIndex].name());
                params.put("language", AppUtils.getHttpLanguage("NEW_HTTP_LANGUAGE"));
                return parseJson(PartsApi.getInstance()
                        .queryFilterReturnList(FilterReturnFragment.this.getActivity(), params));
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                FilterReturnFragment.this.setRefreshing(true);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }
        }.execute();
    }

    protected FilterReturnAdapter newAdapter() {
        return new FilterReturnAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are required here, since getInt is called on them directly; a bundle without
        // "refreshIndex" reads as 0, the first date filter.
        dateIndex = args.getInt("refreshIndex");
        String roleLevel = MyPlatform.getInstance().getRoleLevel();
        // Role level "1" marks a main account; null or any other value gives a child account.
        if (String.valueOf("1").equals(roleLevel)) {
            accountType = "main_account";
        } else {
            accountType = "child_account";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.vertical_divider_line));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list's row divider comes from DividerDecoration with the divider_mileage drawable.
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), DividerItemDecoration.VERTICAL, R.drawable.divider_mileage));
        // The first load starts as soon as the view exists; the empty text shows only while the
        // list has no rows.
        onRefreshRequested();
        setEmptyText(getString(R.string.no_search_result));
    }
}
