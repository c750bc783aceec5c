/*
 * Collects a written opinion on a service report and submits either a rejection or a confirmation
 * with a star rating. onViewCreated reads reportId and serviceReportCode from the arguments and
 * loads the evaluation levels into evaluations. The reject button sends approveResult "02" with
 * the required text. The confirm button opens a bottom sheet where the rating picks an entry of
 * evaluations, OptionAdapter shows that entry's options, and the sheet's confirm sends "01" with
 * an EvaluationVO. Both paths go through submitApproval, which finishes the host activity on
 * success, and the text field is held to 250 UTF-8 bytes.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.rfc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.base.BaseFragment;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.RatingBar;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.EvaluationVO;
import com.kennyc.bottomsheet.BottomSheet;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 经验反馈
 */

public class ServiceReportFeedbackFragment extends BaseFragment {
    private EditText feedbackEdit;
    private TextView charCountText;
    private Button confirmButton;
    private Button rejectButton;
    /**
     * reportId and serviceReportCode are filled in onViewCreated, and evaluations stays null until
     * loadEvaluations succeeds.
     */
    String serviceReportCode;
    String reportId;
    List<EvaluationVO> evaluations;

    /**
     * create fragment
     *
     * @param id   id
     * @param code code
     * @return return fragment
     */
    public static ServiceReportFeedbackFragment newInstance(String id, String code) {
        // The argument keys must match the ones onViewCreated reads back.
        Bundle args = new Bundle();
        ServiceReportFeedbackFragment fragment = new ServiceReportFeedbackFragment();
        args.putString("reportId", id);
        args.putString("serviceReportCode", code);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service_report_feedback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        feedbackEdit = (EditText) rootView.findViewById(R.id.et_feedback);
        charCountText = (TextView) rootView.findViewById(R.id.tv_char_num);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        rejectButton = (Button) rootView.findViewById(R.id.btn_reject);

        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit counts UTF-8 bytes, not characters, so a CJK character costs 3 bytes.
                // 84 of them make 252 bytes, which exceeds 250. The delete removes the character
                // just before the cursor. setText fires this watcher again, so the check repeats
                // until the text fits, and the cursor is then moved to the end.
                if(s.toString().getBytes(Charset.forName("UTF-8")).length > 250){ //输入验证
                    s.delete(feedbackEdit.getSelectionStart() - 1, feedbackEdit.getSelectionEnd());
                    feedbackEdit.setText(s);
                    feedbackEdit.setSelection(feedbackEdit.getText().toString().length());
                }
                // The remaining budget in bytes: for "ab中" (1+1+3 = 5 bytes) the counter shows
                // 245.
                int charCount = 250 - s.toString().getBytes(Charset.forName("UTF-8")).length;
                charCountText.setText(String.valueOf(charCount));
            }
        });

        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户点击量埋点
                StatisticsUtils.onEvent(getContext(),"qsbh_dj", "APP-MSR用户点击签署报告详情中驳回按钮时，记录用户点击量");
                // The statistics event is recorded before the debounce check, so even taps that
                // are then ignored are counted.
                if (ClickDebouncer.isFastClick()) {
                    return;
                }

                // A rejection needs a written reason, while a confirmation may be sent with an
                // empty text.
                if (StringUtils.isEmpty(feedbackEdit.getText().toString())) {
                    MessageManager.getInstance().showToast(R.string.str_comments_suggest);
                    return;
                }

                HashMap<String, Object> map = new HashMap<>();
                // reportId is only sent when non-empty; onViewCreated defaults it to "" when the
                // argument is missing.
                if (!TextUtils.isEmpty(reportId)) {
                    map.put("reportId", reportId);
                }
                map.put("serviceReportCode", serviceReportCode);
                // The reject path sends "02" and the evaluation dialog's confirm sends "01"; both
                // reach the same submitApproval call.
                map.put("approveResult", "02");
                map.put("approveDescription", feedbackEdit.getText().toString());
                submitApproval(map);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户点击量埋点
                StatisticsUtils.onEvent(getContext(),"qsqr_dj", "APP-MSR用户点击签署报告详情中确认按钮时，记录用户点击量");
                if (ClickDebouncer.isFastClick()) {
                    return;
                }
                showEvaluationDialog();
            }
        });
        return rootView;
    }

    /**
     * Rating for the currently open dialog. It is reset to null each time the dialog opens and
     * created lazily on the first rating change or on confirm.
     */
    EvaluationVO evaluation;
    /**
     * show Evaluation dialog
     */
    private void showEvaluationDialog() {
        // While evaluations is still loading, or the load failed, tapping confirm silently does
        // nothing.
        if (evaluations == null || evaluations.isEmpty()) {
            return;
        }
        evaluation = null;

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_service_report_evaluation, null);
        final BottomSheet dialog = new BottomSheet.Builder(getActivity())
                .setView(contentView)
                .create();

        TextView cancel = (TextView) contentView.findViewById(R.id.evaluation_cancel);
        TextView confirm = (TextView) contentView.findViewById(R.id.evaluation_confirm);
        RatingBar ratingBar = (RatingBar) contentView.findViewById(R.id.ratingBar);
        final TextView tipsText = (TextView) contentView.findViewById(R.id.evaluation_tips);
        RecyclerView optionList = (RecyclerView) contentView.findViewById(R.id.evaluation_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        optionList.setLayoutManager(manager);
        final OptionAdapter adapter = new OptionAdapter();
        optionList.setAdapter(adapter);
        // Before any star is chosen, the list shows the options of the first evaluation level.
        adapter.setItems(evaluations.get(0).getOptionList());

        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float rating) {
                if (evaluation == null) {
                    evaluation = new EvaluationVO();
                }
                tipsText.setVisibility(View.VISIBLE);

                // The float rating is truncated and used as a 1-based index into evaluations. For
                // example, rating 3.0 selects evaluations.get(2) and sends score "3", so the list
                // order must match ascending scores.
                int ratePosition = (int) rating;
                String desc = evaluations.get(ratePosition - 1).getDesc();

                evaluation.setScore("" + ratePosition);
                evaluation.setDesc(desc);
                // Selections from the previous level are dropped, because they belong to a
                // different option list.
                adapter.getSelectedOptions().clear();
                adapter.setItems(evaluations.get(ratePosition - 1).getOptionList());
                adapter.notifyDataSetChanged();
                tipsText.setText(desc);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming without touching the stars still sends an EvaluationVO, just one with
                // no score or description set.
                if (evaluation == null) {
                    evaluation = new EvaluationVO();
                }

                HashMap<String, Object> map = new HashMap<>();
                if (!TextUtils.isEmpty(reportId)) {
                    map.put("reportId", reportId);
                }
                map.put("serviceReportCode", serviceReportCode);
                map.put("approveResult", "01");

                String feedback = feedbackEdit.getText().toString();
                if (StringUtils.isNotEmpty(feedback)) {
                    map.put("approveDescription", feedback);
                }
                if (evaluation != null) {
                    // The adapter's own selectedOptions list is attached, not a snapshot of it.
                    evaluation.setOptionList(adapter.getSelectedOptions());
                    map.put("evaluationVO", evaluation);
                }
                map.put("signingDate", "");

                submitApproval(map);
                dialog.dismiss();
            }
        });
        // With cancel disabled, only the cancel and confirm views close the sheet.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            reportId = getArguments().getString("reportId", "");
            serviceReportCode = getArguments().getString("serviceReportCode", "");
        }
        // The load runs asynchronously, so the confirm dialog only opens once it has completed
        // successfully.
        loadEvaluations();
    }

    private void loadEvaluations() {
        LoadingResultHandler handler = new LoadingResultHandler(getActivity(),
                getResources().getString(R.string.progress_msg_loading)) {
            public ReturnMessageVO<List<EvaluationVO>> fetchEvaluations() throws Exception {
                String result = CacheHolder.getInstance().fetchEvaluationOptions(ServiceReportFeedbackFragment.this.getActivity());

                return parseResult(result);
            }

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseResult(body);
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                onEvaluationsLoaded((List) data);
            }

            protected void onEvaluationsLoaded(List<EvaluationVO> data) throws Exception {
                evaluations = data;
            }

            // A TypeToken keeps the nested generic type, so Gson builds EvaluationVO objects
            // rather than raw maps.
            private ReturnMessageVO<List<EvaluationVO>> parseResult(String result) throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnMessageVO<List<EvaluationVO>>>() {
                }.getType();
                return gson.fromJson(result, type);
            }

            @Override
            public Object call() throws Exception {
                return fetchEvaluations();
            }
        };

        handler.execute();

    }

    public void submitApproval(final HashMap<String, Object> map) {
        LoadingResultHandler handler = new LoadingResultHandler(getContext(),
                getResources().getString(R.string.progress_msg_submitting)) {
            public ReturnMessageVO<Object> fetchResult() throws Exception {
                String result = CacheHolder.getInstance().submitServiceReportApproval(ServiceReportFeedbackFragment.this.getContext(), map);
                return parseResult(result);
            }

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseResult(body);
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                // Success closes the whole host activity, not just this fragment.
                ServiceReportFeedbackFragment.this.getActivity().finish();
            }

            private ReturnMessageVO<Object> parseResult(String result) throws IOException {
                return new Gson().fromJson(result, new TypeToken<ReturnMessageVO<Object>>() {
                }.getType());
            }

            @Override
            public Object call() throws Exception {
                return fetchResult();
            }
        };
        handler.execute();
    }

    /**
     * Tracks ticked options in selectedOptions, separate from the displayed items; the confirm
     * handler submits that list.
     */
    static class OptionAdapter extends BaseRecyclerAdapter {

        private List<EvaluationVO.OptionVO> selectedOptions = new ArrayList<>();

        public OptionViewHolder createOptionViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluation, parent, false);
            return new OptionViewHolder(root);
        }

        public void bindOptionViewHolder(OptionViewHolder holder, int position) {
            // The base binding runs before this row is filled with its option.
            super.onBindViewHolder(holder, position);
            holder.bind((EvaluationVO.OptionVO) getItem(position));
        }

        public List<EvaluationVO.OptionVO> getSelectedOptions() {
            return selectedOptions;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindOptionViewHolder((OptionViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createOptionViewHolder(parent, viewType);
        }

        class OptionViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            CheckBox checkBox;
            TextView contentText;

            public OptionViewHolder(View itemView) {
                super(itemView);
                rootView = itemView.findViewById(R.id.root);
                checkBox = (CheckBox) itemView.findViewById(R.id.item_evaluation_check);
                contentText = (TextView) itemView.findViewById(R.id.item_evaluation_content);
            }

            public void bind(final EvaluationVO.OptionVO option) {
                contentText.setText(option.getOptionDesc());
                // The checkbox itself ignores taps, so a row click is the only way to toggle. This
                // keeps the box and selectedOptions in step.
                checkBox.setClickable(false);
                // Recycled rows get their checked state back from selectedOptions rather than from
                // the view.
                checkBox.setChecked(selectedOptions.contains(option));

                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelection(option);
                    }
                });
            }

            private void toggleSelection(EvaluationVO.OptionVO option) {
                // The option's own selection flag is cleared on every toggle; the selection that
                // gets submitted is membership in selectedOptions.
                option.setIsSelected(null);
                // The checkbox state, set from selectedOptions in bind, decides whether this click
                // adds or removes the option.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    selectedOptions.remove(option);
                } else {
                    checkBox.setChecked(true);
                    selectedOptions.add(option);
                }
            }
        }
    }
}
