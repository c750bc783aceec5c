/*
 * Shows a read-only service report. onViewCreated reads the report id and code from the arguments
 * and calls loadDetail, which fetches JSON through CacheHolder inside a LoadingResultHandler and
 * parses it with Gson. The handler's onSuccess binds the parsed detail to the data-binding layout
 * and fills the views that onCreateView looked up, so onCreateView must run first. Coded fields
 * such as "YES"/"NO"/"N/A" or "1"–"3" are mapped to string resources, and any unmatched value
 * shows as empty text. Whole sections are hidden based on the data status, empty lists and empty
 * fields.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.rfc;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.base.BaseFragment;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.databinding.FragmentServiceReportDetailBinding;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.ui.serviceRequest.list.ServiceReportBatchAdapter;
import com.huawei.servicec.msrbundle.vo.AuthorizedAttachmentVO;
import com.huawei.servicec.msrbundle.vo.EvaluationVO;
import com.huawei.servicec.msrbundle.vo.ServiceReportDetailVO;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ServiceReportDetailFragment extends BaseFragment {

    /**
     * Created in onCreateView; onSuccess hands it the detail object so the layout's binding
     * expressions can read it.
     */
    FragmentServiceReportDetailBinding binding;

    TextView requirementsAttachmentNum;
    TextView recordAttachmentNum;
    TextView signatory;
    String reportId, serviceReportCode;
    private TextView claimArrivalsTime;
    private TextView arriveSceneTime;
    private TextView troubleShootTime;
    private TextView serviceFinishTime;
    private TextView chargingResult;
    private TextView systemServiceResult;
    private TextView upgradeProductDocumentation;
    private TextView upgradeReleaseNotes;
    private TextView upgradeImplementSolution;
    private TextView updateImplementSolution;
    private TextView updateReleaseNotes;
    private View signContent;
    private View statusView;
    private View adviseContent;
    private TextView serviceScope;
    private TextView onsiteRecord;
    private TextView evaluationRemark;
    private TextView implementSolution;
    private TextView inspectionReport;
    private RecyclerView batchList;
    private View evaluationContent;
    private TextView invalidTime;
    private TextView invalidTimeUs;
    private TextView evaluationDesc;
    private View otherContent;
    private View licenseContent;
    private View inspectionContent;
    /**
     * Read from the "type" argument; newInstance stores no such key, so for fragments built there
     * getString returns null.
     */
    String type;

    /**
     * The argument keys set here are read back in onViewCreated, which needs them before
     * loadDetail runs.
     */
    public static ServiceReportDetailFragment newInstance(String id, String serviceReportCode) {

        Bundle bundle = new Bundle();
        bundle.putString("reportId", id);
        bundle.putString("serviceReportCode", serviceReportCode);
        ServiceReportDetailFragment fragment = new ServiceReportDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void loadDetail() {
        new LoadingResultHandler<ServiceReportDetailVO, HttpResultVO>(getActivity(), true) {

            // The anonymous TypeToken subclass keeps the full generic type, so Gson builds a
            // ServiceReportDetailVO inside the ReturnMessageVO instead of generic maps.
            protected ReturnMessageVO<ServiceReportDetailVO> parseBody(String body) throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnMessageVO<ServiceReportDetailVO>>() {
                }.getType();

                return gson.fromJson(body, type);
            }

            @Override
            public ReturnMessageVO<ServiceReportDetailVO> call() throws Exception {
                // Uses the reportId and serviceReportCode fields, which onViewCreated assigns just
                // before it calls loadDetail.
                String msg = CacheHolder.getInstance().getServiceReportDetail(getContext(), reportId, serviceReportCode);
                return parseBody(msg);
            }

            @Override
            protected void onSuccess(final ServiceReportDetailVO detail) throws Exception {
                // The binding receives the detail before the null check, so a null result still
                // reaches the layout while every view update below is skipped.
                binding.setDetail(detail);
                if (detail != null) {
                    // "Review" hides the sign, status, advise and evaluation sections, and
                    // "Completed" shows them. Any other status leaves them as they are. The
                    // evaluation section's visibility is set again further down from the
                    // evaluation list.
                    if ("Review".equals(detail.getDataStatus())) {
                        signContent.setVisibility(View.GONE);
                        statusView.setVisibility(View.GONE);
                        adviseContent.setVisibility(View.GONE);
                        evaluationContent.setVisibility(View.GONE);
                    } else if ("Completed".equals(detail.getDataStatus())) {
                        signContent.setVisibility(View.VISIBLE);
                        statusView.setVisibility(View.VISIBLE);
                        adviseContent.setVisibility(View.VISIBLE);
                        evaluationContent.setVisibility(View.VISIBLE);
                    }

                    // "%" in the attachment text template is replaced by the attachment count
                    if (detail.getRequirementsFileList() != null && !detail.getRequirementsFileList().isEmpty()) {
                        // Html.fromHtml renders any markup in the filled template; for example, a
                        // template containing "%" with three requirement files comes out with "3"
                        // in its place. With no files the counter view is hidden.
                        requirementsAttachmentNum.setText(Html.fromHtml(getResources().getString(R.string.rfc_attachment).replace("%", String.valueOf(detail.getRequirementsFileList().size()))));
                    } else {
                        requirementsAttachmentNum.setVisibility(View.GONE);
                    }

                    if (detail.getRecordFileList() != null && !detail.getRecordFileList().isEmpty()) {
                        recordAttachmentNum.setText(Html.fromHtml(getResources().getString(R.string.rfc_attachment).replace("%", String.valueOf(detail.getRecordFileList().size()))));
                    } else {
                        recordAttachmentNum.setVisibility(View.GONE);
                    }

                    // The signatory is the current user's name from MyPlatform, not a value from
                    // the report.
                    signatory.setText(MyPlatform.getInstance().getUserName());
                    // Each requirement file becomes an AuthorizedAttachmentVO carrying only its
                    // edoc id and file name. The list is opened in AttachmentActivity together
                    // with the SR number and report code. The emptiness check is repeated because
                    // the listener is attached even when the view was hidden.
                    requirementsAttachmentNum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsUtils.recordLabelEvent(getContext(), "fwxqfj_dj", "APP-MSR用户点击服务报告签署详情里服务需求的附件按钮，记录用户点击量");
                            if (detail != null && detail.getRequirementsFileList() != null && !detail.getRequirementsFileList().isEmpty()) {
                                List<AuthorizedAttachmentVO> list = new ArrayList<>();
                                for (ServiceReportDetailVO.ServiceReportAttachmentVO vo : detail.getRequirementsFileList()) {
                                    list.add(new AuthorizedAttachmentVO("", vo.getEdocId(), vo.getFileName(), ""));
                                }
                                startActivity(AttachmentActivity.createIntent(getActivity(), detail.getSrNumber(), detail.getServiceReportCode(), list));
                            }
                        }
                    });

                    // Same flow as the requirements listener, but for the service record files and
                    // with its own statistics label.
                    recordAttachmentNum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsUtils.recordLabelEvent(getContext(), "fwjlfj_dj", "APP-MSR用户点击服务报告签署详情里服务记录的附件按钮，记录用户点击量");
                            if (detail != null && detail.getRecordFileList() != null && !detail.getRecordFileList().isEmpty()) {
                                List<AuthorizedAttachmentVO> list = new ArrayList<>();
                                for (ServiceReportDetailVO.ServiceReportAttachmentVO vo : detail.getRecordFileList()) {
                                    list.add(new AuthorizedAttachmentVO("", vo.getEdocId(), vo.getFileName(), ""));
                                }
                                startActivity(AttachmentActivity.createIntent(getActivity(), detail.getSrNumber(), detail.getServiceReportCode(), list));
                            }
                        }
                    });

                    // All four timestamps go through DateUtils.convertToLocalTimeDefault before
                    // display.
                    claimArrivalsTime.setText(DateUtils.convertToLocalTimeDefault(detail.getRequiredArrivalTime()));
                    arriveSceneTime.setText(DateUtils.convertToLocalTimeDefault(detail.getActualArrivalTime()));
                    troubleShootTime.setText(DateUtils.convertToLocalTimeDefault(detail.getFaultRectificationTime()));
                    serviceFinishTime.setText(DateUtils.convertToLocalTimeDefault(detail.getServiceEndTime()));

                    // Mapping example: "YES" shows str_normal, "NO" shows str_failed, "N/A" shows
                    // str_n_a, and any other value, null included, shows an empty string. Calling
                    // equals on the literal avoids a NullPointerException for null fields.
                    chargingResult.setText("YES".equals(detail.getChargingResult()) ? getResources().getString(R.string.str_normal) : "NO".equals(detail.getChargingResult()) ? getResources().getString(R.string.str_failed) : "N/A".equals(detail.getChargingResult()) ? getResources().getString(R.string.str_n_a) : "");
                    systemServiceResult.setText("YES".equals(detail.getSystemServiceResult()) ? getResources().getString(R.string.str_normal) : "NO".equals(detail.getSystemServiceResult()) ? getResources().getString(R.string.str_failed) : "N/A".equals(detail.getSystemServiceResult()) ? getResources().getString(R.string.str_n_a) : "");

                    // These document fields only know "YES" (received) and "NO" (not received);
                    // anything else, including "N/A", becomes empty text.
                    upgradeProductDocumentation.setText("YES".equals(detail.getUpgradeProductDocumentation()) ? getResources().getString(R.string.str_received) : "NO".equals(detail.getUpgradeProductDocumentation()) ? getResources().getString(R.string.str_not_received) : "");

                    upgradeReleaseNotes.setText("YES".equals(detail.getUpgradeReleaseNotes()) ? getResources().getString(R.string.str_received) : "NO".equals(detail.getUpgradeReleaseNotes()) ? getResources().getString(R.string.str_not_received) : "");

                    upgradeImplementSolution.setText("YES".equals(detail.getUpgradeImplementSolution()) ? getResources().getString(R.string.str_received) : "NO".equals(detail.getUpgradeImplementSolution()) ? getResources().getString(R.string.str_not_received) : "");

                    updateImplementSolution.setText("YES".equals(detail.getUpdateImplementSolution()) ? getResources().getString(R.string.str_received) : "NO".equals(detail.getUpdateImplementSolution()) ? getResources().getString(R.string.str_not_received) : "");

                    // This view shows the patch-notes field getUpdatePatchNotes, not a
                    // release-notes getter.
                    updateReleaseNotes.setText("YES".equals(detail.getUpdatePatchNotes()) ? getResources().getString(R.string.str_received) : "NO".equals(detail.getUpdatePatchNotes()) ? getResources().getString(R.string.str_not_received) : "");

                    // Scope codes "1", "2" and "3" map to under warranty, renewed warranty and
                    // beyond warranty; any other value shows nothing.
                    serviceScope.setText("1".equals(detail.getServiceScope()) ? getResources().getString(R.string.str_under_warranty) : "2".equals(detail.getServiceScope()) ? getResources().getString(R.string.str_renewed_warranty) : "3".equals(detail.getServiceScope()) ? getResources().getString(R.string.str_beyond_warranty) : "");

                    onsiteRecord.setText("1".equals(detail.getOnsiteTrainingRecord()) ? getResources().getString(R.string.str_trained) : "2".equals(detail.getOnsiteTrainingRecord()) ? getResources().getString(R.string.str_not_trained) : "3".equals(detail.getOnsiteTrainingRecord()) ? getResources().getString(R.string.str_no_need_training) : "");

                    // The description comes from the last selected EvaluationVO in list order. The
                    // remark joins the descriptions of every option marked "Y", one per line; two
                    // selected options "A" and "B" give "A\nB\n". The section is then shown only
                    // when either text is non-empty, and this overrides the status-based
                    // visibility set earlier.
                    if (detail.getEvaluationList() != null && !detail.getEvaluationList().isEmpty()) {
                        StringBuilder remark = new StringBuilder();
                        String evaluationDescContent = "";
                        for (EvaluationVO vo : detail.getEvaluationList()) {
                            if (vo.getIsSelected()) {
                                evaluationDescContent = vo.getDesc();
                            }
                            if (detail.getEvaluationList() == null) continue;
                            if (vo.getOptionList() == null) continue;
                            for (EvaluationVO.OptionVO optionVO : vo.getOptionList()) {
                                if ("Y".equals(optionVO.getIsSelected())) {
                                    remark.append(optionVO.getOptionDesc());
                                    remark.append("\n");
                                }
                            }
                        }
                        evaluationDesc.setText(evaluationDescContent);
                        evaluationRemark.setText(remark.toString());

                        if (TextUtils.isEmpty(evaluationDescContent) && TextUtils.isEmpty(remark.toString())) {
                            evaluationContent.setVisibility(View.GONE);
                        } else {
                            evaluationContent.setVisibility(View.VISIBLE);
                        }
                    } else {
                        evaluationContent.setVisibility(View.GONE);
                    }
                    // The expiry notice goes to a different view depending on the app language
                    if (AppPreferences.getInstance().getLanguage().equals("en_CH")) {
                        // "Y" shows the expired text. Any other value shows the coming-soon text
                        // followed by str_invalid_time formatted with the invalid date, or with an
                        // empty string if the date is missing.
                        String isInvalid = "Y".equals(detail.getIsInvalid()) ? getResources().getString(R.string.str_has_expired) : getResources().getString(R.string.str_coming_soon) + String.format(getResources().getString(R.string.str_invalid_time), TextUtils.isEmpty(detail.getInvalidDate()) ? "" : detail.getInvalidDate());
                        invalidTime.setText(isInvalid);
                        invalidTimeUs.setVisibility(View.GONE);
                        invalidTime.setVisibility(View.VISIBLE);
                    } else if (AppPreferences.getInstance().getLanguage().equals("en_US")) {
                        invalidTime.setVisibility(View.GONE);
                        String isInvalid = "Y".equals(detail.getIsInvalid()) ? getResources().getString(R.string.str_has_expired) : getResources().getString(R.string.str_coming_soon) + String.format(getResources().getString(R.string.str_invalid_time), TextUtils.isEmpty(detail.getInvalidDate()) ? "" : detail.getInvalidDate());
                        invalidTimeUs.setText(isInvalid);
                        invalidTimeUs.setVisibility(View.VISIBLE);
                    }
                    // Same received/not received mapping as the upgrade document fields.
                    implementSolution.setText("YES".equals(detail.getImplementSolution()) ? getResources().getString(R.string.str_received) : "NO".equals(detail.getImplementSolution()) ? getResources().getString(R.string.str_not_received) : "");

                    inspectionReport.setText("YES".equals(detail.getInspectionReport()) ? getResources().getString(R.string.str_received) : "NO".equals(detail.getInspectionReport()) ? getResources().getString(R.string.str_not_received) : "");
                    // The batch list gets a vertical linear layout, a divider and a new adapter on
                    // each successful load; a null batch list leaves the RecyclerView empty.
                    if (detail.getReportBatchList() != null) {
                        batchList.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
                        batchList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                        ServiceReportBatchAdapter adapter = new ServiceReportBatchAdapter();
                        adapter.setItems(detail.getReportBatchList());
                        batchList.setAdapter(adapter);
                    }

                    // Each of these checks only hides its section; nothing in this method makes a
                    // section visible again once it is gone.
                    if (TextUtils.isEmpty(detail.getImplementSolution()) && TextUtils.isEmpty(detail.getInspectionReport())) {
                        inspectionContent.setVisibility(View.GONE);
                    }

                    // The license section depends on getInvalidDateCheck, while the text shown
                    // inside it above uses getIsInvalid and getInvalidDate.
                    if (TextUtils.isEmpty(detail.getInvalidDateCheck()) && TextUtils.isEmpty(detail.getIsInvalid())) {
                        licenseContent.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(detail.getSystemServiceResult()) && TextUtils.isEmpty(detail.getChargingResult())) {
                        otherContent.setVisibility(View.GONE);
                    }
                }
            }

        }.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service_report_detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // The layout is inflated through DataBindingUtil so the generated binding exists for
        // setDetail; every view field below must be assigned here because onSuccess uses them
        // without null checks.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        rootView = binding.getRoot();
        signContent = rootView.findViewById(R.id.service_report_sign_content);
        statusView = rootView.findViewById(R.id.service_report_status);
        adviseContent = rootView.findViewById(R.id.msr_advise_content);
        claimArrivalsTime = (TextView) rootView.findViewById(R.id.str_claim_arrivals_time);
        arriveSceneTime = (TextView) rootView.findViewById(R.id.str_arrive_scene_time);
        troubleShootTime = (TextView) rootView.findViewById(R.id.str_trouble_shoot_time);
        serviceFinishTime = (TextView) rootView.findViewById(R.id.str_service_finish_time);
        requirementsAttachmentNum = (TextView) rootView.findViewById(R.id.requirements_attachment_num);
        recordAttachmentNum = (TextView) rootView.findViewById(R.id.record_attachment_num);
        upgradeProductDocumentation = (TextView) rootView.findViewById(R.id.upgrade_product_documentation);
        upgradeReleaseNotes = (TextView) rootView.findViewById(R.id.upgrade_release_notes);
        upgradeImplementSolution = (TextView) rootView.findViewById(R.id.upgrade_implement_solution);
        chargingResult = (TextView) rootView.findViewById(R.id.charging_result);
        systemServiceResult = (TextView) rootView.findViewById(R.id.system_service_result);
        updateImplementSolution = (TextView) rootView.findViewById(R.id.update_implement_solution);
        updateReleaseNotes = (TextView) rootView.findViewById(R.id.update_release_notes);
        serviceScope = (TextView) rootView.findViewById(R.id.detail_service_scope);
        onsiteRecord = (TextView) rootView.findViewById(R.id.detail_onsite_record);
        signatory = (TextView) rootView.findViewById(R.id.signtory);
        evaluationRemark = (TextView) rootView.findViewById(R.id.evaluation_remark);
        implementSolution = (TextView) rootView.findViewById(R.id.implement_solution);
        inspectionReport = (TextView) rootView.findViewById(R.id.inspection_report);
        evaluationContent = rootView.findViewById(R.id.evaluation_content);
        batchList = (RecyclerView) rootView.findViewById(R.id.batch_list);
        invalidTime = (TextView) rootView.findViewById(R.id.invalid_time);
        invalidTimeUs = (TextView) rootView.findViewById(R.id.invalid_time_us);
        evaluationDesc = (TextView) rootView.findViewById(R.id.evaluation_desc);
        otherContent = rootView.findViewById(R.id.other_content);
        licenseContent = rootView.findViewById(R.id.license_content);
        inspectionContent = rootView.findViewById(R.id.inspection_content);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are copied into fields before loadDetail because the request reads reportId
        // and serviceReportCode from these fields.
        type = getArguments().getString("type");
        reportId = getArguments().getString("reportId");
        serviceReportCode = getArguments().getString("serviceReportCode");
        // The title is only set when the host activity is a BaseActivity.
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).setTitle(getResources().getString(R.string.rfc_service_report_title));
        loadDetail();
    }
}
