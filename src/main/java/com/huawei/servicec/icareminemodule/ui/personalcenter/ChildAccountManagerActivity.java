/*
 * Shows the signed-in user's sub-accounts in a list and lets the user delete one, flip its
 * approval flag, or open AddSubAccountActivity to add one. Each network action is an anonymous
 * LoadingResultHandler. Its call() builds a request from the MyPlatform session and user id, sends
 * it through AddressService and parses the JSON with Gson, and its onSuccess updates the screen.
 * Deleting and changing approval both end in reloadData, which fetches the whole list again.
 * onResume also reloads, so the rows follow the server state after every change and on every
 * return to this screen. Confirmation prompts for the row buttons all go through the static
 * showConfirmBottomSheet.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.RecyclerActivity;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.vo.ChildAccountVO;
import com.huawei.servicec.icareminemodule.vo.DeleteChildAccountVO;
import com.huawei.servicec.icareminemodule.vo.UpdateApproveVO;
import com.kennyc.bottomsheet.BottomSheet;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ChildAccountManagerActivity extends RecyclerActivity {

    private TextView titleText;
    private TextView noSubAccountText;
    private TextView emptyTipsText;
    private Button addButton;

    /**
     * Shows a bottom sheet with a message and a confirm button and a cancel button. Only confirm
     * runs the callback, and either button dismisses the sheet.
     */
    public static void showConfirmBottomSheet(Context context, String text, String btnText, final DialogHelper.ActionCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_call_phone_dialog, null);
        final BottomSheet dialog = new BottomSheet.Builder(context).setView(view).create();

        TextView textView = (TextView) view.findViewById(R.id.tv_alertText_confirmDialog);
        textView.setText(text);
        // A text that reports exactly one line is centered. Any other count is left-aligned,
        // including 0, which a TextView reports before it has been laid out.
        if (textView.getLineCount() == 1) {
            textView.setGravity(Gravity.CENTER);
        } else {
            textView.setGravity(Gravity.LEFT);
        }

        Button button = (Button) view.findViewById(R.id.btn_confirm_confirmDialog);
        // A null or empty btnText keeps the label defined in the layout.
        if (!TextUtils.isEmpty(btnText)) {
            button.setText(btnText);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null callback turns confirm into a plain dismiss.
                if (callback != null) {
                    callback.onConfirm();
                }
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.btn_cancel_confirmDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void initViews() {

        addButton = (Button) findViewById(R.id.btn_add_sub_account);
        titleText = (TextView) findViewById(R.id.title);
        String titleStr = getResources().getString(R.string.child_account_manager_title);
        titleText.setText(titleStr);
        noSubAccountText = (TextView) findViewById(R.id.tv_no_sub_account);
        emptyTipsText = (TextView) findViewById(R.id.tv_empty_tips);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The statistics event is recorded on every tap, before the add screen opens.
                StatisticsUtils.recordLabelEvent(ChildAccountManagerActivity.this, "bjzzhgl_tjzzh", "添加子账号");
                Intent addSubAccountintent = new Intent(ChildAccountManagerActivity.this, AddSubAccountActivity.class);
                startActivity(addSubAccountintent);
            }
        });

        // Only the exact flag "Y" hides the add button. Any other value, including null, shows it,
        // because the literal is the receiver of equals.
        if ("Y".equals(MyPlatform.getInstance().getInterceptFlag())) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the new approval flag for one sub-account, with the current user as parent. Callers
     * pass only the literals "Y" or "N", so needApproveFlag is never null in onSuccess.
     */
    public void updateApprove(final String userId, final String needApproveFlag) {
        // update the approval flag of a sub account
        new LoadingResultHandler<Void, ReturnMessageVO<Void>>(this, getResources().getString(R.string.str_loading_data)) {

            @Override
            protected ReturnMessageVO<Void> parseBody(String response) throws IOException {
                return new Gson().fromJson(response, new TypeToken<ReturnMessageVO<Void>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Void successObject) throws Exception {
                // Reloading redraws the row's approval button from the flag the server now holds.
                reloadData();
                // The toast appears only after switching to "Y". Switching to "N" refreshes
                // silently.
                if (needApproveFlag.equals("Y")) {
                    MessageManager.getInstance().showToastText(getResources().getString(R.string.cancle_successfully));
                }
            }

            @Override
            public ReturnMessageVO<Void> call() throws Exception {
                // 构造请求Request对象
                UpdateApproveVO vo = new UpdateApproveVO();
                vo.setSourceCode("app-icaremobile");
                vo.setSessionID(MyPlatform.getInstance().getSpmSessionID());
                vo.setNeedApproveFlag(needApproveFlag);
                vo.setUserId(userId);
                vo.setParentUserId(MyPlatform.getInstance().getUserID());

                // 调用API
                AddressService addressService = AddressService.getInstance();
                String json = addressService.updateApprove(ChildAccountManagerActivity.this, vo);
                // parseBody turns the raw response into the ReturnMessageVO that the handler works
                // with.
                return parseBody(json);
            }
        }.execute();

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_child_account_manager;
    }

    /**
     * Deletes one sub-account of the current user by its user id. The statistics event is recorded
     * before the request, whatever its outcome.
     */
    public void deleteChildAccount(final String userId) {

        StatisticsUtils.recordLabelEvent(ChildAccountManagerActivity.this, "bjzzhgl_sc", "子账号管理-删除");

        // delete sub account
        new LoadingResultHandler<Void, ReturnMessageVO<Void>>(this, getResources().getString(R.string.progress_msg_submitting)) {

            @Override
            protected ReturnMessageVO<Void> parseBody(String response) throws IOException {
                return new Gson().fromJson(response, new TypeToken<ReturnMessageVO<Void>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Void successObject) throws Exception {
                // The list is fetched again instead of removing the row locally, so the screen
                // shows what the server kept.
                reloadData();
            }

            @Override
            public ReturnMessageVO<Void> call() throws Exception {

                DeleteChildAccountVO vo = new DeleteChildAccountVO();
                vo.setSourceCode("app-icaremobile");
                vo.setSessionID(MyPlatform.getInstance().getSpmSessionID());
                vo.setCurrentUserId(MyPlatform.getInstance().getUserID());
                vo.setSubUserId(userId);

                // 调用API
                AddressService addressService = AddressService.getInstance();
                String json = addressService.deleteChildAccount(ChildAccountManagerActivity.this, vo);
                return parseBody(json);
            }
        }.execute();

    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createChildAccountAdapter();
    }

    /**
     * This is an overridable factory. loadChildAccounts casts the adapter field to
     * ChildAccountAdapter, so any override must return that type or a subclass.
     */
    protected ChildAccountAdapter createChildAccountAdapter() {
        return new ChildAccountAdapter();
    }

    /**
     * This is the single refresh hook, used by onResume and by both mutations.
     */
    protected void reloadData() {
        loadChildAccounts();
    }

    /**
     * Fetches all sub-accounts for the current user. On success the adapter's old items are
     * cleared first, so each reload replaces the list instead of appending to it.
     */
    public void loadChildAccounts() {
        // 子账号列表
        new LoadingResultHandler<List<ChildAccountVO>, ReturnMessageVO<List<ChildAccountVO>>>(this, getResources().getString(R.string.str_loading_data)) {

            @Override
            protected ReturnMessageVO<List<ChildAccountVO>> parseBody(String response) throws IOException {
                return new Gson().fromJson(response, new TypeToken<ReturnMessageVO<List<ChildAccountVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(List<ChildAccountVO> successObject) throws Exception {
                ((ChildAccountAdapter) adapter).clearItems();

                // An empty result shows both empty-state texts and no rows. A non-empty result
                // hides them and adds the items.
                if (successObject.size() == 0) {
                    noSubAccountText.setVisibility(View.VISIBLE);
                    emptyTipsText.setVisibility(View.VISIBLE);
                } else {
                    noSubAccountText.setVisibility(View.GONE);
                    emptyTipsText.setVisibility(View.GONE);

                    ((ChildAccountAdapter) adapter).addItems(successObject);
                }
            }

            @Override
            public ReturnMessageVO<List<ChildAccountVO>> call() throws Exception {
                // 请求报文
                HashMap<String, String> paramMap = new HashMap<>();
                // The request parameters are the source code, the SPM session id and the current
                // user id.
                paramMap.put("sourceCode", "app-icaremobile");
                paramMap.put("sessionID", MyPlatform.getInstance().getSpmSessionID());
                paramMap.put("userID", MyPlatform.getInstance().getUserID());

                // 调用查询
                AddressService addressService = AddressService.getInstance();
                String json = addressService.queryChildAccounts(ChildAccountManagerActivity.this, paramMap);
                return parseBody(json);
            }
        }.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        // recyclerView comes from the base class and is used only after super.onCreate.
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.divider_mileage));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This closes the timed statistics event that onResume opens, so each visible period is
        // measured once.
        StatisticsUtils.recordEventEndSimple(this, "bjzzhgl");
    }

    @Override
    protected void onResume() {
        super.onResume();

        StatisticsUtils.recordEventStart(this, "bjzzhgl");

        // Reloading on every resume also refreshes the list after returning from
        // AddSubAccountActivity.
        reloadData();
    }

    /**
     * Binds ChildAccountVO items to rows inflated from item_child_account.
     */
    class ChildAccountAdapter extends BaseRecyclerAdapter<ChildAccountVO, RecyclerView.ViewHolder> {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder only ever creates ChildAccountViewHolder.
            ChildAccountViewHolder childAccountViewHolder = (ChildAccountViewHolder) viewHolder;
            ChildAccountVO vo = getItem(position);
            childAccountViewHolder.bind(vo);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing false attaches nothing, because RecyclerView adds the row to the parent
            // itself.
            View view = LayoutInflater.from(ChildAccountManagerActivity.this).inflate(
                    R.layout.item_child_account, parent, false
            );
            return new ChildAccountViewHolder(view);
        }
    }

    class ChildAccountViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView phoneText;
        Button deleteButton;
        Button approvalButton;

        public ChildAccountViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
            deleteButton = (Button) itemView.findViewById(R.id.btn_del);
            approvalButton = (Button) itemView.findViewById(R.id.btn_updateApprove);
        }

        /**
         * Listeners are set again on every bind because holders are recycled. Each listener
         * captures the vo of its current row.
         */
        public void bind(final ChildAccountVO vo) {

            nameText.setText(vo.getContactName());
            phoneText.setText(vo.getCellphoneNumber());
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Deleting needs confirmation, and the request is sent only from onConfirm.
                    ChildAccountManagerActivity.showConfirmBottomSheet(
                            ChildAccountManagerActivity.this,
                            getResources().getString(R.string.del_child_account),
                            getResources().getString(R.string.confirm),
                            new DialogHelper.ActionCallback() {

                                @Override
                                public void onConfirm() {
                                    deleteChildAccount(vo.getUserId());
                                }
                            });
                }
            });
            // A flag of "Y" shows the no_approval label on a filled blue background. Any other
            // value, null included, shows need_approval in outline style.
            if ("Y".equals(vo.getNeedApproveFlag())) {
                approvalButton.setText(getResources().getString(R.string.no_approval));
                approvalButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.positive_button_selector_blue));
                approvalButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                approvalButton.setText(getResources().getString(R.string.need_approval));
                approvalButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.negative_button_selector_blue));
                approvalButton.setTextColor(getResources().getColor(R.color.c_008dda));
            }
            approvalButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A flag of "N" switches to "Y" at once. Any other value, including "Y" or
                    // null, first asks for confirmation and then switches to "N". For example, a
                    // row with flag "Y" opens the sheet, and confirming sends "N".
                    if ("N".equals(vo.getNeedApproveFlag())) {
                        updateApprove(vo.getUserId(), "Y");
                    } else {
                        ChildAccountManagerActivity.showConfirmBottomSheet(
                                ChildAccountManagerActivity.this,
                                getResources().getString(R.string.approval_tips),
                                getResources().getString(R.string.approvaled),
                                new DialogHelper.ActionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        updateApprove(vo.getUserId(), "N");
                                        // This event is logged right after the request starts, not
                                        // after it succeeds.
                                        StatisticsUtils.recordLabelEvent(ChildAccountManagerActivity.this, "bjzzhgl_ktmsp", "开通免审批");
                                    }
                                });
                    }
                }
            });
        }
    }
}
