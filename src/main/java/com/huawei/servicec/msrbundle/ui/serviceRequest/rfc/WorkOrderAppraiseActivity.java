/*
 * Shows a rating screen for one work order, identified by the incident number passed in the
 * launching Intent, and sends the star rating, chosen reason tags and a free-text remark to the
 * server. onCreate sets up the views, then the listeners, then fills the four fixed reason
 * options. The rating bar listener shows those options only for ratings 1 to 3, and clears any
 * selection each time it redraws them. The remark box is held to maxBytes UTF-8 bytes. The submit
 * button validates the inputs; submit() then posts them through CacheHolder and, on success,
 * dispatches request code 21 and closes the screen.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.rfc;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.ClickDebouncer;
import com.huawei.icarebaselibrary.utils.FragmentUtils;
import com.huawei.icarebaselibrary.utils.MessageManager;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.RatingBar;
import com.huawei.icarebaselibrary.widget.flowLayout.FlowLayout;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.OptionVO;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class WorkOrderAppraiseActivity extends BackActivity {
    private ScrollView scrollView;
    private TextView titleView;
    private RatingBar ratingBar;
    private EditText remarkEdit;
    /**
     * Star count from the rating bar, truncated from its float value. It stays 0 until the user
     * touches the bar, and the submit checks treat 0 as no rating.
     */
    private int rating;
    private Button submitButton;
    private TextView charCountView;
    private TextView tipsView;
    private FlowLayout flowLayout;
    /**
     * Reason tags offered for ratings 1 to 3. It is filled in onCreate after the listeners are
     * set, and the rating listener reads it only when the rating changes.
     */
    private List<OptionVO> optionList;
    /**
     * Tags the user has toggled on, holding the same OptionVO instances taken from the list passed
     * to showOptions. It is created in setListeners, so showOptions and the submit check rely on
     * setListeners having run.
     */
    private List<OptionVO> checkedOptions;
    /**
     * Limit for the remark measured in UTF-8 bytes, not characters: a CJK character counts 3
     * bytes, so about 100 of them fit.
     */
    private int maxBytes = 300;
    private View rootView;

    /**
     * Builds the launch Intent. The incidentNumber extra it sets is the one onCreate reads and
     * submit() sends with the appraisal.
     */
    public static Intent createIntent(Context context, String incidentNumber) {
        Intent intent = new Intent(context, WorkOrderAppraiseActivity.class);
        intent.putExtra("incidentNumber", incidentNumber);
        return intent;
    }

    /**
     * 展示相关选项
     */
    private void showOptions(final List<OptionVO> options) {
        // Rebuilds the tag chips from scratch. A null list leaves the current chips and selection
        // untouched; an empty list hides the layout and clears both. Any non-null call empties
        // checkedOptions, so moving the rating from 2 to 3 drops earlier picks.
        if (options != null) {
            flowLayout.setVisibility(options.size() == 0 ? View.GONE : View.VISIBLE);
            flowLayout.clearAllViews();
            checkedOptions.clear();
            for (int i = 0; i < options.size(); i++) {
                final TextView textView = new TextView(this);
                textView.setText(options.get(i).getAnswersName());
                textView.setTextColor(getResources().getColor(R.color.c_333333));
                textView.setPadding(20, 20, 20, 20);
                textView.setGravity(Gravity.LEFT);
                textView.setTextSize(14);
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_flow_uncheck));
                // Copies the loop index into a final local so each click listener can look up its
                // own option.
                final int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the chip. A tap on a selected option removes it and restores the
                        // unchecked style; otherwise the option is added and the chip gets the
                        // checked background and highlight colour.
                        if (checkedOptions.contains(options.get(finalI))) {
                            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_flow_uncheck));
                            checkedOptions.remove(options.get(finalI));
                            textView.setTextColor(getResources().getColor(R.color.c_333333));
                        } else {
                            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable
                                    .item_flow_check));
                            checkedOptions.add(options.get(finalI));
                            textView.setTextColor(getResources().getColor(R.color.c_00b7ee));
                        }

                    }
                });
                flowLayout.addView(textView);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sr_appraise;
    }

    private void initViews() {
        setTitleText(getResources().getString(R.string.str_appraise));
        titleView = (TextView) findViewById(R.id.tv_appraise_title);
        titleView.setText(getResources().getString(R.string.str_evaluate_our_service));
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        remarkEdit = (EditText) findViewById(R.id.etAppraise1);
        charCountView = (TextView) findViewById(R.id.tvCharNum1);
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        rootView = findViewById(R.id.rootView);
        tipsView = (TextView) findViewById(R.id.tv_appraise_tips);
        // Starts the counter at 0 of maxBytes; the text watcher updates it on each edit.
        charCountView.setText(getString(R.string.remark_character_num_is,
                0,
                maxBytes));
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setEnabled(true);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
    }

    private void setListeners() {
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows bytes, not characters, so typing one CJK character raises it
                // by 3.
                charCountView.setText(getString(R.string.remark_character_num_is,
                        editable.toString().getBytes(Charset.forName("UTF-8")).length, maxBytes));

                // Over the limit, this deletes from one character before the selection start up to
                // the selection end, which is the character just typed when nothing is selected.
                // Example: at 299 bytes, adding a 3-byte character gives 302, so that character is
                // removed and the count returns to 299. setText fires this watcher again on the
                // new text, which keeps trimming until the text is within the limit; the cursor is
                // then put at the end.
                if (editable.toString().getBytes(Charset.forName("UTF-8")).length > maxBytes) {
                    int selEndIndex = Math.max(remarkEdit.getSelectionStart() - 1, 0);
                    int selStartIndex = remarkEdit.getSelectionEnd();
                    editable.delete(selEndIndex, selStartIndex); //删除多余字符
                    remarkEdit.setText(editable);
                    remarkEdit.setSelection(remarkEdit.getText().length());
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickDebouncer.isDebounced() flags are dropped.
                if (!ClickDebouncer.isDebounced()) {
                    // The checks run in order. If nothing at all was given, the user is asked to
                    // appraise. If the rating is 3 or less with no tag and no remark, the user is
                    // asked for suggestions. Anything else is sent. Example: 2 stars with no tag
                    // and an empty remark shows the suggestions toast; 4 stars alone submits; 0
                    // stars with a remark also submits, with rating 0.
                    if (rating == 0 && checkedOptions.size() == 0 && remarkEdit.getText().toString().length() == 0) {
                        MessageManager.getInstance().showToastText(getResources().getString(R.string.msr_appraise_please));
                    } else if (rating <= 3 && checkedOptions.size() == 0 && remarkEdit.getText().toString().length() == 0) {
                        MessageManager.getInstance().showToastText(getResources().getString(R.string.str_work_order_suggestions));
                    } else {
                        submit();
                    }
                }
            }
        });
        // Created here rather than in initViews, so any code that touches checkedOptions must run
        // after setListeners.
        checkedOptions = new ArrayList<>();
        // From KitKat on, the root view gets a negative top margin equal to the status bar height,
        // which pulls the layout up under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, - AppUtils.getStatusBarHeight(this), 0, 0);
            rootView.setLayoutParams(lp);
        }
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // Truncates the float, so 2.5 stars is stored as 2.
                rating = (int) ratingCount;
                tipsView.setVisibility(View.VISIBLE);
                // Ratings 1 to 3 show the fixed reason tags. Ratings 4 and 5 pass an empty list,
                // which hides the tags and clears any picks so they are not sent with a good
                // rating. Any other value only makes the tips view visible and changes neither its
                // text nor the tags.
                switch (rating) {
                    case 1:
                        showOptions(optionList);
                        tipsView.setText(getResources().getString(R.string.str_very_unsatisfied));
                        break;
                    case 2:
                        showOptions(optionList);
                        tipsView.setText(getResources().getString(R.string.str_unsatisfied));
                        break;
                    case 3:
                        showOptions(optionList);
                        tipsView.setText(getResources().getString(R.string.str_acceptable));
                        break;
                    case 4:
                        showOptions(new ArrayList<OptionVO>());
                        tipsView.setText(getResources().getString(R.string.str_satisfied));
                        break;
                    case 5:
                        showOptions(new ArrayList<OptionVO>());
                        tipsView.setText(getResources().getString(R.string.str_very_satisfied));
                        break;
                }
            }
        });
    }

    private String incidentNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view setup; it is used only later, when submit() sends the appraisal.
        incidentNumber = getIntent().getStringExtra("incidentNumber");
        // Order matters: initViews finds the views that setListeners attaches to, and setListeners
        // creates checkedOptions.
        initViews();
        setListeners();
        optionList = new ArrayList<>();
        // Four fixed reason tags. Each answer name is a localized string, and that name, not the
        // id, is what submit() sends.
        optionList.add(new OptionVO("0", getResources().getString(R.string.str_work_order_result), "0"));
        optionList.add(new OptionVO("1", getResources().getString(R.string.str_work_order_program), "1"));
        optionList.add(new OptionVO("2", getResources().getString(R.string.str_work_order_specification), "2"));
        optionList.add(new OptionVO("3", getResources().getString(R.string.str_work_order_level), "3"));
    }

    private void submit() {
        // Runs the request through LoadingResultHandler with the submitting progress message.
        // execute() starts it, call() builds and parses the request, and onSuccess handles the
        // outcome.
        new LoadingResultHandler(this,
                getResources().getString(R.string.progress_msg_submitting),
                true) {
            protected ReturnMessageVO<Object> parseResult(String responseText) throws IOException {
                // The anonymous TypeToken keeps the generic ReturnMessageVO<Object> type, which
                // Gson needs in order to parse the envelope.
                Type type = new TypeToken<ReturnMessageVO<Object>>() {
                }.getType();
                return (new Gson()).fromJson(responseText, type);
            }

            @Override
            protected void onSuccess(Object object) throws Exception {
                Bundle bundle = new Bundle();
                // Request code 21 and the assessment status name match what
                // WorkOrderFragment.onBundleEvent tests before refreshing its assessment list;
                // after the dispatch this screen closes.
                bundle.putString("item", getString(R.string.sr_sta_name_assess));
                FragmentUtils.dispatchToActivities(21, bundle);
                finish();
            }

            @Override
            protected HttpResultVO parseBody(String responseText) throws IOException {
                return parseResult(responseText);
            }

            public ReturnMessageVO<Object> buildRequest() throws Exception {
                String result;

                StringBuilder optionsBuilder = new StringBuilder();
                // Joins the selected answer names with ";" in selection order. Two picks give
                // "A;B;", which is trimmed below to "A;B"; with no picks the string stays empty.
                for (OptionVO optionVO : checkedOptions) {
                    optionsBuilder.append(optionVO.getAnswersName()).append(";");
                }
                String options = optionsBuilder.toString();
                //去掉;
                if (options.endsWith(";")) {
                    options = options.substring(0, options.length() - 1).trim();
                }

                // Sends the incident number, the truncated star rating, the joined tags and the
                // raw remark, which the watcher has kept within maxBytes UTF-8 bytes.
                result = CacheHolder.getInstance().submitAppraisal(WorkOrderAppraiseActivity.this,
                        incidentNumber, rating, options, remarkEdit.getText().toString());
                return parseResult(result);
            }

            @Override
            public Object call() throws Exception {
                return buildRequest();
            }
        }.execute();
    }
}
