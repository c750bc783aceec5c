/*
 * Lists the approval tasks of one service request and sends each one to its detail screen.
 * onCreate sets the title and divider, reads the request number from the "SrNumber" extra and asks
 * ApprovalPresenter for the list. The presenter's callback either fills the adapter or reveals the
 * empty view. Each row, bound in ApprovalListAdapter, shows the task's fields, an attachment link
 * when attachments exist, and an action button whose label and enabled state follow the authorize
 * status and task status. Tapping the button records a statistics event and opens
 * ActivityApprovalDetail with the task identifiers and this activity's request number.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.approval;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ApprovalContract;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ApprovalPresenter;
import com.huawei.servicec.msrbundle.vo.ApprovalListVO;

import java.util.List;

/**
 * 审批流程界面
 */
public class ActivityApprovalList extends RecyclerActivity {
    /**
     * Created in onCreate just before the load call; the loaded list reaches the screen only
     * through the callback.
     */
    private ApprovalPresenter approvalService;
    /**
     * Kept from the launching intent so that each row's button can pass it on; it is this screen's
     * request number, not the one stored on the row.
     */
    private String srNumber;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new ApprovalListAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.str_wait_approved));

        DividerDecoration decoration = new DividerDecoration(this, DividerItemDecoration.VERTICAL,
                R.drawable.divider_mileage);
        recyclerView.addItemDecoration(decoration);

        approvalService = new ApprovalPresenter();
        try {
            // The incoming key is "SrNumber" with a capital S, while the detail screen receives it
            // under "srNumber".
            srNumber = getIntent().getStringExtra("SrNumber");
            approvalService.loadApprovalList(ActivityApprovalList.this, srNumber, new ApprovalContract.ApprovalListCallback() {
                // On failure, only the default empty view is made visible; the adapter keeps
                // whatever items it already had.
                @Override
                public void onListFailure() {
                    ((TextView) (findViewById(R.id.defaultEmptyView))).setVisibility(View.VISIBLE);
                }

                @Override
                public void onListLoaded(List<ApprovalListVO> list) {
                    // Replaces the adapter's items with the loaded list.
                    ActivityApprovalList.this.adapter.setItems(list);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown during this call are caught and printed; the screen is left
            // with its title and divider but no items.
            e.printStackTrace();
        }
    }


    /**
     * 格式化转授权对象：去掉#号部分后按逗号分隔，有两段及以上时取第二段，否则取全部
     */
    private String parseContactName(String contactname) {
        //去掉#号前一个字符、#号以及之后的字符串
        if ((contactname.indexOf("#")) != -1) {
            // Cuts one character before "#", so the character before it is dropped too. Math.max
            // keeps the end index at 0 when "#" comes first. Example: in "A,B #9" the "#" is at
            // index 4, so substring(0,3) gives "A,B". A null argument throws, because indexOf is
            // called on it.
            contactname = contactname.substring(0, Math.max(0, contactname.indexOf("#") - 1));
        }

        // split drops trailing empty pieces: "A," yields the single piece "A", and "" yields one
        // empty piece, which is returned unchanged.
        String[] array = contactname.split(",");
        if (array.length >= 2) {
            // Two or more pieces take the second one: "A,B" gives "B", and "A,B,C" also gives "B".
            // A string without a comma is returned whole.
            contactname = array[1];
        } else if (array.length >= 1) {
            contactname = array[0];
        }
        return contactname;
    }


    /**
     * 自定义适配器
     */
    class ApprovalListAdapter extends BaseRecyclerAdapter {

        class ApprovalViewHolder extends RecyclerView.ViewHolder {

            /**
             * The row currently bound; it is reassigned on every bind because holders are reused.
             */
            ApprovalListVO approval;

            View itemLayout;

            TextView attachmentView;

            TextView approveButton;

            TextView productView;

            TextView approvalTypeView;

            TextView purposeView;

            TextView accessTypeView;

            TextView srNoView;

            TextView approvalCodeView;

            TextView pointView;

            /**
             * 初始化布局
             *
             * @param itemView Layout view
             */
            public ApprovalViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.itemLayout);
                attachmentView = (TextView) itemView.findViewById(R.id.tv_attachment);
                approveButton = (TextView) itemView.findViewById(R.id.btn_approval);

                productView = (TextView) itemView.findViewById(R.id.tv_product);
                approvalTypeView = (TextView) itemView.findViewById(R.id.tv_approval_type);
                purposeView = (TextView) itemView.findViewById(R.id.tv_approval_purpose);
                accessTypeView = (TextView) itemView.findViewById(R.id.tv_access_type);
                srNoView = (TextView) itemView.findViewById(R.id.tv_sr_no);
                approvalCodeView = (TextView) itemView.findViewById(R.id.tv_approval_code);
                pointView = (TextView) itemView.findViewById(R.id.tv_huawei_point);

            }

            public void bind(final ApprovalListVO vo) {
                approval = vo;
                //附件，如果有附件，显示附件链接信息，没有附件就不显示
                attachmentView.setText(Html.fromHtml(ActivityApprovalList.this.getResources().getString(R.string.rfc_attachment)
                        .replace("%", String.valueOf(vo.getAttachementList().size()))));
                // The link text above is built with the attachment count in place of "%" before it
                // is parsed as HTML. With zero attachments the text is still built, but the link
                // is hidden. The attachment list must not be null, since size() is called on it.
                attachmentView.setVisibility(vo.getAttachementList().size() == 0 ? View.GONE : View.VISIBLE);
                attachmentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(ApprovalAttachmentActivity.createIntent(ActivityApprovalList.this,
                                vo.getAttachementList()));
                    }
                });

                // 授权操作：授权、变更授权、关闭
                if ("01".equals(vo.getAuthorizeStatus())) {
                    // Status "01" always shows the approve label, even on a closed task. Any other
                    // status shows the close label for a "Closed" task and the change-approval
                    // label otherwise.
                    approveButton.setText(ActivityApprovalList.this.getString(R.string.str_approval));
                } else {
                    if ("Closed".equals(vo.getTaskStatus())) {//是否关闭
                        approveButton.setText(ActivityApprovalList.this.getString(R.string.str_approval_list_close));
                    } else {//非关闭状态
                        approveButton.setText(ActivityApprovalList.this.getString(R.string.str_change_approval));
                    }
                }

                // Only the task status decides whether the button is enabled, so a closed task
                // with status "01" shows the approve label on a disabled button.
                if ("Closed".equals(vo.getTaskStatus())) {//关闭状态下不可点击
                    approveButton.setEnabled(false);
                } else {//非关闭状态
                    approveButton.setEnabled(true);
                }

                approveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //记录自定义事件
                        if (ActivityApprovalList.this.getResources().getString(R.string.str_approval).equals(approveButton.getText().toString())) {
                            // The event is chosen by comparing the button's current text with the
                            // approve string. Any other label, including the close label, records
                            // the change-approval event.
                            StatisticsUtils.recordLabelEvent(ActivityApprovalList.this, "dkhsq_sq", "授权按钮");
                        } else {
                            StatisticsUtils.recordLabelEvent(ActivityApprovalList.this, "dkhsq_bgsq", "变更授权按钮");
                        }

                        //去审批详情页
                        Intent intent = new Intent(ActivityApprovalList.this, ActivityApprovalDetail.class);
                        // srId, taskId, taskNumber and authorizeCode come from the row, while
                        // srNumber is the activity's field taken from the launching intent.
                        intent.putExtra("srId", vo.getSrId());
                        intent.putExtra("srNumber", srNumber);
                        intent.putExtra("taskId", vo.getTaskId());
                        intent.putExtra("taskNumber", vo.getTaskNumber());
                        //记录该授权编码
                        intent.putExtra("authorizeCode", vo.getAuthorizeCode());
                        ActivityApprovalList.this.startActivity(intent);
                    }
                });

                // These fields are set on every bind, so a recycled row never shows the previous
                // task's values.
                productView.setText(vo.getProductCode());
                approvalTypeView.setText(vo.getAuthorizationType());
                purposeView.setText(vo.getPurpose());
                accessTypeView.setText(vo.getAccesstype());
                srNoView.setText(vo.getSrNumber());
                approvalCodeView.setText(vo.getAuthorizeCode());

                //转授权对象内容，格式化后显示
                pointView.setText(parseContactName(vo.getContactname()));

                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }

        public ApprovalViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.approval_list_item, parent, false);
            return new ApprovalViewHolder(view);
        }

        /**
         * 在onBindViewHolder中完成数据的绑定
         */
        public void bindApprovalHolder(ApprovalViewHolder holder, final int position) {
            // The item is cast to ApprovalListVO, so the list passed to setItems must contain only
            // that type.
            holder.bind((ApprovalListVO) getItem(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Casts every holder to ApprovalViewHolder; the cast holds because onCreateViewHolder
            // creates only that type.
            bindApprovalHolder((ApprovalViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }
    }
}
