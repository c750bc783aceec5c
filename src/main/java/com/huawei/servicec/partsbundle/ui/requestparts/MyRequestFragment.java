package com.huawei.servicec.partsbundle.ui.requestparts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.base.BaseSwitchAccountActivity;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.callback.ValueListener;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.BundleEventListener;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.livechatbundle.ui.remote.ChatCallbacks;
import com.huawei.livechatbundle.ui.remote.ChatRemoteSource;
import com.huawei.livechatbundle.ui.liveChat.ChatActivity;
import com.huawei.livechatbundle.vo.QueryHistoryVO;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.model.CodeHolder;
import com.huawei.servicec.partsbundle.ui.logistics.CheckMapLogisticsActivity_PL;
import com.huawei.servicec.partsbundle.ui.logistics.CheckMapLogisticsWithGoogleActivity_PL;
import com.huawei.servicec.partsbundle.ui.logistics.CheckSrStatusActivity;
import com.huawei.servicec.partsbundle.vo.RoInfoVO;
import com.huawei.servicec.partsbundle.vo.SrInfoRequestVO;
import com.huawei.servicec.partsbundle.vo.SrInfoVO;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRequestFragment extends SwipeRecyclerFragment implements BundleEventListener {

    /**
     * Static, so every instance of this fragment shares it. call() in onRefreshRequested writes
     * it: tab 0 gives "1", and tab 1 gives "2" for role level "1" and "1" for role level "2". Any
     * other tab, or tab 1 with any other role level, keeps the value from the last request that
     * set it, or null if none has.
     */
    public static String queryType;
    private String srType;

    @Override
    public boolean onBundleEvent(int eventType, Bundle data) {
            boolean isAccepted = false;

            switch (eventType) {
                // an SR's chat was read: clear its unread counter in the list
                case 12:{
                    String srNumber = data.getString(ChatActivity.SR_NUMBER_EXTRA);
                    if (StringUtils.isNotEmpty(srNumber)) {
                        int i = 0;
                        // The loop index is used as the adapter position, so this relies on
                        // getItems() being in display order. Only the first row with a matching
                        // incident number is reset.
                        for (SrInfoVO item : ((RequestAdapter) adapter).getItems()) {
                                if(srNumber.equals(item.getIncidentNumber())){
                                    // "0" makes bindData hide the unread badge when
                                    // notifyItemChanged rebinds the row.
                                    item.setCustUnReadNum("0");
                                    ((RequestAdapter) adapter).notifyItemChanged(i);
                                    break;
                                }
                            i++;
                            }
                    }
                    // The event counts as handled even when the number is empty or no row matches.
                    isAccepted = true;
                    break;
                }
                default:
                    break;
            }
            return isAccepted;
    }

    /**
     * Reloads one SR by incident ID, repair line ID and type taken from the cached row. With a
     * null listener the result is dropped.
     */
    private void loadSrInfo(final SrInfoVO srInfo,final ValueListener<SrInfoVO> listener) {
        new LoadingResultHandler<SrInfoVO, ReturnMessageVO<SrInfoVO>>(this.getContext(),getResources().getString(R.string.str_loading_data)) {
            @Override
            protected ReturnMessageVO<SrInfoVO> parseBody(String responseBody) throws IOException {
                return new Gson().fromJson(responseBody, new TypeToken<ReturnMessageVO<SrInfoVO>>() {
                }.getType());
            }

            @Override
            public ReturnMessageVO<SrInfoVO> call() throws Exception {
                SrInfoRequestVO srRequestVo =new SrInfoRequestVO();
                srRequestVo.setIncidentID(srInfo.getIncidentID());
                srRequestVo.setSourceCode("app-icaremobile");
                srRequestVo.setSessionID(MyPlatform.getInstance().getSpmSessionID());
                srRequestVo.setRepairLineID(srInfo.getRepairLineID());
                srRequestVo.setType(srInfo.getType());
                srRequestVo.setUserId(MyPlatform.getInstance().getUserID());
                srRequestVo.setLanguage(AppUtils.getHttpLanguage("NEW_HTTP_LANGUAGE"));
                return parseBody(PartsApi.getInstance().querySrInfo(MyRequestFragment.this.getContext(),srRequestVo ));
            }

            @Override
            protected void onSuccess(SrInfoVO info) throws Exception {
                if(listener!=null){
                    listener.onValue(info);
                }
            }
        }.execute();

    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newRequestAdapter();
    }

    /**
     * The whole list comes from the single request in onRefreshRequested, so loadMore stays empty.
     */
    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected void loadMore() {
    }

    protected RequestAdapter newRequestAdapter() {
        return new RequestAdapter();
    }

    /**
     * Tab index from the hosting activity; 0 when the host is not a BaseSwitchAccountActivity.
     */
    public int getRequestType() {
        Activity activity = getActivity();
        if (activity instanceof BaseSwitchAccountActivity) {
            return ((BaseSwitchAccountActivity) activity).onTabsSetup();
        } else {
            return 0;
        }

    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, or getArguments() returns null and this throws. A missing
        // "srType" leaves srType null. It then matches none of the type checks, and
        // openRequestDetail treats it like an unknown type.
        srType = getArguments().getString("srType");

        // onDestroy repeats this exact check, so both calls run for the same srType values.
        if("APPRAISE".equals(srType) || "POD".equals(srType)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if("APPRAISE".equals(srType) || "POD".equals(srType)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * The holder's content is not read. Any CodeHolder reloads the list, but only for the APPRAISE
     * and POD lists.
     */
    public void onEvent(CodeHolder holder) {
        if ("APPRAISE".equals(srType) || "POD".equals(srType)) {
            onRefreshRequested();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider_mileage));
        recyclerView.addItemDecoration(divider);
        this.onRefreshRequested();
        setEmptyText(getResources().getString(R.string.no_spare_parts_list));
    }
    @Override
    protected void onRefreshRequested() {
        new NetworkResultHandler<List<SrInfoVO>, ReturnMessageVO<List<SrInfoVO>>>(getActivity()) {
            @Override
            protected ReturnMessageVO<List<SrInfoVO>> parseBody(String responseBody) throws IOException {
                return new Gson().fromJson(responseBody, new TypeToken<ReturnMessageVO<List<SrInfoVO>>>() {
                }.getType());
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                MyRequestFragment.this.setRefreshing(false);
            }

            @Override
            protected void onSuccess(List<SrInfoVO> list) throws Exception {
                // The empty view is shown only when nothing is displayed yet and the response is
                // empty too. An adapter that already has rows and receives an empty list goes
                // through updateItems.
                if(((RequestAdapter) adapter).getItemCount()==0 && list.size()==0){
                    ((RequestAdapter) adapter).showEmpty();
                }else{
                    ((RequestAdapter) adapter).updateItems(list);
                }
            }

            // The spinner goes on here and off in onFinish, which runs after the request has
            // ended.
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                MyRequestFragment.this.setRefreshing(true);
            }

            @Override
            public ReturnMessageVO<List<SrInfoVO>> call() throws Exception {
                Map<String, Object> data = new HashMap<>();
                // the query type depends on the selected tab and, for child accounts, on the role level
                switch (MyRequestFragment.this.getRequestType()) {
                    case 0:{
                        queryType = "1";
                        break;
                    }
                    case 1:
                        if("1".equals(MyPlatform.getInstance().getRoleLevel())){
                            queryType = "2";
                        }else if("2".equals(MyPlatform.getInstance().getRoleLevel())){
                            queryType = "1";
                        }
                        break;
                    default:
                        break;
                }
                data.put("sourceCode", "app-icaremobile");
                data.put("userID", MyPlatform.getInstance().getUserID());
                data.put("srType", srType);
                data.put("queryType", queryType);
                data.put("sessionID", MyPlatform.getInstance().getSpmSessionID());

                return this.parseBody(PartsApi.getInstance().queryRequestList(MyRequestFragment.this.getActivity(),data));
            }
        }.execute();
    }
    class RequestAdapter extends BaseRecyclerAdapter<SrInfoVO, RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // The result ignores position, so every row in the list uses the same layout. Role
            // level "2" on tab 1 maps to 0 (RequestHolder). Otherwise the tab index is used: role
            // level "1" on tab 1 gives 1 (ChildAccountRequestHolder), and tab 0 gives 0.
            return ("2".equals(MyPlatform.getInstance().getRoleLevel()) && getRequestType() == 1) ? 0 : getRequestType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0: {
                    ((RequestHolder) holder).bindData(getItem(position));
                    break;
                }
                case 1: {
                    ((ChildAccountRequestHolder) holder).bindData(getItem(position));
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // getItemViewType ignores its argument, so passing viewType here yields the same type
            // the adapter reported. Any type other than 0 inflates the child-account layout, but
            // onBindViewHolder binds only types 0 and 1.
            switch (getItemViewType(viewType)) {
                case 0: {
                    final View entryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_my_request, parent, false);
                    holder = new RequestHolder(entryView);
                    break;
                }
                default: {
                    final View entryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_account_request, parent, false);
                    holder = new ChildAccountRequestHolder(entryView);
                    break;
                }
            }
            return holder;
        }
    }

    class ChildAccountRequestHolder extends RecyclerView.ViewHolder {
        private TextView orderText;
        private TextView quantityText;
        private TextView requestDateText;
        private RelativeLayout childAccountLayout;
        private TextView serviceNoText;
        private TextView logisticsText;
        private TextView chatNumberText;
        private SrInfoVO srInfo;
        private View consultationLine;
        private View consultationLayout;
        private View evaluationLayout;

        /**
         * This runs once per holder. Visibility depends on srType and the platform flags at
         * creation time, not on the row. Every listener reads srInfo at click time, so it follows
         * rebinding.
         */
        public ChildAccountRequestHolder(View itemView) {
            super(itemView);
            childAccountLayout = (RelativeLayout) itemView.findViewById(R.id.rl_child_account_request);
            orderText = (TextView) itemView.findViewById(R.id.tvGetOrder);
            quantityText = (TextView) itemView.findViewById(R.id.tv_child_Quantity);
            requestDateText = (TextView) itemView.findViewById(R.id.tvRequestDate);
            serviceNoText = (TextView) itemView.findViewById(R.id.tv_service_no);


            if(childAccountLayout!=null){
                childAccountLayout.setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.rl_child_account_request).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyRequestFragment.this.openRequestDetail(srInfo);
                    }
                });
            }

            logisticsText = (TextView)itemView.findViewById(R.id.tv_logistics);
            consultationLayout = itemView.findViewById(R.id.consultation_layout);
            consultationLine = itemView.findViewById(R.id.consultation_line);
            evaluationLayout = itemView.findViewById(R.id.evaluation_layout);
            chatNumberText = (TextView) itemView.findViewById(R.id.chatNumber);

            if(MyPlatform.getInstance().getSpmLiveChatFlag() || MyPlatform.getInstance().getBVisualAuthority()
                    || "POD".equals(srType) || "APPRAISE".equals(srType)){
                consultationLine.setVisibility(View.VISIBLE);
            }else{
                consultationLine.setVisibility(View.GONE);
            }
            // In this layout the consultation entry is hidden whatever the flags say. Only the
            // separator line above follows them.
            consultationLayout.setVisibility(View.GONE);
            // For "", the button text and handler come from the non-POD block below; this block
            // decides only visibility.
            if("".equals(srType)){
                if(MyPlatform.getInstance().getBVisualAuthority()){
                    logisticsText.setVisibility(View.VISIBLE);
                }else{
                    logisticsText.setVisibility(View.GONE);
                }
            }else if("POD".equals(srType)){
                logisticsText.setVisibility(View.VISIBLE);
                logisticsText.setText(getResources()
                        .getString(R.string.
                                str_check_logistics));
                logisticsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtils.recordEvent(getActivity(),"dqswl_dj");
                        Intent mIntent;
                        if ("examplecorp".equals("google")){
                            mIntent=new Intent(getActivity(),
                                    CheckMapLogisticsActivity_PL.class);
                            mIntent.putExtra(SystemConstant.SR_NUMBER_KEY,srInfo.getIncidentNumber());
                            mIntent.putExtra("rmaPrCode", srInfo.getRepairLineID());
                            mIntent.putExtra(SystemConstant.SR_NUMBER_KEY,srInfo.getIncidentNumber());
                        }else {
                        mIntent=new Intent(getActivity(),
                                CheckMapLogisticsWithGoogleActivity_PL.class);
                        mIntent.putExtra(SystemConstant.SR_NUMBER_KEY, srInfo.getIncidentNumber());
                        mIntent.putExtra("rmaPrCode", srInfo.getRepairLineID());
                        mIntent.putExtra(SystemConstant.SR_NUMBER_KEY,srInfo.getIncidentNumber());}
                        getActivity().startActivity(mIntent);
                    }
                });
            }else{
                // Hidden here, yet the non-POD block below still gives it the status text and
                // handler.
                logisticsText.setVisibility(View.GONE);
            }

            // Runs for every type except POD, including "" and the types hidden just above.
            if(!"POD".equals(srType)) {
                logisticsText.setText(getResources()
                        .getString(R.string.
                                str_check_status));
                logisticsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtils.recordEvent(getActivity(),"qbckzt_dj");
                        // The status screen takes the incident number from the listed row but the
                        // repair line ID from the freshly loaded SR info.
                        loadSrInfo(srInfo, new ValueListener<SrInfoVO>() {
                            @Override
                            public void onValue(SrInfoVO newSrInfo) {
                                    Intent mIntent = new Intent(getActivity(),
                                            CheckSrStatusActivity.class);
                                    mIntent.putExtra(SystemConstant.SR_NUMBER_KEY, srInfo.getIncidentNumber());
                                    mIntent.putExtra("rmaPrCode", newSrInfo.getRepairLineID());
                                    getActivity().startActivity(mIntent);
                            }
                        });
                    }
                });
            }


            if("APPRAISE".equals(srType)){
                consultationLine.setVisibility(View.VISIBLE);
                evaluationLayout.setVisibility(View.VISIBLE);
                evaluationLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(!ClickDebouncer.isFastClick()){
                            StatisticsUtils.recordLabeledEvent(getContext(),"lbpjan_dj", "APP-SPM用户点击待评价列表里的-每个评价按钮时，记录用户的点击量");
                            loadSrInfo(srInfo,new ValueListener<SrInfoVO>(){
                                @Override
                                public void onValue(SrInfoVO newSrInfo) {
                                    // Opens the appraisal screen for the first RO waiting for
                                    // appraisal. If the fresh SR info has none, the tap does
                                    // nothing.
                                    for (RoInfoVO infoVO : newSrInfo.getRoInfoVos()) {
                                        if("WAITING_FOR_APPRAISE".equals(infoVO.getDataType())){
                                            Intent intent = AppraiseActivity.createIntent(getContext(), srInfo.getIncidentID(), infoVO);
                                            MyRequestFragment.this.startActivity(intent);
                                            break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }else{
                evaluationLayout.setVisibility(View.GONE);
            }

            consultationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!ClickDebouncer.isFastClick()) {
                        StatisticsUtils.recordLabeledEvent(itemView.getContext(), "zxzx_djzxzx", "备件申请-在线咨询");
                        // The chat opens whether or not the history loads; a failed load passes
                        // null history. The progress calls cast the host to BaseActivity, so this
                        // fragment must sit in one.
                        new ChatRemoteSource().queryHistory(
                                getActivity(),
                                srInfo.getIncidentNumber(), 20, 1, "SPM", new ChatCallbacks.HistoryCallback() {

                            @Override
                            public void onHistoryLoaded(QueryHistoryVO vo) {
                                Intent intent = ChatActivity.createIntentWithHistory(
                                        MyRequestFragment.this.getActivity(),
                                        srInfo.getIncidentNumber(), vo, SystemConstant.eChatStartType.REFRESH_SR_UNHANDLE_P, "SPM");
                                MyRequestFragment.this.startActivity(intent);
                            }

                            @Override
                            public void onLoadFailed() {
                                Intent intent = ChatActivity.createIntentWithHistory(
                                        MyRequestFragment.this.getActivity(),
                                        srInfo.getIncidentNumber(), null, SystemConstant.eChatStartType.REFRESH_SR_UNHANDLE_P, "SPM");
                                MyRequestFragment.this.startActivity(intent);
                            }

                            @Override
                            public void onLoadCancelled() {
                                ((BaseActivity) MyRequestFragment.this.getActivity()).hideProgress();
                            }

                            @Override
                            public void onLoadFinished() {
                                ((BaseActivity) MyRequestFragment.this.getActivity()).showProgress(MyRequestFragment.this.getResources().getString(R.string.progress_msg_loading), false);
                            }
                        });
                    }
                }
            });
        }

        public void bindData(SrInfoVO srInfo) {
            // Stored before the null check because the constructor's click handlers read this
            // field when tapped. A null row leaves the previous row's texts in place.
            this.srInfo = srInfo;
            if (srInfo != null) {
                orderText.setText(srInfo.getUserName());
                quantityText.setText(srInfo.getQuantity());
                requestDateText.setText(srInfo.getCreationDate());
                serviceNoText.setText(srInfo.getIncidentNumber());

                try {
                    // Same badge rule as RequestHolder: 0 or below hidden, above 99 "99+",
                    // otherwise the raw string. Null or non-numeric input hides it.
                    int ChatNumber = Integer.parseInt(srInfo.getCustUnReadNum());
                    if (ChatNumber <= 0) {
                        chatNumberText.setVisibility(View.GONE);
                    } else if (ChatNumber > 99) {
                        chatNumberText.setVisibility(View.VISIBLE);
                        chatNumberText.setText("99+");
                    } else {
                        chatNumberText.setVisibility(View.VISIBLE);
                        chatNumberText.setText(srInfo.getCustUnReadNum());
                    }
                } catch (NumberFormatException e) {
                    chatNumberText.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }
    }

    class RequestHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rootLayout;
        private TextView incidentNumberText;
        private TextView quantityText;
        private TextView logisticsText;
        private TextView chatNumberText;
        private TextView createTimeText;
        private SrInfoVO srInfo;
        private View consultationLine;
        private View consultationLayout;
        private View evaluationLayout;


        public RequestHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rlRoot);
            incidentNumberText = (TextView) itemView.findViewById(R.id.tvIncidentNumber);
            quantityText = (TextView) itemView.findViewById(R.id.tvQuantity);
            createTimeText = (TextView) itemView.findViewById(R.id.tvCreateTime);
            logisticsText = (TextView)itemView.findViewById(R.id.tv_logistics);
            consultationLayout = itemView.findViewById(R.id.consultation_layout);
            consultationLine = itemView.findViewById(R.id.consultation_line);
            evaluationLayout = itemView.findViewById(R.id.evaluation_layout);
            chatNumberText = (TextView) itemView.findViewById(R.id.chatNumber);

            // The separator line shows when live chat or visual authority is on, or for POD and
            // APPRAISE lists, even when the consultation entry itself stays hidden.
            if(MyPlatform.getInstance().getSpmLiveChatFlag() || MyPlatform.getInstance().getBVisualAuthority()
                    || "POD".equals(srType) || "APPRAISE".equals(srType)){
                consultationLine.setVisibility(View.VISIBLE);
            }else{
                consultationLine.setVisibility(View.GONE);
            }
            // Unlike the child-account layout, the consultation entry here follows the live-chat
            // flag.
            if(MyPlatform.getInstance().getSpmLiveChatFlag()) {
                consultationLayout.setVisibility(View.VISIBLE);
                consultationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!ClickDebouncer.isFastClick()){
                            StatisticsUtils.recordLabeledEvent(itemView.getContext(), "zxzx_djzxzx", "备件申请-在线咨询");
                            new ChatRemoteSource().queryHistory(
                                    getActivity(),
                                    srInfo.getIncidentNumber(), 20, 1, "SPM", new ChatCallbacks.HistoryCallback() {

                                @Override
                                public void onHistoryLoaded(QueryHistoryVO vo) {
                                    Intent intent = ChatActivity.createIntentWithHistory(
                                            MyRequestFragment.this.getActivity(),
                                            srInfo.getIncidentNumber(), vo, SystemConstant.eChatStartType.REFRESH_SR_UNHANDLE_P, "SPM");
                                    MyRequestFragment.this.startActivity(intent);
                                }

                                @Override
                                public void onLoadFailed() {
                                    Intent intent = ChatActivity.createIntentWithHistory(
                                            MyRequestFragment.this.getActivity(),
                                            srInfo.getIncidentNumber(), null, SystemConstant.eChatStartType.REFRESH_SR_UNHANDLE_P, "SPM");
                                    MyRequestFragment.this.startActivity(intent);
                                }

                                @Override
                                public void onLoadCancelled() {
                                    ((BaseActivity) MyRequestFragment.this.getActivity()).hideProgress();
                                }

                                @Override
                                public void onLoadFinished() {
                                    ((BaseActivity) MyRequestFragment.this.getActivity()).showProgress(MyRequestFragment.this.getResources().getString(R.string.progress_msg_loading), false);
                                }
                            });
                        }
                    }
                });
            }else{
                consultationLayout.setVisibility(View.GONE);
            }

            if("POD".equals(srType)){
                logisticsText.setText(getResources()
                        .getString(R.string.
                                str_check_logistics));
                logisticsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtils.recordEvent(getActivity(),"dqswl_dj");
                        Intent mIntent;
                        if ("examplecorp".equals("google")){
                            mIntent=new Intent(getActivity(),
                                    CheckMapLogisticsActivity_PL.class);
                            mIntent.putExtra(SystemConstant.SR_NUMBER_KEY,srInfo.getIncidentNumber());
                            mIntent.putExtra("rmaPrCode", srInfo.getRepairLineID());
                            mIntent.putExtra(SystemConstant.SR_NUMBER_KEY,srInfo.getIncidentNumber());
                        }else {
                            mIntent=new Intent(getActivity(),
                                    CheckMapLogisticsWithGoogleActivity_PL.class);
                            mIntent.putExtra(SystemConstant.SR_NUMBER_KEY, srInfo.getIncidentNumber());
                            mIntent.putExtra("rmaPrCode", srInfo.getRepairLineID());
                            mIntent.putExtra(SystemConstant.SR_NUMBER_KEY,srInfo.getIncidentNumber());
                        }
                        getActivity().startActivity(mIntent);
                    }
                });
            }else{
                logisticsText.setText(getResources()
                        .getString(R.string.
                                str_check_status));
                logisticsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtils.recordEvent(getActivity(),"qbckzt_dj");
                        loadSrInfo(srInfo, new ValueListener<SrInfoVO>() {
                            @Override
                            public void onValue(SrInfoVO newSrInfo) {
                                Intent mIntent = new Intent(getActivity(),
                                        CheckSrStatusActivity.class);
                                mIntent.putExtra(SystemConstant.SR_NUMBER_KEY, srInfo.getIncidentNumber());
                                mIntent.putExtra("rmaPrCode", newSrInfo.getRepairLineID());
                                getActivity().startActivity(mIntent);
                            }
                        });
                    }
                });
            }
            // Without rlRoot no click handlers are attached, and bindData fills nothing.
            if (rootLayout != null) {
                incidentNumberText.setSelected(true);
                incidentNumberText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                MyRequestFragment.this.openRequestDetail(srInfo);
                    }
                });
                // Returning true consumes the long press, so it reaches no other handler.
                incidentNumberText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                rootLayout.setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.rlRoot).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyRequestFragment.this.openRequestDetail(srInfo);
                    }
                });
            }
            if("APPRAISE".equals(srType)){
                consultationLine.setVisibility(View.VISIBLE);
                evaluationLayout.setVisibility(View.VISIBLE);
                evaluationLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(!ClickDebouncer.isFastClick()){
                            StatisticsUtils.recordLabeledEvent(getContext(),"lbpjan_dj", "APP-SPM用户点击待评价列表里的-每个评价按钮时，记录用户的点击量");
                            loadSrInfo(srInfo,new ValueListener<SrInfoVO>(){
                                @Override
                                public void onValue(SrInfoVO newSrInfo) {
                                    // Same rule as the child-account row: the first RO waiting for
                                    // appraisal opens, and nothing happens if there is none.
                                    for (RoInfoVO infoVO : newSrInfo.getRoInfoVos()) {
                                        if("WAITING_FOR_APPRAISE".equals(infoVO.getDataType())){
                                            Intent intent = AppraiseActivity.createIntent(getContext(), srInfo.getIncidentID(), infoVO);
                                            MyRequestFragment.this.startActivity(intent);
                                            break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }else{
                evaluationLayout.setVisibility(View.GONE);
            }
        }

        public void bindData(SrInfoVO srInfo) {
            // Stored before the null check because the click handlers read srInfo when tapped, so
            // they act on the row bound last. When srInfo is null or rlRoot is absent, the text
            // views keep whatever a recycled row left in them.
            this.srInfo = srInfo;
            if (srInfo != null && rootLayout!=null) {
                incidentNumberText.setText(srInfo.getIncidentNumber());
                quantityText.setText(srInfo.getQuantity());
                createTimeText.setText(srInfo.getCreationDate());

                try {
                    // For the unread badge, 0 or below hides it, above 99 shows "99+", and
                    // otherwise the raw string is shown. So "150" shows "99+" and "7" shows "7". A
                    // null or non-numeric value throws NumberFormatException and hides the badge.
                    int ChatNumber = Integer.parseInt(srInfo.getCustUnReadNum());
                    if (ChatNumber <= 0) {
                        chatNumberText.setVisibility(View.GONE);
                    } else if (ChatNumber > 99) {
                        chatNumberText.setVisibility(View.VISIBLE);
                        chatNumberText.setText("99+");
                    } else {
                        chatNumberText.setVisibility(View.VISIBLE);
                        chatNumberText.setText(srInfo.getCustUnReadNum());
                    }
                } catch (NumberFormatException e) {
                    chatNumberText.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }
    }
    public void openRequestDetail(SrInfoVO srInfoVO) {
        String mSrSatus="";
        // srType maps to a detail status and a statistics value. "" gives "" and "1". "SHIP" gives
        // WAITING_FOR_SHIP and "3", "POD" gives WAITING_FOR_POD and "4", and "APPRAISE" gives
        // WAITING_FOR_APPRAISE and "5". Any other value, null included, gives WAITING_FOR_PRO and
        // "2".
        if("".equals(srType)){
            mSrSatus="";
            StatisticsUtils.recordEventWithValue(getActivity(),"bjsqlb_xq", "点击查看某条申请详情-全部","1");
        }else{
            if("SHIP".equals(srType)){
                mSrSatus="WAITING_FOR_SHIP";
                StatisticsUtils.recordEventWithValue(getActivity(),"bjsqlb_xq", "点击查看某条申请详情-代发货","3");
            }else if("POD".equals(srType)){
                mSrSatus="WAITING_FOR_POD";
                StatisticsUtils.recordEventWithValue(getActivity(),"bjsqlb_xq", "点击查看某条申请详情-代签收","4");
            }else if("APPRAISE".equals(srType)){
                mSrSatus="WAITING_FOR_APPRAISE";
                StatisticsUtils.recordEventWithValue(getActivity(),"bjsqlb_xq", "点击查看某条申请详情-待评价","5");
            }else{
                mSrSatus="WAITING_FOR_PRO";
                StatisticsUtils.recordEventWithValue(getActivity(),"bjsqlb_xq", "点击查看某条申请详情-受理中","2");
            }
        }
        // srInfoVO must not be null. Click handlers pass the holder's current srInfo, which stays
        // null until bindData has run with a row.
        Intent intent = RequestDetailActivity.createDetailIntent(
                getActivity(),
                srInfoVO.getIncidentID(),
                mSrSatus,
                srInfoVO.getType(), srInfoVO.getRepairLineID());
        startActivity(intent);

    }
}
