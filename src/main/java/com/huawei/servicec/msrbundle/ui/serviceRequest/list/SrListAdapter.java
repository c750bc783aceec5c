/*
 * Shows a list of service-request records in a RecyclerView, and gives each row the action buttons
 * that fit the tab being shown. onCreateViewHolder builds an SrViewHolder, and its bindData fills
 * in the text and picks the controls from currentTab and groupType. Clicks open other screens,
 * open bottom-sheet confirmations (urge, resolve) or open a popup list built from ListItem entries
 * through PopupAdapter. The urge cooldown lives in a per-SR timestamp in AppPreferences, which
 * createUrgeButton reads and showUrgeConfirm writes. A confirmed resolve runs ActionPresenter,
 * then removes the row and opens the appraisal screen.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.callback.ValueListener;
import com.huawei.icarebaselibrary.network.AddIcurrencyRequester;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.CustomPopupWindow;
import com.huawei.livechatbundle.ui.remote.ChatCallbacks;
import com.huawei.livechatbundle.ui.remote.ChatRemoteSource;
import com.huawei.livechatbundle.ui.liveChat.ChatActivity;
import com.huawei.livechatbundle.vo.QueryHistoryVO;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRAppraiseActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRFeedbackActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.approval.ActivityApprovalList;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ActionContract;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.ActionPresenter;
import com.huawei.servicec.msrbundle.ui.serviceRequest.evaluate.AddEvaluateFragment;
import com.huawei.servicec.msrbundle.ui.serviceRequest.evaluate.EvaluatePorgressFragment;
import com.huawei.servicec.msrbundle.vo.FeedbackVO;
import com.huawei.servicec.msrbundle.vo.GetSRListReturnVO;
import com.kennyc.bottomsheet.BottomSheet;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SrListAdapter extends BaseRecyclerAdapter<GetSRListReturnVO, RecyclerView.ViewHolder> {

    /**
     * bindData compares this with the tabTitles entries, and the match picks the row layout; a
     * value that matches none of them hides every action.
     */
    private String currentTab = "";
    private Context context;

    /**
     * Only read and written through setSelectable and isSelectable.
     */
    private boolean selectable = false;

    //resolve usage
    private ActionPresenter resolver;

    //tab titles
    private String[] tabTitles;

    /**
     * A value of "Group" or "All" hides the button row and the appraise button after the tab logic
     * has run, so it wins over any tab choice.
     */
    public String groupType;

    /**
     * Used only after a resolve succeeds, to send a "RESOLVED_SR" request for that SR number.
     */
    private AddIcurrencyRequester addIcurrencyRequester;

    /**
     * The context is used to inflate buttons and start activities; chat progress callbacks also
     * cast it to BaseActivity, so it must be one when rows have live chat.
     */
    public SrListAdapter(Context context, String currentTab, String groupType) {
        this.context = context;
        this.currentTab = currentTab;
        this.groupType = groupType;
        resolver = new ActionPresenter();
        // bindData reads indices 0, 1 and 2 of this array, so the resource needs at least three
        // entries whenever currentTab does not match an earlier one.
        tabTitles = context.getResources().getStringArray(R.array.SR_stas_tab);
        addIcurrencyRequester = new AddIcurrencyRequester();
    }


    /**
     * Holds one row's views; the button fields other than moreButton and appraiseButton are
     * reassigned on every bind, to the button created last.
     */
    class SrViewHolder extends RecyclerView.ViewHolder {

        private TextView srNoView;
        private TextView summaryView;
        private TextView productView;
        private TextView timeView;
        private LinearLayout buttonList;
        private TextView moreButton;
        private TextView adviseButton;
        private TextView resolveButton;
        private TextView authorizeButton;
        private TextView worknotesButton;
        private TextView appraiseButton;
        private TextView urgeButton;




        /**
         * Only the fixed views are looked up here; action buttons are inflated again on each bind,
         * while the layout's moreButton is reused and moved into buttonList when needed.
         */
        public SrViewHolder(View itemView) {
            super(itemView);
            srNoView = itemView.findViewById(R.id.tv_sr_no);
            summaryView = itemView.findViewById(R.id.tv_sr_summary);
            productView = itemView.findViewById(R.id.tv_product);
            timeView = itemView.findViewById(R.id.tv_sr_time);
            buttonList = itemView.findViewById(R.id.ll_btn_list);
            moreButton = itemView.findViewById(R.id.btn_more);
            appraiseButton = itemView.findViewById(R.id.flowerAppraise);
        }


        /**
         * Reads the last urge time stored for this SR and gets the remaining cooldown from
         * DateUtils. With none left, the button is enabled and a 60-second timer is prepared but
         * not started; submitUrge starts it after a successful urge. With, say, 25000 ms left, the
         * button is disabled and a 25-second timer starts, so onFinish enables it again.
         */
        @NonNull
        private View createUrgeButton(final GetSRListReturnVO record) {
            View urgeButtonView = LayoutInflater.from(context).inflate(R.layout.btn_with_border_gray, null);
            urgeButton = urgeButtonView.findViewById(R.id.tv_btn);
            urgeButtonView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The urgeTimer field is read when the user clicks, so it passes the timer
                        // made by the latest bind of this holder.
                        showUrgeConfirm(urgeButton, urgeTimer, record.getSrNumber());
                    }
                });
            // Cancelling the old timer stops its onFinish from writing into urgeButton, which now
            // points at this newly inflated button.
            if (urgeTimer != null) {
                urgeTimer.cancel();
            }
            long remained = DateUtils.getRemainingCooldown(AppPreferences.getInstance().getTimer(record.getSrNumber()));
            if (remained <=0) {
                urgeButton.setText(context.getResources().getText(R.string.str_urged));
                urgeTimer = new UrgeTimer(60 * 1000, 1000);
                urgeButton.setEnabled(true);
            } else {
                urgeButton.setText(context.getString(R.string.str_msr_have_urged));
                urgeButton.setEnabled(false);
                urgeTimer = new UrgeTimer(remained, 1000);
                urgeTimer.start();
            }
            return urgeButtonView;
        }



        /**
         * Builds the popup-menu form of the advise button. It opens FunctionActivity with
         * EvaluatePorgressFragment named by class name and the SR number as extras, then records a
         * statistics event.
         */
        @NonNull
        private ListItem createEvaluateItem(final String srNumber) {
            ListItem item = new ListItem();
            item.setClickListener(new ValueListener() {
                @Override
                public void onValue(Object o) {
                    //进行过程评价
                    Intent intent = new Intent(context, FunctionActivity.class);
                    intent.putExtra("function", EvaluatePorgressFragment.class.getName());
                    intent.putExtra("srNumber", srNumber);
                    context.startActivity(intent);
                    //统计
                    StatisticsUtils.recordLabelEvent(context, "wtdsy_gcpj", "\u8fc7\u7a0b\u8bc4\u4ef7\u6309\u94ae");
                }
            });
            item.setText(context.getResources().getText(R.string.str_msr_advise).toString());
            return item;
        }

        /**
         * Builds the popup-menu form of the resolve button; it goes through the same confirmation,
         * using the position captured at bind time.
         */
        @NonNull
        private ListItem createResolveItem(final String srNumber, final int position) {
            ListItem item = new ListItem();
            item.setClickListener(new ValueListener() {
                @Override
                public void onValue(Object o) {
                    //确认是否解决
                    showResolveConfirm(srNumber,position);
                }
            });
            item.setText(context.getResources().getText(R.string.sr_sta_name_resolved).toString());
            return item;
        }

        /**
         * Inserts each button at index 0, so the row ends up in reverse order of the calls; the
         * loop at the end of the first-tab branch turns it back. Every button gets size_10px left
         * and right margins.
         */
        private void addButton(View button) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(context.getResources().getDimensionPixelSize(R.dimen.size_10px),0,
                context.getResources().getDimensionPixelSize(R.dimen.size_10px),0);
            buttonList.addView(button,0,lp);
        }

        /**
         * Inline form of createEvaluateItem, used when the row has room for it.
         */
        private View createAdviseButton(final String srNumber) {
            View adviseButtonView = LayoutInflater.from(context).inflate(R.layout.btn_with_border_gray, null);
            adviseButton = adviseButtonView.findViewById(R.id.tv_btn);
            adviseButton.setText(context.getResources().getText(R.string.str_msr_advise));
            adviseButtonView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //进行过程评价
                        Intent intent = new Intent(context, FunctionActivity.class);
                        intent.putExtra("function", EvaluatePorgressFragment.class.getName());
                        intent.putExtra("srNumber", srNumber);
                        context.startActivity(intent);
                        //统计
                        StatisticsUtils.recordLabelEvent(context, "wtdsy_gcpj", "\u8fc7\u7a0b\u8bc4\u4ef7\u6309\u94ae");
                    }
                });
            return adviseButtonView;
        }

        /**
         * The countdown only matters at the end: onTick does nothing, so the "have urged" label
         * stays until onFinish restores the urge label and enables the button held in urgeButton
         * at that moment.
         */
        class UrgeTimer extends CountDownTimer {

            public UrgeTimer(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                urgeButton.setText(context.getString(R.string.str_urged));
                urgeButton.setEnabled(true);
            }
        };

        /**
         * One timer per holder; createUrgeButton cancels and replaces it on each bind.
         */
        private UrgeTimer urgeTimer = null;

        /**
         * Fills the row for the record at pos and builds the controls for the current tab.
         * getProductName and getStatusName must be non-null, because length() and toUpperCase()
         * are called on them.
         */
        public void bindData(int pos) {
            final GetSRListReturnVO record = getRecord(pos);
            srNoView.setText(record.getSrNumber());
            summaryView.setText(record.getSummary());
            // Names longer than 16 characters are cut to 15 plus "..."; a 20-character name
            // becomes 18 characters. The cut is written back into the record, so a later bind cuts
            // the 18-character name to 15 plus "..." again and it stays 18 characters.
            if (record.getProductName().length() > 16) {
                record.setProductName(record.getProductName().substring(0, 15) + "...");
            }
            productView.setText(record.getProductName());
            timeView.setText(DateUtils.convertToLocalTimeDefault(record.getLastUpdateDate()));

            // The bind-time position captured by the resolve listeners; showResolveConfirm later
            // reads and removes the record at this index.
            final int position = pos;
            // The first tab gets a row of action buttons, built fresh on each bind.
            if (currentTab.equals(tabTitles[0])) {
                buttonList.setVisibility(View.VISIBLE);
                appraiseButton.setVisibility(View.GONE);

                //more menu items
                final List<ListItem> moreItems = new ArrayList<>();
                //clear all
                buttonList.removeAllViews();


                View worNotesButtonView = null;
                // A live-chat SR gets a chat button with an unread badge: hidden at 0 messages, 42
                // shows "42", and any count above 99 (such as 150) shows "99+".
                if ("Y".equals(record.getLiveChatFlag())) {
                    worNotesButtonView = LayoutInflater.from(context).inflate(R.layout.livechat_btn, null);
                    TextView worknotesButton = worNotesButtonView.findViewById(R.id.chatNumber);
                    {
                         worknotesButton.setVisibility(record.getMessageNumber() != 0 ? View.VISIBLE : View.GONE);
                         worknotesButton.setText((record.getMessageNumber() > 99) ? "99+" : String.valueOf(record.getMessageNumber()));
                    }

                    worNotesButtonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StatisticsUtils.recordLabelEvent(context, "wtdsy_xx", "\u6d88\u606f\u56fe\u6807");
                            // Asks for the chat history of this SR with the arguments 20 and 1 on
                            // the "MSR" channel. ChatActivity opens whether the load succeeds or
                            // fails; on failure it gets null history.
                            new ChatRemoteSource().queryHistory(context, record.getSrNumber(), 20, 1, "MSR", new ChatCallbacks.HistoryCallback() {
                                @Override
                                public void onHistoryLoaded(QueryHistoryVO history) {
                                    Intent intent = ChatActivity.createIntentWithHistory(context, record.getSrNumber(), history, SystemConstant.eChatStartType.REFRESH_SR_UNHANDLE_P, "MSR");
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onLoadFailed() {
                                    Intent intent = ChatActivity.createIntentWithHistory(context, record.getSrNumber(), null, SystemConstant.eChatStartType.REFRESH_SR_UNHANDLE_P, "MSR");
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onLoadCancelled() {
                                    ((BaseActivity)context).hideProgress();
                                }

                                @Override
                                public void onLoadFinished() {
                                    ((BaseActivity)context).showProgress(context.getString(R.string.progress_msg_loading), false);
                                }
                            });
                        }
                    });
                    addButton(worNotesButtonView);
                } else {
                    // Without live chat, the first button opens the feedback screen for adding
                    // work notes to the SR.
                    worNotesButtonView = LayoutInflater.from(context).inflate(R.layout.btn_with_border_gray, null);
                    worknotesButton = worNotesButtonView.findViewById(R.id.tv_btn);
                    worknotesButton.setText(context.getResources().getText(R.string.str_worknotes));
                    worNotesButtonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StatisticsUtils.recordLabelEvent(context, "wtdxq_bcxx", "\u8865\u5145\u8d44\u6599");
                            Intent intent = SRFeedbackActivity.createIntent(context, record.getSrNumber());
                            context.startActivity(intent);
                        }
                    });
                    addButton(worNotesButtonView);
                }


                // Every first-tab row gets an urge button.
                View urgeButtonView = createUrgeButton(record);
                addButton(urgeButtonView);

                    // The resolve button is added for every first-tab row, but it is disabled when
                    // the status name in upper case is "CLOSING", for example "Closing".
                    View resolveButtonView = LayoutInflater.from(context).inflate(R.layout.btn_with_border_gray, null);
                    resolveButton = resolveButtonView.findViewById(R.id.tv_btn);
                    resolveButton.setText(context.getResources().getText(R.string.sr_sta_name_resolved));
                    boolean btn1sts = "CLOSING".equals(record.getStatusName().toUpperCase());
                    if (btn1sts) {
                        resolveButton.setEnabled(false);
                    } else {
                        resolveButton.setEnabled(true);
                    }
                    resolveButtonView.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //确认是否解决
                                    showResolveConfirm(record.getSrNumber(),position);
                                }
                            });
                    addButton(resolveButtonView);

                // Authorize status "2" and "1" both add a button that opens the approval list with
                // the extra key "SrNumber"; they differ only in label and statistics event. Any
                // other value adds no button.
                if ("2".equals(record.getAuthorizeStatus())) {
                    View authBtnView = LayoutInflater.from(context).inflate(R.layout.btn_with_border_gray, null);
                    authorizeButton = authBtnView.findViewById(R.id.tv_btn);
                    authorizeButton.setText(context.getResources().getText(R.string.str_msr_authorized));
                    authBtnView.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    StatisticsUtils.recordLabelEvent(context, "wtdsy_wcsq", "\u5df2\u5b8c\u6210\u6388\u6743\u56fe\u6807");
                                    Intent intent = new Intent(context, ActivityApprovalList.class);
                                    intent.putExtra("SrNumber",record.getSrNumber());
                                    context.startActivity(intent);
                                }
                            });
                    addButton(authBtnView);
                } else if ("1".equals(record.getAuthorizeStatus())) {
                    View authBtnView = LayoutInflater.from(context).inflate(R.layout.btn_with_border_gray, null);
                    authorizeButton = authBtnView.findViewById(R.id.tv_btn);
                    authorizeButton.setText(context.getResources().getText(R.string.str_msr_authorize));
                    authBtnView.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    StatisticsUtils.recordLabelEvent(context, "wtdsy_khsq", "\u5f85\u5ba2\u6237\u6388\u6743\u56fe\u6807");
                                    Intent intent = new Intent(context, ActivityApprovalList.class);
                                    intent.putExtra("SrNumber",record.getSrNumber());
                                    context.startActivity(intent);
                                }
                            });
                    addButton(authBtnView);
                }


                // create more menu add them into more menu
                if (buttonList.getChildCount() < 4) {
                    if ("N".equals(record.getOverdueFlag()) && "Y".equals(record.getDomesticFlag())) {
                        View adviseButtonView = createAdviseButton(record.getSrNumber());
                        addButton(adviseButtonView);
                    }
                }else {
                    addButton(moreButton);

                    // the resolve button moves into the more menu
                    if (resolveButtonView != null) {
                        resolveButtonView.setVisibility(View.GONE);
                        buttonList.removeView(resolveButtonView);
                    }

                    if ("N".equals(record.getOverdueFlag()) && "Y".equals(record.getDomesticFlag())) {
                        moreItems.add(createEvaluateItem(record.getSrNumber()));
                    }

                    moreItems.add(createResolveItem(record.getSrNumber(),position));
                }



            // Each pass moves child i to the front, which reverses the children. Because addButton
            // filled the row in reverse, the result is insertion order: after addButton the row is
            // [resolve, urge, worknotes], and after this loop it is [worknotes, urge, resolve].
            for (int i=1;i<buttonList.getChildCount();i++){
                View child = buttonList.getChildAt(i);
                buttonList.removeView(child);
                buttonList.addView(child, 0);
            }
            // Opens the popup with the items collected above; the list is empty when the row had
            // room for all its buttons.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(v, moreItems);
                }
            });

            } else if (currentTab.equals(tabTitles[1])) {
                // The second tab shows only the appraise button, which opens SRAppraiseActivity
                // with the SR number, its config flag and its id.
                buttonList.setVisibility(View.GONE);
                appraiseButton.setVisibility(View.VISIBLE);
                appraiseButton.setText(context.getString(R.string.str_appraise));
                appraiseButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                StatisticsUtils.recordLabelEvent(context, "dpjlb_pj", "\u8bc4\u4ef7\u6309\u94ae");
                                Intent intent = SRAppraiseActivity.createIntent(context, record.getSrNumber(), record.getIsConfig(), record.getSrId());
                                context.startActivity(intent);
                            }
                        });

            } else if (currentTab.equals(tabTitles[2])) {
                // The third tab shows the add-evaluate button only for SRs that are not overdue
                // and are domestic; it opens FunctionActivity hosting AddEvaluateFragment.
                buttonList.setVisibility(View.GONE);
                if ("N".equals(record.getOverdueFlag()) && "Y".equals(record.getDomesticFlag())) {
                    appraiseButton.setVisibility(View.VISIBLE);
                }else {
                    appraiseButton.setVisibility(View.GONE);
                }
                appraiseButton.setText(context.getString(R.string.str_msr_add_evaluate));
                appraiseButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, FunctionActivity.class);
                                intent.putExtra("function", AddEvaluateFragment.class.getName());
                                intent.putExtra("srNumber", record.getSrNumber());
                                context.startActivity(intent);
                                StatisticsUtils.recordLabelEvent(context, "wtdsy_zjpj", "\u8ffd\u52a0\u8bc4\u4ef7\u6309\u94ae");
                            }
                        });
            } else {
                // Any other tab shows no actions.
                buttonList.setVisibility(View.GONE);
                appraiseButton.setVisibility(View.GONE);
            }

            // Runs after the tab branches, so the buttons are still built but hidden for these
            // group types.
            if ("Group".equals(groupType) || "All".equals(groupType)) {
                buttonList.setVisibility(View.GONE);
                appraiseButton.setVisibility(View.GONE);
            }
        }


    }


    /**
     * Shows the items in a ListView inside a CustomPopupWindow that is 400 wide. Its height is
     * (size_68px + size_16px) times min(item count, MAX_LIST_ITEM), so 2 items size it for 2 rows
     * and 5 items for 3 rows. An anchor whose left edge is below 200 uses that left value as the
     * offset; otherwise the offset is 200 minus half the anchor width, so left 350 with width 80
     * gives 160.
     */
    public void showPopupMenu(View v, final List<ListItem> menuItems) {
        ListView lv = new ListView(context);
        lv.setVerticalScrollBarEnabled(false);
        lv.setDivider(context.getResources().getDrawable(R.drawable.item_divider));
        lv.setDividerHeight(1);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Runs the clicked item's listener with a null value; the listeners in this class
                // ignore that argument.
                menuItems.get(position).getClickListener().onValue(null);
            }
        });
        int itemcount = MAX_LIST_ITEM;
        lv.setAdapter(new PopupAdapter(menuItems));
        if (lv.getCount() <= itemcount) {
            itemcount = lv.getCount();
        }
        int listheight = (context.getResources().getDimensionPixelOffset(R.dimen.size_68px)
                + context.getResources().getDimensionPixelOffset(R.dimen.size_16px)) * itemcount;

        final CustomPopupWindow pop = new CustomPopupWindow(context);
        pop.setContent(lv);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setFocusable(true);
        int offset = v.getLeft();
        if (200 <= v.getLeft()) {
            offset = 200 - v.getWidth() / 2;
        }
        pop.setDimensions(400, listheight);

        int[] coords = new int[2];
        v.getLocationOnScreen(coords);
        // The popup opens above the anchor (TOP) when its screen y plus the popup height plus the
        // anchor height reaches the screen height, and below it otherwise.
        int cgravity = coords[1] + pop.getHeight() + v.getHeight() >= AppUtils.getScreenHeight(context) ? Gravity.TOP : Gravity.BOTTOM;
        pop.showAnchored(v, cgravity, offset, v.getWidth() / 2 + offset);
    }

    /**
     * On confirm it builds a HASTEN feedback for the current user with an empty work note and
     * submits it. It then records the urge time for the SR in AppPreferences, which
     * createUrgeButton reads to work out the cooldown. That time is stored at once, before the
     * asynchronous submit finishes.
     */
    private void showUrgeConfirm(final TextView textView, final SrViewHolder.UrgeTimer urgeTimer, final String srNumber) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_confirm_dialog, null);
        final BottomSheet dialog = new BottomSheet.Builder(context).setView(view).create();
        TextView textMessge = (TextView) view.findViewById(R.id.tv_alertText_confirmDialog);
        textMessge.setText(R.string.dlg_press_msg);
        view.findViewById(R.id.btn_confirm_confirmDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackVO vo = new FeedbackVO();
                vo.setActionName("HASTEN");
                vo.setSourceCode("ISUPPORT_APP");
                vo.setUserName(MyPlatform.getInstance().getUserName());
                vo.setSrNumber(srNumber);
                vo.setWorknote("");
                submitUrge(textView, urgeTimer, vo);
                StatisticsUtils.recordLabelEvent(context, "wtdxq_cc", "\u50ac\u4fc3\u6309\u94ae");
                dialog.dismiss();
                AppPreferences.getInstance().putTimer(srNumber);
            }
        });
        view.findViewById(R.id.btn_cancel_confirmDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * On confirm it starts the resolve action through ActionPresenter and closes the dialog right
     * away, without waiting for the result.
     */
    private void showResolveConfirm(final String srNumber,final int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_confirm_dialog, null);
        final BottomSheet dialog = new BottomSheet.Builder(context).setView(view).create();
        TextView textMessge = view.findViewById(R.id.tv_alertText_confirmDialog);
        textMessge.setText(R.string.str_msr_problem_tip);

        view.findViewById(R.id.btn_confirm_confirmDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定解决
                StatisticsUtils.recordLabelEvent(context, "yjj-qd", "\u5df2\u89e3\u51b3-\u786e\u5b9a");
                resolver.performAction(context, srNumber, new ActionContract.ActionCallback() {
                    @Override
                    public void onActionDone() {
                        // The record is read before removeRecord, so vo still holds the resolved
                        // SR when the reward request and the appraisal screen use it.
                        GetSRListReturnVO vo = getRecord(position);
                        removeRecord(position);
                        addIcurrencyRequester.requestAddIcurrency(context, "RESOLVED_SR", srNumber, "", null);
                        Intent intent = SRAppraiseActivity.createIntent(context, vo.getSrNumber(), vo.getIsConfig(), vo.getSrId());
                        context.startActivity(intent);
                    }
                });
                dialog.dismiss();

            }
        });
        view.findViewById(R.id.btn_cancel_confirmDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Sends the feedback through CacheHolder while a "submitting" message shows. parseBody uses a
     * Gson TypeToken so the generic ReturnMessageVO<Void> keeps its type argument. On success it
     * sets the passed button to "have urged", disables it, starts the passed timer so the cooldown
     * counts down, and shows a success dialog.
     */
    public void submitUrge(final TextView textView, final SrViewHolder.UrgeTimer urgeTimer, final FeedbackVO feedbackVO) {
        new LoadingResultHandler<Void, HttpResultVO>(context, context.getString(R.string.progress_msg_submitting)) {
            @Override
            protected ReturnMessageVO<Void> parseBody(String content) throws IOException {
                Type type_ref = new TypeToken<ReturnMessageVO<Void>>() {}.getType();
                return new Gson().fromJson(content, type_ref);
            }

            @Override
            public ReturnMessageVO<Void> call() throws Exception {
                CacheHolder holder = CacheHolder.getInstance();
                String result = holder.submitFeedback(context, feedbackVO);
                return parseBody(result);
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                textView.setText(context.getString(R.string.str_msr_have_urged));
                textView.setEnabled(false);
                if (urgeTimer != null) {
                    urgeTimer.start();
                }
                MessageManager.getInstance().showConfirmDialog(context.getString(R.string.press_msg_success),null);
            }
        }.execute();
    }

    /**
     * One popup-menu entry: the label PopupAdapter shows and the listener showPopupMenu calls on
     * click.
     */
    class ListItem {
        private String text;
        private ValueListener clickListener;


        public String getText() {
            return text;
        }

        public void setClickListener(ValueListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setText(String text) {
            this.text = text;
        }

        public ValueListener getClickListener() {
            return clickListener;
        }
    }

    /**
     * Stored as the row view's tag so a recycled view reuses its title lookup.
     */
    class PopupItemHolder {
        TextView titleView;

        public PopupItemHolder(View v) {
            titleView = (TextView) v.findViewById(R.id.tv_title);
        }
    }

    /**
     * Wraps the menu items given to showPopupMenu; a null list counts as 0 items.
     */
    class PopupAdapter extends BaseAdapter {
        List<ListItem> listItems;

        public ListItem getEntry(int position) {
            return listItems.get(position);
        }

        public PopupAdapter(List<ListItem> menuitems) {
            this.listItems = menuitems;
        }

        @Override
        public int getCount() {
            return listItems == null ? 0 : listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row only when no recycled view is given; otherwise it takes the holder
         * from the view's tag, then sets the item's label.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PopupItemHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.popup_list_item, null);
                holder = new PopupItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PopupItemHolder) convertView.getTag();
            }

            ListItem item = listItems.get(position);
            String text = item.getText();
            holder.titleView.setText(text);
            return convertView;
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Caps the popup height at three rows; further items need scrolling.
     */
    private static final int MAX_LIST_ITEM = 3;

    /**
     * The cast holds because onCreateViewHolder only ever creates SrViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ((SrViewHolder) holder).bindData(position);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself while using
     * the parent's layout params.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.msr_list_item_new,
                        parent, false);
        return new SrViewHolder(v);
    }
}
