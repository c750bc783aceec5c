/*
 * Runs the screen for creating a service request. The user fills in product, company, severity,
 * site name, problem type, an optional engineer and contacts, plus a summary, a detail text and
 * images. Picker screens return their choices through onActivityResult, and the chosen product
 * arrives as an EventBus event. All choices go into fields that fillSubmitVO copies into the
 * shared submitVO. Submitting runs checkRequiredFields, then a sensitive-word check on the
 * summary, then either submits directly or uploads images first; both paths end in
 * presenter.submitSr and then showSubmitResult. onCreate must register EventBus, then call
 * initGridView (views, submitVO, presenter), then initListeners, before companies are loaded.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.overseassr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.FunctionActivity;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.ByteLimitTextWatcher;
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
import com.huawei.servicec.msrbundle.ui.serviceRequest.ProductSearchActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.ProductSelectActivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SRSubmitSucccessAvtivity;
import com.huawei.servicec.msrbundle.ui.serviceRequest.SelectEngineerFragment;
import com.huawei.servicec.msrbundle.ui.serviceRequest.presenter.ServiceRequestPresenter;
import com.huawei.servicec.msrbundle.ui.serviceRequest.presenter.OverseasSrPresenter;
import com.huawei.servicec.msrbundle.vo.AgentInfoVO;
import com.huawei.servicec.msrbundle.vo.ContactVO;
import com.huawei.servicec.msrbundle.vo.OverseasSubmitVO;
import com.huawei.servicec.msrbundle.vo.ProblemTypeVO;
import com.huawei.servicec.msrbundle.vo.ProductInfoVO;
import com.huawei.servicec.msrbundle.vo.SensitiveVO;
import com.huawei.servicec.msrbundle.vo.SeveityVO;
import com.huawei.servicec.msrbundle.vo.SiteNameVO;
import com.huawei.servicec.msrbundle.vo.SubmitSRResultVO;
import com.huawei.servicec.msrbundle.vo.UserCompanyVO;
import com.kennyc.bottomsheet.BottomSheet;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the OverseasSrView that OverseasSrPresenter reports back to, and as the touch listener
 * for the summary and detail fields.
 */
public class OverseasCreateSrActivity extends PicPickBaseActivity implements View.OnTouchListener, OverseasSrView {
    private ScrollView scrollView;
    private View rootView, productRow, companyRow, severityRow, siteNameRow, problemTypeRow, bottomLayout,
            engineerRow;
    public View engineerLayout;
    private TextView rightText, productView, severityView, siteNameView, problemTypeView, summaryCountView,
            detailCountView, productTitleView, severityTitleView, summaryTitleView, detailTitleView, companyTitleView;
    private TextView engineerNameView, engineerIdView, changeView, companyView;
    private EditText summaryEdit, detailEdit;
    private Button nextButton;
    private Button submitButton;
    private ServiceRequestPresenter presenter;
    //提交的信息
    private OverseasSubmitVO submitVO;
    private ProductInfoVO product;
    private SeveityVO severity;
    private SiteNameVO.ResultBean siteName;
    private ProblemTypeVO.ResultBean problemType;
    /**
     * Image paths to append to the problem description: null when submitting without images,
     * otherwise the joined upload results.
     */
    private StringBuffer picBuffer;
    /**
     * Trimmed copies of the product, severity and summary texts, refreshed on each
     * checkRequiredFields call.
     */
    private String summaryText, productText, severityText;
    /**
     * Contacts returned by the contact screen; created in initListeners and refilled on each
     * contact result.
     */
    private List<ContactVO> contacts;
    private String productName = "";
    /**
     * Category of the selected product. The engineer picker needs it, and a change in it clears
     * the selected agent.
     */
    private String categoryId;
    private String productId;
    private String categoryName;

    /**
     * Selected company. showCompanies defaults it to the first loaded company, and it supplies the
     * customer id and the fallback contact id.
     */
    private UserCompanyVO company;
    // 公司列表
    private List<UserCompanyVO> companies;
    /**
     * Engineer chosen in SelectEngineerFragment, or null. It drives the engineer row, the engineer
     * fields in submitVO and the success screen intent.
     */
    private AgentInfoVO agent;
    /**
     * Contact flagged "Y" in the last contact result. When set, its contact id takes precedence
     * over the company's in fillSubmitVO.
     */
    private ContactVO problemOwner;

    private CircleImageView engineerPhoto;

    @Override
    public int getLayoutId() {
        return R.layout.activity_overseas_create_sr;
    }

    @Override
    public void finishView() {
    }

    @Override
    public void showLoading(String message) {
        showProgress(message, false);
    }


    @Override
    protected void initData() {
        // Passes 8 to the image chooser as its default size before any images are picked.
        ImageChooseConfig.setDefaultSize(8);
    }

    @Override
    protected void onImagesUploaded(List<UploadFileResultVO> fileResponse) {
        // Joins every uploaded file's pic value with no separator; for two results "p1" and "p2"
        // the buffer is "p1p2". The local variable shadows the field, which submitWithPictures
        // then sets.
        StringBuffer picBuffer = new StringBuffer("");
        for (int i = 0; i < fileResponse.size(); i++) {
            picBuffer.append(fileResponse.get(i).getPic());
        }
        submitWithPictures(picBuffer);
    }

    @Override
    protected void showUploadFailed() {
        super.showUploadFailed();
        // The submit button was disabled when submission started, so it is enabled again here to
        // let the user retry after a failed upload.
        submitButton.setEnabled(true);
    }

    @Override
    public void submitWithPictures(StringBuffer picBuffer) {
        // picBuffer must be stored before fillSubmitVO, which reads it into the description.
        this.picBuffer = picBuffer;
        fillSubmitVO();
        // submitVO also carries the contact list and contact id set earlier by the contact screen
        // result.
        presenter.submitSr(this, submitVO);
    }

    @Override
    public void showSubmitResult(SubmitSRResultVO resultVO) {
        // The picked image files are deleted and the list cleared once the request exists, so they
        // are neither reused nor left on disk.
        FileUtils2.deleteFiles(selectedImages);
        selectedImages.clear();
        // With a selected agent, the success screen also gets the agent's user name, employee
        // number and agent id.
        if (agent != null) {
            startActivity(SRSubmitSucccessAvtivity.createIntentWithAgent(this, resultVO.getSrNumber(), resultVO.getLiveChatFlag(), agent.getUserName(), agent.getEMPLOYEE_NUMBER(), agent.getAgentId()));
        } else {
            startActivity(SRSubmitSucccessAvtivity.createIntent(this, resultVO.getSrNumber(), resultVO.getLiveChatFlag()));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the engineer picker result is read on RESULT_OK: request code 100 carries the agent
        // under "lastCheckAgent".
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                agent = (AgentInfoVO) data.getSerializableExtra("lastCheckAgent");
                refreshEngineerRow();
            }

        } else {
            // Every other result is dispatched by its result code rather than its request code, so
            // each picker is recognised by the code it returns: 90 company, 99 severity, 95 site
            // name, 97 problem type, 93 contacts.
            switch (resultCode) {
                case 90:
                    // Marks the returned company as checked, so the next company picker call can
                    // match it against the list.
                    company = (UserCompanyVO) data.getSerializableExtra("item_data");
                    company.set_bChecked(true);
                    if (company != null) {
                        companyView.setText(company.getCustomerName());
                    }
                    break;
                case 99:
                    severity = (SeveityVO) data.getSerializableExtra("item_data");
                    if (severity != null) {
                        severityView.setText(severity.getServerityName());
                    }
                    break;
                case 95:
                    siteName = (SiteNameVO.ResultBean) data.getSerializableExtra("item_data");
                    if (siteName != null) {
                        siteNameView.setText(siteName.getSiteName());
                    }
                    break;
                case 97:
                    problemType = (ProblemTypeVO.ResultBean) data.getSerializableExtra("item_data");
                    if (problemType != null) {
                        problemTypeView.setText(problemType.getName());
                    }
                    break;
                case 93: //联系人
                    // The previous contact selection is dropped before the new one is read, so a
                    // contact result replaces rather than adds to it.
                    contacts.clear();
                    problemOwner = null;
                    submitVO.setContactList(null);
                    // The extra is cast unchecked to a list of ContactVO.
                    List<ContactVO> resultList = (List<ContactVO>) data.getSerializableExtra("item_data");
                    for (ContactVO result : resultList) {
                        // The contact flagged "Y" becomes the contact id, and fillSubmitVO
                        // keeps it in place of the company's contact id.
                        if (StringUtils.isNotEmpty(result.getIsShowProblemOwner()) && result.getIsShowProblemOwner().equals("Y")) {
                            submitVO.setContactId(result.getContactId());
                            problemOwner = result;
                        }
                        // Each contact is stored in its submit form, flagged or not.
                        contacts.add(result.getSubmitContactVO());
                    }
                    // The same contacts list object is set on submitVO, so fillSubmitVO and the
                    // contact screen see this list.
                    submitVO.setContactList(contacts);
                    break;
                default:
                    break;
            }
        }
    }

    private void refreshEngineerRow() {
        // Called after an engineer result and when the product category changes, which sets agent
        // to null.
        if (agent != null) {
            showAgentName(engineerNameView, agent);
            engineerIdView.setText(agent.getAgentId());
            // The avatar follows the gender: "FEMALE"/"F" and "MALE"/"M" pick gendered images, and
            // any other value, including null, gets the default photo.
            if ("FEMALE".equals(agent.getGENDER()) || "F".equals(agent.getGENDER())) {
                engineerPhoto.setBackgroundResource(R.drawable.cse_img_female);
            } else if ("MALE".equals(agent.getGENDER()) || "M".equals(agent.getGENDER())) {
                engineerPhoto.setBackgroundResource(R.drawable.cse_img_male);
            } else {
                engineerPhoto.setBackgroundResource(R.drawable.ic_pers_center_photo);
            }


            changeView.setText(getResources().getString(R.string.str_change));
            changeView.setVisibility(View.VISIBLE);

        } else {
            // With no agent, the row shows the "please select" prompt and clears name, id and
            // avatar.
            changeView.setText(getResources().getString(R.string.str_please_select_one));
            changeView.setVisibility(View.VISIBLE);
            engineerNameView.setText("");
            engineerIdView.setText("");
            engineerPhoto.setBackgroundResource(R.drawable.ic_pers_center_photo);
        }
    }

    /**
     * Picks a display name in this order: user name, then resource name, then employee number.
     */
    private void showAgentName(TextView chosenEngineer, AgentInfoVO selectedAgent) {
        String engineerName = "";
        if (StringUtils.isNotEmpty(selectedAgent.getUserName())) {
            engineerName = selectedAgent.getUserName();
            //按空格拆分时只显示第一段
            try {
                // A user name "A B" splits into two tokens and shows "A"; a one-word name is shown
                // whole.
                String[] ens = selectedAgent.getUserName().split(" ");
                if (ens.length >= 2) {
                    engineerName = ens[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (StringUtils.isNotEmpty(selectedAgent.getResourceName())) {
            engineerName = selectedAgent.getResourceName();
            //按逗号拆分时只显示第二段
            try {
                // A resource name "X,Y" shows "Y"; without a comma the whole resource name is
                // shown.
                String[] ens = selectedAgent.getResourceName().split(",");
                if (ens.length >= 2) {
                    engineerName = ens[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Used when both names are empty; it may itself be null.
            engineerName = selectedAgent.getEMPLOYEE_NUMBER();
        }
        chosenEngineer.setText(engineerName);
    }

    @Override
    public void showMessage(String message) {
        MessageManager.getInstance().showToastText(message);
    }

    @Override
    public void initGridView() {
        // The base class sets up the image grid before this screen's own views are looked up.
        super.initGridView();
        productTitleView = findViewById(R.id.tv_product_title);
        severityTitleView = findViewById(R.id.tv_severity_title);
        summaryTitleView = findViewById(R.id.tv_summary_title);
        companyTitleView = findViewById(R.id.tv_company_title);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        rootView = findViewById(R.id.rootView);
        productRow = findViewById(R.id.rr_product);
        companyRow = findViewById(R.id.rl_company);
        companyView = (TextView) findViewById(R.id.tv_company);
        severityRow = findViewById(R.id.rr_severity);
        siteNameRow = findViewById(R.id.rr_site_name);
        problemTypeRow = findViewById(R.id.rr_problem_type);
        rightText = findViewById(R.id.tv_right);
        productView = findViewById(R.id.tv_product);
        severityView = findViewById(R.id.tv_severity);
        siteNameView = findViewById(R.id.tv_site_name);
        problemTypeView = findViewById(R.id.tv_problem_type);
        detailCountView = findViewById(R.id.tv_detail_num);
        summaryCountView = findViewById(R.id.tv_summary_num);
        summaryEdit = findViewById(R.id.et_summary);
        detailEdit = findViewById(R.id.et_detail);
        nextButton = findViewById(R.id.btn_next);
        submitButton = findViewById(R.id.btn_submit);
        detailTitleView = findViewById(R.id.tv_detail_title);
        bottomLayout = findViewById(R.id.ll_bottom);
        rightText.setVisibility(View.VISIBLE);

        engineerLayout=findViewById(R.id.engineer_layout);
        engineerRow = findViewById(R.id.rl_engineer);
        engineerNameView = findViewById(R.id.tv_engineer_name);
        engineerIdView = findViewById(R.id.tv_engineer_id);
        changeView = findViewById(R.id.tv_cache_size);
        engineerPhoto = findViewById(R.id.imgPhoto);

        rightText.setText(getResources().getString(R.string.overseas_history_sr));
        rightText.setEnabled(true);
        setTitle(getResources().getString(R.string.overseas_create_sr));
        // Starting counters equal the UTF-8 byte limits the summary and detail watchers enforce,
        // 240 and 2000.
        summaryCountView.setText("240");
        detailCountView.setText(String.valueOf(2000));
        // A single submitVO is created here and reused by the next button, onActivityResult and
        // every submit attempt.
        submitVO = new OverseasSubmitVO();
        productTitleView.setText(Html.fromHtml(getResources().getString(R.string.overseas_product_title)));
        severityTitleView.setText(Html.fromHtml(getResources().getString(R.string.overseas_severity_title)));
        summaryTitleView.setText(Html.fromHtml(getResources().getString(R.string.overseas_summary_title)));
        companyTitleView.setText(Html.fromHtml(getResources().getString(R.string.str_company_title)));
        // The presenter exists only after this call, so initListeners and the loadCompanies call
        // in onCreate must follow it.
        presenter = new OverseasSrPresenter(this);

        // The engineer picker is shown only when the platform's engineer flag is exactly "Y".
        if ("Y".equals(MyPlatform.getInstance().getEngineerFlag()))
        {
            //显示
            engineerLayout.setVisibility(View.VISIBLE);
        }else {
            //隐藏
            engineerLayout.setVisibility(View.GONE);
        }
        changeView.setText(getResources().getString(R.string.str_please_select_one));

    }

    /**
     * Compares the text layout height with the visible content height. For a layout of 500 px in a
     * 300 px view with 20 px padding top and bottom, the range is 500 - 260 = 240, and any scrollY
     * from 0 to 239 returns true. For text shorter than the box the range is negative, say -100,
     * so scrollY 0 gives false.
     */
    private boolean isTextScrollable(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange != 0) {
            if (scrollY > 0 || scrollY < scrollRange - 1) {//有滚动条时， 如果y滚动条等于0，说明在顶部，如果等于scrollRange - 1.说明在底部，其他就说明在中间
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // While the touched field has text to scroll, the parent ScrollView is told not to
        // intercept this gesture, so the field's own text scrolls instead of the page.
        if (v.getId() == R.id.et_summary && isTextScrollable(summaryEdit) || v.getId() == R.id.et_detail && isTextScrollable(detailEdit)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning false leaves the event to the EditText's normal handling, such as focus and
        // cursor placement.
        return false;
    }


    /**
     * Sets up the contacts list and all click and text listeners. It must run after initGridView.
     */
    private void initListeners() {
        // The contacts list is created before any listener or contact result can use it.
        contacts = new ArrayList<ContactVO>();
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request history is opened only after a product is chosen, and it is filtered by
                // that product's id.
                if (product != null) {
                    startActivity(HistorySRActivity.createIntent(OverseasCreateSrActivity.this, product == null ? "" : product.getProductId()));
                } else {
                    MessageManager.getInstance().showToastText(getResources().getString(R.string.overseas_product_require));
                }
            }
        });
        productRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter looks up products and then calls openProductPicker.
                presenter.loadData(OverseasCreateSrActivity.this);
            }
        });

        companyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtils.recordLabelEvent(OverseasCreateSrActivity.this, "jddw_dj", "APP-MSR用户建单时点击单位选择项时，记录用户点击量");
                // The picker opens only when a company is selected and more than one is available;
                // with a single company the row does nothing.
                if (company != null && companies != null && companies.size() > 1) {
                    // All check flags are cleared first, then only the first company with the
                    // current customer id is checked, so the picker shows exactly one selection.
                    for (UserCompanyVO item : companies) {
                        item.set_bChecked(false);
                    }
                    for (UserCompanyVO item : companies) {
                        if (item.getCustomerId().equals(company.getCustomerId())) {
                            item.set_bChecked(true);
                            break;
                        }
                    }
                    // The picker reports back with result code 90, handled in onActivityResult.
                    startActivityForResult(UserCompanySelectActivity.createIntent(OverseasCreateSrActivity.this, companies), 90);
                }
            }
        });

        severityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Severities are requested for the selected company's customer id, or with null
                // before companies have loaded.
                Intent intent = SeverityActivity.createIntent(OverseasCreateSrActivity.this
                        , company != null ? company.getCustomerId() : null
                );
                startActivityForResult(intent, 100);

            }
        });
        siteNameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The site search returns its choice with result code 95.
                startActivityForResult(new Intent(OverseasCreateSrActivity.this, SearchSiteNameAcctivity.class), 95);
            }
        });
        problemTypeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Problem types depend on the product, so an empty product text stops here with a
                // hint.
                if (StringUtils.isEmpty(productView.getText())) {
                    MessageManager.getInstance().showToastText(getResources().getString(R.string.overseas_problem_tips));
                } else {
                    Intent intent = ProblemTypeActivity.createIntent(OverseasCreateSrActivity.this, product);
                    startActivityForResult(intent, 98);
                }

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A debounced click returns at once, so a fast double tap does not open the
                // contact screen twice.
                if (ClickDebouncer.isDebounced())
                    return;
                if (checkRequiredFields()) {
                    // submitVO is filled before the contact screen gets it, so that screen sees
                    // the current form values.
                    fillSubmitVO();
                    Intent intent = ContactInformationActivity.newIntent(OverseasCreateSrActivity.this, submitVO);
                    // The contact screen's selection comes back with result code 93 and is merged
                    // into submitVO in onActivityResult.
                    startActivityForResult(intent, 94);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickDebouncer.isDebounced()) {
                    return;
                }
                if (checkRequiredFields()) {
                    // Disabling the button prevents a second submission while the check and upload
                    // run. showUploadFailed and the cancel button of the sensitive-word dialog
                    // enable it again.
                    submitButton.setEnabled(false);
                    checkSensitiveWords();
                }

            }
        });

        summaryEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
            }

            public void afterTextChanged(Editable et) {
                int max = 240;
                // The limit counts UTF-8 bytes, not characters. Characters of three bytes each
                // allow 80 of them (240 bytes); an 81st makes 243 bytes, so the character before
                // the cursor is deleted and the cursor moved to the end.
                if (et.toString().getBytes(Charset.forName("UTF-8")).length > max) {
                    // setText re-runs this watcher on the shortened text, which then passes the
                    // byte check and only updates the counter.
                    et.delete(summaryEdit.getSelectionStart() - 1, summaryEdit.getSelectionEnd());
                    summaryEdit.setText(et);
                    summaryEdit.setSelection(summaryEdit.getText().length());
                }
                // The counter shows the bytes left, e.g. 240 - 243 before trimming, or 0 after.
                summaryCountView.setText(String.valueOf(max - et.toString().getBytes(Charset.forName("UTF-8")).length));
            }
        });
        detailEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
            }

            public void afterTextChanged(Editable et) {
                int max = 2000;
                // Same byte rule as the summary, with a 2000-byte limit for the detail text.
                if (et.toString().getBytes(Charset.forName("UTF-8")).length > max) {
                    et.delete(detailEdit.getSelectionStart() - 1, detailEdit.getSelectionEnd());
                    detailEdit.setText(et);
                    detailEdit.setSelection(detailEdit.getText().length());
                }
                detailCountView.setText(String.valueOf(max - et.toString().getBytes(Charset.forName("UTF-8")).length));
            }
        });
        summaryEdit.setOnTouchListener(this);
        detailEdit.setOnTouchListener(this);


        engineerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计用户点击
                StatisticsUtils.recordLabelEvent(OverseasCreateSrActivity.this, "xzgcs_dj", "APP-MSR用户点击 创建问题单-选择工程师框时，记录用户的点击量");

                // Engineers are listed per product category, so the picker needs categoryId from a
                // selected product.
                if (StringUtils.isNotBlank(categoryId)) {
                    Intent fintent = new Intent(OverseasCreateSrActivity.this, FunctionActivity.class);
                    fintent.putExtra("function", SelectEngineerFragment.class.getName());
                    fintent.putExtra("categoryId", categoryId);
                    fintent.putExtra("categoryName", categoryName);
                    fintent.putExtra("from", true);

                    // The current agent's employee number is passed so the picker can mark it; the
                    // result arrives on RESULT_OK with request code 100.
                    fintent.putExtra("lastCheckAgent", agent != null ? agent.getEMPLOYEE_NUMBER() : "");
                    startActivityForResult(fintent, 100);
                } else {
                    ToastHelper helper = new ToastHelper(OverseasCreateSrActivity.this);
                    helper.showToast(getResources().getString(R.string.str_please_select_product));
                }
            }
        });
    }

    /**
     * 不带图片，直接提交问题单
     */
    private void submitWithoutPictures() {

        // Clearing picBuffer keeps image paths from an earlier upload out of the description.
        picBuffer = null;
        fillSubmitVO();

        presenter.submitSr(this, submitVO);
    }


    /**
     * Opens the site name input dialog. Save trims the text and writes it to siteNameView, which
     * fillSubmitVO reads at submit time.
     */
    private void showSiteNameDialog() {

        final Dialog dialog = new Dialog(this, R.style.ThemeCustomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_email, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.overseas_site_name));
        Button determine = view.findViewById(R.id.btn_conifrm);//确定按钮
        determine.setText(getResources().getString(R.string.save));
        Button cancle = view.findViewById(R.id.btn_cancle);//取消按钮
        final EditText email = view.findViewById(R.id.edit_email);//站点名称输入框
        email.setText(siteNameView.getText().toString());
        // Caps the site name at 240 bytes; the change callback is left empty, so no counter is
        // shown.
        email.addTextChangedListener(new ByteLimitTextWatcher(email, 240, new ByteLimitTextWatcher.OnInputChangedListener() {
            @Override
            public void onInputChanged(int leftCount, String value) {

            }
        }));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // The dialog takes 80% of the screen width, e.g. 864 px on a 1080 px wide display.
        lp.width = (int) (width * 0.8); // 宽度
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(view);
        // The dialog is shown before the button listeners are attached; both listeners are set
        // before the user can tap.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        cancle.setOnClickListener(new View.OnClickListener() {
            //取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        determine.setOnClickListener(new View.OnClickListener() {
            //确定
            @Override
            public void onClick(View v) {
                siteNameView.setText(email.getText().toString().trim());
                dialog.dismiss();
            }
        });
    }

    //必填项校验
    private boolean checkRequiredFields() {
        // Fields are checked in the order product, severity, summary. Only the first missing one
        // is reported, and true is returned only when all three have text after trimming.
        boolean result = false;
        productText = productView.getText().toString().trim();
        severityText = severityView.getText().toString().trim();
        summaryText = summaryEdit.getText().toString().trim();
        if (StringUtils.isEmpty(productText)) {
            MessageManager.getInstance().showToastText(getResources().getString(R.string.overseas_product_require));
        } else if (StringUtils.isEmpty(severityText)) {
            MessageManager.getInstance().showToastText(getResources().getString(R.string.overseas_severity_require));
        } else if (StringUtils.isEmpty(summaryText)) {
            MessageManager.getInstance().showToastText(getResources().getString(R.string.overseas_summary_require));
        } else {
            result = true;
        }
        return result;
    }


    /**
     * EventBus calls this on the main thread for each posted ProductInfoHolder, because onCreate
     * registers this activity and the method is named onEventMainThread.
     */
    public void onEventMainThread(ProductInfoHolder holder) {
        this.product = holder.getProductInfo();
        // The comparison uses the old categoryId before it is overwritten below. A new category
        // drops the chosen engineer, since engineers are picked per category.
        if (!TextUtils.equals(categoryId, product.getSelectProductSubID())) {
            agent = null;
            refreshEngineerRow();
        }
        productName = product.getSelectProductName();
        productId = product.getSelectProductID();
        categoryId = product.getSelectProductSubID();
        categoryName = product.getCategoryName();
        productView.setText(product.getSelectProductName());

        // The history link is enabled once a product is known.
        rightText.setEnabled(true);
    }

    /**
     * Fills submitVO from the screen. It expects product and severity to be
     * non-null; checkRequiredFields ensures this, because their texts are only set together with
     * those fields.
     */
    private void fillSubmitVO() {

        submitVO.setSourceCode("ISUPPORT_APP");
        // The summary is sent untrimmed, while the description below is trimmed.
        String summary = summaryEdit.getText().toString();
        submitVO.setSummary(summary);
        submitVO.setProductCode(product.getSelectProductID());
        submitVO.setCategoryId(product.getSelectProductSubID());
        String descriptionText = detailEdit.getText().toString().trim();
        // Image paths are appended directly to the trimmed text: "abc " with paths "p1p2" gives
        // "abcp1p2".
        if (picBuffer != null) {
            descriptionText += picBuffer;
        }
        // The company's contact id is used unless a problem owner was chosen in the contacts picker.
        submitVO.setContactId(problemOwner != null ? problemOwner.getContactId() : (company != null ? company.getContactId() : null));
        submitVO.setProblemDescription(descriptionText);//描述后附上图片地址
        submitVO.setUserName(MyPlatform.getInstance().getUserName());
        // A missing severity here would throw, which is why every submit path runs
        // checkRequiredFields first.
        submitVO.setServerityId(severity.getServerityId());
        submitVO.setSiteName(siteNameView.getText().toString().trim());
        // With no problem type chosen, an empty code is sent; with no company, the customer id is
        // null.
        submitVO.setProblemTypeCode(problemType != null ? problemType.getProblemTypeCode() : "");
        submitVO.setCustomerId(company != null ? company.getCustomerId() : null);

        // Engineer fields are cleared when no agent is selected, so a reused submitVO does not
        // keep old values.
        if (agent != null) {

            submitVO.setSelectEngW3(agent.getEMPLOYEE_NUMBER());
            submitVO.setSelectEngName(agent.getUserName());
            submitVO.setSelectEngCICId(agent.getAgentId());
        } else {
            submitVO.setSelectEngW3(null);
            submitVO.setSelectEngName(null);
            submitVO.setSelectEngCICId(null);
        }
    }

    /**
     * Runs a sensitive-word check on the summary before submitting. Only found keywords stop the
     * flow with a dialog. An empty or missing result, an error code or an
     * exception all continue straight to submit.
     */
    private void checkSensitiveWords() {

        // The handler is built with the "submitting" progress text and runs the check when
        // execute() is called at the end.
        new LoadingResultHandler(this, getResources().getString(R.string.progress_msg_submitting)) {
            // Both parse paths use this helper, so the body is read as a ReturnMessageVO holding a
            // list of SensitiveVO.
            protected ReturnMessageVO<List<SensitiveVO>> parseSensitiveBody(String body) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(body, new TypeToken<ReturnMessageVO<List<SensitiveVO>>>() {
                }.getType());
            }

            // Sends the current summary text, not the trimmed summaryText field, to the
            // sensitive-word check.
            public ReturnMessageVO<List<SensitiveVO>> requestSensitiveCheck() throws Exception {

                //查询敏感词信息
                String json = CacheHolder.getInstance().checkSensitive(OverseasCreateSrActivity.this, summaryEdit.getText().toString());
                return parseSensitiveBody(json);
            }

            @Override
            public Object call() throws Exception {
                return requestSensitiveCheck();
            }

            protected void handleSensitiveList(List<SensitiveVO> result) throws Exception {

                // Only the first entry's keyword list is inspected. A null list, an empty list, a
                // null first entry, null attributes or a null or empty keyword list all lead
                // straight to submission.
                if (result != null && !result.isEmpty() && result.get(0) != null) {

                    if (result.get(0).getAttributes() != null) {
                        if (result.get(0).getAttributes().getKeyword_result() != null) {

                            if (!result.get(0).getAttributes().getKeyword_result().isEmpty()) {
                                List<SensitiveVO.SensitiveKeyword> keywordList = result.get(0).getAttributes().getKeyword_result();
                                StringBuilder sensitiveWords = new StringBuilder();
                                // Non-empty keywords are joined with commas. For "a", "b" the text
                                // is "a,b"; for "", "b" it is "b"; if all are empty the text stays
                                // empty and the request is submitted.
                                for (int i = 0; i < keywordList.size(); i++) {
                                    String keyword = keywordList.get(i).getKeyword();
                                    if (StringUtils.isNotEmpty(keyword)) {
                                        sensitiveWords.append(keyword);
                                        if (i != keywordList.size() - 1) {
                                            sensitiveWords.append(",");
                                        }
                                    }

                                }
                                // Found keywords open a dialog instead of submitting, so the user
                                // decides whether to continue.
                                if (StringUtils.isNotEmpty(sensitiveWords.toString())) {
                                    showSensitiveDialog(sensitiveWords.toString());
                                } else {
                                    //没有敏感词，直接提交
                                    if (selectedImages.size() == 0) {
                                        submitWithoutPictures();
                                    } else {
                                        uploadImages();
                                    }

                                }
                            } else {
                                // With no images the request is submitted at once; otherwise
                                // uploading runs first and onImagesUploaded submits afterwards.
                                if (selectedImages.size() == 0) {
                                    submitWithoutPictures();
                                } else {
                                    uploadImages();
                                }
                            }
                        } else {
                            if (selectedImages.size() == 0) {
                                submitWithoutPictures();
                            } else {
                                uploadImages();
                            }
                        }
                    } else {
                        if (selectedImages.size() == 0) {
                            submitWithoutPictures();
                        } else {
                            uploadImages();
                        }
                    }
                } else {
                    if (selectedImages.size() == 0) {
                        submitWithoutPictures();
                    } else {
                        uploadImages();
                    }
                }

            }

            @Override
            protected void showError(String errorCode, String errorMsg) throws Exception {
                // A server error code does not block submission; it continues as if no sensitive
                // words were found.
                if (selectedImages.size() == 0) {
                    submitWithoutPictures();
                } else {
                    uploadImages();
                }
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                // The result is cast unchecked to the list of SensitiveVO entries.
                handleSensitiveList((List<SensitiveVO>) result);
            }


            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                // Uses the same generic type as call(), so the handler's body parsing yields the
                // sensitive-word result.
                return parseSensitiveBody(body);
            }

            @Override
            protected void onError(Throwable e) throws RuntimeException {
                // A failed check, such as a network error, also continues to submission.
                if (selectedImages.size() == 0) {
                    submitWithoutPictures();
                } else {
                    uploadImages();
                }
            }
        }.execute();
    }

    /**
     * 敏感词dialog
     */
    private void showSensitiveDialog(String sensitives) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_confirm_dialog, null);
        final BottomSheet dialog = new BottomSheet.Builder(this).setView(dialogView).create();
        // The sheet cannot be dismissed by tapping outside or pressing back, so the user must
        // choose confirm or cancel.
        dialog.setCancelable(false);
        TextView alertText = (TextView) dialogView.findViewById(R.id.tv_alertText_confirmDialog);
        // The string resource is a format pattern that receives the comma-joined keywords.
        String suggestText = String.format(getResources().getString(R.string.str_sensitive_info), sensitives);
        alertText.setText(suggestText);
        Button confirm = dialogView.findViewById(R.id.btn_confirm_confirmDialog);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming submits anyway despite the sensitive words, through the same image or
                // no-image path as the check.
                dialog.dismiss();
                //没有图片时直接提交，否则先上传图片
                if (selectedImages.size() == 0) {
                    submitWithoutPictures();
                } else {
                    uploadImages();
                }
            }
        });
        Button cancel = dialogView.findViewById(R.id.btn_cancel_confirmDialog);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling leaves the request unsent and enables the submit button that was
                // disabled on tap.
                submitButton.setEnabled(true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before initialisation means a ProductInfoHolder posted later reaches
        // onEventMainThread.
        EventBus.getDefault().register(this);
        // initGridView must run before initListeners, because the listeners use the views,
        // presenter and submitVO it creates.
        initGridView();
        initListeners();

        // On API 19 and above the root view gets a negative top margin equal to the status bar
        // height, so the layout extends under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, -AppUtils.getStatusBarHeight(this), 0, 0);
            rootView.setLayoutParams(lp);
        }
        // The presenter answers through showCompanies.
        presenter.loadCompanies(this);
    }

    @Override
    public void showCompanies(List<UserCompanyVO> companies) {

        if (companies != null && companies.size() > 0) {
            // The first company becomes the default selection; an empty or null list leaves
            // company and companies unchanged.
            company = companies.get(0);
            if (companies.size() == 1) {
                // With a single company there is nothing to choose, so the row's compound
                // drawables are removed, matching the row click that needs more than one company.
                companyView.setCompoundDrawables(null, null, null, null);
            }

            companyView.setText(company.getCustomerName());
            // The list is kept so the company picker can be opened with it later.
            this.companies = companies;
        }
    }

    @Override
    public void openProductPicker(boolean productsFound) {
        // The flag from the presenter chooses between the product selection list and the product
        // search screen.
        if (productsFound) {
            startActivity(ProductSelectActivity.createIntent(this));
        } else {
            startActivity(ProductSearchActivity.createIntent(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering product events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
