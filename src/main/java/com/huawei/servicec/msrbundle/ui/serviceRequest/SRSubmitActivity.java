/*
 * Collects a new service request (fault description, a product chosen on another screen, an
 * optional engineer and optional images) and submits it. A submit tap first runs a sensitive-word
 * check on the description. Its result, or any error from it, leads either to uploading the
 * selected images or straight to submitSr; after an upload, onImagesUploaded calls submitSr with
 * the returned URLs. The submit button is disabled while this chain runs. It is re-enabled when
 * the upload fails, when the sensitive-word dialog is cancelled and when the submit call reports
 * an error. Product and engineer choices live in fields shared by the click handlers and the
 * request that submitSr builds, and product picks arrive through EventBus between onCreate and
 * onDestroy.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.event.PageEntry;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.FileUtils2;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.ToastHelper;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.vo.UploadFileResultVO;
import com.huawei.icarebaselibrary.widget.CircleImageView;
import com.huawei.icarebaselibrary.widget.ImageDisplayer.ImageChooseConfig;
import com.huawei.icarebaselibrary.widget.PicPickBaseActivity;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.holder.ProductInfoHolder;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.AgentInfoVO;
import com.huawei.servicec.msrbundle.vo.ProductInfoVO;
import com.huawei.servicec.msrbundle.vo.ProductSearchResultVO;
import com.huawei.servicec.msrbundle.vo.ProductSearchVO;
import com.huawei.servicec.msrbundle.vo.SensitiveVO;
import com.huawei.servicec.msrbundle.vo.SubmitSRResultVO;
import com.huawei.servicec.msrbundle.vo.SubmitSRVO;
import com.kennyc.bottomsheet.BottomSheet;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class SRSubmitActivity extends PicPickBaseActivity {
    private EditText inputEditText;
    private String productCode;
    private String categoryId;
    private String categoryName;
    /**
     * Stays empty until a product is picked; the submit click and updateSubmitButton test its
     * emptiness to decide whether a product has been chosen.
     */
    private String productNameDefault = "";
    private TextView submitText;
    private TextView productNameText;
    private View productLayout;
    public View engineerLayout;
    private TextView engineerNameText;
    private TextView engineerIdText;
    private View engineerRow;
    /**
     * Null means no engineer is chosen. It is set from the engineer picker's result and cleared
     * when the product category changes.
     */
    private AgentInfoVO selectedAgent;
    private CircleImageView photoImage;
    private TextView engineerActionText;
    /**
     * Null means the request carries no image URLs. It is reset before each submission and filled
     * only by onImagesUploaded.
     */
    private String pictureUrls;
    /**
     * Limit shown in the character counter and enforced on the caret position in the text watcher.
     */
    private int maxLength = 300;
    private TextView inputSumText;

    /**
     * Refreshes the engineer row from selectedAgent. With an agent it shows name, id and a gender
     * picture, and the action label reads "change"; with none it blanks the fields and shows the
     * "optional" label.
     */
    private void updateSelectedAgentView() {
        if (selectedAgent != null) {
            bindAgentName(engineerNameText, selectedAgent);
            engineerIdText.setText(selectedAgent.getAgentId());

            // Gender matches either the full word or the single letter. Any other value, including
            // null, falls back to the neutral picture.
            if ("FEMALE".equals(selectedAgent.getGENDER()) || "F".equals(selectedAgent.getGENDER())) {
                photoImage.setBackgroundResource(R.drawable.cse_img_female);
            } else if ("MALE".equals(selectedAgent.getGENDER()) || "M".equals(selectedAgent.getGENDER())) {
                photoImage.setBackgroundResource(R.drawable.cse_img_male);
            } else {
                photoImage.setBackgroundResource(R.drawable.ic_pers_center_photo);
            }

            engineerActionText.setText(getResources().getString(R.string.str_change));
            engineerActionText.setVisibility(View.VISIBLE);
        } else {
            engineerActionText.setText(getResources().getString(R.string.optional));
            engineerActionText.setVisibility(View.VISIBLE);
            engineerNameText.setText("");
            engineerIdText.setText("");
            photoImage.setBackgroundResource(R.drawable.ic_pers_center_photo);
        }
    }

    /**
     * Chooses a short display name with a fixed priority: first the first word of userName, then
     * the part after the first comma of resourceName, then the employee number.
     */
    private void bindAgentName(TextView textView, AgentInfoVO agentInfoVO) {
        String userName = null;
        String firstName;

        userName = agentInfoVO.getEMPLOYEE_NUMBER();

        if (StringUtils.isNotEmpty(agentInfoVO.getUserName())) {
            userName = agentInfoVO.getUserName();
            try {
                // For example "Ann Lee" splits into two parts and shows "Ann"; a single-word name
                // is kept whole.
                String[] array = agentInfoVO.getUserName().split(" ");
                if (array.length >= 2) {
                    firstName = array[0];
                    userName = firstName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (StringUtils.isNotEmpty(agentInfoVO.getResourceName())) {
            userName = agentInfoVO.getResourceName();

            try {
                // For example "Lee,Ann" shows "Ann"; a value with no comma is shown as it is.
                String[] array = agentInfoVO.getResourceName().split(",");
                if (array.length >= 2) {
                    firstName = array[1];
                    userName = firstName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        textView.setText(userName);
    }

    @Override
    protected void onImagesUploaded(List<UploadFileResultVO> pathList) {
        // Joins every uploaded picture URL end to end with no separator. submitSr then appends
        // this string to the full problem description.
        pictureUrls = "";
        for (int i = 0; i < pathList.size(); i++) {
            pictureUrls += pathList.get(i).getPic();
        }
        submitSr();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sr_sumit;
    }

    @Override
    public void initGridView() {
        super.initGridView();
        // onCreate calls this method after super.onCreate, so the views exist; every listener
        // below reads the shared fields only when the user acts.
        engineerLayout = findViewById(R.id.engineer_layout);
        engineerRow = findViewById(R.id.rl_engineer);
        engineerNameText = findViewById(R.id.tv_engineer_name);
        engineerIdText = findViewById(R.id.tv_engineer_id);
        engineerActionText = findViewById(R.id.tv_cache_size);
        photoImage = findViewById(R.id.imgPhoto);
        submitText = findViewById(R.id.tv_right);
        submitText.setVisibility(View.VISIBLE);
        inputEditText = findViewById(R.id.input_et);
        inputSumText = findViewById(R.id.input_et_sum);
        productNameText = findViewById(R.id.sr_product_tv);


        productLayout = findViewById(R.id.sr_product_layout);
        engineerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.recordLabelEvent(SRSubmitActivity.this, "xzgcs_dj", "APP-MSR用户点击 创建问题单-选择工程师框时，记录用户的点击量");
                // The engineer picker needs the current category, so it is blocked with a toast
                // until a product has been chosen.
                if (StringUtils.hasValue(categoryId)) {
                    Intent intent = new Intent(SRSubmitActivity.this, FunctionActivity.class);
                    intent.putExtra("function", SelectEngineerFragment.class.getName());
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("categoryName", categoryName);
                    intent.putExtra("from", true);
                    // Passes the current engineer's employee number, or "" when none is chosen.
                    // Request code 100 is the one onActivityResult checks.
                    intent.putExtra("lastCheckAgent", selectedAgent != null ? selectedAgent.getEMPLOYEE_NUMBER() : ""
                    );
                    startActivityForResult(intent, 100);
                } else {
                    new ToastHelper(SRSubmitActivity.this).showToast(getResources().getString(R.string.str_please_select_product));
                }
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that ClickDebouncer reports as debounced, so a quick double tap
                // does not start two checks.
                if (!ClickDebouncer.isDebounced()) {
                    if (inputEditText.getText().toString().isEmpty()) {
                        MessageManager.getInstance().showToastText(getResources().getString(R.string.hint_input_fault_desc));
                    } else if (productNameDefault.isEmpty()) {
                        MessageManager.getInstance().showToastText(getResources().getString(R.string.select_sr_product));
                    } else {
                        StatisticsUtils.recordLabelEvent(SRSubmitActivity.this, "cjwtd_tj", "提交按钮");
                        // Disabled before the asynchronous chain starts so a second tap cannot
                        // start another submission. Only the failure paths turn it back on.
                        submitText.setEnabled(false);
                        checkSensitiveInfoAndSubmit();
                    }

                }
            }
        });
        productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickDebouncer.isDebounced()) {
                    StatisticsUtils.recordLabelEvent(SRSubmitActivity.this, "wtdcpxz", "产品选择区域");
                    searchProductsAndNavigate();
                }
            }
        });


        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
                // Shows the current length against maxLength, for example 12 of 300.
                inputSumText.setText(getResources().getString(R.string.remark_character_num_is, s.length(), maxLength));

                // Empty text always disables submit. Non-empty text enables it even when no
                // product is chosen yet; the click handler then rejects a missing product with a
                // toast.
                if (s.length() == 0) {
                    submitText.setEnabled(false);
                    submitText.setTextColor(Color.WHITE);
                    submitText.setAlpha(0.5f);
                } else {
                    submitText.setEnabled(true);
                    submitText.setTextColor(Color.WHITE);
                    submitText.setAlpha(1.0f);

                    int selectionStart;
                    // Beyond 300 characters the caret is clamped and a toast names the limit, but
                    // the text itself is kept. For example, with 305 characters and the caret at
                    // 305, the caret moves to 300.
                    if (s.toString().length() > maxLength) {
                        selectionStart = inputEditText.getSelectionStart();
                        if (selectionStart > maxLength) {
                            selectionStart = maxLength;
                        }
                        inputEditText.setSelection(selectionStart);
                        MessageManager.getInstance()
                                .showToastText(getResources().getString(R.string.maximum_characters_inputted).replace("%s", maxLength + ""));
                    }
                }
            }
        });

        // The engineer section is shown only when the platform flag is exactly "Y".
        if ("Y".equals(MyPlatform.getInstance().getEngineerFlag()))
            engineerLayout.setVisibility(View.VISIBLE);
        else
            engineerLayout.setVisibility(View.GONE);

        engineerActionText.setText(getResources().getString(R.string.optional));
        engineerActionText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Sets the default size of the image chooser to 8.
        ImageChooseConfig.setDefaultSize(8);
    }

    @Override
    protected void showUploadFailed() {
        super.showUploadFailed();
        // Lets the user retry after a failed upload, since the submit tap disabled the button.
        submitText.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the extra only for a successful return from the engineer picker started with
        // request code 100.
        if (RESULT_OK == resultCode && 100 == requestCode) {
            selectedAgent = (AgentInfoVO) data.getSerializableExtra("lastCheckAgent");
            updateSelectedAgentView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleView = findViewById(R.id.title);
        titleView.setText( R.string.submit_sr);
        initGridView();
        // Starts disabled at half opacity because the description is empty on open.
        submitText.setEnabled(false);
        submitText.setTextColor(Color.WHITE);
        submitText.setAlpha(0.5f);
        updateSubmitButton();
        // Registration pairs with the unregister in onDestroy; onEventMainThread receives product
        // picks only in between.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * EventBus delivers this on the main thread, so onProductSelected can touch views directly.
     */
    public void onEventMainThread(ProductInfoHolder productInfoVO) {
        ProductInfoVO productInfo = productInfoVO.getProductInfo();
        onProductSelected(productInfo);
    }

    private void onProductSelected(ProductInfoVO productInfoVO) {
        // A new category drops the chosen engineer, because that engineer was picked for the old
        // category. The first pick also takes this path, since categoryId starts null.
        if (!TextUtils.equals(categoryId, productInfoVO.getSelectProductSubID())) {
            selectedAgent = null;
            updateSelectedAgentView();
        }
        productNameDefault = productInfoVO.getSelectProductName();
        this.productCode = productInfoVO.getSelectProductID();
        this.categoryId = productInfoVO.getSelectProductSubID();
        this.categoryName = productInfoVO.getCategoryName();
        this.productNameText.setText(productNameDefault);
        // Re-evaluates submit for the new product, based only on whether the description is empty.
        if (inputEditText.getText().toString().equals("")) {
            submitText.setEnabled(false);
        } else {
            submitText.setEnabled(true);
        }
    }

    /**
     * Enables submit only when both the description and the product name are non-empty.
     */
    private void updateSubmitButton() {
        if (TextUtils.isEmpty(inputEditText.getText().toString())) {
            submitText.setEnabled(false);
        } else if (TextUtils.isEmpty(productNameDefault)) {
            submitText.setEnabled(false);
        } else {
            submitText.setEnabled(true);
        }
    }

    private void checkSensitiveInfoAndSubmit() {
        // Cleared so URLs from an earlier attempt are not appended when this attempt has no
        // upload.
        pictureUrls = null;
        LoadingResultHandler handler = new LoadingResultHandler(this, getString(R.string.progress_msg_submitting)) {
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseSensitiveResponse(body);
            }

            protected ReturnMessageVO<List<SensitiveVO>> parseSensitiveResponse(String body) throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnMessageVO<List<SensitiveVO>>>() {
                }.getType();
                return gson.fromJson(body, type);
            }

            public ReturnMessageVO<List<SensitiveVO>> doRequest() throws Exception {
                // Sends the current description text to the sensitive-word check.
                String result = CacheHolder.getInstance().checkSensitiveWords(SRSubmitActivity.this, inputEditText.getText().toString());
                return parseSensitiveResponse(result);
            }

            @Override
            public Object call() throws Exception {
                return doRequest();
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                handleSensitive((List) result);
            }

            @Override
            protected void showError(String message, String code) throws Exception {
                // A failed check does not block the request: both error callbacks continue exactly
                // as if no keyword was found.
                if (selectedImages.size() == 0) {
                    submitSr();
                } else {
                    uploadImages();
                }
            }

            @Override
            protected void onError(Throwable e) throws RuntimeException {
                if (selectedImages.size() == 0) {
                    submitSr();
                } else {
                    uploadImages();
                }
            }

            protected void handleSensitive(List<SensitiveVO> sensitiveVOList) throws Exception {
                // Any missing level in the response (list, first item, attributes or keyword list)
                // counts as no hits.
                if (sensitiveVOList == null || sensitiveVOList.isEmpty() || sensitiveVOList.get(0) == null ||
                        sensitiveVOList.get(0).getAttributes() == null || sensitiveVOList.get(0).getAttributes().getKeyword_result() == null ||
                        sensitiveVOList.get(0).getAttributes().getKeyword_result().isEmpty()) {
                    if (selectedImages.size() == 0) {
                        submitSr();
                    } else {
                        uploadImages();
                    }
                    return;
                } else {
                    List<SensitiveVO.SensitiveKeyword> keyword_result = sensitiveVOList.get(0).getAttributes().getKeyword_result();
                    StringBuilder sb = new StringBuilder();
                    // Joins the non-empty keywords with commas, so "a", "" and "b" give "a,b". If
                    // every keyword is empty, the submission proceeds without the dialog.
                    for (int i = 0; i < keyword_result.size(); i++) {
                        String keyword = keyword_result.get(i).getKeyword();
                        if (StringUtils.isNotEmpty(keyword)) {
                            if (sb.length() > 0) {
                                sb.append(",");
                            }
                            sb.append(keyword);
                        }
                    }
                    String keywords = sb.toString();
                    if (StringUtils.isNotEmpty(keywords)) {
                        showSensitiveDialog(keywords);
                    } else {
                        if (selectedImages.size() == 0) {
                            submitSr();
                        } else {
                            uploadImages();
                        }
                    }
                }

            }
        };
        handler.execute();

    }

    /**
     * Asks the user to confirm a description that contains the listed keywords. Confirm continues
     * to the upload or submit step; cancel only re-enables the submit button.
     */
    private void showSensitiveDialog(String keywords) {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_confirm_dialog, null);
        final BottomSheet dialog = new BottomSheet.Builder(this).setView(view).create();
        ((TextView) view.findViewById(R.id.tv_alertText_confirmDialog)).setText(String.format(getResources().getString(R.string.str_sensitive_info),
                keywords));
        view.findViewById(R.id.btn_confirm_confirmDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (selectedImages.size() == 0) {
                    submitSr();
                } else {
                    uploadImages();
                }
            }
        });
        view.findViewById(R.id.btn_cancel_confirmDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitText.setEnabled(true);
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    private void searchProductsAndNavigate() {
        // Fetches the current user's product list. It does not select anything itself; it only
        // decides which product screen to open.
        LoadingResultHandler handler = new LoadingResultHandler(this, getResources().getString(R.string.str_loading_data)) {
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseProductResponse(body);
            }

            protected ReturnMessageVO<List<ProductSearchResultVO>> parseProductResponse(String body) throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnMessageVO<List<ProductSearchResultVO>>>() {
                }.getType();
                return gson.fromJson(body, type);
            }

            public ReturnMessageVO<List<ProductSearchResultVO>> doRequest() throws Exception {
                ProductSearchVO productSearchVO = new ProductSearchVO();
                productSearchVO.setUserName(MyPlatform.getInstance().getUserName());
                productSearchVO.setSourceCode("ISUPPORT_APP");
                String result = CacheHolder.getInstance().searchProducts(SRSubmitActivity.this, productSearchVO);
                return parseProductResponse(result);
            }

            @Override
            public Object call() throws Exception {
                return doRequest();
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                handleProducts((List) result);
            }

            protected void handleProducts(List<ProductSearchResultVO> productSearchResultVOS) throws Exception {
                // A non-empty list opens the selection screen; an empty one opens the search
                // screen.
                if (productSearchResultVOS.size() != 0) {
                    Intent intent = ProductSelectActivity.createIntent(SRSubmitActivity.this);
                    startActivity(intent);
                } else {
                    Intent intent = ProductSearchActivity.createIntent(SRSubmitActivity.this);
                    startActivity(intent);
                }
            }
        };
        handler.execute();
    }


    private void submitSr() {
        LoadingResultHandler handler = new LoadingResultHandler(this, getResources().getString(R.string.progress_msg_submitting)) {
            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseSubmitResponse(body);
            }

            protected ReturnMessageVO<SubmitSRResultVO> parseSubmitResponse(String body) throws IOException {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnMessageVO<SubmitSRResultVO>>() {
                }.getType();
                return gson.fromJson(body, type);
            }

            public ReturnMessageVO<SubmitSRResultVO> doRequest() throws Exception {
                // Builds the request from the shared fields. Both the summary and the full
                // description come from the same text.
                SubmitSRVO submitSRVO = new SubmitSRVO();
                submitSRVO.setSourceCode("ISUPPORT_APP");
                String desc = inputEditText.getText().toString();
                //长度处理
                byte[] test = desc.getBytes("utf-8");
                if (test.length > 240) {
                    String temp = "";
                    String result = "";
                    while (result.getBytes("utf-8").length < 240) {
                        result = desc.substring(0, temp.length() + 1);
                        if (result.getBytes("utf-8").length < 240) {
                            temp = result;
                        }
                    }
                    // Drops a trailing high surrogate so the summary never ends in half of a
                    // surrogate pair.
                    if (temp.length() > 0 && Character.isHighSurrogate(temp.charAt(temp.length() - 1))) {
                        temp = temp.substring(0, temp.length() - 1);
                    }
                    submitSRVO.setSummary(temp);
                } else {
                    submitSRVO.setSummary(desc);
                }
                submitSRVO.setProductCode(productCode);
                submitSRVO.setCategoryId(categoryId);
                // Image URLs go only into the full description, never into the summary.
                if (pictureUrls != null) {
                    desc += pictureUrls;
                }
                submitSRVO.setProblemDescription(desc);
                submitSRVO.setUserName(MyPlatform.getInstance().getUserName());
                submitSRVO.setServerityId("");
                if (selectedAgent != null) {
                    // The engineer's employee number is sent lowercased, with the agent id and
                    // full user name.
                    submitSRVO.setSelectEngW3(selectedAgent.getEMPLOYEE_NUMBER().toLowerCase());
                    submitSRVO.setSelectEngCICId(selectedAgent.getAgentId());
                    submitSRVO.setSelectEngName(selectedAgent.getUserName());
                }
                String result = CacheHolder.getInstance().submitServiceRequest(SRSubmitActivity.this, submitSRVO);
                return parseSubmitResponse(result);
            }

            @Override
            public Object call() throws Exception {
                return doRequest();
            }

            // Typed handler reached through the Object overload below, which casts the result.
            protected void onSuccess(SubmitSRResultVO result) throws Exception {
                if (MyPlatform.getInstance().getIsMemberOpen()) {
                    // Posts a PageEntry carrying the result's integer currency, only when the
                    // member feature is on.
                    EventBus.getDefault().post(new PageEntry(result.getIntCurrency(), ""));
                }

                // Deletes the local image files and clears the list once the request is created.
                FileUtils2.deleteImageFiles(selectedImages);
                selectedImages.clear();
                Intent intent;
                // With an engineer chosen, the success screen also receives the engineer's name,
                // employee number and agent id for live chat.
                if (selectedAgent != null) {
                    intent = SRSubmitSucccessAvtivity.createIntentWithAgent(SRSubmitActivity.this, result.getSrNumber(), result.getLiveChatFlag(),
                            selectedAgent.getUserName()
                            , selectedAgent.getEMPLOYEE_NUMBER(), selectedAgent.getAgentId());
                } else {
                    intent = SRSubmitSucccessAvtivity.createIntent(SRSubmitActivity.this, result.getSrNumber(), result.getLiveChatFlag());
                }
                startActivity(intent);
                // Finishes this activity, so going back from the success screen does not return to
                // the filled form.
                finish();


            }

            @Override
            protected void showError(String message, String code) throws Exception {
                super.showError(message, code);
                // Re-enables submit so the user can retry after a server error.
                submitText.setEnabled(true);
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                onSuccess((SubmitSRResultVO) result);
            }

        };
        handler.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the timing event that onResume starts, so each visible period is measured.
        StatisticsUtils.recordEventEndSimple(this, "wtdcjwtd");
    }

    @Override
    protected void onResume() {

        super.onResume();
        StatisticsUtils.recordEventStart(this, "wtdcjwtd");
    }
}
