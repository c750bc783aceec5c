/*
 * Lets the user write a suggestion on a service request and submit it. onCreateView reads the
 * request number from the arguments and finds the views. It then attaches a watcher that keeps the
 * input within 500 UTF-8 bytes and shows the byte count. Submit posts a PostEvaluateVO of type
 * "SUGGEST" through EvaluatePresenter. On success it asks AddIcurrencyRequester for the
 * "ADD_SUGGEST" reward and closes the activity when that finishes.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.evaluate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BaseFragment;
import com.huawei.icarebaselibrary.network.AddIcurrencyRequester;
import com.huawei.icarebaselibrary.network.OnCompleteListener;
import com.huawei.icarebaselibrary.utils.ByteLimitTextWatcher;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.EvaluateContract;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.EvaluatePresenter;
import com.huawei.servicec.msrbundle.vo.PostEvaluateVO;

import java.nio.charset.Charset;

public class EvaluatePorgressFragment extends BaseFragment {

    private EditText adviseInput;

    private Button submitButton;

    private Button cancelButton;

    private TextView countText;

    private EvaluatePresenter evaluateService;

    private String srNumber;

    private AddIcurrencyRequester addIcurrencyRequester;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_advise;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        evaluateService = new EvaluatePresenter();
        // The title view is looked up in the host activity, not in this fragment's rootView.
        TextView title = (TextView) getActivity().findViewById(R.id.title);
        title.setText(R.string.str_msr_advise);
        // An arguments Bundle is required; without one this throws, and a missing key leaves
        // srNumber null.
        srNumber = getArguments().getString("srNumber");
        addIcurrencyRequester = new AddIcurrencyRequester();
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        adviseInput = (EditText) rootView.findViewById(R.id.et_advise);
        countText = (TextView) rootView.findViewById(R.id.input_et_sum);
        adviseInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString();
                // Submit stays disabled while StringUtils.isBlank reports the text as blank.
                if (StringUtils.isBlank(inputText) || inputText.length() <= 0) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
                // Input is limited to 500 UTF-8 bytes; when exceeded, drop in one delete as many
                // characters before the cursor as the excess needs (a paste may add many at once)
                if (s.toString().getBytes(Charset.forName("UTF-8")).length > 500) {
                    int selectionStart = adviseInput.getSelectionStart();
                    int selectionEnd = adviseInput.getSelectionEnd();
                    MessageManager.getInstance().showToastText(getString(R.string.maximum_characters_beyond));
                    if (selectionStart <= 0) {
                        // Text set whole has its cursor at the start; it is cut from its end
                        selectionStart = s.length();
                        selectionEnd = s.length();
                    }
                    // cutStart returns the start of the range to delete so the rest fits in 500
                    // bytes; e.g. 503 ASCII bytes with the cursor at the end give a range of 500
                    // to 503.
                    selectionStart = ByteLimitTextWatcher.cutStart(s, selectionStart, selectionEnd, 500);
                    s.delete(selectionStart, selectionEnd);
                    // setText fires this watcher again with text now within the limit, so that
                    // pass only updates the button and the counter.
                    adviseInput.setText(s);
                    adviseInput.setSelection(selectionStart);
                }
                // The counter shows bytes: a character that takes 3 bytes in UTF-8 moves it by 3.
                countText.setText(s.toString().getBytes(Charset.forName("UTF-8")).length + "/500");
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostEvaluateVO vo = new PostEvaluateVO();
                vo.setSrNumber(srNumber);
                vo.setEvaluationContent(adviseInput.getText().toString());
                vo.setUserName(MyPlatform.getInstance().getUserName());
                // "SUGGEST" marks this post as a suggestion, where the add-evaluation screen sends
                // "EVALUATION".
                vo.setEvaluationType("SUGGEST");
                // The statistics event carries the typed text as its label and is recorded before
                // the request goes out.
                StatisticsUtils
                    .recordLabeledEvent(getActivity(), "gcpj_tj", "过程评价",
                        adviseInput.getText().toString());
                // On failure nothing happens, so the screen and the typed text remain for another
                // try.
                evaluateService.submitEvaluation(getActivity(), vo, new EvaluateContract.EvaluateSubmitCallback() {
                    @Override
                    public void onSubmitSuccess() {
                        addIcurrencyRequester
                            .requestAddIcurrency(getActivity(), "ADD_SUGGEST", srNumber,
                                getString(R.string.str_msr_evaluate_done),
                                new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                // The user may have left the screen while the reward was asked.
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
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
                StatisticsUtils.recordLabelEvent(getActivity(), "gcpj_qx", "取消按钮");
                // Cancel records a statistics event and closes the activity without posting.
                getActivity().finish();
            }
        });
        return rootView;
    }

}
