/*
 * Collects a star rating and comment for a service request and submits them in one of two formats,
 * chosen by the IS_CONFIG extra. In template mode, an AppraiseTemplateVO is loaded for the
 * request's id. Each star level then shows its own reason chips, and the submission is encoded as
 * an answer-mapping string of question ids and values. In plain mode, a simple SRAppraise2VO with
 * rating and opinion is sent instead. onCreate reads the extras, then builds the views and
 * listeners. submit() validates and sends through AppraiseRepository, then shows a reward event or
 * confirmation and closes.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.event.PageEntry;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.FragmentUtils;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.vo.IcurrencyVO;
import com.huawei.icarebaselibrary.widget.RatingBar;
import com.huawei.icarebaselibrary.widget.flowLayout.FlowLayout;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.AppraiseContract;
import com.huawei.servicec.msrbundle.ui.serviceRequest.data.AppraiseRepository;
import com.huawei.servicec.msrbundle.vo.AppraiseTemplateVO;
import com.huawei.servicec.msrbundle.vo.MsrAppraiseVO;
import com.huawei.servicec.msrbundle.vo.OptionVO;
import com.huawei.servicec.msrbundle.vo.SRAppraise2VO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * SR评价界面
 */
public class SRAppraiseActivity extends BackActivity implements View.OnTouchListener {

    private TextView tipsView;

    private EditText appraiseEditText;

    private TextView charCountView;
    private FlowLayout optionsLayout;

    private RatingBar ratingBar;

    /**
     * The comment limit: the counter shows it, and afterTextChanged cuts any longer text back to
     * it.
     */
    private int maxLength = 300;
    private View rootView;
    private Button submitButton;
    private String srId;

    /**
     * Starts as an empty placeholder from onCreate and is replaced only when the template load
     * returns a non-null value.
     */
    private AppraiseTemplateVO template;
    private AppraiseRepository templateService;
    private String srNumber;


    /**
     * Chosen once in onCreate; it decides whether the template is loaded, whether reason chips
     * appear and which request object submit builds.
     */
    private boolean isConfig;
    /**
     * The star count as an int; 0 means nothing rated yet, and submit refuses it.
     */
    private int satisfaction;
    private ScrollView scrollView;
    /**
     * Reasons the user has toggled on for the current star level; cleared whenever showOptions
     * redraws the chips.
     */
    private List<OptionVO> selectedOptions;

    /**
     * The extra keys written here are the ones onCreate reads back, so they must change together.
     */
    public static Intent createIntent(Context context,
                                      String srNumber,
                                      boolean isConfig,
                                      String srID) {
        Intent intent = new Intent(context, SRAppraiseActivity.class);
        intent.putExtra("incidentID", srNumber);
        intent.putExtra("IS_CONFIG", isConfig);
        intent.putExtra("SRID", srID);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sr_appraise;
    }


    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtils.recordEventEndSimple(this, "wtdpj");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.recordEventStart(this, "wtdpj");
    }

    /**
     * A null list leaves the current chips untouched, while an empty list hides the chip area.
     */
    private void showOptions(final List<OptionVO> options) {
        if (options == null)
            return;

        optionsLayout.setVisibility(options.size() == 0 ? View.GONE : View.VISIBLE);

        // Removing the old chips and clearing the selection stops reasons picked for one star
        // level from being submitted with another.
        optionsLayout.reset();
        selectedOptions.clear();
        for (int i = 0; i < options.size(); i++) {
            // A per-iteration copy of the loop index, so each click listener refers to its own
            // option.
            int index = i;
            final TextView item = new TextView(SRAppraiseActivity.this);
            item.setText(options.get(i).getAnswersName());
            item.setTextColor(getResources().getColor(R.color.c_333333));
            item.setPadding(20, 20, 20, 20);
            item.setGravity(Gravity.LEFT);
            item.setTextSize(14);

            item.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_flow_uncheck));

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Toggles by list membership: a selected chip is unmarked and removed, an
                    // unselected one is marked and added.
                    if (selectedOptions.contains(options.get(index))) {
                        item.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_flow_uncheck));
                        selectedOptions.remove(options.get(index));
                        item.setTextColor(getResources().getColor(R.color.c_333333));
                    } else {
                        item.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_flow_check));
                        selectedOptions.add(options.get(index));
                        item.setTextColor(getResources().getColor(R.color.c_00b7ee));
                    }
                }
            });

            optionsLayout.addView(item);
        }
    }

    /**
     * Reads the template's per-star scope list by position; a rating of 3 checks entry 2, and "Y"
     * there means a reason is required. A rating of 0, or one beyond the list length, needs no
     * reason.
     */
    private boolean hasReasonOptions(int satisfaction) {
        if (satisfaction > 0) {
            List<AppraiseTemplateVO.ScopeVO> scopes = template.getTemplateScope();
            if (scopes.size() < satisfaction) {
                return false;
            }
            AppraiseTemplateVO.ScopeVO scope = scopes.get(satisfaction - 1);
            return "Y".equals(scope.getOption());
        }

        return false;
    }

    /**
     * While the comment box can still scroll, the parent is told not to intercept, so dragging
     * scrolls the text rather than the outer ScrollView. Returning false leaves the EditText's own
     * touch handling in place.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.etAppraise1) {
            if (canScrollText(appraiseEditText)) {
                // 竖直滚动
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return false;
    }

    /**
     * Compares the text layout height with the visible height minus padding. For example, a layout
     * of 600 in a 200-high box with 20 padding top and bottom gives an extent of 160 and a
     * difference of 440. At scrollY 0 this returns true, since 0 < 439. Text shorter than the box
     * gives a negative difference, so the result is false.
     */
    private boolean canScrollText(EditText textEdit) {
        int scrollY = textEdit.getScrollY();
        int scrollRange = textEdit.getLayout().getHeight();
        int scrollExtent = textEdit.getHeight()
                - textEdit.getCompoundPaddingTop()
                - textEdit.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        // Text that exactly fills the box has nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || scrollY < scrollDifference - 1;
    }

    /**
     * Relies on isConfig having been read already, since the chip area's visibility depends on it.
     */
    private void initViews() {
        setTitle(getResources().getString(R.string.str_appraise));
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        appraiseEditText = (EditText) findViewById(R.id.etAppraise1);
        appraiseEditText.setOnTouchListener(this);
        charCountView = (TextView) findViewById(R.id.tvCharNum1);
        optionsLayout = (FlowLayout) findViewById(R.id.flow_layout);


        rootView = findViewById(R.id.rootView);
        tipsView = (TextView) findViewById(R.id.tv_appraise_tips);

        charCountView.setText(getString(R.string.remark_character_num_is, 0, maxLength));
        submitButton = (Button) findViewById(R.id.btn_submit);
        optionsLayout.setVisibility(isConfig ? View.VISIBLE : View.GONE);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
    }


    /**
     * In template mode, submit stays disabled until a template arrives and is turned off again on
     * a load error. Plain mode enables it at once.
     */
    private void initListeners() {
        if (isConfig) {
            templateService.loadAppraiseTemplate(this, srId,
                    new AppraiseContract.AppraiseTemplateCallback() {
                        @Override
                        public void onSuccess(AppraiseTemplateVO template) {
                            if (template != null) {
                                SRAppraiseActivity.this.template = template;
                                submitButton.setEnabled(true);
                            }

                        }

                        @Override
                        public void onError(String error) {
                            submitButton.setEnabled(false);
                        }
                    });
        } else {
            submitButton.setEnabled(true);
        }
        appraiseEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is updated before truncation. setText then fires this watcher again,
                // which shows the truncated length and, now within the limit, does not cut again.
                charCountView.setText(getString(R.string.remark_character_num_is, s.length(), maxLength));
                if (s.toString().length() > SRAppraiseActivity.this.maxLength) {
                    int selStartIndex = appraiseEditText.getSelectionStart();
                    String str = s.toString();
                    // For example, a paste giving 310 characters with the cursor at 310 is cut to
                    // 300 with the cursor clamped to 300.
                    appraiseEditText.setText(str.substring(0, SRAppraiseActivity.this.maxLength));
                    if (selStartIndex > maxLength) {
                        selStartIndex = maxLength;
                    }
                    appraiseEditText.setSelection(selStartIndex);
                    MessageManager.getInstance().showToastText(getString(R.string.maximum_characters_inputted).replace("%s", maxLength + ""));
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within the debounce window are ignored, so one tap sends one
                // submission.
                if (!ClickDebouncer.isDebounced()) {
                    SRAppraiseActivity.this.submit();
                }
            }
        });

        // Created here, so showOptions and submit depend on initListeners having run.
        selectedOptions = new ArrayList<OptionVO>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // On KitKat and later, a negative top margin equal to the status-bar height moves the
            // root layout up so it starts at the very top of the screen.
            lp.setMargins(0, (0 - AppUtils.getStatusBarHeight(this)), 0, 0);
            rootView.setLayoutParams(lp);
        }
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float count1) {
                // Truncates the float rating, so 3.5 would count as 3.
                satisfaction = (int) count1;
                if (isConfig) {
                    tipsView.setVisibility(View.VISIBLE);
                    // Each star level 1 to 5 shows its own option list and tip text; any other
                    // value leaves the chips as they were.
                    switch (satisfaction) {
                        case 1:
                            showOptions(template.getScope1Options());
                            tipsView.setText(getResources().getString(R.string.msr_appraise_very_unsatisfied));
                            break;
                        case 2:
                            showOptions(template.getScope2Options());
                            tipsView.setText(getResources().getString(R.string.msr_appraise_unsatisfied));
                            break;
                        case 3:
                            showOptions(template.getScope3Options());
                            tipsView.setText(getResources().getString(R.string.msr_appraise_acceptable));
                            break;
                        case 4:
                            showOptions(template.getScope4Options());
                            tipsView.setText(getResources().getString(R.string.msr_appraise_satisfied));
                            break;
                        case 5:
                            showOptions(template.getScope5Options());
                            tipsView.setText(getResources().getString(R.string.msr_appraise_very_satisfied));
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Sends the same bundle, tagged with the appraisal item name, to two dispatch targets.
     */
    private void sendAssessStatistics() {
        Bundle bundle = new Bundle();
        bundle.putString("item", getString(R.string.sr_sta_name_assess));
        FragmentUtils.dispatchToActivities(3, bundle);
        FragmentUtils.dispatchToActivities(2, bundle);
    }

    /**
     * Each selected reason becomes "answerQuestionId,answersId,answersId", joined by "/". With
     * question Q and options 7 and 9 this gives "Q,7,7/Q,9,9"; with nothing selected it is empty.
     */
    private StringBuffer buildAnswerString() {
        StringBuffer b = new StringBuffer("");

        for (int i = 0; i < selectedOptions.size(); i++) {
            b.append(template.getAnswerQuestionId())
                    .append(",")
                    .append(selectedOptions.get(i).getAnswersId())
                    .append(",")
                    .append(selectedOptions.get(i).getAnswersId());
            if (i != selectedOptions.size() - 1) {
                b.append("/");
            }

        }
        return b;
    }

    /**
     * Validates, builds exactly one of the two request objects (the other stays null), and submits
     * both to the repository.
     */
    public void submit() {
        String appraise = appraiseEditText.getText().toString();
        StatisticsUtils.recordLabelEvent(this, "mydhf_tj", "提交按钮");
        if (satisfaction == 0) {
            MessageManager.getInstance().showToastRes(R.string.msr_appraise_please);
            return;
        } else if (isConfig) {
            // In template mode, a star level whose scope is marked "Y" needs at least one reason
            // chip or some comment text.
            if (hasReasonOptions(satisfaction) && selectedOptions.size() == 0 && StringUtils.isEmpty(appraise)) {
                MessageManager.getInstance().showToastText(getResources().getString(R.string.msr_appraise_select_at_least_one_reason));
                return;
            }
        }
        SRAppraise2VO vo = null;
        MsrAppraiseVO msrVO = null;
        if (!isConfig) {
            vo = new SRAppraise2VO();
            vo.setUserName(MyPlatform.getInstance().getUserName());
            vo.setSrNumber(srNumber);
            vo.setSatisfaction(satisfaction + "");
            vo.setOpinion(appraise);
            vo.setSourceCode("ISUPPORT_APP");
        } else {
            msrVO = new MsrAppraiseVO();
            msrVO.setSourceCode("ISUPPORT_APP");
            msrVO.setSrId(srId);

            String answers = buildAnswerString().toString();

            // Pairs question ids with values. For example, with SR "123" rated 4 this gives
            // "srQ,,123/scoreQ,,4", followed by "/" and the reason string when any reasons were
            // selected.
            String answerMapping = template.getSrNumberQuestionId() + ",," + srNumber + "/"
                    + template.getScoreQuestionId() + ",," + satisfaction;
            if (StringUtils.isNotEmpty(answers)) {
                answerMapping = answerMapping.concat("/").concat(answers);
            }
            msrVO.setAnswerQuestionId(template.getCommentsQuestionId());

            msrVO.setDscriptName(template.getPlanName());
            msrVO.setUserName(MyPlatform.getInstance().getUserName());
            msrVO.setSurveyType("APP");
            msrVO.setAnswerQuestionDesc(appraise);
            msrVO.setAnswerMapping(answerMapping);
        }

        templateService.submitAppraise(SRAppraiseActivity.this,
                msrVO, vo,
                new AppraiseContract.IcurrencyCallback() {

                    @Override
                    public void onSuccess(IcurrencyVO ratingResult) {
                        // With membership on, the added-currency amount goes out as a PageEntry
                        // event; otherwise a plain success dialog is shown.
                        if (MyPlatform.getInstance().getIsMemberOpen()) {
                            EventBus.getDefault().post(new PageEntry(ratingResult
                                    .getIntAddCurrency(), ""));
                        } else {
                            String message = getString(R.string.toasts_submit_appraise_success);
                            MessageManager.getInstance().showConfirmDialog(message, "");
                        }
                        sendAssessStatistics();

                        // The screen closes only on success; no failure callback is given here, so
                        // on failure the user stays on the form.
                        finish();
                    }
                });

    }

    /**
     * The extras must be read before initViews and initListeners, because both branch on isConfig
     * and the template load uses srId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives template a non-null value before any load finishes.
        template = new AppraiseTemplateVO();


        templateService = new AppraiseRepository();
        srNumber = getIntent().getStringExtra("incidentID");
        srId = getIntent().getStringExtra("SRID");
        isConfig = getIntent().getBooleanExtra("IS_CONFIG", false);
        // If "incidentID" came back null, all three values are re-read through the extras bundle.
        if (srNumber == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                srNumber = bundle.getString("incidentID");
                srId = bundle.getString("SRID");
                isConfig = bundle.getBoolean("IS_CONFIG", false);
            }
        }
        initViews();
        initListeners();
    }
}
