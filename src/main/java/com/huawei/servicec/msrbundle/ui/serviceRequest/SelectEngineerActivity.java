/*
 * Shows the engineers of one product category and lets the user follow or unfollow them, open a
 * detail dialog and, when opened from the engineer list, pick one to return. loadData starts
 * loadFocusedEngineers and, for the engineer-list entry, loadUsuallyContacts. Each builds a map
 * keyed by lower-cased employee number and hands that same map to queryEngineerStates and
 * queryEngineerDetails, which change its AgentInfoVO objects in place. queryEngineerDetails ends
 * in EngineerAdapter.mergeEngineers, the only place that adds to the adapter's map, while
 * queryEngineerStates only refreshes rows. Server rows are matched to map keys exactly or, failing
 * that, by substring containment.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.base.SwipeRecyclerActivity;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.sortbyspell.view.PinyinHelper;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.ToastHelper;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.CircleImageView;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.icarebaselibrary.widget.RatingBar;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;
import com.huawei.servicec.msrbundle.vo.AgentInfoVO;
import com.huawei.servicec.msrbundle.vo.BIResultVO;
import com.huawei.servicec.msrbundle.vo.EngineerStateVO;
import com.huawei.servicec.msrbundle.vo.FocusEngineerVO;
import com.huawei.servicec.msrbundle.vo.UsuallyContactVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds on SwipeRecyclerActivity's recyclerView, adapter and emptyView and its loadData and
 * createAdapter hooks; loadMore is empty, so the list is never paged.
 */
@Deprecated
public class SelectEngineerActivity extends SwipeRecyclerActivity {

    /**
     * Sent with the followed-engineer query and copied into every often-contacted engineer; the
     * follow buttons use each engineer's own categoryId instead.
     */
    private String categoryId;
    /**
     * Used only as the parameter of the often-contacted query.
     */
    private String categoryName;
    /**
     * Read from the "from" extra, which defaults to true. Also decides whether rows can be
     * selected, whether the recommend tag starts visible, and which statistics labels are
     * recorded.
     */
    private boolean fromEngineerList; // 为true代表从工程师列表进来,此时有常用联系人, 若为false为已关注界面进入,此时无常用联系人
    /**
     * String extra that is matched by substring against each row's employee number to show the
     * last-check marker; when it is null or empty, no marker is shown.
     */
    private String lastCheckAgent;
    /**
     * Assigned in onCreate just before loadData. parseEngineerNumberAndName reads it, so it must
     * be set before any contacts result arrives.
     */
    PinyinHelper spellHelper;
    
	/**
	 * Returns the simplified-Chinese text of a string resource, so that it can be compared with
	 * server values whatever the UI language is. It switches the application's resource
	 * configuration to Locale.SIMPLIFIED_CHINESE, reads the string, then switches to en_US or
	 * zh_CN according to AppPreferences, not to the locale that was active before. Any exception
	 * is printed and null is returned.
	 */
	private String getStringInLocale(@StringRes int resId) {
		String engStr = null;;
		try {
			Resources resources = this.getPackageManager().getResourcesForApplication(this.getApplicationInfo());
			Configuration configuration = resources.getConfiguration();
			// A stored language of "en_US" gives Locale("en","US"); any other value, including
			// null, gives Locale("zh","CN").
			Locale currentLocale = new Locale("en_US".equals(AppPreferences.getInstance().getLanguage())? "en":"zh", "en_US".equals(AppPreferences.getInstance().getLanguage())? "US":"CN");
		    applyLocale(resources, configuration, Locale.SIMPLIFIED_CHINESE);
		    engStr = resources.getString(resId);
		    applyLocale(resources, configuration, currentLocale);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return engStr;
	}

    /**
     * Builds and shows a detail dialog for one engineer and reuses bindLevel, bindConcernButton,
     * bindStatus and bindName, so the dialog agrees with the list row. The follow button in the
     * dialog changes the same AgentInfoVO, so dismissing the dialog refreshes the row at position.
     */
    private void showEngineerPopup(Context context, final AgentInfoVO agentInfoVO, final int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.select_engineer_popup, null);
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Fixes the dialog width to the size_600px dimension; the height is left as the window
        // attributes give it.
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.size_600px);
        dialog.getWindow().setAttributes(layoutParams);

        ImageView ivCloseBtn = (ImageView) view.findViewById(R.id.iv_close_btn);
        ImageView imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
        TextView tvAgentState = (TextView) view.findViewById(R.id.tv_agent_state);
        TextView tvAgentName = (TextView) view.findViewById(R.id.tv_agent_name);
        TextView tvAgentId = (TextView) view.findViewById(R.id.tv_agent_id);
        final TextView tvAttention = (TextView) view.findViewById(R.id.tv_attention);
        TextView networkChangeNum = (TextView) view.findViewById(R.id.network_change_num);
        TextView historicalSrNum = (TextView) view.findViewById(R.id.historical_sr_num);
        TextView tvAgentLevel = (TextView) view.findViewById(R.id.tv_agent_level);
        final TextView categoryTextView = (TextView) view.findViewById(R.id.category);
        final ImageView ivArrowDown = (ImageView) view.findViewById(R.id.iv_arrow_down);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        ratingBar.setClickable(false);
       
        ivCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        bindLevel(tvAgentLevel, agentInfoVO);

        // Accepts both the long and the one-letter gender codes; any other value, including null,
        // gets the generic photo.
        if ("FEMALE".equals(agentInfoVO.getGENDER()) || "F".equals(agentInfoVO.getGENDER())) {
            //女
            imgPhoto.setBackgroundResource(R.drawable.cse_img_female);
        } else if ("MALE".equals(agentInfoVO.getGENDER()) || "M".equals(agentInfoVO.getGENDER())) {
            //男
            imgPhoto.setBackgroundResource(R.drawable.cse_img_male);
        } else {
            imgPhoto.setBackgroundResource(R.drawable.ic_pers_center_photo);
        }

        // Defaults to five stars when the score is empty or does not parse as a float; e.g. "4.5"
        // shows 4.5 stars and "n/a" shows 5.
        float averageScore = 5;
        if (StringUtils.isNotEmpty(agentInfoVO.getAVERAGE_SURVEY_SCORE())) {
            try {
                averageScore = Float.parseFloat(agentInfoVO.getAVERAGE_SURVEY_SCORE());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        ratingBar.setStar(averageScore);

        categoryTextView.setText(agentInfoVO.getCATEGORY());
        // The expand arrow appears only when there is category text. Its tag holds whether the
        // text is expanded and starts at false, with a single line shown.
        if(StringUtils.isNotEmpty(agentInfoVO.getCATEGORY())){
            ivArrowDown.setVisibility(View.VISIBLE);
            ivArrowDown.setTag(false);
            ivArrowDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Expanded state: animate from the view's current maxLines back down to one
                	// line, then flip the tag and icon.
                	if((Boolean)ivArrowDown.getTag()){
						animateMaxLines(categoryTextView, ivArrowDown, categoryTextView.getMaxLines(), 1);
						ivArrowDown.setTag(false);
						ivArrowDown.setImageResource(R.drawable.ic_arrow_down2);
                	}else{
                		// Fixes the dialog content's height at its current pixel value before
                		// expanding. The collapse branch does not reset it, so the content keeps
                		// that height afterwards.
                		ViewGroup.LayoutParams vpLayoutParams = view.getLayoutParams();
                		vpLayoutParams.height = view.getHeight();
                		view.setLayoutParams(vpLayoutParams);
 						// Measures how many lines the full category needs with the TextView's
 						// paint at its current width, which gives the target maxLines; e.g. text
 						// that wraps to 3 lines animates from 1 to 3.
 						StaticLayout layout = new StaticLayout(agentInfoVO.getCATEGORY(), categoryTextView.getPaint(), categoryTextView.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
						animateMaxLines(categoryTextView, ivArrowDown, 1, layout.getLineCount());
						ivArrowDown.setTag(true);
						ivArrowDown.setImageResource(R.drawable.ic_arrow_up2);
                	}
                }
            });
        }else{
            ivArrowDown.setVisibility(View.GONE);
        }

        // Both counts are shown as the raw strings from the VO; a null leaves the TextView empty.
        historicalSrNum.setText(agentInfoVO.getOF_SRS_HANDLING_BY_OWNER());
        networkChangeNum.setText(agentInfoVO.getOF_REVIEW_RFCS());

        bindConcernButton(tvAttention, agentInfoVO);

        bindStatus(tvAgentState, agentInfoVO);
        bindName(tvAgentName, agentInfoVO);
        // The agent id is filled only after queryEngineerStates has matched this engineer; until
        // then the field is hidden.
        if (StringUtils.isNotEmpty(agentInfoVO.getAgentId())) {
            tvAgentId.setText(agentInfoVO.getAgentId());
            tvAgentId.setVisibility(View.VISIBLE);
        } else {
            tvAgentId.setVisibility(View.GONE);
        }

        // Refreshing the row on dismiss picks up follow changes made in the dialog; position is
        // the adapter index at the time the dialog was opened.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((EngineerAdapter) adapter).notifyItemChanged(position);
            }
        });

        dialog.show();
    }
    
    /**
     * Writes the locale into configuration with the API the running SDK offers: setLocales from N
     * on, setLocale above JELLY_BEAN and below N, and the public locale field otherwise.
     * updateConfiguration then applies it to resources, which changes later getString results on
     * that Resources object.
     */
    private void applyLocale(Resources resources, Configuration configuration,
			Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}

	/**
	 * Animates TextView.setMaxLines from startMaxlines to endMaxlines over 250 ms. The arrow is
	 * disabled from start to end, so a second tap cannot start a competing animation while one is
	 * running.
	 */
	private void animateMaxLines(final TextView textView, final ImageView arrowDown, int startMaxlines, int endMaxlines) {
        ValueAnimator animator = ValueAnimator.ofInt(startMaxlines, endMaxlines);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                textView.setMaxLines(value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                arrowDown.setEnabled(false);
            }

            @Override public void onAnimationEnd(Animator animation) {
                arrowDown.setEnabled(true);
            }

            @Override public void onAnimationCancel(Animator animation) {}

            @Override public void onAnimationRepeat(Animator animation) {}
        });
        animator.start();
    }

    /**
     * Chooses between unfollow and follow from the button's current text, not from
     * agentInfoVO.isFocused(), so the text set by bindConcernButton and by the success callbacks
     * must stay in step with the flag. The button is disabled here and re-enabled in the handlers'
     * onFinish, which blocks double submits. The statistics label depends on fromEngineerList;
     * following from the followed screen logs nothing.
     */
    private void onConcernClick(TextView tvAttention, AgentInfoVO agentInfoVO, String categoryId){
        tvAttention.setEnabled(false);
        if (getResources().getText(R.string.str_msr_concerned).equals(tvAttention.getText())) {
            removeConcern(tvAttention, agentInfoVO, categoryId);
            if(fromEngineerList){
                StatisticsUtils.recordLabelEvent(this,"gcsygz_dj","APP-MSR用户点击 创建问题单-选择工程师列表页面的已关注按钮时，记录用户的点击量");
            }else{
                StatisticsUtils.recordLabelEvent(this,"wdscygz_dj","APP-MSR用户个人中心中-我的收藏-已收藏工程师列表上的已关注按钮时，记录用户的点击量");
            }
        } else {
            addConcern(tvAttention, agentInfoVO, categoryId);
            if(fromEngineerList){
                StatisticsUtils.recordLabelEvent(this,"gcsgz_dj","APP-MSR用户点击 创建问题单-选择工程师-选择工程师列表页面的关注按钮时，记录用户的点击量");
            }
        }
    }

    /**
     * Fetches gender, score, counts, level and category for every engineer in engineerMap in one
     * request and copies them onto the matching AgentInfoVO objects. It then merges the whole map
     * into the adapter, so after a successful response the engineers reach the list even when
     * nothing matched.
     */
    private void queryEngineerDetails(final Map<String, AgentInfoVO> engineerMap) {
        if (engineerMap == null || engineerMap.isEmpty()) {
            return;
        }
        // Builds the request parameter as a comma-separated list of trimmed, lower-cased numbers;
        // e.g. "a12345678" and "wx123456" give "12345678,wx123456", in HashMap order.
        final StringBuilder sb = new StringBuilder();
        AgentInfoVO[] agentInfoVOS = engineerMap.values().toArray(new AgentInfoVO[0]);
        for (int i = 0; i < agentInfoVOS.length; i++) {
            if (agentInfoVOS[i].getEMPLOYEE_NUMBER() != null) {
                sb.append(trimEmployeeNumber(agentInfoVOS[i].getEMPLOYEE_NUMBER()).toLowerCase());
                if (i != agentInfoVOS.length - 1) {
                    sb.append(",");
                }
            }
        }
        new NetworkResultHandler(this) {
            @Override
            protected ReturnMessageVO<BIResultVO<AgentInfoVO>> parseBody(String body) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(body, new TypeToken<ReturnMessageVO<BIResultVO<AgentInfoVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                onResult((BIResultVO<AgentInfoVO>) result);
            }

            // Reads only the first entry of getResult(), and only when result.isNull() returns
            // true. mergeEngineers is called with the whole map in every case, including a null
            // result.
            protected void onResult(BIResultVO<AgentInfoVO> result) throws Exception {
                if (result != null && result.isNull()) {
                    List<AgentInfoVO> agentInfoVOList = (List<AgentInfoVO>) ((BIResultVO.BIResultDataVO) result.getResult().get(0)).getX_result_set();
                    for (AgentInfoVO agentInfoVO : agentInfoVOList) {
                        if (StringUtils.isNotEmpty(agentInfoVO.getEMPLOYEE_NUMBER())) {
                            String agentNumber = agentInfoVO.getEMPLOYEE_NUMBER().toLowerCase();
                            // 匹配到了工号完全相同的
                            AgentInfoVO existsAgent = engineerMap.get(agentNumber);
                            if (existsAgent != null) {
                                SelectEngineerActivity.this.copyEngineerDetails(existsAgent, agentInfoVO);
                            } else {
                                // When no key matches exactly, the first key in HashMap order that
                                // contains the returned number, or is contained in it, receives
                                // the details; e.g. key "z12345678" matches returned "12345678".
                                for (String key : engineerMap.keySet()) {
                                    if (StringUtils.isNotEmpty(key)) {
                                        String lowerCase = key.toLowerCase();
                                        if (lowerCase.contains(agentNumber) || agentNumber.contains(lowerCase)) {
                                            AgentInfoVO engineerInfoVO = engineerMap.get(key);
                                            SelectEngineerActivity.this.copyEngineerDetails(engineerInfoVO, agentInfoVO);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                ((EngineerAdapter) SelectEngineerActivity.this.adapter).mergeEngineers(engineerMap);
            }

            @Override
            protected void showError(String statusCode, String msg) throws Exception {
                super.showError(statusCode, msg);
            }

            public ReturnMessageVO<BIResultVO<AgentInfoVO>> fetchResult() throws Exception {
                return (ReturnMessageVO) parseBody(CacheHolder.getInstance().queryEngineerInfo(SelectEngineerActivity.this, sb.toString()));
            }

            @Override
            public Object call() throws Exception {
                return fetchResult();
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                // Stops the activity's progress animation when this handler finishes.
                SelectEngineerActivity.this.setProgressAnimating(false);
            }
        }.execute();
    }

    /**
     * A number longer than 8 characters loses its first character and is cut to the next 8:
     * "a12345678" becomes "12345678" and "ab12345678" becomes "b1234567". Shorter numbers are
     * returned unchanged. A null argument would throw, which is why queryEngineerDetails checks
     * for null first.
     */
    private String trimEmployeeNumber(String employeeNumber) {
        if (employeeNumber.length() > 8) {
            return employeeNumber.substring(1, 9);
        }
        return employeeNumber;
    }

    /**
     * Sizes and styles the follow button from agentInfoVO.isFocused() and wires its click. Both
     * list rows and the detail dialog use it.
     */
    private void bindConcernButton(final TextView tvAttention, final AgentInfoVO agentInfoVO) {
        // The width is the 90px dimension normally and the 130px dimension when the language is
        // en_US, which leaves room for the longer English label.
        int defaultWidth = getResources().getDimensionPixelSize(R.dimen.size_90px);
        int maxWidth = defaultWidth;
        if ("en_US".equals(AppPreferences.getInstance().getLanguage())) {
            maxWidth = getResources().getDimensionPixelSize(R.dimen.size_130px);
        }
        ViewGroup.LayoutParams layoutParams = tvAttention.getLayoutParams();
        layoutParams.width = maxWidth;
        tvAttention.setLayoutParams(layoutParams);

        if (agentInfoVO.isFocused()) {
            tvAttention.setText(getResources().getString(R.string.str_msr_concerned));
            tvAttention.setBackgroundResource(R.drawable.btn_gray_border);
            tvAttention.setTextColor(getResources().getColor(R.color.c_999999));
        } else {
            tvAttention.setText(getResources().getString(R.string.str_msr_concern));
            tvAttention.setBackgroundResource(R.drawable.btn_send_sms_bg);
            tvAttention.setTextColor(getResources().getColor(R.color.c_00b7ee));
        }
        
        tvAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Passes the engineer's own categoryId. For followed engineers it comes from the
            	// server row; for contacts it is the activity's categoryId.
            	onConcernClick(tvAttention, agentInfoVO, agentInfoVO.getCategoryId());
            }
        });
    }

    /**
     * Sends the follow request for the lower-cased employee number under categoryId. The flag and
     * the button style switch to the followed state only on success. onStart shows progress, and
     * onFinish hides it and re-enables the button that onConcernClick disabled.
     */
    private void addConcern(final TextView tvAttention, final AgentInfoVO agentInfoVO, final String categoryId) {
        new NetworkResultHandler(this) {
            @Override
            protected ReturnMessageVO<Object> parseBody(String body) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(body, new TypeToken<ReturnMessageVO<Object>>() {
                }.getType());
            }

            public ReturnMessageVO<Object> fetchResult() throws Exception {
                return (ReturnMessageVO) parseBody(CacheHolder.getInstance().addFocusEngineer(SelectEngineerActivity.this, categoryId, null, agentInfoVO.getEMPLOYEE_NUMBER().toLowerCase()));
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                agentInfoVO.setFocused(true);
                tvAttention.setText(SelectEngineerActivity.this.getResources().getString(R.string.str_msr_concerned));
                tvAttention.setBackgroundResource(R.drawable.btn_gray_border);
                tvAttention.setTextColor(SelectEngineerActivity.this.getResources().getColor(R.color.c_999999));
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                tvAttention.setEnabled(true);
                SelectEngineerActivity.this.hideProgress();
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                SelectEngineerActivity.this.showProgress("", false);
            }

            @Override
            public Object call() throws Exception {
                return fetchResult();
            }
        }.execute();
    }

    /**
     * Requests the online state of every key in engineerMap, writes each returned state into the
     * matching AgentInfoVO through mergeEngineerState, and refreshes all rows. It shares the map
     * with queryEngineerDetails and may finish before or after it. Because both change the same
     * objects, the refresh here shows the states of the objects already placed in the adapter.
     */
    private void queryEngineerStates(final Map<String, AgentInfoVO> engineerMap) {
        new NetworkResultHandler(this) {
            @Override
            protected ReturnMessageVO<List<EngineerStateVO>> parseBody(String body) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(body, new TypeToken<ReturnMessageVO<List<EngineerStateVO>>>() {
                }.getType());
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                onResult((List<EngineerStateVO>) result);
            }

            protected void onResult(List<EngineerStateVO> engineerStateVOS) throws Exception {
                // A null or empty list returns early, without refreshing any rows.
                if (engineerStateVOS == null || engineerStateVOS.isEmpty()) {
                    return;
                }
                for (EngineerStateVO engineerStateVO : engineerStateVOS) {
                    // Accounts are lower-cased to match the map keys, which are lower-cased
                    // employee numbers.
                    String userAccount = engineerStateVO.getUserAccount().toLowerCase();
                    // 匹配到了工号完全相同的
                    AgentInfoVO existsAgent = engineerMap.get(userAccount);
                    if (existsAgent != null) {
                        SelectEngineerActivity.this.mergeEngineerState(existsAgent, engineerStateVO);
                    } else {
                        // Uses the same fallback as queryEngineerDetails: the first key that
                        // contains the account, or is contained in it, wins. Several state rows
                        // can therefore land on one engineer, and mergeEngineerState keeps the
                        // most available one.
                        for (String key : engineerMap.keySet()) {
                            if (StringUtils.isNotEmpty(key)) {
                                String lowerCase = key.toLowerCase();
                                if (lowerCase.contains(userAccount) || userAccount.contains(lowerCase)) {
                                    existsAgent = engineerMap.get(key);
                                    SelectEngineerActivity.this.mergeEngineerState(existsAgent, engineerStateVO);
                                    break;
                                }
                            }
                        }
                    }
                }
                ((EngineerAdapter) SelectEngineerActivity.this.adapter).notifyDataSetChanged();
            }

            public ReturnMessageVO<List<EngineerStateVO>> fetchResult() throws Exception {
                // Sends the raw key set, that is lower-cased numbers that have not been passed
                // through trimEmployeeNumber.
                return (ReturnMessageVO) parseBody(CacheHolder.getInstance().queryEngineerStates(SelectEngineerActivity.this, engineerMap.keySet()));
            }

            @Override
            public Object call() throws Exception {
                return fetchResult();
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
            }
        }.execute();
    }

    /**
     * Picks the display name in order of priority: userName from the state query, then
     * resourceName, then the employee number. A userName with two or more space-separated parts
     * shows only the first, e.g. "abc def" shows "abc". A resourceName with two or more
     * comma-separated parts shows the second, e.g. "12345678,abc" shows "abc".
     */
    private void bindName(TextView tvAgentName, AgentInfoVO agentInfoVO) {
        String name;
        if (StringUtils.isNotEmpty(agentInfoVO.getUserName())) {
            name = agentInfoVO.getUserName();
            try {
                String[] split = agentInfoVO.getUserName().split(" ");
                if (split.length >= 2) {
                    name = split[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (StringUtils.isNotEmpty(agentInfoVO.getResourceName())) {
            name = agentInfoVO.getResourceName();
            try {
                String[] split = agentInfoVO.getResourceName().split(",");
                if (split.length >= 2) {
                    name = split[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            name = agentInfoVO.getEMPLOYEE_NUMBER();
        }
        tvAgentName.setText(name);
    }

    /**
     * Mirror of addConcern for unfollowing: on success the flag is cleared and the button returns
     * to the blue follow style. onStart disables the button again, and onFinish re-enables it and
     * hides progress.
     */
    private void removeConcern(final TextView tvAttention, final AgentInfoVO agentInfoVO, final String categoryId) {
        new NetworkResultHandler(this) {
            @Override
            protected ReturnMessageVO<Object> parseBody(String body) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(body, new TypeToken<ReturnMessageVO<String>>() {
                }.getType());
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                tvAttention.setEnabled(true);
                SelectEngineerActivity.this.hideProgress();
            }

            public ReturnMessageVO<Object> fetchResult() throws Exception {
                return (ReturnMessageVO) parseBody(CacheHolder.getInstance().removeFocusEngineer(SelectEngineerActivity.this, categoryId, null, agentInfoVO.getEMPLOYEE_NUMBER().toLowerCase()));
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                agentInfoVO.setFocused(false);
                tvAttention.setText(SelectEngineerActivity.this.getResources().getString(R.string.str_msr_concern));
                tvAttention.setBackgroundResource(R.drawable.btn_send_sms_bg);
                tvAttention.setTextColor(SelectEngineerActivity.this.getResources().getColor(R.color.c_00b7ee));
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                tvAttention.setEnabled(false);
                SelectEngineerActivity.this.showProgress("", false);
            }

            @Override
            public Object call() throws Exception {
                return fetchResult();
            }
        }.execute();
    }

    /**
     * Shows the senior label in orange when EMPLOYEE_LEVEL equals the senior-engineer string in
     * simplified Chinese or in the current language. Any other value, including null, shows the
     * plain engineer label in gray. The Chinese comparison is skipped when getStringInLocale
     * returned null or an empty string.
     */
    private void bindLevel(TextView tvAgentLevel, AgentInfoVO agentInfoVO) {
        String engineerLevel = getStringInLocale(R.string.str_senior_engineer);
		if ((StringUtils.isNotEmpty(engineerLevel) && engineerLevel.equals(agentInfoVO.getEMPLOYEE_LEVEL()) )
                || getResources().getString(R.string.str_senior_engineer).equals(agentInfoVO.getEMPLOYEE_LEVEL())) {
            tvAgentLevel.setText(getResources().getString(R.string.str_senior_engineer));
            tvAgentLevel.setTextColor(getResources().getColor(R.color.c_eb6100));
        } else {
            tvAgentLevel.setText(getResources().getString(R.string.str_engineer));
            tvAgentLevel.setTextColor(getResources().getColor(R.color.c_cccccc));
        }
    }

    /**
     * Splits a free-text engineer string from the contacts query into {number, name}. The pattern
     * finds either wx (any case) plus six digits or eight digits, and the last match wins. The
     * name is the text left after removing the match, trimmed and stripped of commas at both ends.
     * The first letter in spellHelper.toPinyin of that leftover is put in front of the number.
     * Results shorter than nine characters are returned as {"",""}, and loadUsuallyContacts drops
     * them.
     */
    private String[] parseEngineerNumberAndName(String engineer) {
        Pattern compile = Pattern.compile("([wW][xX][0-9]{6})|([0-9]{8})");
        Matcher matcher = compile.matcher(engineer);
        String engineerNumber = "";
        String engineerName = "";
        while (matcher.find()) {
            engineerNumber = matcher.group();
            // The leftover is recomputed from the full input on each match, so only the last
            // match's leftover is kept.
            engineerName = engineer.replace(engineerNumber, "");
            // The letter search runs on the pinyin of the untrimmed leftover; trimming and comma
            // stripping below do not affect it.
            Matcher matcherName = Pattern.compile("[a-zA-Z]").matcher(spellHelper.toPinyin(engineerName));
            // 去掉首尾空格
            engineerName = engineerName.trim();
            // 去掉左，
            while (engineerName.startsWith(",")) {
                engineerName = engineerName.substring(1, engineerName.length()).trim();
            }
            // 去掉右，
            while (engineerName.endsWith(",")) {
                engineerName = engineerName.substring(0, engineerName.length() - 1).trim();
            }
            // Only the first letter found is used: if the pinyin's first letter is z and the match
            // is "12345678", the number becomes "z12345678".
            while (matcherName.find()) {
                String group = matcherName.group();
                if (StringUtils.isNotEmpty(group)) {
                    engineerNumber = group + engineerNumber;
                    break;
                }
            }
        }
        
        // A match alone is 8 characters long, whether eight digits or wx plus six, so only a
        // number that received a letter prefix reaches nine and passes.
        if (engineerNumber.length() < 9)
        	return new String[]{"",""};
        
        // Removes the combined number from the lower-cased input. If nothing but trailing commas
        // and spaces remain, the name falls back to the number itself. The number holds only
        // letters and digits, so replaceAll matches it literally.
        String withoutNumberInEngineerName = engineer.toLowerCase().replaceAll(engineerNumber.toLowerCase(), "").trim();
        // 去掉右，
        while (withoutNumberInEngineerName.endsWith(",")) {
        	withoutNumberInEngineerName = withoutNumberInEngineerName.substring(0,
        			withoutNumberInEngineerName.length() - 1).trim();
        }
        
        if(withoutNumberInEngineerName.equals("")){
            engineerName = engineerNumber.toLowerCase();
        }
        
        // The number is always returned in lower case; the name keeps the case of the input.
        return new String[]{engineerNumber.toLowerCase(), engineerName};
    }

    /**
     * Gives 1 for codes 1, 3, 5, 7, 11, 12, 15 and 16, and 2 for 4, 10, 13, 14 and 77. Any other
     * value, including null, gives 0. bindStatus, mergeEngineerState and item selection all rank
     * engineers by this value.
     */
    private int agentStatusLevel(String status) {
        int level = 0; // 0离线 1忙 2空闲
        if ("1".equals(status) || "3".equals(status) || "5".equals(status) || "7".equals(status) || "11".equals(status)
                || "12".equals(status) || "15".equals(status) || "16".equals(status)) {
            level = 1;
        } else if ("4".equals(status) || "10".equals(status) || "13".equals(status) || "77".equals(status) || "14".equals(status)) {
            level = 2;
        }
        return level;
    }

    /**
     * Sets the state label and its left-side icon from agentStatusLevel. An engineer that
     * queryEngineerStates never matched has no status and shows as offline.
     */
    private void bindStatus(TextView tvAgentState, AgentInfoVO agentInfoVO) {
        String agentState;
        Drawable drawable;
        int level = agentStatusLevel(agentInfoVO.getAgentStatus());
        if (1 == level) {
            agentState = getResources().getString(R.string.str_busy);
            drawable = getResources().getDrawable(R.drawable.busy);
        } else if (2 == level) {
            agentState = getResources().getString(R.string.str_free);
            drawable = getResources().getDrawable(R.drawable.online);
        } else {
            agentState = getResources().getString(R.string.str_offline);
            drawable = getResources().getDrawable(R.drawable.offline);
        }
        tvAgentState.setText(agentState);
        tvAgentState.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Loads the engineers the user follows in categoryId. Each server row becomes an AgentInfoVO
     * marked focused and keyed by its lower-cased number, and the state and detail queries then
     * start on that map. If the server returns no rows and the adapter's map is still empty,
     * setData(null) is called; on error the same call is made when the adapter has no items.
     */
    private void loadFocusedEngineers() {
        new NetworkResultHandler(this) {
            @Override
            protected ReturnMessageVO<FocusEngineerVO> parseBody(String body) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(body, new TypeToken<ReturnMessageVO<FocusEngineerVO>>() {
                }.getType());
            }

            protected void onResult(FocusEngineerVO focusEngineerVO) throws Exception {
                // The else branch checks adapter.engineers, so a list already filled by the
                // contacts load is not cleared when the followed list comes back empty.
                if (focusEngineerVO != null && focusEngineerVO.getResult() != null && !focusEngineerVO.getResult().isEmpty()) {
                    List<FocusEngineerVO.ResultVO> result = focusEngineerVO.getResult();
                    Map<String, AgentInfoVO> engineerMap = new HashMap<>();
                    for (FocusEngineerVO.ResultVO resultVO : result) {
                        AgentInfoVO agentInfoVO = new AgentInfoVO();
                        if (StringUtils.isNotEmpty(resultVO.getUserName())) {
                            // userName is preferred over empUserName as the employee number.
                            agentInfoVO.setEMPLOYEE_NUMBER(resultVO.getUserName());
                        } else if (StringUtils.isNotEmpty(resultVO.getEmpUserName())) {
                            agentInfoVO.setEMPLOYEE_NUMBER(resultVO.getEmpUserName());
                        } else {// 既然取的是后台返回的工号，工号为空就不用显示该条数据了
                            continue;
                        }
                        agentInfoVO.setResourceName(resultVO.getResourceName());
                        agentInfoVO.setFocused(true);
                        agentInfoVO.setCategoryId(resultVO.getCategoryId());
                        agentInfoVO.setCategoryDesc(resultVO.getCategoryDesc());
                        // A number that repeats, ignoring case, overwrites the earlier row, so
                        // each engineer appears once.
                        engineerMap.put(agentInfoVO.getEMPLOYEE_NUMBER().toLowerCase(), agentInfoVO);
                    }
                    if (!engineerMap.isEmpty()) {
                        SelectEngineerActivity.this.queryEngineerStates(engineerMap);
                        SelectEngineerActivity.this.queryEngineerDetails(engineerMap);
                    }
                } else if (((EngineerAdapter) SelectEngineerActivity.this.adapter).engineers.isEmpty()) {
                    ((EngineerAdapter) SelectEngineerActivity.this.adapter).setData(null);
                }
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                onResult((FocusEngineerVO) result);
            }

            @Override
            protected void showError(String statusCode, String msg) throws Exception {
                super.showError(statusCode, msg);
                if (((EngineerAdapter) SelectEngineerActivity.this.adapter).getItemCount() <= 0) {
                    ((EngineerAdapter) SelectEngineerActivity.this.adapter).setData(null);
                }
            }

            public ReturnMessageVO<FocusEngineerVO> fetchResult() throws Exception {
                return (ReturnMessageVO) parseBody(CacheHolder.getInstance().queryFocusEngineers(SelectEngineerActivity.this, SelectEngineerActivity.this.categoryId));
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
            }

            @Override
            public Object call() throws Exception {
                return fetchResult();
            }
        }.execute();
    }

    /**
     * Loads the often-contacted engineers for categoryName and parses each ENGINEER string into a
     * number and a name. From these it builds a map of entries that are not marked focused here
     * and that carry the activity's categoryId and the ENGINEER_RECOMMEND text. It then runs the
     * same detail and state queries as the followed list.
     */
    private void loadUsuallyContacts() {
        new NetworkResultHandler(this) {
            @Override
            protected ReturnMessageVO<BIResultVO<UsuallyContactVO>> parseBody(String body) throws IOException {
                Gson gson = new Gson();
                return gson.fromJson(body, new TypeToken<ReturnMessageVO<BIResultVO<UsuallyContactVO>>>() {
                }.getType());
            }

            protected void onResult(BIResultVO<UsuallyContactVO> usuallyContactBIResultVO) throws Exception {
                // Reads only the first result block, and only when isNull() returns true;
                // otherwise nothing is added and no empty state is set.
                if (usuallyContactBIResultVO != null && usuallyContactBIResultVO.isNull()) {
                    List<UsuallyContactVO> engineer_list = (List<UsuallyContactVO>) ((BIResultVO.BIResultDataVO) usuallyContactBIResultVO.getResult().get(0)).getX_result_set();
                    Map<String, AgentInfoVO> engineerMap = new HashMap<>();
                    for (UsuallyContactVO contactVO : engineer_list) {
                        if(StringUtils.isNotEmpty(contactVO.getENGINEER())){
                            String[] numberAndName = SelectEngineerActivity.this.parseEngineerNumberAndName(contactVO.getENGINEER());
                            // An empty number is how parseEngineerNumberAndName reports failure,
                            // so such entries are skipped.
                            if (numberAndName.length < 2 || !StringUtils.isNotEmpty(numberAndName[0])) {
                                continue;
                            }
                            AgentInfoVO agentInfoVO = new AgentInfoVO();
                            agentInfoVO.setCategoryId(SelectEngineerActivity.this.categoryId);
                            agentInfoVO.setCategoryDesc(contactVO.getPRODUCT_CATEGORY());
                            agentInfoVO.setEMPLOYEE_NUMBER(numberAndName[0]);
                            agentInfoVO.setResourceName(numberAndName[1]);
                            agentInfoVO.setENGINEER_RECOMMEND(contactVO.getENGINEER_RECOMMEND());
                            // Keys use the same lower-cased form as the followed list, so
                            // mergeEngineers can recognize an engineer whose key appears in both.
                            engineerMap.put(agentInfoVO.getEMPLOYEE_NUMBER().toLowerCase(), agentInfoVO);
                        }
                    }

                    if (!engineerMap.isEmpty()) {
                        SelectEngineerActivity.this.queryEngineerDetails(engineerMap);
                        SelectEngineerActivity.this.queryEngineerStates(engineerMap);
                    }
                }
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                onResult((BIResultVO<UsuallyContactVO>) result);
            }

            public ReturnMessageVO<BIResultVO<UsuallyContactVO>> fetchResult() throws Exception {
                return (ReturnMessageVO) parseBody(CacheHolder.getInstance().queryUsuallyContacts(SelectEngineerActivity.this, SelectEngineerActivity.this.categoryName));
            }

            @Override
            public Object call() throws Exception {
                return fetchResult();
            }
        }.execute();
    }

    /**
     * Shows a recent or often tag for engineers that are not followed, based on the
     * ENGINEER_RECOMMEND text; followed engineers never show it. Recent is detected through the
     * simplified-Chinese text of str_recent, often through the fixed literal in the second
     * condition, and any other text hides the tag. It runs on every bind, so it overrides the
     * visibility set in the holder's constructor.
     */
    public void showRecommendTag(TextView usuallyContack, AgentInfoVO engineerVO){
        if (engineerVO.isFocused()){
            usuallyContack.setVisibility(View.GONE);
        }else{
            if(StringUtils.isNotEmpty(engineerVO.getENGINEER_RECOMMEND())){
                usuallyContack.setVisibility(View.VISIBLE);
                if (engineerVO.getENGINEER_RECOMMEND().contains(getStringInLocale(R.string.str_recent))){
                    usuallyContack.setBackground(getResources().getDrawable(R.drawable.shape_recent));
                    usuallyContack.setText(getResources().getString(R.string.str_recent));
                    usuallyContack.setTextColor(getResources().getColor(R.color.c_188ofd));
                }else if(engineerVO.getENGINEER_RECOMMEND().contains("最常")){ // 最常
                    usuallyContack.setBackground(getResources().getDrawable(R.drawable.shape_recent));
                    usuallyContack.setText(getResources().getString(R.string.str_often));
                    usuallyContack.setTextColor(getResources().getColor(R.color.c_188ofd));
                }else{
                    usuallyContack.setVisibility(View.GONE);
                }
            }else{
                usuallyContack.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the six detail fields from a query row onto an engineer already in the map and
     * overwrites them even with null. Number, name, focus and state are left unchanged.
     */
    public void copyEngineerDetails(AgentInfoVO receiver, AgentInfoVO provider) {
        receiver.setGENDER(provider.getGENDER());
        receiver.setAVERAGE_SURVEY_SCORE(provider.getAVERAGE_SURVEY_SCORE());
        receiver.setOF_SRS_HANDLING_BY_OWNER(provider.getOF_SRS_HANDLING_BY_OWNER());
        receiver.setEMPLOYEE_LEVEL(provider.getEMPLOYEE_LEVEL());
        receiver.setOF_REVIEW_RFCS(provider.getOF_REVIEW_RFCS());
        receiver.setCATEGORY(provider.getCATEGORY());
    }

    /**
     * Always takes userName from the state row. Status and agentId are replaced only when the
     * engineer has no status yet or the new status ranks higher in agentStatusLevel. E.g. a
     * current "1" (level 1) is replaced by a new "4" (level 2), while a new "3" (also level 1) is
     * ignored.
     */
    public void mergeEngineerState(AgentInfoVO receiver, EngineerStateVO provider) {
        receiver.setUserName(provider.getUserName());
        if (StringUtils.isNotEmpty(receiver.getAgentStatus())) {
            if (agentStatusLevel(provider.getAgentStatus()) > agentStatusLevel(receiver.getAgentStatus())) {
                receiver.setAgentStatus(provider.getAgentStatus());
                receiver.setAgentId(provider.getAgentId());
            }
        } else {
            receiver.setAgentStatus(provider.getAgentStatus());
            receiver.setAgentId(provider.getAgentId());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_engineer;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return newEngineerAdapter();
    }

    /**
     * Left empty: every engineer comes from the single load, so there is no further page.
     */
    @Override
    protected void loadMore() {
    }

    /**
     * Always loads the followed list; contacts are added only when the screen was opened from the
     * engineer list. Both results merge into the same adapter map.
     */
    @Override
    protected void loadData() {
        loadFocusedEngineers();
        if (fromEngineerList) {
            loadUsuallyContacts();
        }
    }

    /**
     * createAdapter goes through this method, so a subclass can supply its own EngineerAdapter.
     */
    protected EngineerAdapter newEngineerAdapter() {
        return new EngineerAdapter();
    }

    /**
     * Holds engineers keyed by lower-cased employee number and rebuilds the displayed list from
     * that map on each merge. The followed load and the contacts load can therefore arrive in any
     * order without showing an engineer twice.
     */
    class EngineerAdapter extends BaseRecyclerAdapter {

        /**
         * Filled only by mergeEngineers; loadFocusedEngineers checks whether it is empty before
         * clearing the list.
         */
        HashMap<String, AgentInfoVO> engineers = new HashMap<>();

        public EngineerViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_engineer_infomation, parent, false);
            return new EngineerViewHolder(view);
        }

        public void bindHolder(EngineerViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.bindEngineer((AgentInfoVO) getItem(position), position);
        }

        /**
         * Adds each incoming engineer whose key is new. For an existing key, the incoming entry
         * replaces the stored one only if it is focused and the stored one is not, so a followed
         * record wins over a contact record. A non-blank recommend text on the stored entry is
         * copied onto the incoming one, so a followed record that replaces a contact keeps that
         * text.
         */
        public void mergeEngineers(Map<String, AgentInfoVO> newEngineers) {
            for (String key : newEngineers.keySet()) {
                AgentInfoVO existsAgentVO = engineers.get(key);
                AgentInfoVO newAgentVO = newEngineers.get(key);
                if (existsAgentVO != null) {
                    if (!existsAgentVO.isFocused() && newAgentVO.isFocused()) {
                        engineers.put(key, newAgentVO);
                    }
                    if( StringUtils.isNotBlank(existsAgentVO.getENGINEER_RECOMMEND())){
                        newAgentVO.setENGINEER_RECOMMEND(existsAgentVO.getENGINEER_RECOMMEND());
                    }
                } else {
                    engineers.put(key, newAgentVO);
                }
            }
            // Rebuilds the list from every stored engineer, not only the new ones, and hands it to
            // setData.
            List<AgentInfoVO> values = new ArrayList<>();
            values.addAll(engineers.values());

            // Followed engineers sort first. Collections.sort is stable, but the order within each
            // group follows HashMap iteration and is not fixed.
            Collections.sort(values, new Comparator<AgentInfoVO>() {
                @Override
                public int compare(AgentInfoVO o1, AgentInfoVO o2) {
                    if (o1.isFocused() && !o2.isFocused()) {
                        return -1;
                    } else if (o1.isFocused() == o2.isFocused()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            setData(values);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast relies on onCreateViewHolder creating only EngineerViewHolder instances.
            bindHolder((EngineerViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    /**
     * Caches the views of one row and binds an AgentInfoVO into them, using the activity's bind
     * helpers so rows and the detail dialog look alike.
     */
    class EngineerViewHolder extends RecyclerView.ViewHolder {

        CircleImageView imgPhoto;
        TextView tvAgentName;
        TextView tvAgentId;
        TextView tvProductCategory;
        TextView tvAgentState;
        TextView tvAttention;
        TextView tvDetails;
        View lastCheckIn;
        TextView usuallyContack;
        TextView tvAgentLevel;
        View engineerView;

        public EngineerViewHolder(View itemView) {
            super(itemView);
            imgPhoto = (CircleImageView) itemView.findViewById(R.id.imgPhoto);
            tvAgentName = (TextView) itemView.findViewById(R.id.tv_agent_name);
            tvAgentId = (TextView) itemView.findViewById(R.id.tv_agent_id);
            tvProductCategory = (TextView) itemView.findViewById(R.id.tv_product_category);
            tvAgentState = (TextView) itemView.findViewById(R.id.tv_agent_state);
            tvAttention = (TextView) itemView.findViewById(R.id.tv_attention);
            tvDetails = (TextView) itemView.findViewById(R.id.tv_details);

            lastCheckIn = itemView.findViewById(R.id.last_check);
            usuallyContack = (TextView) itemView.findViewById(R.id.tv_agent_usually);
            tvAgentLevel = (TextView) itemView.findViewById(R.id.tv_agent_level);

            View rlAgentInfo = itemView.findViewById(R.id.rl_agent_info);
            // Disabled when the holder is created; bindEngineer never enables it again.
            rlAgentInfo.setEnabled(false);

            engineerView = itemView.findViewById(R.id.rl_engineer);

            // Sets only the initial visibility; showRecommendTag resets it on every bind.
            if (fromEngineerList) {
                usuallyContack.setVisibility(View.VISIBLE);
            } else {
                usuallyContack.setVisibility(View.GONE);
            }
        }

        public void bindEngineer(final AgentInfoVO agentInfoVO, final int position) {

            bindName(tvAgentName, agentInfoVO);
            // agentId comes from the state query; until it arrives the id view is hidden.
            if (StringUtils.isNotEmpty(agentInfoVO.getAgentId())) {
                tvAgentId.setText(agentInfoVO.getAgentId());
                tvAgentId.setVisibility(View.VISIBLE);
            } else {
                tvAgentId.setVisibility(View.GONE);
            }

            bindConcernButton(tvAttention, agentInfoVO);
            bindStatus(tvAgentState, agentInfoVO);

            if ("FEMALE".equals(agentInfoVO.getGENDER()) || "F".equals(agentInfoVO.getGENDER())) {
                // 女
                imgPhoto.setBackgroundResource(R.drawable.cse_img_female);
            } else if ("MALE".equals(agentInfoVO.getGENDER()) || "M".equals(agentInfoVO.getGENDER())) {
                // 男
                imgPhoto.setBackgroundResource(R.drawable.cse_img_male);
            } else {
                imgPhoto.setBackgroundResource(R.drawable.ic_pers_center_photo);
            }

            // Detail taps log a statistics label chosen by fromEngineerList, then open the dialog
            // with this row's position, so dismissing it refreshes exactly this row.
            tvDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromEngineerList){
                        StatisticsUtils.recordLabelEvent(SelectEngineerActivity.this,"gcsxq_dj","APP-MSR用户点击 创建问题单-选择工程师-工程师列表里的某个工程师详情向右按钮时，记录用户的点击量");
                    }else{
                        StatisticsUtils.recordLabelEvent(SelectEngineerActivity.this,"wdscxq_dj","APP-MSR用户个人中心中-我的收藏-已收藏工程师列表上的详情时，记录用户的点击量");
                    }
                    showEngineerPopup(SelectEngineerActivity.this, agentInfoVO, position);
                }
            });

            // Marks the previously chosen engineer when lastCheckAgent and the employee number
            // contain one another, ignoring case; e.g. "a12345678" and "12345678" match. Every
            // entry built by the two loads has a non-empty number, and this check relies on that.
            if (StringUtils.isNotEmpty(lastCheckAgent) && (lastCheckAgent.toLowerCase().contains(agentInfoVO.getEMPLOYEE_NUMBER().toLowerCase())
                    || agentInfoVO.getEMPLOYEE_NUMBER().toLowerCase().contains(lastCheckAgent.toLowerCase()))) {

                lastCheckIn.setVisibility(View.VISIBLE);
            } else {
                lastCheckIn.setVisibility(View.GONE);
            }
            // The category is filled only by queryEngineerDetails, so it stays empty until that
            // query has matched this engineer.
            tvProductCategory.setText(agentInfoVO.getCATEGORY());
            bindLevel(tvAgentLevel, agentInfoVO);
            showRecommendTag(usuallyContack,agentInfoVO);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the launch extras. Because "from" defaults to true, a missing extra behaves like
        // the engineer-list entry.
        categoryId = getIntent().getStringExtra("categoryId");
        categoryName = getIntent().getStringExtra("categoryName");
        fromEngineerList = getIntent().getBooleanExtra("from", true);
        lastCheckAgent = getIntent().getStringExtra("lastCheckAgent");
        // Separates rows with a gray divider of the 20px dimension and adds the same padding above
        // the first row.
        recyclerView.addItemDecoration(new DividerDecoration(this, 1,
                getResources().getDimensionPixelSize(R.dimen.size_20px), getResources().getColor(R.color.bg_gray)));
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.size_20px), 0, 0);

        if (fromEngineerList) {
            setTitle(getString(R.string.str_msr_select_engineer));
        } else {
            setTitle(getResources().getString(R.string.str_following));
        }

        ((EngineerAdapter) adapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows can be selected only from the engineer list; on the followed screen taps do
                // nothing. Level 1 shows the busy toast and level 0 the offline toast. Only level
                // 2 returns the engineer with RESULT_OK and closes the screen.
                if (fromEngineerList) {
                    AgentInfoVO agentInfoVO = (AgentInfoVO) ((EngineerAdapter) adapter).getItem(position);
                    if (agentInfoVO != null) {
                        int level = agentStatusLevel(agentInfoVO.getAgentStatus());
                        if (level == 1) {
                            new ToastHelper(SelectEngineerActivity.this).showToastRes(R.string.str_engineer_busy);
                        } else if (level == 0) {
                            new ToastHelper(SelectEngineerActivity.this).showToastRes(R.string.str_engineer_offline);
                        } else {
                            Intent intent = new Intent();
                            // The result carries the AgentInfoVO object under "lastCheckAgent",
                            // while the incoming extra with that key is read as a String.
                            intent.putExtra("lastCheckAgent", agentInfoVO);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        setEmptyText(getResources().getString(R.string.str_engineer_list_tip));
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        spellHelper = PinyinHelper.getInstance();
        // Starts the loads only after the item listener, the empty text and the pinyin helper are
        // in place.
        loadData();
	}
}
