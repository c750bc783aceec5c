/*
 * Lets the user add a text note and optional pictures to a service request and submit them. The
 * submit button is enabled only while there is text or a selected image. Without images the text
 * is sent at once; with images, the inherited upload runs first and onImagesUploaded appends the
 * returned picture strings before sending. After a successful submit it asks AddIcurrencyRequester
 * to record "ADD_WORKNOTE" and deletes the selected image files; once that request completes it
 * dispatches event 13 and closes.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.network.AddIcurrencyRequester;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.OnCompleteListener;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.icarebaselibrary.utils.FragmentUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.vo.UploadFileResultVO;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageChooseConfig;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.icarebaselibrary.widget.PicPickBaseActivity;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.ServiceRequestApi;
import com.huawei.servicec.msrbundle.vo.FeedbackVO;

import java.io.IOException;
import java.util.List;

public class SRFeedbackActivity extends PicPickBaseActivity {
    /**
     * Null until onImagesUploaded runs; request() appends it to the typed text only when set, so a
     * text-only submission sends just the text.
     */
    private String uploadedPics;
    /**
     * Read in onCreate from the intent extra that createIntent adds, so each instance keeps its
     * own value.
     */
    private String srNumber;
    /**
     * Created in initGridView and used only after a successful submit.
     */
    private AddIcurrencyRequester addIcurrencyRequester;
    protected TextView counterView;
    private EditText inputEdit;
    private Button submitButton;
    /**
     * The total shown in the character counter.
     */
    private int maxLength = 300;

    /**
     * The SR number goes under "srNumber", the key onCreate reads back.
     */
    public static Intent createIntent(Context context, String SRNumber) {
        Intent intent = new Intent(context, SRFeedbackActivity.class);
        intent.putExtra("srNumber", SRNumber);
        return intent;
    }

    private void initListeners() {
        ((TextView) this.findViewById(R.id.tvCacel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.recordLabelEvent(SRFeedbackActivity.this, "bcxxy_qx", "补充信息页-取消按钮");
                SRFeedbackActivity.this.finish();
            }
        });

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: nothing entered shows an alert; text only submits directly; any
                // selected image triggers an upload first, whose callback then submits.
                if (SRFeedbackActivity.this.inputEdit.getText().length() == 0 && SRFeedbackActivity.this.selectedImages.size() == 0) {
                    MessageManager.getInstance().showAlertDialog(SRFeedbackActivity.this.getResources().getString(R.string.input_sr_info_hint), null);
                } else if (SRFeedbackActivity.this.selectedImages.size() == 0) {
                    SRFeedbackActivity.this.submitFeedback();
                } else {
                    SRFeedbackActivity.this.uploadImages();
                }
            }
        });
    }

    private void submitFeedback() {
        StatisticsUtils.recordLabelEvent(this, "bcxxy_qd", "补充信息页-确定按钮");
        // Runs the submission with the "submitting" progress message; call() delegates to
        // request() and parseBody to parseResult, so both use the same Gson parse.
        new LoadingResultHandler<Void, HttpResultVO>(this, this.getString(R.string.progress_msg_submitting)) {
            protected ReturnMessageVO<Void> parseResult(String respBody) throws IOException {
                return new Gson().fromJson(respBody, new TypeToken<ReturnMessageVO<Void>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Void returnResult) throws Exception {
                this.handleSuccess(returnResult);
            }

            protected void handleSuccess(Void srResultVO) throws Exception {
                // The screen closes only when the currency request completes: its callback
                // dispatches event 13, which SRDetailHandRecordFrament handles by reloading its
                // notes, and then finishes.
                SRFeedbackActivity.this.addIcurrencyRequester.requestAddIcurrency(SRFeedbackActivity.this, "ADD_WORKNOTE", SRFeedbackActivity.this.srNumber, SRFeedbackActivity.this.getString(R.string.press_feedback_success), new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        FragmentUtils.dispatchToActivities(13, null);
                        SRFeedbackActivity.this.finish();
                    }
                });
                // The local picture files are deleted and the list is cleared right after the
                // currency request is issued, without waiting for it to complete; any images were
                // already uploaded by this point.
                FileUtils2.deleteFiles(SRFeedbackActivity.this.selectedImages);
                SRFeedbackActivity.this.selectedImages.clear();
            }

            @Override
            protected HttpResultVO parseBody(String respBody) throws IOException {
                return this.parseResult(respBody);
            }

            public ReturnMessageVO<Void> request() throws Exception {
                // The worknote is the typed text followed by the uploaded picture strings; for
                // example, text "Log attached" with uploadedPics "XY" sends "Log attachedXY".
                String opinion = SRFeedbackActivity.this.inputEdit.getText().toString();
                if (SRFeedbackActivity.this.uploadedPics != null) {
                    opinion += SRFeedbackActivity.this.uploadedPics;
                }

                FeedbackVO requestVO = new FeedbackVO();
                requestVO.setActionName("OPINION");
                requestVO.setSourceCode("ISUPPORT_APP");
                requestVO.setUserName(MyPlatform.getInstance().getUserName());
                requestVO.setSrNumber(SRFeedbackActivity.this.srNumber);
                requestVO.setWorknote(opinion);

                // The full note text, picture strings included, is used as the statistic label.
                StatisticsUtils.recordLabelEvent(SRFeedbackActivity.this, "bcxx-tj", opinion);

                String respBody = ServiceRequestApi.getInstance().submitFeedback(SRFeedbackActivity.this, requestVO);
                return this.parseResult(respBody);
            }

            @Override
            public ReturnMessageVO<Void> call() throws Exception {
                return this.request();
            }
        }.execute();
    }

    private void updateSubmitButton() {
        // Enabled when at least one image is selected or the text is non-empty; it is called on
        // text changes, image selection and activity results so the button follows every input
        // path.
        if ((this.selectedImages.size() == 0) && (StringUtils.isEmpty(this.inputEdit.getText().toString()))) {
            this.submitButton.setEnabled(false);
        } else {
            this.submitButton.setEnabled(true);
        }
    }

    @Override
    public void onImageSelected(ImageItem item) {
        super.onImageSelected(item);
        updateSubmitButton();
    }

    @Override
    protected void onImagesUploaded(List<UploadFileResultVO> results) {
        // Reset to "" before concatenating so a repeated upload does not keep earlier strings;
        // each result's getPic() is appended in order with no separator, and an empty result list
        // gives "" and still submits.
        this.uploadedPics = "";
        for (int i = 0; i < results.size(); i++) {
            this.uploadedPics += results.get(i).getPic();
        }
        this.submitFeedback();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_feedback;
    }

    @Override
    public void initGridView() {
        super.initGridView();
        this.inputEdit = (EditText) this.findViewById(R.id.input_et);
        this.counterView = (TextView) this.findViewById(R.id.input_et_sum);
        // The counter starts at 0 of maxLength and is rewritten with the current length on every
        // text change.
        this.counterView.setText(this.getString(R.string.remark_character_num_is, new Object[]{0, this.maxLength}));
        this.submitButton = (Button) this.findViewById(R.id.tvOK);
        // Starts disabled because the form starts empty.
        this.submitButton.setEnabled(false);
        this.addIcurrencyRequester = new AddIcurrencyRequester();
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
                counterView.setText(getString(R.string.remark_character_num_is, new Object[]{s.length(), maxLength}));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {
        ImageChooseConfig.setDefaultSize(8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class may have changed the image selection while handling the result, so the
        // button state is recomputed afterwards.
        super.onActivityResult(requestCode, resultCode, data);
        updateSubmitButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.srNumber = this.getIntent().getStringExtra("srNumber");
        // Must run before initListeners, because submitButton is looked up here and the submit
        // listener is set on it there.
        this.initGridView();
        this.initListeners();
        maxLength = 300;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the "wtdbcxx" timed statistic that onResume starts, so each visible period is
        // recorded as one span.
        StatisticsUtils.recordEventEndSimple(this, "wtdbcxx");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.recordEventStart(this, "wtdbcxx");
    }
}
