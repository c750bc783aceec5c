/*
 * Shows the earlier evaluations of one service request in a list and lets the user write an extra
 * evaluation below it. onCreateView reads the request number from the arguments and finds the
 * views. It then starts the list load through EvaluatePresenter and attaches the input watcher and
 * both button handlers. Loaded items go into EvaluateAdapter, whose holders format each entry's
 * content with setEvaluationText and build its date line from the type and score. A successful
 * submit asks AddIcurrencyRequester for the comment reward and closes the activity once that
 * request completes; cancel closes it at once.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.evaluate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.RecyclerFragment;
import com.huawei.icarebaselibrary.network.AddIcurrencyRequester;
import com.huawei.icarebaselibrary.network.OnCompleteListener;
import com.huawei.icarebaselibrary.utils.ByteLimitTextWatcher;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.EvaluateContract;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.EvaluatePresenter;
import com.huawei.servicec.msrbundle.vo.EvaluateListVO;
import com.huawei.servicec.msrbundle.vo.PostEvaluateVO;

import java.nio.charset.Charset;
import java.util.List;

public class AddEvaluateFragment extends RecyclerFragment {

    private EditText evaluateInput;

    private Button submitButton;

    private Button cancelButton;

    private TextView sumText;

    /**
     * Request number taken from the "srNumber" argument; it keys the list load, the posted
     * evaluation and the reward request.
     */
    private String srNumber;

    private EvaluatePresenter evaluateService;

    private AddIcurrencyRequester addIcurrencyRequester;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Delegates to the protected newAdapter so a subclass can supply its own EvaluateAdapter;
        // the casts on adapter further down assume an EvaluateAdapter.
        return newAdapter();
    }

    protected EvaluateAdapter newAdapter() {
        return new EvaluateAdapter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_evaluate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // The base call runs before any lookup on rootView or use of recyclerView, both of which
        // come from the base class.
        super.onCreateView(inflater, container, savedInstanceState);
        evaluateService = new EvaluatePresenter();
        addIcurrencyRequester = new AddIcurrencyRequester();
        // The fragment must be created with an arguments Bundle; with none, getArguments() returns
        // null and this line throws, and a missing key leaves srNumber null.
        srNumber = getArguments().getString("srNumber");
        // The title view belongs to the host activity's layout, not to this fragment's rootView.
        TextView title = (TextView) getActivity().findViewById(R.id.title);
        title.setText(R.string.str_msr_add_evaluate);
        evaluateInput = (EditText) rootView.findViewById(R.id.et_add_evaluate);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        sumText = (TextView) rootView.findViewById(R.id.input_et_sum);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        evaluateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString();
                // Submit is enabled only while StringUtils.isBlank reports the text as not blank,
                // so an empty or all-blank entry cannot be sent.
                if (StringUtils.isBlank(inputText) || inputText.length() <= 0) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
                // Input is limited to 500 UTF-8 bytes; drop in one delete as many characters before
                // the cursor (or from the end when the cursor is at the start) as the excess needs
                if (s.toString().getBytes(Charset.forName("UTF-8")).length > 500) {
                    int selectionStart = evaluateInput.getSelectionStart();
                    int selectionEnd = evaluateInput.getSelectionEnd();
                    MessageManager.getInstance().showToastText(getString(R.string.maximum_characters_beyond));
                    // A cursor past the end of the text is treated like one at the start, so both
                    // cut from the tail.
                    if (selectionStart <= 0 || selectionStart > s.length()) {
                        selectionStart = s.length();
                        selectionEnd = s.length();
                    }
                    // cutStart gets the range end and the 500-byte limit and returns where the
                    // deleted range should start; for 502 ASCII bytes with the cursor at the end,
                    // the two extra characters give a range of 500 to 502.
                    selectionStart = ByteLimitTextWatcher.cutStart(s, selectionStart, selectionEnd, 500);
                    s.delete(selectionStart, selectionEnd);
                    // setText fires this watcher again, but the text is now within 500 bytes, so
                    // that pass only refreshes the button and the counter.
                    evaluateInput.setText(s);
                    // The cursor stays where the cut ended.
                    evaluateInput.setSelection(selectionStart);
                }
                // The counter shows bytes, not characters: a character that takes 3 bytes in UTF-8
                // adds 3, so 10 of them show "30/500".
                sumText.setText(s.toString().getBytes(Charset.forName("UTF-8")).length + "/500");
            }

        });

        // On failure the list is emptied; on success the items are appended with addItems rather
        // than replaced, which holds as long as this is the only load for the fragment.
        evaluateService.loadEvaluateList(getActivity(), srNumber, new EvaluateContract.EvaluateListCallback() {
            @Override
            public void onListFailure() {
                ((EvaluateAdapter) adapter).getItems().clear();
                ((EvaluateAdapter) adapter).notifyDataSetChanged();
            }

            @Override
            public void onListLoaded(List<EvaluateListVO> list) {
                ((EvaluateAdapter) adapter).addItems(list);
                ((EvaluateAdapter) adapter).notifyDataSetChanged();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type "EVALUATION" is the same value bind checks to label an entry as an
                // added evaluation.
                PostEvaluateVO vo = new PostEvaluateVO();
                vo.setSrNumber(srNumber);
                vo.setEvaluationContent(evaluateInput.getText().toString());
                vo.setUserName(MyPlatform.getInstance().getUserName());
                vo.setEvaluationType("EVALUATION");
                // A statistics event is recorded with the typed text as its label before the
                // request is sent.
                StatisticsUtils
                    .recordLabeledEvent(getActivity(), "zjpj_tj", "追加评价",
                        evaluateInput.getText().toString());
                // onSubmitFailure does nothing, so after a failed submit the screen stays open
                // with the typed text kept.
                evaluateService.submitEvaluation(getActivity(), vo, new EvaluateContract.EvaluateSubmitCallback() {

                    @Override
                    public void onSubmitSuccess() {
                        // The activity closes only in onComplete, once the "ADD_COMMENT" reward
                        // request has ended.
                        addIcurrencyRequester
                            .requestAddIcurrency(getActivity(), "ADD_COMMENT", srNumber,
                                getString(R.string.str_msr_evaluate_done),
                                new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                getActivity().finish();
                            }
                        });
                    }

                    @Override
                    public void onSubmitFailure() {
                    }
                });
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel records a statistics event and closes the activity without sending
                // anything.
                StatisticsUtils.recordLabelEvent(getActivity(), "zjpj_qx", "取消按钮");
                getActivity().finish();
            }
        });
        return rootView;
    }

    /**
     * onCreateViewHolder and onBindViewHolder forward to the typed createHolder and bindHolder;
     * bindHolder casts each item to EvaluateListVO, so the adapter may hold only that type.
     */
    class EvaluateAdapter extends BaseRecyclerAdapter {

        public EvaluateViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluate_list_item, parent, false);
            return new EvaluateViewHolder(view);
        }

        public void bindHolder(EvaluateViewHolder holder, int position) {
            holder.bind((EvaluateListVO) getItem(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((EvaluateViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        class EvaluateViewHolder extends RecyclerView.ViewHolder {
            TextView contentText;
            TextView timeText;
            EvaluateListVO evaluation;


            public EvaluateViewHolder(View itemView) {
                super(itemView);
                contentText = (TextView) itemView.findViewById(R.id.tv_content);
                timeText = (TextView) itemView.findViewById(R.id.tv_evaluate_time);
            }

            /**
             * The time line starts with the evaluation date and gets a type label appended; any
             * type other than "EVALUATION" also gets a satisfaction label picked from the score.
             */
            public void bind(EvaluateListVO evaluate) {
                evaluation = evaluate;
                setEvaluationText(contentText, evaluate);
                timeText.setText(evaluate.getEvaluationDate());
                if ("EVALUATION".equals(evaluate.getEvaluationType())) {
                    timeText.setText(
                        timeText.getText().toString().concat(" ").concat(getString(R.string.str_msr_add_evaluate)));
                } else {
                    timeText.setText(
                        timeText.getText().toString().concat(" ").concat(getString(R.string.str_msr_satisfy_result)));
                    // A null score is written back to the item as "0", so the string switch below
                    // cannot throw and the entry falls to the default label.
                    if (evaluate.getSurveryScore() == null) {
                        evaluate.setSurveryScore("0");
                    }
                    // Scores "1" to "5" each have their own label, and any other value, including
                    // "0", gets str_msr_satisfy_0; a score of "3" gives "date, satisfaction-result
                    // label, label 3", each part joined by a space.
                    switch (evaluate.getSurveryScore()) {
                        case "1":
                            timeText.setText(
                                timeText.getText().toString().concat(" ").concat(getString(R.string.str_msr_satisfy_1)));
                            break;
                        case "2":
                            timeText.setText(
                                timeText.getText().toString().concat(" ").concat(getString(R.string.str_msr_satisfy_2)));
                            break;
                        case "3":
                            timeText.setText(
                                timeText.getText().toString().concat(" ").concat(getString(R.string.str_msr_satisfy_3)));
                            break;
                        case "4":
                            timeText.setText(
                                timeText.getText().toString().concat(" ").concat(getString(R.string.str_msr_satisfy_4)));
                            break;
                        case "5":
                            timeText.setText(
                                timeText.getText().toString().concat(" ").concat(getString(R.string.str_msr_satisfy_5)));
                            break;
                        default:
                            timeText.setText(
                                timeText.getText().toString().concat(" ").concat(getString(R.string.str_msr_satisfy_0)));
                            break;
                    }
                }
            }
        }
    }

    // Numbers each line of the evaluation content and appends the comments as the last item
    private void setEvaluationText(TextView text, EvaluateListVO data) {
        // A null item leaves the TextView's current text unchanged.
        if (data != null) {
            String[] evaluationArray = new String[0];
            StringBuffer evaluationText = new StringBuffer("");
            if (data.getEvaluationContent() != null) {
                // Each line of the content gets its own number, so "good\nfast" becomes
                // "1.good\n2.fast\n".
                evaluationArray = data.getEvaluationContent().split("\n");
                for (int i = 0; i < evaluationArray.length; i++) {
                    evaluationText.append(i + 1).append(".").append(evaluationArray[i]).append("\n");
                }
            }
            if (StringUtils.isNotEmpty(data.getComments())) {
                // The comments take the next number after the content lines: with the content
                // above and comments "thanks" the last line is "3.thanks", and with null content
                // the comments are numbered "1.".
                evaluationText.append(evaluationArray.length + 1).append(".").append(data.getComments());
            }
            text.setText(evaluationText.toString());
        }
    }

}
