/*
 * Shows a paged, pull-to-refresh list of authorization records inside a tab, choosing pending or
 * completed records from the AUTHORIZATION_TYPE argument. onViewCreated maps that argument to a
 * numeric status and starts the first load. loadAuthorizations requests the current page through
 * CacheHolder and parses the JSON with Gson, then appends the rows to the shared authorizations
 * list and hands that list to the adapter. currentPage, totalRows and authorizations are shared by
 * refresh, load-more and the request callbacks, and refresh resets them before reloading. Each row
 * is bound by AuthorizationViewHolder, which lays out the same views in two ways depending on the
 * item's data type, and the first page's total goes to the host activity through
 * AuthorizationCountListener.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.rfc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.BundleEventListener;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.AuthorizationVO;
import com.huawei.servicec.msrbundle.vo.ImplementDateVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthorizationFragment extends SwipeRecyclerFragment implements BundleEventListener {

    /**
     * Next page to request, starting at 1; it advances only after a response whose result list is
     * non-null, and refresh puts it back to 1.
     */
    private int currentPage = 1;
    /**
     * Rows per page, sent as the pageSize request parameter.
     */
    private String pageSize = "20";
    /**
     * Total row count from the latest response's page info; loadMore compares the number of shown
     * items against it.
     */
    private int totalRows = 0;
    /**
     * Localized tab title from the AUTHORIZATION_TYPE argument; it is compared with string
     * resources to choose pending or completed records.
     */
    private String authorizationType;
    /**
     * Every row loaded so far across pages; each page is appended and the whole list is given to
     * the adapter again.
     */
    private List<AuthorizationVO.AuthorizationBean> authorizations = new ArrayList<>();
    /**
     * 1 for the pending tab and 2 for the authorized tab, otherwise left at 0; it is forwarded to
     * AuthorizationDetailActivity when a row's authorization label is clicked.
     */
    private int authorizationStatus;
    private AuthorizationCountListener countListener;

    /**
     * Reloads from the first page and reports the event handled when the code is 4; returns false
     * for any other code.
     */
    @Override
    public boolean onBundleEvent(int what, Bundle bundle) {
        if (what == 4) {
            onRefreshRequested();
            return true;
        }
        return false;
    }


    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    /**
     * Protected, so a subclass can override it to supply a different adapter; createAdapter
     * delegates here.
     */
    protected AuthorizationAdapter newAdapter() {
        return new AuthorizationAdapter();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement AuthorizationCountListener, or this cast throws
        // ClassCastException when the fragment attaches.
        countListener = (AuthorizationCountListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here. The value is a localized title, so the status is
        // chosen by comparing it with the same string resources the activity used.
        authorizationType = (String) getArguments().get("AUTHORIZATION_TYPE");
        // The pending title gives status 1 and the authorized title gives 2; any other title
        // leaves the field at 0.
        if (getResources().getString(R.string.rfc_pending_authorization_title).equals(authorizationType)) {
            authorizationStatus = 1;
        } else if (getResources().getString(R.string.rfc_authorized_title).equals(authorizationType)) {
            authorizationStatus = 2;
        }
        // The first page is requested here, and its rows reach the list through the handler's
        // onSuccess.
        loadAuthorizations();
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), 1, R.drawable.divider_mileage));
        setEmptyText(getResources().getString(R.string.rfc_no_match_data));

    }

    @Override
    protected void loadMore() {
        // Fetches another page only while fewer items are shown than the server total. With
        // totalRows 45 and pageSize 20, pages 1, 2 and 3 bring 20, 40 and 45 items; after that 45
        // < 45 fails and no more requests go out.
        if (((AuthorizationAdapter) adapter).getItems().size() < totalRows) {
            loadAuthorizations();
        }
    }

    @Override
    protected void onRefreshRequested() {
        // Skipped while a load is in progress, so a second refresh cannot start on top of the
        // first. Resetting currentPage and clearing the list first makes the next response replace
        // the rows instead of adding to them.
        if (!isRefreshing()) {
            currentPage = 1;
            authorizations.clear();
            loadAuthorizations();
        }
    }

    private void loadAuthorizations() {

        // onStart and onFinish turn the refresh indicator on and off around the request, and
        // onRefreshRequested reads that state through isRefreshing.
        new NetworkResultHandler<AuthorizationVO, HttpResultVO>(getActivity(), false) {

            @Override
            protected ReturnMessageVO<AuthorizationVO> parseBody(String body) throws IOException {

                // The anonymous TypeToken subclass keeps the full generic type
                // ReturnMessageVO<AuthorizationVO> at runtime, so Gson can build the nested
                // AuthorizationVO instead of a raw map.
                return new Gson()
                        .fromJson(body, new TypeToken<ReturnMessageVO<AuthorizationVO>>() {
                        }.getType());
            }

            @Override
            protected void onSuccess(AuthorizationVO result) throws Exception {

                // result.getPageVO() must be non-null; the total it carries is what limits
                // loadMore.
                totalRows = result.getPageVO().getTotalRows();

                // Only the first page reports the count, so load-more pages do not send it again.
                // The type argument is 0 for the pending tab and 2 for any other, and the title is
                // read again from the arguments rather than from authorizationType.
                if (currentPage == 1) {
                    countListener.onCountChanged(getResources().getString(R.string.rfc_pending_authorization_title).equals(getArguments().get("AUTHORIZATION_TYPE")) ? 0 : 2, totalRows);
                }
                // A null result list leaves currentPage unchanged, so the next loadMore asks for
                // the same page again.
                if (result.getResult() != null) {
                    authorizations.addAll(result.getResult());
                    ((AuthorizationAdapter) adapter).setItems(authorizations);
                    currentPage++;
                }
            }
            @Override
            protected void onStart() throws Exception {
                super.onStart();
                setRefreshing(true);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                setRefreshing(false);
            }

            public ReturnMessageVO<AuthorizationVO> requestAuthorizations() throws Exception {
                // This local String hides the int field of the same name, so the numeric status
                // used by the detail screen is not changed here. The pending title maps to
                // PROCESS, and every other title, including an unknown one, maps to COMPLETE.
                String authorizationStatus = "";
                if ((getResources().getString(R.string.rfc_pending_authorization_title)).equals(authorizationType)) {
                    authorizationStatus = "PROCESS";
                } else {
                    authorizationStatus = "COMPLETE";
                }

                Map<String, Object> params = new HashMap<>();
                params.put("authorizeStatus", authorizationStatus);
                params.put("pageSize", pageSize);
                params.put("curPage", currentPage);
                // Only requests for completed records carry version v2.
                if ("COMPLETE".equals(authorizationStatus)) {
                    params.put("version", "v2");
                }
                // The raw response text from CacheHolder goes through the same Gson parse as any
                // other body.
                String response = CacheHolder.getInstance().getAuthorizationList(getActivity(), params);
                return parseBody(response);
            }

            @Override
            public ReturnMessageVO<AuthorizationVO> call() throws Exception {
                return requestAuthorizations();
            }


        }.execute();
    }

    /**
     * Every row uses the item_authorization layout and a single holder type,
     * AuthorizationViewHolder.
     */
    class AuthorizationAdapter extends BaseRecyclerAdapter<AuthorizationVO.AuthorizationBean, RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holders are recycled between rows, so each bind has to rewrite every label and
            // visibility that the item's branch depends on.
            super.onBindViewHolder(holder, position);
            ((AuthorizationViewHolder) holder).bindAuthorization((AuthorizationVO.AuthorizationBean) getItem(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_authorization, parent, false);
            return new AuthorizationViewHolder(v);
        }
    }

    class AuthorizationViewHolder extends RecyclerView.ViewHolder {

        private TextView tvNumber;
        private TextView tvName;
        private TextView tvAuthorizationNumber;
        private TextView tvProduct;
        private TextView tvCategory;
        private TextView tvOperationalObjectivesTitle;
        private TextView tvOperationalObjectives;
        private TextView tvOperationContent;
        private TextView tvServiceContent;
        private TextView tvAttachment;
        private TextView tvProductText;
        private TextView tvCategoryText;
        private TextView tvOperationContentText;
        private TextView tvOperationMode;

        private View rrOperationalObjectives;
        private View rrOperationContent;
        private View llServiceAttributeAlt;
        private View rrOperationMode;

        private View rrBatch1;
        private View rrBatch2;
        private View rrBatch3;

        private TextView tvBatch1Title;
        private TextView tvBatch1;
        private TextView tvBatch2Title;
        private TextView tvBatch2;
        private TextView tvBatch3Title;
        private TextView tvBatch3;

        private TextView tvAuthorization;
        private TextView tvRfcAuthorization;
        private TextView tvRfcLinkmanCustomerName;
        private View llServiceAttribute;


        public AuthorizationViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }


        /**
         * Converts both ends with DateUtils.convertToLocalTime using the yyyy-MM-dd HH:mm pattern
         * and joins them as start -- end, the text of one batch row.
         */
        private StringBuffer formatImplementDate(ImplementDateVO implementDateVO) {

            StringBuffer stringBuffer = new StringBuffer();

            String startTime = DateUtils.convertToLocalTime(implementDateVO.getStartTime(), "yyyy-MM-dd HH:mm");
            String endTime = DateUtils.convertToLocalTime(implementDateVO.getEndTime(), "yyyy-MM-dd HH:mm");
            stringBuffer.append(startTime).append(" -- ").append(endTime);

            return stringBuffer;
        }

        /**
         * ISUPPORT_AUTHORIZATION and TECHNICAL_SERVICE items share one layout. The second branch
         * relabels the product, category, operation content and objectives rows to show operating
         * equipment, request time, engineer and summary, and it hides the contact, service
         * attribute, operation mode, batch and attachment views.
         */
        private void bindAuthorization(final AuthorizationVO.AuthorizationBean item) {
            if ("ISUPPORT_AUTHORIZATION".equals(item.getDataType())) {

                tvRfcAuthorization.setText(getResources().getText(R.string.rfc_authorization_no));

                tvRfcLinkmanCustomerName.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.VISIBLE);
                tvProductText.setText(getResources().getString(R.string.rfc_product_desc));
                tvCategoryText.setText(getResources().getString(R.string.rfc_category_desc));
                tvOperationContentText.setText(getResources().getString(R.string.rfc_operation_content));
                llServiceAttributeAlt.setVisibility(View.VISIBLE);
                rrOperationMode.setVisibility(View.VISIBLE);
                // Optional rows appear only when their text passes StringUtils.hasText.
                rrOperationalObjectives.setVisibility(StringUtils.hasText(item.getOperationObject()) ? View.VISIBLE : View.GONE);
                rrOperationContent.setVisibility(StringUtils.hasText(item.getOperationContext()) ? View.VISIBLE : View.GONE);
                llServiceAttribute.setVisibility(StringUtils.hasText(item.getServiceAttribute()) ? View.VISIBLE : View.GONE);

                tvNumber.setText(item.getIncidentNumber());
                tvAuthorizationNumber.setText(item.getAuthorizeCode());
                tvName.setText(item.getHwContactName());
                tvProduct.setText(item.getProductName());
                tvCategory.setText(item.getCategroyName());
                tvOperationalObjectives.setText(item.getOperationObject());
                tvOperationContent.setText(item.getOperationContext());
                tvServiceContent.setText(item.getServiceAttribute());
                // All three batch rows are hidden first because a recycled holder may still show
                // batches from an earlier item; bindImplementDates then reopens only as many as
                // there are dates.
                rrBatch1.setVisibility(View.GONE);
                rrBatch2.setVisibility(View.GONE);
                rrBatch3.setVisibility(View.GONE);
                if (item.getImplementDateList() != null && item.getImplementDateList().size() > 0) {
                    bindImplementDates(item.getImplementDateList());
                }

                // The label is rfc_authorization when the tab type equals that string, otherwise
                // rfc_already_authorization.
                tvAuthorization.setText(getResources().getString(R.string.rfc_authorization).equals(authorizationType) ? getResources().getString(R.string.rfc_authorization) : getResources().getString(R.string.rfc_already_authorization));
                // Every % in the rfc_attachment string is replaced by the attachment count and the
                // result is parsed as HTML, so with 2 attachments each % becomes 2.
                // getAttachementList() must be non-null because size() is called on it, and the
                // link is hidden when the count is 0.
                tvAttachment.setText(Html.fromHtml(getResources().getString(R.string.rfc_attachment).replace("%", String.valueOf(item.getAttachementList().size()))));
                tvAttachment.setVisibility(item.getAttachementList().size() != 0 ? View.VISIBLE : View.GONE);

                tvAttachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(AttachmentActivity.createIntent(getActivity(), item.getIncidentNumber(), item.getAuthorizeCode(), item.getAttachementList()));
                    }
                });
                tvAuthorization.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the numeric authorizationStatus (1, 2 or 0) that onViewCreated
                        // chose.
                        startActivity(AuthorizationDetailActivity.createIntent(getActivity(), item.getAuthorizeNo(), authorizationStatus, item.getAuthorizeCode(), item.getIncidentNumber()));
                    }
                });
                tvOperationMode.setText(item.getDeliveryModel());
                tvOperationalObjectivesTitle.setText(getResources().getString(R.string.rfc_operational_objectives));
            } else if ("TECHNICAL_SERVICE".equals(item.getDataType())) {

                tvRfcAuthorization.setText(getResources().getText(R.string.rfc_service_report_no));
                tvAuthorizationNumber.setText(item.getAuthorizeCode());
                tvAttachment.setVisibility(View.GONE);
                tvAuthorization.setText(getResources().getText(R.string.str_signed_info));

                tvRfcLinkmanCustomerName.setVisibility(View.GONE);
                tvName.setVisibility(View.GONE);
                tvNumber.setText(item.getIncidentNumber());
                tvProductText.setText(getResources().getString(R.string.str_operating_equipment));
                tvProduct.setText(item.getProductName());
                tvOperationContentText.setText(getResources().getString(R.string.rfc_service_engineer));
                tvOperationContent.setText(item.getHwContactName());
                // Forced visible because a previous ISUPPORT bind may have hidden it for an empty
                // operation context; in this branch it holds the engineer name.
                rrOperationContent.setVisibility(View.VISIBLE);
                tvCategoryText.setText(getResources().getString(R.string.str_service_request_time));
                tvCategory.setText(item.getCreationDate());
                llServiceAttributeAlt.setVisibility(View.GONE);
                rrOperationalObjectives.setVisibility(View.VISIBLE);

                tvOperationalObjectives.setText(item.getSummary());
                tvOperationalObjectivesTitle.setText(getResources().getString(R.string.rfc_operation_content));
                rrOperationMode.setVisibility(View.GONE);

                rrBatch1.setVisibility(View.GONE);
                rrBatch2.setVisibility(View.GONE);
                rrBatch3.setVisibility(View.GONE);

                tvAttachment.setVisibility(View.GONE);

                tvAuthorization.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records a statistics event under the key qsxx_dj before the service
                        // report detail opens.
                        StatisticsUtils.recordLabelEvent(getContext(), "qsxx_dj", "APP-MSR\u7528\u6237\u70b9\u51fb\u5df2\u5b8c\u6210\u7b7e\u7f72\u4fe1\u606f\u6309\u94ae\u65f6\uff0c\u8bb0\u5f55\u7528\u6237\u70b9\u51fb\u91cf");
                        // FunctionActivity is told which fragment to host through the function
                        // extra, and the report is identified by the authorize code under
                        // serviceReportCode.
                        Intent i = new Intent(getActivity(), FunctionActivity.class);
                        i.putExtra("function", ServiceReportDetailFragment.class.getName());
                        i.putExtra("serviceReportCode", item.getAuthorizeCode());
                        startActivity(i);
                    }
                });
            }
        }

        private void bindImplementDates(List<ImplementDateVO> implementDates) {
            // Capped at 3 because the layout has only three batch rows, so with 5 dates only the
            // first three are shown. The caller only passes a non-empty list, so limit is 1 to 3.
            // Each title replaces % in rfc_batch with the batch number, for example 2 for the
            // second row.
            int limit = implementDates.size() > 3 ? 3 : implementDates.size();

            // falls through so that every batch up to the limit is shown
            switch (limit) {
                case 3:
                    tvBatch3Title.setText(getResources().getString(R.string.rfc_batch).replace("%", String.valueOf(3)));
                    tvBatch3.setText(formatImplementDate(implementDates.get(2)));
                    rrBatch3.setVisibility(View.VISIBLE);
                case 2:
                    tvBatch2Title.setText(getResources().getString(R.string.rfc_batch).replace("%", String.valueOf(2)));
                    tvBatch2.setText(formatImplementDate(implementDates.get(1)));
                    rrBatch2.setVisibility(View.VISIBLE);
                case 1:
                    tvBatch1Title.setText(getResources().getString(R.string.rfc_batch).replace("%", String.valueOf(1)));
                    tvBatch1.setText(formatImplementDate(implementDates.get(0)));
                    rrBatch1.setVisibility(View.VISIBLE);
            }
        }


        /**
         * Resolves every view once per holder, so a bind only sets text, visibility and listeners.
         * llServiceAttribute and llServiceAttributeAlt are both looked up by ll_serviceAttribute,
         * so they refer to the same view, and in the ISUPPORT branch the later hasText check
         * decides its visibility.
         */
        private void bindViews(View view) {
            this.tvNumber = (TextView) view.findViewById(R.id.tv_number);
            this.tvName = (TextView) view.findViewById(R.id.tv_name);
            this.tvAuthorizationNumber = (TextView) view.findViewById(R.id.tv_authorization_number);
            this.tvProduct = (TextView) view.findViewById(R.id.tv_product);
            this.tvCategory = (TextView) view.findViewById(R.id.tv_category);
            this.tvOperationalObjectives = (TextView) view.findViewById(R.id.tv_operational_objectives);
            this.tvOperationContent = (TextView) view.findViewById(R.id.tv_operation_content);
            this.tvServiceContent = (TextView) view.findViewById(R.id.tv_service_content);
            this.tvAttachment = (TextView) view.findViewById(R.id.tv_attachment);
            this.tvAuthorization = (TextView) view.findViewById(R.id.tv_authorization);

            this.rrOperationalObjectives = view.findViewById(R.id.rr_operational_objectives);
            this.rrOperationContent = view.findViewById(R.id.rr_operation_content);
            this.llServiceAttribute = view.findViewById(R.id.ll_serviceAttribute);

            this.rrBatch1 = view.findViewById(R.id.rr_batch_1);
            this.rrBatch2 = view.findViewById(R.id.rr_batch_2);
            this.rrBatch3 = view.findViewById(R.id.rr_batch_3);

            this.tvBatch1Title = (TextView) view.findViewById(R.id.tv_batch_1_title);
            this.tvBatch1 = (TextView) view.findViewById(R.id.tv_batch_1);
            this.tvBatch2Title = (TextView) view.findViewById(R.id.tv_batch_2_title);
            this.tvBatch2 = (TextView) view.findViewById(R.id.tv_batch_2);
            this.tvBatch3Title = (TextView) view.findViewById(R.id.tv_batch_3_title);
            this.tvBatch3 = (TextView) view.findViewById(R.id.tv_batch_3);
            this.tvOperationMode = (TextView) view.findViewById(R.id.tv_operation_mode);
            this.tvRfcAuthorization = (TextView)view.findViewById(R.id.tv_rfc_authorization);
            this.tvRfcLinkmanCustomerName = (TextView) view.findViewById(R.id.tv_rfc_linkman_customer_name);
            this.tvProductText = (TextView) view.findViewById(R.id.tv_product_text);
            this.tvCategoryText = (TextView) view.findViewById(R.id.tv_category_text);
            this.tvOperationContentText = (TextView) view.findViewById(R.id.tv_operation_content_text);
            this.llServiceAttributeAlt = view.findViewById(R.id.ll_serviceAttribute);
            this.rrOperationMode = view.findViewById(R.id.rr_operation_mode);
            this.tvOperationalObjectivesTitle = (TextView) view.findViewById(R.id.tv_operational_objectives_title);
        }
    }

    /**
     * Callback for the host activity: type is 0 for the pending tab or 2 otherwise, and count is
     * the server total from the first page.
     */
    public interface AuthorizationCountListener {
        void onCountChanged(int type, int count);
    }
}
