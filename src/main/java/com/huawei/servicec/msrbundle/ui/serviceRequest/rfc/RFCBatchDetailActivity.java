/*
 * Lists the tasks of a batch request identified by an incident number, then lays each task's
 * status over it. onCreate reads the number, styles the list and calls loadBatchDetails. Its
 * handler fetches the task list through CacheHolder, parses it with Gson, joins the task numbers
 * with commas and starts loadBatchStatus before giving the list to the adapter. The status handler
 * matches each returned status to the adapter items by task number, attaches it and refreshes the
 * list. Both requests are NetworkResultHandler subclasses: call fetches, parseBody decodes through
 * parseJson, and onSuccess casts its data to the list type.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.rfc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.RFCBatchDetailVO;

import java.io.IOException;
import java.util.List;

/**
 * Description: 批量RFC详情页
 */

public class RFCBatchDetailActivity extends RecyclerActivity {
    /**
     * Set from the Intent in onCreate and read later by the details request; it is null if the
     * extra was absent.
     */
    String incidentNumber;

    public static Intent createIntent(Context context, String incidentNumber) {
        Intent intent = new Intent(context, RFCBatchDetailActivity.class);
        intent.putExtra("incidentNumber", incidentNumber);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rfc_batch_detail;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newAdapter();
    }

    protected BatchDetailAdapter newAdapter() {
        return new BatchDetailAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.str_rfc_batch_detail));
        this.incidentNumber = getIntent().getStringExtra("incidentNumber");
        // The top padding uses the same dimension that is passed to the divider decoration.
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.size_20px), 0, 0);

        recyclerView.addItemDecoration(new DividerDecoration(this, 1, getResources().getDimensionPixelSize(R.dimen.size_20px), getResources().getColor(R.color.bg_gray)));
        // Loading starts last, after the title, padding and divider have been set up.
        loadBatchDetails();
    }

    class BatchDetailAdapter extends BaseRecyclerAdapter<RFCBatchDetailVO, BatchDetailAdapter.BatchDetailViewHolder> {

        @Override
        public BatchDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return newViewHolder(viewGroup, viewType);
        }

        public BatchDetailViewHolder newViewHolder(ViewGroup parent, int viewType) {
            return new BatchDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rfc_batch_detail, parent, false));
        }

        @Override
        public void onBindViewHolder(BatchDetailViewHolder holder, int position) {
            this.bindItem(holder, position);
        }

        public void bindItem(BatchDetailViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // The status is the one attached by applyBatchStatus; it stays null until a matching
            // status arrives.
            RFCBatchDetailVO item = getItem(position);
            RFCBatchDetailVO.RFCBatchStatusVO batchStatus = item.getBatchStatus();
            holder.taskNoText.setText(item.getTaskNumber());
            holder.contentText.setText(item.getRfcsummary());
            // batchStatus stays null until a status with the same task number is attached. Until
            // then only the task number and summary are shown and the other fields are cleared.
            if (batchStatus != null) {
                // Tasks not yet under way show the planned start, others the planned end
                if (!getString(R.string.str_work_order_status_start).equals(batchStatus.getProgress_des())
                        && !getString(R.string.str_work_order_status_no_start).equals(batchStatus.getProgress_des())
                        && !getString(R.string.str_work_order_status_ready).equals(batchStatus.getProgress_des())) {
                    // For example, a status equal to the complete string ends up here and shows
                    // the planned end date, while start, no-start and ready statuses show the
                    // planned start.
                    holder.workTimeText.setText(item.getPlannedEndDate());
                } else {
                    holder.workTimeText.setText(item.getPlannedStartDate());
                }
                holder.startTimeText.setText(batchStatus.getOperate_time());
                holder.implementerText.setText(batchStatus.getFme_fullname());
                holder.statusText.setText(batchStatus.getProgress_des());
                // Only the complete status is green, and every other status resets to the default
                // color; the reset is needed because holders are reused across rows.
                if (getResources().getString(R.string.str_work_order_status_complete).equals(batchStatus.getProgress_des())) {
                    holder.statusText.setTextColor(getResources().getColor(R.color.textGreenColor));
                } else {
                    holder.statusText.setTextColor(getResources().getColor(R.color.c_333333));
                }
            } else {
                // Clearing every field and the color keeps a reused holder from showing the
                // previous row's status.
                holder.workTimeText.setText("");
                holder.startTimeText.setText("");
                holder.implementerText.setText("");
                holder.statusText.setText("");
                holder.statusText.setTextColor(getResources().getColor(R.color.c_333333));
            }

        }


        class BatchDetailViewHolder extends RecyclerView.ViewHolder {
            TextView taskNoText;
            TextView workTimeText;
            TextView implementerText;
            TextView contentText;
            TextView statusText;
            TextView startTimeText;

            public BatchDetailViewHolder(View itemView) {
                super(itemView);
                taskNoText = (TextView) itemView.findViewById(R.id.item_task_no_value);
                workTimeText = (TextView) itemView.findViewById(R.id.item_work_time_value);
                implementerText = (TextView) itemView.findViewById(R.id.item_implementer_value);
                contentText = (TextView) itemView.findViewById(R.id.item_content_value);
                statusText = (TextView) itemView.findViewById(R.id.item_status_value);
                startTimeText = (TextView) itemView.findViewById(R.id.item_start_time_value);
            }

        }
    }

    /**
     * taskNumbers is the comma-joined string built by handleBatchDetails, for example T1,T2,T3.
     */
    private void loadBatchStatus(final String taskNumbers) {


        new NetworkResultHandler(this, false) {
            public ReturnMessageVO<List<RFCBatchDetailVO.RFCBatchStatusVO>> fetchBatchStatus()
                    throws Exception {
                String json = CacheHolder.getInstance().queryBatchStatus(RFCBatchDetailActivity.this, taskNumbers);
                // fetchBatchStatus and parseBody share parseJson, so both decode to the same
                // ReturnMessageVO list type.
                return (ReturnMessageVO<List<RFCBatchDetailVO.RFCBatchStatusVO>>) parseJson(json);
            }

            protected ReturnMessageVO<List<RFCBatchDetailVO.RFCBatchStatusVO>> parseJson(String json) throws IOException {
                return (ReturnMessageVO<List<RFCBatchDetailVO.RFCBatchStatusVO>>) new Gson().fromJson(json, new TypeToken<ReturnMessageVO<List<RFCBatchDetailVO.RFCBatchStatusVO>>>() {
                }.getType());
            }


            @Override
            protected void onSuccess(Object data) throws Exception {
                applyBatchStatus((List<RFCBatchDetailVO.RFCBatchStatusVO>) data);
            }


            protected void applyBatchStatus(List<RFCBatchDetailVO.RFCBatchStatusVO> data) throws Exception {
                // Every item is compared with every status, so n items and m statuses cost n times
                // m comparisons. If two statuses share a task number, the later one wins. Items
                // with no match keep whatever status they already had.
                for (RFCBatchDetailVO item : ((BatchDetailAdapter) adapter).getItems()) {
                    String taskNo = item.getTaskNumber();
                    for (RFCBatchDetailVO.RFCBatchStatusVO status : data) {
                        String statusTaskNo = status.getIcare_task_number();
                        // A null task number on either side never matches.
                        if (taskNo != null && statusTaskNo != null && taskNo.equals(statusTaskNo)) {
                            item.setBatchStatus(status);
                        }
                    }
                }
                ((BatchDetailAdapter) adapter).notifyDataSetChanged();

            }


            @Override
            protected HttpResultVO parseBody(String json) throws IOException {
                return parseJson(json);
            }

            @Override
            public Object call() throws Exception {
                return fetchBatchStatus();
            }

        }.execute();
    }

    private void loadBatchDetails() {
        new NetworkResultHandler(this, false) {
            public ReturnMessageVO<List<RFCBatchDetailVO>> fetchBatchDetails()
                    throws Exception {
                String json = CacheHolder.getInstance().queryBatchDetails(RFCBatchDetailActivity.this, incidentNumber);
                return (ReturnMessageVO<List<RFCBatchDetailVO>>) parseJson(json);
            }

            protected ReturnMessageVO<List<RFCBatchDetailVO>> parseJson(String json) throws IOException {

                // The TypeToken keeps the generic list type, so Gson builds RFCBatchDetailVO
                // elements rather than maps.
                return (ReturnMessageVO<List<RFCBatchDetailVO>>) new Gson().fromJson(json, new TypeToken<ReturnMessageVO<List<RFCBatchDetailVO>>>() {
                }.getType());
            }


            @Override
            protected void onSuccess(Object data) throws Exception {
                handleBatchDetails((List<RFCBatchDetailVO>) data);
            }


            protected void handleBatchDetails(List<RFCBatchDetailVO> data) throws Exception {
                // Example: tasks A, B and C give A,B,C, and then the trailing comma is cut to give
                // A,B,C. An empty list gives an empty string, which is still sent to
                // loadBatchStatus. A null task number is added as the text null.
                StringBuilder sb = new StringBuilder();
                for (RFCBatchDetailVO detailVO : data) {
                    sb.append(detailVO.getTaskNumber());
                    sb.append(",");
                }
                String taskNumbers = sb.toString();
                if (taskNumbers.endsWith(",")) {
                    taskNumbers = taskNumbers.substring(0, taskNumbers.length() - 1);
                }
                // applyBatchStatus matches against the items the adapter holds when the status
                // response is handled, so the match relies on setItems below having run by then.
                loadBatchStatus(taskNumbers);
                ((BatchDetailAdapter) adapter).setItems(data);
            }


            @Override
            protected HttpResultVO parseBody(String json) throws IOException {
                return parseJson(json);
            }

            @Override
            public Object call() throws Exception {
                // call returns the parsed wrapper from fetchBatchDetails, and onSuccess then casts
                // its argument to the task list.
                return fetchBatchDetails();
            }

        }.execute();

    }
}
