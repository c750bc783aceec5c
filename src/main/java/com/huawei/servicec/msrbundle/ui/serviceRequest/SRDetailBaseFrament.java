/*
 * Loads one service request's header details, fills a detail view with them, and lets engineer
 * users follow or unfollow the request's owner and its selected engineer. onCreate reads the
 * request number and flag from the arguments, and onViewCreated binds the views and an image
 * adapter over the shared imageUrls list. Every onResume calls onRefreshRequested, whose handler
 * fills the views, starts a separate lookup for the owner's photo, and passes the result to a
 * hosting SRDetailActivity. The two follow buttons are paired, so a follow or unfollow on one also
 * restyles the other when both point at the same person. Images found in the problem description
 * show in a grid, and tapping one opens a zoom viewer.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.base.SwipeRefreshFragment;
import com.huawei.icarebaselibrary.utils.TextSpanHelper;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.JsonUtils;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.icarebaselibrary.widget.ImageZoomActivity;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.vo.AgentInfoVO;
import com.huawei.servicec.msrbundle.vo.BIResultVO;
import com.huawei.servicec.msrbundle.vo.SRDetailHeadVO;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SRDetailBaseFrament extends SwipeRefreshFragment {
    /**
     * Request number from the arguments; it is sent with the header query and with every follow
     * and unfollow request.
     */
    private String srNumber;
    /**
     * Flag from the arguments, passed only to the header query.
     */
    private String srFlag;
    /**
     * Wraps the detail content; it stays hidden until the first successful header load makes it
     * visible.
     */
    private View container;
    private TextView srNumberText;
    private View ownerTitle;
    private View ownerLayout;
    private ImageView ownerPhoto;
    private TextView ownerName;
    private TextView ownerSeats;
    private TextView customerName;
    private TextView productDescription;
    private TextView createTime;
    private TextView problemDetail;
    private GridView imageGrid;
    private ImageAdapter imageAdapter;
    private TextView ownerAttention;
    private TextView severity;
    private TextView siteName;
    private TextView problemType;
    private View severityRow;
    private View siteRow;
    private View problemTypeRow;
    private View contactLayout;
    private View contactRow;
    private TextView contactName;

    private View detailsRow;
    private TextView summary;
    private View summaryRow;
    /**
     * The same list instance is handed to ImageAdapter, so it must be changed in place
     * (clear/add), never reassigned, or the grid stops seeing updates.
     */
    private List<String> imageUrls = new ArrayList<>();
    private View divider;

    private View selectEngTitle;
    private View selectEngLayout;
    private ImageView selectEngPhoto;
    private TextView selectEngName;
    private TextView selectEngId;
    private TextView selectEngAttention;

    private View suspensionRow;
    private View solutionRow;
    private TextView suspensionNumber;
    private TextView solutionNumber;
    private TextView solutionCount;
    private View solutionTableRow;

    @Override
    protected int getLayoutId() {
        return R.layout.recycler_header_sr_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry the keys "SRNumber" and "SRFlag"; a missing key leaves the
        // field null and it is sent that way in later queries.
        Bundle arg = getArguments();
        srNumber = arg.getString("SRNumber");
        srFlag = arg.getString("SRFlag");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs a statistics event each time the tab becomes visible to the user, not once per
        // creation.
        if (isVisibleToUser) {
            StatisticsUtils.recordLabelEvent(getActivity(), "wtdxq_jcxxtab", "基础信息tab");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the contact screen or the image viewer shows
        // fresh data.
        onRefreshRequested();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = rootView.findViewById(R.id.view_container);
        // Hidden until data arrives so an empty template is not shown; handleResult turns it
        // visible.
        container.setVisibility(View.GONE);
        srNumberText = (TextView) rootView.findViewById(R.id.tvSRNO);
        ownerTitle = rootView.findViewById(R.id.owner_title);
        ownerLayout = rootView.findViewById(R.id.owner_layout);
        ownerName = (TextView) rootView.findViewById(R.id.tvOptionPerson);
        ownerPhoto =  (ImageView) rootView.findViewById(R.id.imgPhoto);
        ownerAttention = (TextView) rootView.findViewById(R.id.tv_attention);
        ownerSeats = (TextView) rootView.findViewById(R.id.tvPersonTable);
        customerName = (TextView) rootView.findViewById(R.id.tvCompany);
        productDescription = (TextView) rootView.findViewById(R.id.tvProduct);
        createTime = (TextView) rootView.findViewById(R.id.tvCreateTime);
        problemDetail = (TextView) rootView.findViewById(R.id.tvDetail);
        imageGrid = (GridView) rootView.findViewById(R.id.gridView);
        suspensionRow = rootView.findViewById(R.id.trSuspension);
        solutionRow = rootView.findViewById(R.id.trSolution);
        solutionTableRow = rootView.findViewById(R.id.trSolutionTable);
        suspensionNumber =  (TextView) rootView.findViewById(R.id.tvSuspensionNumber);
        solutionNumber = (TextView) rootView.findViewById(R.id.tvSolutionNumber);
        solutionCount = (TextView) rootView.findViewById(R.id.tvSolutionNum);
        contactRow = rootView.findViewById(R.id.ll_contact_name);
        contactName = (TextView) rootView.findViewById(R.id.tv_contact_name);
        siteName =  (TextView) rootView.findViewById(R.id.tv_site_name);
        problemType =  (TextView) rootView.findViewById(R.id.tv_problem_type);
        severity =  (TextView) rootView.findViewById(R.id.tv_level);
        contactLayout = rootView.findViewById(R.id.tr_contact_name);
        divider = rootView.findViewById(R.id.line);
        severityRow = rootView.findViewById(R.id.tr_level);
        problemTypeRow = rootView.findViewById(R.id.tr_problem_type);
        siteRow = rootView.findViewById(R.id.tr_site_name);
        summary = (TextView) rootView.findViewById(R.id.tv_summary);
        summaryRow = rootView.findViewById(R.id.ll_summary);
        detailsRow = rootView.findViewById(R.id.ll_details);
        selectEngTitle = rootView.findViewById(R.id.select_eng_title);
        selectEngLayout = rootView.findViewById(R.id.select_eng_layout);
        selectEngPhoto = (ImageView) rootView.findViewById(R.id.imgPhoto2);
        selectEngName = (TextView) rootView.findViewById(R.id.tv_engineer_name2);
        selectEngId = (TextView) rootView.findViewById(R.id.tv_engineer_id2);
        selectEngAttention = (TextView) rootView.findViewById(R.id.tv_attention2);
        // The adapter wraps imageUrls itself, so renderDescription only needs notifyDataSetChanged
        // after refilling the list.
        imageAdapter = new ImageAdapter(imageUrls);
        imageGrid.setAdapter(imageAdapter);
    }

    @Override
    protected void onRefreshRequested() {
        // The handler's call() fetches the body through CacheHolder and parses it with parseBody,
        // and onSuccess receives the SRDetailHeadVO; the refresh spinner is on from onPreExecute
        // until onFinish.
        new NetworkResultHandler<SRDetailHeadVO, HttpResultVO>(getActivity()) {

            @Override
            protected void onPreExecute() throws Exception {
                setRefreshing(true);
            }

            @Override
            protected ReturnMessageVO<SRDetailHeadVO> parseBody(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<SRDetailHeadVO>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(SRDetailHeadVO vo) throws Exception {
                handleResult(vo);
            }

            private void handleResult(final SRDetailHeadVO vo) {
                // Each successful load runs the full binding again, so every view below is
                // overwritten or re-toggled rather than appended to.
                container.setVisibility(View.VISIBLE);
                srNumberText.setText(vo.getSrNumber());
                ownerTitle.setVisibility(View.VISIBLE);
                ownerLayout.setVisibility(View.VISIBLE);
                // Owner name and seat number are only set when non-empty; otherwise the view keeps
                // whatever text it already had.
                if (StringUtils.isNotNull(vo.getOwner())) {
                    ownerName.setText(vo.getOwner());
                }
                if (StringUtils.isNotNull(vo.getSeatsNo())) {
                    ownerSeats.setText(vo.getSeatsNo());
                }

                // The owner's follow button appears only for engineer users (flag "Y") and only
                // when the owner ID is present. The selected engineer's button and ID are passed
                // as the partner so a shared identity updates both.
                if ("Y".equals(MyPlatform.getInstance().getEngineerFlag()) &&
                        StringUtils.isNotNull(vo.getOwnerW3())) {
                    ownerAttention.setVisibility(View.VISIBLE);
                    bindConcernButton(ownerAttention, vo.getIsOwnerFocused(), vo.getOwnerW3(),
                            vo.getCategoryId(), true, selectEngAttention, vo.getSelectEngW3());
                }else{
                    ownerAttention.setVisibility(View.GONE);
                }

                if (StringUtils.isNotNull(vo.getOwnerW3())) {
                    // The photo lookup uses the shortened ID from extractShortId, not the raw
                    // owner ID.
                    loadOwnerPhoto(extractShortId(vo.getOwnerW3()));
                }
                // The selected-engineer block shows if either the name or the CIC ID is present,
                // and is hidden when both are empty.
                if (StringUtils.isNotNull(vo.getSelectEngName())
                        || StringUtils.isNotNull(vo.getSelectEngCICId())) {
                    selectEngTitle.setVisibility(View.VISIBLE);
                    selectEngLayout.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotNull(vo.getSelectEngName())) {
                        // Shows only the part after the first comma; see extractSecondPart.
                        selectEngName.setText(extractSecondPart(vo.getSelectEngName()));
                    }
                    if (StringUtils.isNotNull(vo.getSelectEngCICId())) {
                        selectEngId.setText(vo.getSelectEngCICId());
                    }
                    // Gender codes "MALE"/"M" and "FEMALE"/"F" choose the avatar; any other value,
                    // including null, gets the generic photo.
                    if ("MALE".equals(vo.getSelectEngSex()) || "M".equals(vo.getSelectEngSex())) {
                        selectEngPhoto.setBackgroundResource(R.drawable.cse_img_male);
                    } else if ("FEMALE".equals(vo.getSelectEngSex())
                            || "F".equals(vo.getSelectEngSex())) {
                        selectEngPhoto.setBackgroundResource(R.drawable.cse_img_female);
                    } else {
                        selectEngPhoto.setBackgroundResource(R.drawable.ic_pers_center_photo);
                    }

                    // 工程师用户且已选工程师工号不为空时，显示关注按钮
                    if ("Y".equals(MyPlatform.getInstance().getEngineerFlag()) &&
                            StringUtils.isNotNull(vo.getSelectEngW3())) {
                        selectEngAttention.setVisibility(View.VISIBLE);
                        bindConcernButton(selectEngAttention, vo.getIsSelectEngFocused(),
                                vo.getSelectEngW3(), vo.getCategoryId(), false, ownerAttention, vo.getOwnerW3());
                    }else{
                        selectEngAttention.setVisibility(View.GONE);
                    }
                    //两个工号都不为空且互相包含时，处理人显示同一个头像
                    if (StringUtils.isNotNull(vo.getSelectEngW3()) && StringUtils.isNotNull(vo.getOwnerW3())
                            && (vo.getSelectEngW3().toLowerCase().contains(vo.getOwnerW3().toLowerCase())
                            || vo.getOwnerW3().toLowerCase().contains(vo.getSelectEngW3()
                            .toLowerCase()))) {
                        ownerPhoto.setImageDrawable(selectEngPhoto.getDrawable());
                    }
                } else {
                    selectEngTitle.setVisibility(View.GONE);
                    selectEngLayout.setVisibility(View.GONE);
                }
                // Customer, product, date and counts are set unconditionally; the creation date
                // goes through DateUtils for local-time display.
                customerName.setText(vo.getCustomerName());
                productDescription.setText(vo.getProductDescription());
                createTime.setText(DateUtils.convertToLocalTimeDefault(vo.getCreateDate()));
                solutionCount.setText(vo.getCaseReviewCount());
                suspensionNumber.setText(vo.getSuspendCount());
                solutionNumber.setText(vo.getCaseReviewCount());
                // Refills imageUrls and renders the description text; the details row's visibility
                // is decided separately below.
                renderDescription(vo.getProblemDescription(), problemDetail);
                //问题类型
                if ("CN".equals(MyPlatform.getInstance().getCountryCode())
                        || StringUtils.isNull(vo.getProblemTypeName())) {
                    problemTypeRow.setVisibility(View.GONE);
                } else {
                    problemTypeRow.setVisibility(View.VISIBLE);
                    problemType.setText(vo.getProblemTypeName());
                }
                //站点
                if ("CN".equals(MyPlatform.getInstance().getCountryCode())
                        || StringUtils.isNull(vo.getSiteName())) {
                    siteRow.setVisibility(View.GONE);
                } else {
                    siteRow.setVisibility(View.VISIBLE);
                    siteName.setText(vo.getSiteName());
                }
                //紧急程度
                if ("CN".equals(MyPlatform.getInstance().getCountryCode())
                        || StringUtils.isNull(vo.getIncidentSeverity())) {
                    severityRow.setVisibility(View.GONE);
                } else {
                    severityRow.setVisibility(View.VISIBLE);
                    severity.setText(vo.getIncidentSeverity());
                }
                //联系人
                if ("CN".equals(MyPlatform.getInstance().getCountryCode())
                        || null == vo.getContactList() || 0 == vo.getContactList().size()) {
                    contactLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    contactLayout.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    contactName.setText(vo.getContactList().get(0).getContactName());
                }
                //摘要
                if ("CN".equals(MyPlatform.getInstance().getCountryCode())
                        || StringUtils.isNull(vo.getSummary())) {
                    summaryRow.setVisibility(View.GONE);
                } else {
                    summaryRow.setVisibility(View.VISIBLE);
                    summary.setText(vo.getSummary());
                }
                //故障描述
                if (StringUtils.isNull(vo.getProblemDescription())) {
                    detailsRow.setVisibility(View.GONE);
                } else {
                    detailsRow.setVisibility(View.VISIBLE);
                }


                // The listener is replaced on each refresh so it always carries the latest contact
                // list, which is cast to Serializable for the intent extra that FunctionActivity
                // receives along with the fragment class name.
                contactRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), FunctionActivity.class);
                        intent.putExtra("function", ContactInformationFragment.class.getName());
                        intent.putExtra("CONTACT_LIST_BEAN", (Serializable) vo.getContactList());
                        startActivity(intent);
                    }
                });
                //是否显示响应，挂起栏
                updateSolutionRows();

                // Only a hosting SRDetailActivity receives the header data; any other host just
                // skips this step.
                if (getActivity() instanceof SRDetailActivity) {
                    ((SRDetailActivity) getActivity()).applyHeadDetails(vo);
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                setRefreshing(false);
            }

            @Override
            public ReturnMessageVO<SRDetailHeadVO> call() throws Exception {
                // Queries with the request number, the fixed channel "ISUPPORT_APP", the flag and
                // the current user name, then parses the returned body.
                return parseBody(CacheHolder.getInstance().querySRDetailHead(getActivity(),
                        srNumber, "ISUPPORT_APP", srFlag, MyPlatform.getInstance().getUserName()));
            }
        }.execute();
    }

    /**
     * Returns the second comma-separated segment, e.g. "Doe,Jane" gives "Jane" and "a,b,c" gives
     * "b". Input without a comma comes back unchanged, and so does "Jane," because split drops
     * trailing empty segments.
     */
    private String extractSecondPart(String fullName) {
        try {
            String[] nameSeg = fullName.split(",");
            if (nameSeg.length >= 2) {
                return nameSeg[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fullName;
    }

    /**
     * Does nothing unless the platform flag is set, leaving the rows as the layout defines them.
     * With language "en_CH" only the suspension row shows, with a 20px bottom margin; otherwise
     * both rows show and the solution table row is hidden.
     */
    private void updateSolutionRows() {
        if (MyPlatform.getInstance().getShowSPOrSolRecTimes()) {
            if ("en_CH".equals(AppPreferences.getInstance().getLanguage())) {
                solutionRow.setVisibility(View.GONE);
                suspensionRow.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) suspensionRow.getLayoutParams();
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.size_20px);
                suspensionRow.setLayoutParams(params);
            } else {
                suspensionRow.setVisibility(View.VISIBLE);
                solutionRow.setVisibility(View.VISIBLE);
                solutionTableRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 提取简短的w3Id，用于查询处理人信息.
     */
    private String extractShortId(String w3Id) {
        // IDs longer than 8 characters yield characters 1 to 8 in lowercase, e.g. "X12345678Z"
        // gives "12345678"; shorter IDs come back unchanged and are not lowercased.
        return w3Id.length() > 8 ? w3Id.substring(1, 9).toLowerCase() : w3Id;
    }

    /**
     * A second request that only sets the owner's avatar from the gender found in the agent
     * lookup; an empty short ID skips it.
     */
    private void loadOwnerPhoto(final String shortW3) {
        if (StringUtils.isNotNull(shortW3)) {

            new NetworkResultHandler<BIResultVO<AgentInfoVO>, HttpResultVO>(getActivity(), false) {
                @Override
                protected ReturnMessageVO<BIResultVO<AgentInfoVO>> parseBody(String body) throws IOException {
                    return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<BIResultVO<AgentInfoVO>>>() {
                    }.getType());
                }

                @Override
                protected void onSuccess(BIResultVO<AgentInfoVO> biResultVO) throws Exception {
                    handleResult(biResultVO);
                }

                private void handleResult(BIResultVO<AgentInfoVO> biResultVO) {
                    // The first element of getResult() is only read when isNull() returns true.
                    if (biResultVO != null && biResultVO.isNull()) {
                        BIResultVO.BIResultDataVO agentInfoList =
                                (BIResultVO.BIResultDataVO) biResultVO.getResult().get(0);
                        for (AgentInfoVO infoVO : (List<AgentInfoVO>) agentInfoList.getX_result_set()) {
                            String ownerW3 = infoVO.getEMPLOYEE_NUMBER();
                            //工号不为空且一致时，按性别更新头像
                            if (StringUtils.isNotNull(ownerW3) && (shortW3.contains(
                                    ownerW3) || ownerW3.contains(shortW3))) {
                                if ("MALE".equals(infoVO.getGENDER()) || "M".equals(infoVO.getGENDER())) {
                                    ownerPhoto.setBackgroundResource(R.drawable.cse_img_male);
                                } else if ("FEMALE".equals(infoVO.getGENDER()) || "F".equals(infoVO.getGENDER())) {
                                    ownerPhoto.setBackgroundResource(R.drawable.cse_img_female);
                                } else {
                                    ownerPhoto.setBackgroundResource(R.drawable.ic_pers_center_photo);
                                }
                            }
                        }
                    }
                }

                @Override
                public ReturnMessageVO<BIResultVO<AgentInfoVO>> call() throws Exception {
                    return parseBody(CacheHolder.getInstance().queryAgentInfo(getActivity(), shortW3));
                }
            }.execute();
        }
    }

    /**
     * Sets the button's width, style and click handler from the current follow state. The width is
     * the 90px dimension, or 130px for "en_US", where the labels are longer.
     */
    private void bindConcernButton(final TextView button, String isFocused, final String w3Id,
                                   final String categoryId, final boolean isOwner,
                                   final TextView oldFocusTextView, final String oldFocusW3Id) {
        int width = getResources().getDimensionPixelSize(R.dimen.size_90px);
        //en_US 时加宽按钮
        if ("en_US".equals(AppPreferences.getInstance().getLanguage())) {
            width = getResources().getDimensionPixelSize(R.dimen.size_130px);
        }

        final ViewGroup.LayoutParams params = button.getLayoutParams();
        params.width = width;
        button.setLayoutParams(params);

        // Only "Y" counts as followed; null or any other value shows the follow style.
        if ("Y".equals(isFocused)) {
            button.setText(getResources().getString(R.string.str_msr_concerned));
            button.setBackgroundResource(R.drawable.btn_gray_border);
            button.setTextColor(getResources().getColor(R.color.c_999999));
        } else {
            button.setText(getResources().getString(R.string.str_msr_concern));
            button.setBackgroundResource(R.drawable.btn_send_sms_bg);
            button.setTextColor(getResources().getColor(R.color.c_00b7ee));
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target ID is lowercased before the request, and requestConcern and
                // requestUnconcern lowercase the partner ID too when comparing.
                toggleConcern(button, w3Id.toLowerCase(), categoryId, isOwner, oldFocusTextView, oldFocusW3Id);
            }
        });
    }

    /**
     * The button's current label stands for the follow state, so styleAsConcerned and
     * styleAsNotConcerned must keep it in step with the string resources compared here.
     */
    private void toggleConcern(final TextView button, String w3Id, String categoryId,
                               boolean isOwner, final TextView oldFocusTextView,
                               final String oldFocusW3Id) {
        // Disabled at once so repeated taps are ignored while the request runs; onFinish of the
        // request enables it again.
        button.setEnabled(false);

        // A label equal to the "concerned" string means the person is already followed, so this
        // tap unfollows; any other label follows.
        if (getResources().getText(R.string.str_msr_concerned).equals(button.getText())) {
            if(isOwner){
                StatisticsUtils.recordLabelEvent(getActivity(), "wxqclrygz_dj", "APP-MSR用户点击问题单详情中的处理人的已关注按钮时，记录用户的点击量");
            }else{
                StatisticsUtils.recordLabelEvent(getActivity(), "wxqyxzygz_dj", "APP-MSR用户点击问题单详情中的已选择工程师的已关注按钮时，记录用户的点击量");
            }
            requestUnconcern(button, w3Id, categoryId, oldFocusTextView, oldFocusW3Id);
        } else {
            if(isOwner){
                StatisticsUtils.recordLabelEvent(getActivity(), "wxqclrgz_dj", "APP-MSR用户点击问题单详情中的处理人的关注按钮时，记录用户的点击量");
            }else{
                StatisticsUtils.recordLabelEvent(getActivity(), "wxqyxzgz_dj", "APP-MSR用户点击问题单详情中的已选择工程师的关注按钮时，记录用户的点击量");
            }
            requestConcern(button, w3Id, categoryId, oldFocusTextView, oldFocusW3Id);
        }
    }

    private void requestConcern(final TextView button, final String w3Id, final String categoryId,
                                final TextView oldFocusTextView, final String oldFocusW3Id) {
        // True when the partner button refers to the same person, e.g. w3Id "ab1234567" and
        // partner ID "AB1234567". The partner is then disabled and restyled with this button; a
        // null or empty partner ID gives false.
        final boolean theSame = StringUtils.isNotNull(
                oldFocusW3Id) && (w3Id.contains(oldFocusW3Id.toLowerCase()) ||
                oldFocusW3Id.toLowerCase().contains(w3Id));

        new NetworkResultHandler<Object, HttpResultVO>(getActivity()) {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                button.setEnabled(false);
                if (theSame) {
                    oldFocusTextView.setEnabled(false);
                }
                // The progress dialog is shown only when the host is a BaseActivity, and onFinish
                // hides it under the same check.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).showProgress("", false);
                }

            }

            @Override
            protected ReturnMessageVO<Object> parseBody(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<Object>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                // The label changes only on success; if the request fails the old label stays, so
                // the next tap retries the same action.
                styleAsConcerned(button);
                if (theSame) {
                    styleAsConcerned(oldFocusTextView);
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                // Re-enables both buttons in onFinish, whichever way the request ended, undoing
                // the disabling done earlier.
                button.setEnabled(true);
                if (theSame) {
                    oldFocusTextView.setEnabled(true);
                }
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).hideProgress();
                }
            }


            @Override
            public ReturnMessageVO<Object> call() throws Exception {
                // Sends the category ID, this fragment's request number and the lowercased target
                // ID.
                return parseBody(CacheHolder.getInstance().addConcern(getActivity(),
                        categoryId, srNumber, w3Id));
            }
        }.execute();
    }

    /**
     * Must match the followed style set in bindConcernButton, since toggleConcern reads the label
     * text to decide the next action.
     */
    private void styleAsConcerned(TextView button) {
        button.setText(
                getResources().getString(R.string.str_msr_concerned));
        button.setBackgroundResource(R.drawable.btn_gray_border);
        button.setTextColor(getResources().getColor(R.color.c_999999));
    }

    /**
     * Mirror of styleAsConcerned for the not-followed state; the text has to equal the "concern"
     * string resource exactly.
     */
    private void styleAsNotConcerned(TextView button) {
        button.setText(
                getResources().getString(R.string.str_msr_concern));
        button.setBackgroundResource(R.drawable.btn_send_sms_bg);
        button.setTextColor(getResources().getColor(R.color.c_00b7ee));
    }

    private void requestUnconcern(final TextView button, final String w3Id, final String categoryId,
                                  final TextView oldFocusTextView, final String oldFocusW3Id) {
        // Same partner check as in requestConcern, so unfollowing one button also resets a paired
        // button for the same person.
        final boolean theSame = StringUtils.isNotNull(
                oldFocusW3Id) && (w3Id.contains(oldFocusW3Id.toLowerCase()) ||
                oldFocusW3Id.toLowerCase().contains(w3Id));

        new NetworkResultHandler<Object, HttpResultVO>(getActivity()) {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                button.setEnabled(false);
                if (theSame) {
                    oldFocusTextView.setEnabled(false);
                }
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).showProgress("", false);
                }
            }

            @Override
            protected ReturnMessageVO<Object> parseBody(String body) throws IOException {
                return new Gson().fromJson(body, new TypeToken<ReturnMessageVO<String>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                // Restyles as not followed only on success, so after a failure the button still
                // offers unfollow.
                styleAsNotConcerned(button);
                if (theSame) {
                    styleAsNotConcerned(oldFocusTextView);
                }
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                button.setEnabled(true);
                if (theSame) {
                    oldFocusTextView.setEnabled(true);
                }
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).hideProgress();
                }
            }

            @Override
            public ReturnMessageVO<Object> call() throws Exception {
                return parseBody(CacheHolder.getInstance().cancelConcern(getActivity(),
                        categoryId, srNumber, w3Id));
            }
        }.execute();
    }


    /**
     * Clears the image list first; all further steps, including the adapter refresh and setting
     * the text, run only for a non-empty description.
     */
    public void renderDescription(String description,TextView textView) {
        imageUrls.clear();
        if (!StringUtils.isNull(description)) {
            List<String> list = JsonUtils.extractImageUrls(description);
            for (String url : list) {
                // Rewrites two image host prefixes to substitute hosts before the URLs reach the
                // adapter; any other URL is kept as is.
                if (url.contains("http://image-sit.example")) {
                    url = url.replace("http://image-sit.example",
                            "http://image-ts.example");
                }
                if (url.contains("http://image-trn.example")) {
                    url = url.replace("http://image-trn.example", "http://image-test.example");
                }
                imageUrls.add(url);
            }
            if (imageUrls != null) {
                imageAdapter.notifyDataSetChanged();
            }
            // Only tags of this exact form are removed: <img src="a.png"/> goes, but <img
            // src="a.png" /> with a space stays in the text.
            description = description.replaceAll("<img src=\"([^\"]+)\"/>", "");
            // Replaces the token "[/:<]" with "[/:ZJ]" before the text is converted to plain text
            // and spans.
            if (description.contains("[/:<]")) {
                description = description.replace("[/:<]", "[/:ZJ]");
            }
            description = JsonUtils.toPlainText(description);
            Spannable spannable = TextSpanHelper.getInstance().buildSpannable(getActivity(), description);
            textView.setText(spannable);
            // The text view is hidden when nothing is left after stripping images and markup, e.g.
            // a description made only of image tags.
            if (StringUtils.isNull(description)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Grid adapter over the fragment's image URL list; each cell loads its image with Picasso and
     * opens the zoom viewer on tap.
     */
    class ImageAdapter extends BaseAdapter {

        private List<String> images;

        public ImageAdapter(List<String> images) {
            this.images = images;

        }

        @Override
        public int getCount() {
            // A null list counts as zero items, so the grid stays empty instead of failing.
            return images == null ? 0 : images.size();
        }

        @Override
        public Object getItem(int i) {
            return images.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Standard holder pattern: a recycled cell reuses the views found when it was first
            // inflated.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_image_list, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.selectedTag = (ImageView) convertView.findViewById(
                        R.id.selected_tag);
                holder.imageSelectedBg = (TextView) convertView.findViewById(
                        R.id.image_selected_bg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A fresh tag object is used for each load, and images are resized to 400x600 with a
            // placeholder while loading.
            Object tag = new Object();
            Picasso.with(getActivity()).load(images.get(position)).resize(400, 600)
                    .tag(tag).placeholder(R.drawable.bg_img).into(holder.image);

            // Builds the full list of images for every cell so the viewer can page through all of
            // them starting at the tapped position.
            final List<ImageItem> items = new ArrayList<>();
            for (int i = 0; i < imageAdapter.getCount(); i++) {
                ImageItem item = new ImageItem();
                item.sourcePath = images.get(i);
                items.add(item);
            }
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ImageZoomActivity.class);
                    intent.putExtra("image_list", (Serializable) items);
                    intent.putExtra("current_img_position", position);
                    getActivity().startActivity(intent);
                }
            });
            // The selection marker is always hidden, since this grid only displays images.
            holder.selectedTag.setVisibility(View.GONE);

            return convertView;
        }

        /**
         * Holds a cell's child views so getView can avoid repeated findViewById calls.
         */
        class ViewHolder {
            private TextView imageSelectedBg;
            private ImageView image;
            private ImageView selectedTag;
        }
    }
}
