/*
 * Collects an appraisal made of one overall star rating, three detail ratings and optional text,
 * then submits it and closes. createIntent packs the incident id and RoInfoVO into extras that
 * onCreate reads back; onCreate wires the views, sets the overall rating to five stars and guards
 * the submit button with ClickDebouncer. onBtnSubmitClick rejects a zero overall rating, captures
 * all inputs and runs a LoadingResultHandler whose call builds an SrAppraiseVO and sends it
 * through PartsApi. On success it posts CodeHolder(4) on EventBus, requests points through
 * fetchCurrency, shows a toast and finishes.
 */
package com.huawei.servicec.partsbundle.ui.requestparts;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.event.PageEntry;
import com.huawei.icarebaselibrary.callback.PositionListener;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.IcurrencyVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.CustomRatingBar;
import com.huawei.servicec.partsbundle.R;
import com.huawei.servicec.partsbundle.batch.PartsApi;
import com.huawei.servicec.partsbundle.model.CodeHolder;
import com.huawei.servicec.partsbundle.vo.RoInfoVO;
import com.huawei.servicec.partsbundle.vo.SrAppraiseVO;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AppraiseActivity extends BackActivity {

    /**
     * Read from the launch intent in onCreate and sent as the incidentID of the appraisal.
     */
    private String incidentId;
    /**
     * Also read from the intent; it must be non-null before submitting, because its plNO becomes
     * the delivery id.
     */
    private RoInfoVO roInfo;

    private TextView titleView;
    private CustomRatingBar totalRatingBar;
    private EditText appraiseEditText;
    private CustomRatingBar acceptRatingBar, logisticsRatingBar, supportRatingBar;
    private TextView charCountView;
    /**
     * Character limit shown in the counter, read from resources in onCreate.
     */
    private int maxLength;
    private View rootView;

    /**
     * The keys incidentID and roInfoVO must match the ones onCreate reads; RoInfoVO travels as a
     * Serializable extra.
     */
    public static Intent createIntent(Context context, String incidentId, RoInfoVO roInfo) {
        Intent intent = new Intent(context, AppraiseActivity.class);
        intent.putExtra("incidentID", incidentId);
        intent.putExtra("roInfoVO", roInfo);
        return intent;
    }

    /**
     * Records the back-navigation event after the base class has handled the back action.
     */
    @Override
    protected void onBackClick() {
        super.onBackClick();
        StatisticsUtils.recordLabelEvent(this, "bjsqxq_pjfh", "评价-返回");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_appraise;
    }

    /**
     * Reads every rating at click time, so changes made while the request runs are not sent.
     */
    public void onBtnSubmitClick(View view) {
        final float totalRating = totalRatingBar.getStartNum();
        // A zero overall rating stops here and only shows the required-item toast; any nonzero
        // value, e.g. 1, passes.
        if (Float.compare(totalRating, 0f) == 0) {
            MessageManager.getInstance().showToastRes(R.string.toasts_required_item);
            return;
        }
        // Final locals let the anonymous handler below use these values.
        final String content = appraiseEditText.getText().toString();
        final int acceptRating = acceptRatingBar.getStartNum();
        final int logisticsRating = logisticsRatingBar.getStartNum();
        final int supportRating = supportRatingBar.getStartNum();

        // The handler shows the submitting progress message while the request runs.
        new LoadingResultHandler<Void, ReturnMessageVO<Void>>(this, getString(R.string.progress_msg_submitting), true) {
            // Parses the server reply into a ReturnMessageVO with no payload.
            @Override
            protected ReturnMessageVO<Void> parseBody(String jsonObject) throws IOException {
                Gson gson = new Gson();
                // The TypeToken keeps the generic ReturnMessageVO<Void> type, which Gson would
                // otherwise lose.
                return gson.fromJson(jsonObject, new TypeToken<ReturnMessageVO<Void>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Void result) throws Exception {
                // Broadcasts code 4 so that subscribers elsewhere can react to the new appraisal
                // before this screen closes.
                EventBus.getDefault().post(new CodeHolder(4));
                // Requested before finish; it does nothing when membership is not open.
                fetchCurrency(); //积分
                MessageManager.getInstance().showToastText(AppraiseActivity.this.getString(R.string.toasts_submit_appraise_success));
                AppraiseActivity.this.finish();
            }

            // Builds the request from the captured values, records analytics, submits, then parses
            // the reply with parseBody.
            @Override
            public ReturnMessageVO<Void> call() throws Exception {
                SrAppraiseVO srAppraiseVO = new SrAppraiseVO();
                srAppraiseVO.setUserID(MyPlatform.getInstance().getUserID());
                srAppraiseVO.setIncidentID(incidentId);
                srAppraiseVO.setDeliveryID(roInfo.getPlNO());
                srAppraiseVO.setAppraisalContent(content);
                // The overall rating is a float, so 5 stars is sent as "5.0", while the detail
                // ratings are ints and go out as, e.g., "4".
                srAppraiseVO.setPopulationAppraisal(String.valueOf(totalRating));
                srAppraiseVO.setAcceptsAppraisal(String.valueOf(acceptRating));
                srAppraiseVO.setDistributionAppraisal(String.valueOf(logisticsRating));
                srAppraiseVO.setSupportEffectAppraisal(String.valueOf(supportRating));
                // The analytics label joins the four star values and whether any text was entered,
                // e.g. empty content gives "n".
                StatisticsUtils.recordLabeledEvent(AppraiseActivity.this, "bjsqxq_pjtj", "评价-提交", "满意度星级=" + srAppraiseVO.getPopulationAppraisal() +
                        "备件受理星级=" + srAppraiseVO.getAcceptsAppraisal() +
                        "物流配送星级=" + srAppraiseVO.getDistributionAppraisal() +
                        "备件服务星级=" + srAppraiseVO.getSupportEffectAppraisal() +
                        "是否填写了评价=" + (StringUtils.isEmpty(content) ? "n" : "y"));
                // Submission happens only after the analytics event has been recorded.
                String jsonObject = PartsApi.getInstance().submitAppraise(AppraiseActivity.this, srAppraiseVO);
                return parseBody(jsonObject);
            }

        }.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.str_appraise);

        // The counter's upper bound comes from resources, separate from the fixed 150 used by the
        // toast below.
        maxLength = getResources().getInteger(R.integer.max_appraise_length);

        Intent intent = getIntent();
        incidentId = intent.getStringExtra("incidentID");
        roInfo = (RoInfoVO) intent.getSerializableExtra("roInfoVO");

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the submit when ClickDebouncer reports the tap as debounced, limiting
                // repeated taps.
                if (!ClickDebouncer.isDebounced()) {
                    onBtnSubmitClick(v);
                }
            }
        });

        totalRatingBar = (CustomRatingBar) findViewById(R.id.rbTotal);
        appraiseEditText = (EditText) findViewById(R.id.etAppraise);
        acceptRatingBar = (CustomRatingBar) findViewById(R.id.rbAccept);
        // Starts at five stars, so the zero check in onBtnSubmitClick passes unless the user
        // clears the rating.
        totalRatingBar.setStartNum(5); //默认5星
        logisticsRatingBar = (CustomRatingBar) findViewById(R.id.rbLogistics);
        supportRatingBar = (CustomRatingBar) findViewById(R.id.rbSupport);
        charCountView = (TextView) findViewById(R.id.tvCharNum);
        rootView = findViewById(R.id.rootView);

        // The three detail listeners do nothing; their ratings are read only on submit.
        acceptRatingBar.setStartChangeListener(new PositionListener() {
            @Override
            public void onStartChanged(int rateNum) {
            }
        });
        logisticsRatingBar.setStartChangeListener(new PositionListener() {
            @Override
            public void onStartChanged(int rateNum) {
            }
        });
        supportRatingBar.setStartChangeListener(new PositionListener() {
            @Override
            public void onStartChanged(int rateNum) {

            }
        });

        // The initial counter text shows 0 out of maxLength before any typing.
        charCountView.setText(getString(R.string.remark_character_num_is, 0, maxLength));
        appraiseEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when the length is exactly 150, e.g. on typing the 150th character; a
                // jump from 149 to 155 by pasting skips it.
                if(s.length() == 150){
                    // Fills the placeholder by plain text replacement rather than by string
                    // formatting.
                    MessageManager.getInstance().showToastText(getString(R.string.maximum_characters_inputted_appraise).replace("%s","150"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates after every edit, e.g. 42 typed characters shown against the configured
                // limit.
                charCountView.setText(getString(R.string.remark_character_num_is,
                        s.length(), maxLength));
            }
        });

        //总评至少保留1星
        totalRatingBar.setStartChangeListener(new PositionListener() {
            @Override
            public void onStartChanged(int rateNum) {
                // Asks the bar to highlight one star whenever the count reads zero or less.
                int startNum = totalRatingBar.getStartNum();
                if (startNum <= 0) {
                    totalRatingBar.highlightStars(1);
                }
            }
        });

        // From API 19 on, the root view moves up by the status bar height through a negative top
        // margin, and its layout params are replaced with full-size FrameLayout params.
        if (Build.VERSION.SDK_INT >= 19) {
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            frameLayoutParams.setMargins(0, -AppUtils.getStatusBarHeight(this), 0, 0);
            rootView.setLayoutParams(frameLayoutParams);
        }
    }

    //积分
    private void fetchCurrency() {
        // Skips the request entirely when membership is not open.
        if (MyPlatform.getInstance().getIsMemberOpen()) {
            new NetworkResultHandler<IcurrencyVO, ReturnMessageVO<IcurrencyVO>>(this, false) {
                @Override
                protected ReturnMessageVO<IcurrencyVO> parseBody(String jsonObject) throws IOException {
                    Gson gson = new Gson();
                    return gson.fromJson(jsonObject, new TypeToken<ReturnMessageVO<IcurrencyVO>>() {
                    }.getType());
                }

                @Override
                protected void onSuccess(IcurrencyVO integralResult) throws Exception {
                    // A null result posts nothing; otherwise the added amount goes out on EventBus
                    // as a PageEntry with an empty second argument.
                    if (integralResult != null) {
                        EventBus.getDefault().post(new PageEntry((integralResult.getIntAddCurrency()), ""));
                    }
                }

                @Override
                public ReturnMessageVO<IcurrencyVO> call() throws Exception {
                    // Fixed sourceCode, sourceDesc and platformCode values go with every request;
                    // only username varies per user.
                    Map<String, String> parameters = new HashMap<String, String>();
                    parameters.put("sourceCode", "ISUPPORT_APP");
                    parameters.put("username", MyPlatform.getInstance().getUserName());
                    parameters.put("sourceDesc", "CUST_EVALUATION");
                    parameters.put("platformCode", "APP");
                    String jsonObject = PartsApi.getInstance().addCurrency(AppraiseActivity.this, parameters);
                    return parseBody(jsonObject);
                }
            }.execute();
        }
    }
}
