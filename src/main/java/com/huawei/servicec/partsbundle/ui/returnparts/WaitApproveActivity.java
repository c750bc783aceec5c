/*
 * Lists approval requests fetched with PartsApi.getApprovalList. A role level of "1" selects the
 * approver view, with plain rows that open the detail screen. Any other role selects the requester
 * view, with swipeable rows that offer cancel or delete depending on status. loadData runs on
 * every onResume, after each successful cancel or delete, and on each RefreshEvent received while
 * registered on EventBus between onCreate and onDestroy. Each request is a NetworkResultHandler
 * subclass: call builds the parameters and fetches, parseBody turns the JSON into a
 * ReturnMessageVO with Gson, and onSuccess receives the list payload.
 */
package com.huawei.servicec.partsbundle.ui.returnparts;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.SwipeRecyclerActivity;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.icarebaselibrary.widget.SwipeLayout;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.event.RefreshEvent;
import com.huawei.servicec.partsbundle.vo.ApproveVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class WaitApproveActivity extends SwipeRecyclerActivity {
    /**
     * Set to 0 or 1 in initViews. getItemViewType returns it for every position, so all rows of
     * the list use the same layout.
     */
    int viewType = 0;
    private TextView titleView;
    /**
     * Either "1" (approver) or "2" (requester). It is forwarded to the detail screen so that
     * screen knows which side opened it.
     */
    private String approvalType;

    /**
     * Opens the detail screen for one request, passing its header id, the approval type and its
     * smartbox value.
     */
    private void openApprovalDetail(ApproveVO approveVO) {
        startActivity(ApprovalRequestDetailActivity.createIntent(this, approveVO.getHeaderId(), approvalType, approveVO.getSmartbox()));
    }

    /**
     * Sends the cancel request only after the user confirms the dialog. On success the whole list
     * is reloaded, so the row's new state comes from the server rather than from a local edit.
     */
    private void confirmCancel(final ApproveVO approveVO, final int position) {
        DialogHelper.showDialogWithCallback(this, getString(R.string.confirm_canceled), new DialogHelper.ActionCallback() {
            @Override
            public void onConfirm() {
                new NetworkResultHandler<List<Void>, ReturnMessageVO<List<Void>>>(WaitApproveActivity.this) {

                    @Override
                    protected void onSuccess(List<Void> result) throws Exception {
                        loadData();
                    }

                    @Override
                    protected ReturnMessageVO<List<Void>> parseBody(String result) throws IOException {
                        // The anonymous TypeToken subclass keeps the full generic type
                        // ReturnMessageVO<List<Void>> for Gson. Passing a plain class would lose
                        // the element type.
                        Gson gson = new Gson();
                        ReturnMessageVO<List<Void>> response = gson.fromJson(result, new TypeToken<ReturnMessageVO<List<Void>>>() {
                        }.getType());
                        return response;
                    }

                    @Override
                    public ReturnMessageVO<List<Void>> call() throws Exception {
                        Map<String, String> params = new HashMap<>();
                        // Every request in this screen sends the fixed sourceCode
                        // "app-icaremobile" together with the session id from MyPlatform. The
                        // cancel request also sends the header id and the user id.
                        params.put("sourceCode", "app-icaremobile");
                        params.put("headerId", approveVO.getHeaderId());
                        params.put("userId", MyPlatform.getInstance().getUserID());
                        params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                        String result = PartsApi.getInstance().cancelApproval(WaitApproveActivity.this, params);
                        return parseBody(result);
                    }
                }.execute();
            }
        });
    }

    /**
     * Works like confirmCancel but calls deleteApproval and shows a success toast after starting
     * the reload. Its parameters carry the header id and session id.
     */
    private void confirmDelete(final ApproveVO approveVO, final int position) {

        DialogHelper.showDialogWithCallback(this, getString(R.string.confirm_deleted), new DialogHelper.ActionCallback() {
            @Override
            public void onConfirm() {
                new NetworkResultHandler<List<Void>, ReturnMessageVO<List<Void>>>(WaitApproveActivity.this) {

                    @Override
                    protected void onSuccess(List<Void> result) throws Exception {
                        loadData();
                        MessageManager.getInstance().showToastRes(R.string.toasts_delete_success);
                    }

                    @Override
                    protected ReturnMessageVO<List<Void>> parseBody(String result) throws IOException {
                        Gson gson = new Gson();
                        ReturnMessageVO<List<Void>> response = gson.fromJson(result, new TypeToken<ReturnMessageVO<List<Void>>>() {
                        }.getType());
                        return response;
                    }

                    @Override
                    public ReturnMessageVO<List<Void>> call() throws Exception {
                        Map<String, String> params = new HashMap<>();
                        params.put("sourceCode", "app-icaremobile");
                        params.put("headerId", approveVO.getHeaderId());
                        params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                        String result = PartsApi.getInstance().deleteApproval(WaitApproveActivity.this, params);
                        return parseBody(result);
                    }
                }.execute();
            }
        });
    }

    /**
     * Must run after super.onCreate, because it uses the base class's emptyView and recyclerView.
     * Because the role level is compared as "1".equals(...), a null role level falls into the
     * requester branch. The divider is added here, so it is added once per onCreate.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        if ("1".equals(MyPlatform.getInstance().getRoleLevel())) {
            viewType = 0;
            titleView.setText(R.string.wait_for_my_approval);
            emptyView.setText(R.string.no_wati_approval_for_me);
            approvalType = "1";
        } else {
            viewType = 1;
            titleView.setText(R.string.wait_for_agree);
            emptyView.setText(R.string.no_wait_approval_list);
            approvalType = "2";
        }
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.divider_mileage));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wait_approve;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newApproveAdapter();
    }

    /**
     * Left empty because loadData fetches the whole list in one request, with no paging.
     */
    @Override
    protected void loadMore() {

    }

    @Override
    protected void loadData() {
        new NetworkResultHandler<List<ApproveVO>, ReturnMessageVO<List<ApproveVO>>>(this) {
            @Override
            protected void onSuccess(List<ApproveVO> result) throws Exception {
                // A null or empty result clears the adapter, so rows from a previous load do not
                // remain after the last request is cancelled or deleted.
                if (result != null && result.size() > 0) {
                    ((ApproveAdapter) WaitApproveActivity.this.adapter).setData(result);
                } else {
                    ((ApproveAdapter) WaitApproveActivity.this.adapter).clear();
                }
            }


            @Override
            protected ReturnMessageVO<List<ApproveVO>> parseBody(String result) throws IOException {
                Gson gson = new Gson();
                ReturnMessageVO<List<ApproveVO>> response = gson.fromJson(result, new TypeToken<ReturnMessageVO<List<ApproveVO>>>() {
                }.getType());
                return response;
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                setProgressAnimating(false);
            }

            @Override
            public ReturnMessageVO<List<ApproveVO>> call() throws Exception {
                Map<String, String> params = new HashMap<>();
                params.put("sourceCode", "app-icaremobile");
                params.put("userId", MyPlatform.getInstance().getUserID());
                params.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                String result = PartsApi.getInstance().getApprovalList(WaitApproveActivity.this, params);
                return parseBody(result);
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                setProgressAnimating(true);
            }
        }.execute();
    }

    protected ApproveAdapter newApproveAdapter() {
        return new ApproveAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs before EventBus registration, so views and role-dependent fields are set
        // before any RefreshEvent can trigger loadData.
        super.onCreate(savedInstanceState);
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering in onDestroy matches the registration in onCreate. Without it, EventBus
        // would keep delivering events to, and holding a reference to, a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Found by EventBus through its onEventMainThread naming convention, so the reload starts on
     * the main thread whichever thread posted the event.
     */
    public void onEventMainThread(RefreshEvent event) {
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtils.recordEventEndSimple(WaitApproveActivity.this, "bjdwsp");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume refreshes the list after returning from the detail screen. It
        // also covers the first start, since onResume follows onCreate. The statistics event
        // started here is ended in onPause.
        loadData();
        StatisticsUtils.recordEventStart(WaitApproveActivity.this, "bjdwsp");
    }


    /**
     * The activity-wide viewType chooses one of two holder types. Both holders call back into the
     * activity for opening details, cancelling and deleting.
     */
    class ApproveAdapter extends BaseRecyclerAdapter<ApproveVO, RecyclerView.ViewHolder> {

        /**
         * Owned by the adapter and given to every SwipeApproveViewHolder. Entries are added on
         * onOpen, removed on onClose and cleared in onStartOpen.
         */
        private final List<SwipeLayout> sharedOpenedSwipeLayouts = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The holder's class, not the position, decides how to bind, because
            // onCreateViewHolder already picked the class from viewType.
            if (holder instanceof MyApproveViewHolder) {
                MyApproveViewHolder myApproveViewHolder = (MyApproveViewHolder) holder;
                myApproveViewHolder.bind(getItem(position), position);
            } else {
                SwipeApproveViewHolder swipeApproveViewHolder = (SwipeApproveViewHolder) holder;
                swipeApproveViewHolder.bind(getItem(position), position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RecyclerView.ViewHolder viewHolder;
            // viewType 0 inflates the approver layout with MyApproveViewHolder. Any other value
            // inflates the swipeable requester layout.
            if (viewType == 0) {
                View rootView = inflater.inflate(R.layout.item_wait_my_approval, parent, false);
                viewHolder = new MyApproveViewHolder(rootView);
            } else {
                View rootView = inflater.inflate(R.layout.item_slide_wait_approval, parent, false);
                viewHolder = new SwipeApproveViewHolder(rootView);
            }
            return viewHolder;
        }

        /**
         * A requester row. It looks up both the requester and the approver containers, and the
         * inflated layout must contain at least one of them, since the click target is taken from
         * whichever exists. Cancel and delete act on the approve and position fields left by the
         * most recent bind.
         */
        class SwipeApproveViewHolder extends RecyclerView.ViewHolder {
            private TextView cancelButton;
            public TextView pubDateView;
            public TextView requestNumberView;
            /**
             * Open layouts are tracked in one list shared by all holders of the adapter, so
             * onStartOpen closes every other open row.
             */
            private List<SwipeLayout> openedSwipeLayouts = sharedOpenedSwipeLayouts;
            public TextView rejectView;
            private TextView applicantView;
            private TextView myPubDateView;
            private TextView myApprovalNumView;
            private ApproveVO approve;
            private int position;
            private String approvalStatus;
            private SwipeLayout swipeLayout;
            private RelativeLayout waitApproveLayout;
            private RelativeLayout deleteLayout;
            private RelativeLayout myApproveLayout;

            public SwipeApproveViewHolder(View rootView) {
                super(rootView);
                swipeLayout = (SwipeLayout) rootView.findViewById(R.id.swipeLayout);
                waitApproveLayout = (RelativeLayout) rootView.findViewById(R.id.rl_wait_approve);
                deleteLayout = (RelativeLayout) rootView.findViewById(R.id.btndelete);
                cancelButton = (TextView) rootView.findViewById(R.id.btnCancel);
                pubDateView = (TextView) rootView.findViewById(R.id.item_wait_appove_iv_pubdate);
                requestNumberView = (TextView) rootView.findViewById(R.id.item_wait_appove_iv_request_number);
                rejectView = (TextView) rootView.findViewById(R.id.item_wait_appove_iv_reject);
                myApproveLayout = (RelativeLayout) rootView.findViewById(R.id.rl_wait_my_approve);
                applicantView = (TextView) rootView.findViewById(R.id.tvApplicant);
                myPubDateView = (TextView) rootView.findViewById(R.id.item_wait_my_appove_iv_pubdate);
                myApprovalNumView = (TextView) rootView.findViewById(R.id.tv_wait_my_approval_num);

                // Picks the requester container if present, otherwise the approver container. If
                // the layout has neither, preview is null and the next line throws.
                View preview = waitApproveLayout != null ? waitApproveLayout : (myApproveLayout != null ? myApproveLayout : null);
                preview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApprovalDetail(approve);
                    }
                });

                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The swipe menu is closed before the confirmation dialog, so the row is
                        // back in place while the user decides. The same applies to cancel.
                        swipeLayout.close();
                        confirmDelete(approve, position);
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeLayout.close();
                        confirmCancel(approve, position);
                    }
                });

                // Keeps the shared open list current, so opening one row can close the others.
                swipeLayout.setSwipeChangeListener(new com.huawei.icarebaselibrary.widget.SwipeLayout.SwipeChangeListener() {
                    @Override
                    public void onDragging(SwipeLayout swipeLayout) {

                    }

                    @Override
                    public void onOpen(SwipeLayout swipeLayout) {
                        SwipeApproveViewHolder.this.openedSwipeLayouts.add(swipeLayout);
                    }

                    @Override
                    public void onClose(SwipeLayout swipeLayout) {
                        SwipeApproveViewHolder.this.openedSwipeLayouts.remove(swipeLayout);
                    }

                    // Before this layout opens, every layout recorded as open in any row is
                    // closed and the record is cleared.
                    @Override
                    public void onStartOpen(SwipeLayout swipeLayout) {
                        // Iterates over a copy because close() may report onClose, which removes
                        // from this same list. Iterating the live list could then throw
                        // ConcurrentModificationException.
                        for (SwipeLayout openedSwipeLayout : new ArrayList<>(SwipeApproveViewHolder.this.openedSwipeLayouts)) {
                            openedSwipeLayout.close();
                        }
                        // Clearing afterwards also drops any entry whose close did not call back
                        // through onClose.
                        SwipeApproveViewHolder.this.openedSwipeLayouts.clear();
                    }

                    @Override
                    public void onStartClose(SwipeLayout swipeLayout) {

                    }
                });

            }

            /**
             * Stores the item and position for the click handlers created in the constructor. The
             * rest of the row is filled only when the requester container exists.
             */
            public void bind(final ApproveVO data, final int position) {
                this.approve = data;
                this.position = position;

                if (waitApproveLayout != null) {

                    // The status is converted from null to an empty string because a Java switch
                    // on a null String throws NullPointerException.
                    approvalStatus = StringUtils.nullToEmpty(data.getApprovalStatus());
                    // For example, "Rejected" hides cancel, shows delete and labels the row with
                    // the reject text. "Revoked" does the same but uses the canceled label. Any
                    // other status, including empty, shows only cancel.
                    switch (approvalStatus) {
                        case "Rejected":
                            cancelButton.setVisibility(View.GONE);
                            deleteLayout.setVisibility(View.VISIBLE);
                            rejectView.setVisibility(View.VISIBLE);
                            rejectView.setText(getResources().getString(R.string.reject));
                            break;
                        case "Revoked":
                            cancelButton.setVisibility(View.GONE);
                            deleteLayout.setVisibility(View.VISIBLE);
                            rejectView.setVisibility(View.VISIBLE);
                            rejectView.setText(getResources().getString(R.string.canceled));
                            break;
                        default:
                            cancelButton.setVisibility(View.VISIBLE);
                            deleteLayout.setVisibility(View.GONE);
                            rejectView.setVisibility(View.GONE);
                            break;
                    }

                    //被拒绝，申请被取消
                    if ("Rejected".equals(approvalStatus) || "Revoked".equals(approvalStatus)) {
                        waitApproveLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                confirmDelete(data, position);
                                return true;
                            }
                        });
                    } else {
                        waitApproveLayout.setOnLongClickListener(null);
                    }

                    pubDateView.setText(data.getCreationDate());
                    // The row shows the item's qty as its request number.
                    requestNumberView.setText(data.getQty());
                }
            }

        }

        /**
         * An approver row with no swipe actions. Tapping the row opens the detail screen for the
         * item last bound.
         */
        class MyApproveViewHolder extends RecyclerView.ViewHolder {

            private ApproveVO approve;
            private RelativeLayout layout;
            private TextView applicantView;
            private TextView pubDateView;
            private TextView approvalNumView;

            public MyApproveViewHolder(View rootView) {
                super(rootView);
                layout = (RelativeLayout) rootView.findViewById(R.id.rl_wait_my_approve);
                applicantView = (TextView) rootView.findViewById(R.id.tvApplicant);
                pubDateView = (TextView) rootView.findViewById(R.id.item_wait_my_appove_iv_pubdate);
                approvalNumView = (TextView) rootView.findViewById(R.id.tv_wait_my_approval_num);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApprovalDetail(approve);
                    }
                });
            }

            /**
             * Sets the approve field that the click listener from the constructor reads, then
             * fills the creator, creation date and qty texts.
             */
            public void bind(ApproveVO item, int position) {
                this.approve = item;
                applicantView.setText(item.getCreator());
                pubDateView.setText(item.getCreationDate());
                approvalNumView.setText(item.getQty());
            }
        }
    }
}
