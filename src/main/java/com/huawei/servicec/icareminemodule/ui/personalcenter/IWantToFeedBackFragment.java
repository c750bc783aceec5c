/*
 * Feedback screen fragment where the user types text, may attach images through the inherited
 * picker, and submits a MineFeedBackVO through the FeedbackModel supplied by the host activity.
 * The host must be an IWantToFeedBack: onCreateView casts it to get the model, and every progress
 * callback casts it again. When images are chosen, uploadPictures is used; otherwise
 * submitFeedback is used. Both success callbacks lead to restoreTempImages, which either closes
 * the screen at once or requests a coin reward and closes when that request ends. The submit
 * button stays disabled until the text is longer than ten characters.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter;

import android.content.Context;
import android.os.Build;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.PicPickBaseFragment;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.IcurrencyVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageChooseConfig;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageItem;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.network.AddressService;
import com.huawei.servicec.icareminemodule.ui.personalcenter.request.FeedbackListener;
import com.huawei.servicec.icareminemodule.ui.personalcenter.request.FeedbackModel;
import com.huawei.servicec.icareminemodule.vo.MineFeedBackVO;

import java.io.File;
import java.io.IOException;

/**
 * 我要反馈
 */
public class IWantToFeedBackFragment extends PicPickBaseFragment {
    // 内容输入框
    private EditText inputEditText;
    // 字数统计
    private TextView characterCountView;
    // 提交按钮
    private Button submitButton;
    // 限制输入最大长度为300
    private int maxLength = 300;
    // 上传反馈
    private FeedbackModel feedBackSubmitter;

    /**
     * 最终配置进行上传操作
     */
    private void saveTempImages() {
        // A debounced click ends here before any field is read, so nothing is built or sent.
        if (ClickDebouncer.isDebounced()) {
            return;
        }
        final MineFeedBackVO feedBackInfo = new MineFeedBackVO();
        feedBackInfo.setContent(inputEditText.getText().toString());
        feedBackInfo.setContactId(MyPlatform.getInstance().getContactId());
        feedBackInfo.setAppVersion("2.3.9");
        // Duty codes "1" and "2" each get their own permission label. Any other value, null
        // included, gets the catch-all label, because equals is called on the literal and
        // tolerates null.
        String userDuty = MyPlatform.getInstance().getUserDuty();
        if ("1".equals(userDuty)) {
            feedBackInfo.setPermissions("问题单");
        } else if ("2".equals(userDuty)) {
            feedBackInfo.setPermissions("备件");
        } else {
            feedBackInfo.setPermissions("全部");
        }
        feedBackInfo.setPhoneModel(Build.MODEL);
        feedBackInfo.setSourceType("Android");
        feedBackInfo.setStatus("commit");
        feedBackInfo.setSystemVersion(Build.VERSION.RELEASE);
        // imageItems comes from the picker base class and is replaced by the checked list before
        // the array is sized, so files has one slot per remaining item.
        imageItems = FileUtils2.checkImageList(imageItems);
        File[] files = new File[imageItems.size()];
        if (imageItems.size() != 0) {
            for (int i = 0; i < imageItems.size(); i++) {
                ImageItem item = imageItems.get(i);
                String imgPath = item.tempPath != null ? item.tempPath : item.sourcePath;
                File imageFile = new File(imgPath);
                // If any chosen image is missing on disk, the whole submit stops with no request
                // and no message, so a partial image set is never sent.
                if (!imageFile.exists()) {
                    // 图片不存在，直接返回
                    return;
                }
                files[i] = imageFile;
            }
        }
        // An empty array means no images, so the text-only submit runs. For example, one picked
        // image gives length 1 and takes the upload path.
        if (files.length != 0) {
            // The host's progress dialog is shown on onStart and hidden on both onUpload and
            // onFinish; onSuccess moves on to the result step.
            feedBackSubmitter.uploadPictures(getActivity(),
                    feedBackInfo, files, new FeedbackListener.SubmitListener() {

                        @Override
                        public void onFinish() {
                            ((IWantToFeedBack) getActivity()).hideProgress();
                        }

                        @Override
                        public void onStart() {
                            ((IWantToFeedBack) getActivity()).showProgress(
                                    getResources().getString(R.string.progress_msg_submitting), false);
                        }

                        @Override
                        public void onUpload() {
                            ((IWantToFeedBack) getActivity()).hideProgress();
                        }

                        @Override
                        public void onSuccess() {
                            restoreTempImages();
                        }
                    });
        } else {
            feedBackSubmitter.submitFeedback(getActivity(), feedBackInfo,
                    new FeedbackListener.UploadListener() {

                        @Override
                        public void onStart() {
                            ((IWantToFeedBack) getActivity()).showProgress(
                                    getResources().getString(R.string.progress_msg_submitting), false);
                        }

                        @Override
                        public void onSuccess() {
                            restoreTempImages();
                        }

                        @Override
                        public void onFinish() {
                            ((IWantToFeedBack) getActivity()).hideProgress();
                        }

                    }, null);
        }
    }

    /**
     * 反馈提交成功后提示结果
     */
    private void restoreTempImages() {
        String userDuty = MyPlatform.getInstance().getUserDuty();
        // Duty "2" users get only a toast and the screen closes immediately. Everyone else goes
        // through fetchAndShowResult, whose onFinish closes the screen after the reward request.
        if ("2".equals(userDuty)) {
            MessageManager.getInstance().showToastText(getResources().getString(R.string.mine_succes));
            // The activity may already be gone or finishing when the network callback arrives; in
            // that case finish is skipped.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        } else {
            // "PLATFORM_SUGGEST" is sent as the request id, and the success text becomes the
            // leading part of whichever dialog is shown.
            fetchAndShowResult(getActivity(), "PLATFORM_SUGGEST", getResources().getString(R.string.mine_succes));
        }

    }

    /**
     * 请求并显示结果
     */
    public void fetchAndShowResult(final Context context, final String aId, final String content) {
        // Runs an asynchronous request through NetworkResultHandler. call fetches JSON from
        // AddressService, parseMessage turns it into a typed ReturnMessageVO, and onSuccess
        // chooses the dialog. onFinish closes the host activity.
        new NetworkResultHandler<IcurrencyVO, HttpResultVO>(context, false) {

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (IWantToFeedBackFragment.this.getActivity() != null
                        && !IWantToFeedBackFragment.this.getActivity().isFinishing()) {
                    IWantToFeedBackFragment.this.getActivity().finish();
                }
            }

            @Override
            public ReturnMessageVO<IcurrencyVO> call() throws Exception {
                return parseMessage(AddressService.getInstance()
                        .requestAddIcurrency(context, aId));
            }

            @Override
            protected void onSuccess(IcurrencyVO data) throws Exception {
                try {
                    // A reward dialog appears only when addIcurrency parses to a positive int. For
                    // "5", it shows content, a space, then add_gold_coin with every % replaced by
                    // 5. Null data, zero, negative or unparsable values fall through to the plain
                    // success dialog.
                    if (data != null && Integer.parseInt(data.getAddIcurrency()) > 0) {
                        MessageManager.getInstance().showConfirmDialog(content + " " + context.getResources()
                                .getString(R.string.add_gold_coin).replace("%", data.getAddIcurrency()), null);
                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // With empty content, no dialog is shown at all.
                if (StringUtils.isNotEmpty(content)) {
                    MessageManager.getInstance()
                            .showDialog(content, null, R.drawable.ic_ok_answer);
                }
            }

            // Gson needs the anonymous TypeToken subclass to keep the nested IcurrencyVO type; a
            // plain class literal would lose it.
            protected ReturnMessageVO<IcurrencyVO> parseMessage(String json) throws IOException {
                return new Gson().fromJson(json,
                        new TypeToken<ReturnMessageVO<IcurrencyVO>>() {
                        }.getType());
            }

            @Override
            protected HttpResultVO parseBody(String json) throws IOException {
                // The body is parsed with the same typed parser, so the ReturnMessageVO also
                // serves as the HttpResultVO.
                return parseMessage(json);
            }
        }.execute();
    }

    // 初始化视图
    @Override
    public void initGridView(View view) {
        // super sets up the image grid before the text views and listeners are bound.
        super.initGridView(view);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        inputEditText = (EditText) view.findViewById(R.id.input_et);
        characterCountView = (TextView) view.findViewById(R.id.input_et_sum);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter refreshes on every edit. For example, 42 typed characters are
                // formatted as 42 against the limit of 300.
                characterCountView.setText(getResources().getString(R.string.remark_character_num_is,
                        s.length(), maxLength));
                // Eleven or more characters enable submit; ten or fewer, including empty text,
                // keep it disabled.
                if (s.length() <= 10) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                    // This block removes no characters. It only clamps the cursor to at most 300
                    // and shows a toast with %s replaced by the limit. For example, a
                    // 305-character paste with the cursor at 305 moves the cursor to 300.
                    if (s.toString().length() > maxLength) {
                        int selEndIndex = inputEditText.getSelectionStart();
                        int maxSelection = maxLength;
                        if (selEndIndex > maxSelection) {
                            selEndIndex = maxSelection;
                        }
                        inputEditText.setSelection(selEndIndex);
                        MessageManager.getInstance().showToastText(getResources()
                                .getString(R.string.maximum_characters_inputted).replace("%s", maxLength + ""));
                    }
                }

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 提交反馈
                saveTempImages();
            }
        });
    }

    // 图片选择配置
    @Override
    protected void setupViews() {
        // A static call on ImageChooseConfig sets its default size to 3 when the views are set up.
        ImageChooseConfig.setDefaultSize(3);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed_back;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view returned by super is discarded; this method inflates its own layout instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View layout = inflater.inflate(getLayoutId(), container, false);
        //获取反馈网络访问类
        feedBackSubmitter = ((IWantToFeedBack) getActivity()).getFeedbackApi();
        initGridView(layout);
        return layout;
    }

}
