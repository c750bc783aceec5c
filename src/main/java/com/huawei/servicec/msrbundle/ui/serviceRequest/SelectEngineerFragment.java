/*
 * Shows a pull-to-refresh list of engineers for one product category, in one of two modes: picking
 * an engineer (select mode) or managing the engineers the user follows. Each row can follow or
 * unfollow its engineer. A refresh clears the shared agentMap and then chains network calls
 * through their onFinish callbacks: followed engineers, then usually-contacted engineers (select
 * mode only), then profile details, then online states. Each step fills in or enriches the
 * AgentInfoVO entries, keyed by lower-cased employee number. The last step merges agentMap into
 * the adapter's engineerMap, puts followed engineers first and redisplays. List rows and the
 * detail dialog share the same helpers for name, status, level, gender photo and follow button.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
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
import android.support.annotation.Nullable;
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
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.base.SwipeRecyclerFragment;
import com.huawei.icarebaselibrary.network.NetworkResultHandler;
import com.huawei.icarebaselibrary.sortbyspell.view.PinyinHelper;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.utils.ToastHelper;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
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
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description: 查询工程师列表
 */
public class SelectEngineerFragment extends SwipeRecyclerFragment {

    /**
     * Read from the fragment arguments; sent with the followed-engineer query and copied onto
     * every usually-contacted engineer.
     */
    private String categoryId;
    /**
     * Read from the fragment arguments; used only as the filter for the usually-contacted query.
     */
    private String categoryName;
    /**
     * Comes from the "from" argument, which defaults to true. When true, it enables the contacts
     * query, the recommend tag, returning a tapped engineer and the select-mode statistics labels.
     * When false, only followed engineers are listed.
     */
    private boolean fromSelect;
    /**
     * A row is marked as last chosen when its employee number and this value contain one another,
     * ignoring case.
     */
    private String lastCheckAgent;
    /**
     * Working set for one refresh, keyed by lower-cased employee number. The follow and contacts
     * queries fill it, the detail and state queries enrich it, and onRefreshRequested clears it.
     */
    private Map<String, AgentInfoVO> agentMap = new HashMap<>();
    /**
     * Assigned in onCreateView. The fragment lifecycle runs that before onActivityCreated starts
     * the first load, so it is ready when contact names are parsed.
     */
    PinyinHelper pinyinHelper;

    /**
     * 获取中文资源文件
     */
    private String getLocalizedString(@StringRes int resId) {
        // Returns the text a string resource has under simplified Chinese, whatever the UI
        // language, so callers can compare server values against it. It switches the app
        // Resources' locale, reads the string, then switches back. Any exception gives null.
        String result = null;
        try {
            Resources resources = getContext().getPackageManager().getResourcesForApplication(getContext().getApplicationInfo());
            Configuration configuration = resources.getConfiguration();
            // The locale restored afterwards comes from the saved language preference: "en_US"
            // restores en_US, and any other value, including null, restores zh_CN.
            Locale temp = new Locale("en_US".equals(AppPreferences.getInstance().getLanguage()) ? "en" : "zh",
                    "en_US".equals(AppPreferences.getInstance().getLanguage()) ? "US" : "CN");
            // The switch must come before getString and the restore must come after it; otherwise
            // later resource lookups on this Resources object keep the Chinese configuration.
            updateLocale(resources, configuration, Locale.SIMPLIFIED_CHINESE);
            result = resources.getString(resId);
            updateLocale(resources, configuration, temp);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Builds and shows a fixed-width dialog with one engineer's details. position is the adapter
     * row that opened it; that row is rebound when the dialog closes, so a follow change made in
     * the dialog also shows in the list.
     */
    private void showEngineerPopup(Context context, final AgentInfoVO engineer, final int position) {
        final View popupView = LayoutInflater.from(context).inflate(R.layout.select_engineer_popup, null);
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(popupView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Only the width is forced, from a dimension resource; the height is left to the dialog's
        // layout.
        params.width = getResources().getDimensionPixelSize(R.dimen.size_600px);
        dialog.getWindow().setAttributes(params);

        ImageView ivCloseBtn = (ImageView) popupView.findViewById(R.id.iv_close_btn);
        ImageView imageView = (ImageView) popupView.findViewById(R.id.imgPhoto);
        TextView tvState = (TextView) popupView.findViewById(R.id.tv_agent_state);
        TextView tvNmae = (TextView) popupView.findViewById(R.id.tv_agent_name);
        TextView tvWxNo = (TextView) popupView.findViewById(R.id.tv_agent_id);
        TextView tvAttention = (TextView) popupView.findViewById(R.id.tv_attention);
        TextView tvNetcheck = (TextView) popupView.findViewById(R.id.network_change_num);
        TextView tvHistory = (TextView) popupView.findViewById(R.id.historical_sr_num);
        final TextView tvLevel = (TextView) popupView.findViewById(R.id.tv_agent_level);
        final TextView tvCategory = (TextView) popupView.findViewById(R.id.category);
        final ImageView ivArrow = (ImageView) popupView.findViewById(R.id.iv_arrow_down);
        RatingBar ratingBar = (RatingBar) popupView.findViewById(R.id.ratingBar);
        // The rating bar only displays the score and cannot be tapped.
        ratingBar.setClickable(false);
        ivCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //工程师级别
        setLevelText(tvLevel, engineer);
        //工程师性别
        if ("FEMALE".equals(engineer.getGENDER()) || "F".equals(engineer.getGENDER())) {
            imageView.setBackgroundResource(R.drawable.cse_img_female);
        } else if ("MALE".equals(engineer.getGENDER()) || "M".equals(engineer.getGENDER())) {
            imageView.setBackgroundResource(R.drawable.cse_img_male);
        } else {
            imageView.setBackgroundResource(R.drawable.ic_pers_center_photo);
        }
        //满意度
        float score = 5f;
        // The score stays at 5 when the average is empty or not a number. For example, "4.5" shows
        // 4.5 stars, while "n/a" throws, is caught and shows 5.
        if (StringUtils.isNotEmpty(engineer.getAVERAGE_SURVEY_SCORE())) {
            try {
                score = Float.parseFloat(engineer.getAVERAGE_SURVEY_SCORE());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        ratingBar.setStar(score);
        //产品类别
        tvCategory.setText(engineer.getCATEGORY());
        // The arrow toggles the category between one line and its full length. Its tag holds a
        // Boolean expanded flag, starting at false, which the click handler reads back.
        if (StringUtils.isNotEmpty(engineer.getCATEGORY())) {
            ivArrow.setVisibility(View.VISIBLE);
            ivArrow.setTag(false);
            ivArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final boolean tag = (boolean) ivArrow.getTag();
                    if (tag) {
                        // Collapsing animates from whatever max line count the last expand set,
                        // down to one line.
                        animateMaxLines(tvCategory, ivArrow, tvCategory.getMaxLines(), 1);
                        ivArrow.setTag(false);
                        ivArrow.setImageResource(R.drawable.ic_arrow_down2);
                    } else {
                        // Before expanding, the popup root is pinned to its current pixel height,
                        // so the dialog keeps its size while the category text opens inside it.
                        ViewGroup.LayoutParams layoutParams = popupView.getLayoutParams();
                        layoutParams.height = popupView.getHeight();
                        popupView.setLayoutParams(layoutParams);
                        // Lays out the full category text at the TextView's current width and
                        // paint to count its lines. For example, text that wraps to three lines
                        // makes the animator step max lines from 1 up to 3.
                        StaticLayout staticLayout = new StaticLayout(engineer.getCATEGORY()
                                , tvCategory.getPaint()
                                , tvCategory.getWidth(), Layout.Alignment.ALIGN_NORMAL
                                , 1.0F, 0.0F, false);
                        int fullHeight = staticLayout.getLineCount();

                        animateMaxLines(tvCategory, ivArrow, 1, fullHeight);
                        ivArrow.setTag(true);
                        ivArrow.setImageResource(R.drawable.ic_arrow_up2);
                    }
                }
            });
        } else {
            ivArrow.setVisibility(View.GONE);
        }
        //历史Sr数量
        tvHistory.setText(engineer.getOF_SRS_HANDLING_BY_OWNER());
        //网络修改数量
        tvNetcheck.setText(engineer.getOF_REVIEW_RFCS());

        // The dialog's follow button works on the same AgentInfoVO object as the list row, so
        // following here changes the flag the row reads when it is rebound.
        bindConcernButton(tvAttention, engineer);
        //状态
        setStatusText(tvState, engineer);
        //姓名
        setDisplayName(tvNmae, engineer);
        //工号
        if (StringUtils.isNotEmpty(engineer.getAgentId())) {
            tvWxNo.setText(engineer.getAgentId());
            tvWxNo.setVisibility(View.VISIBLE);
        } else {
            tvWxNo.setVisibility(View.GONE);
        }
        // Rebinding just this position redraws the row's follow button with any change made in the
        // dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EngineerAdapter engineerAdapter = (EngineerAdapter) adapter;
                engineerAdapter.notifyItemChanged(position);
            }
        });
        dialog.show();
    }

    /**
     * Puts a locale into the configuration (a LocaleList on Android N and later, otherwise the
     * locale field or setLocale) and pushes it into the Resources, so later getString calls use
     * it.
     */
    private void updateLocale(Resources res, Configuration conf, Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conf.setLocales(new LocaleList(locale));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conf.locale = locale;
        } else {
            conf.setLocale(locale);
        }
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * Animates a TextView's maxLines from start to end over 250 ms in integer steps. The arrow is
     * disabled from animation start to end, so a second tap cannot begin an overlapping animation.
     */
    private void animateMaxLines(final TextView textView, final ImageView ivArrow, int start, int end) {
        ValueAnimator maxLinesAnimator = ValueAnimator.ofInt(start, end);
        maxLinesAnimator.setDuration(250);
        maxLinesAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int lines = (int) animation.getAnimatedValue();
                textView.setMaxLines(lines);
            }
        });
        maxLinesAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivArrow.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivArrow.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        maxLinesAnimator.start();
    }

    /**
     * Decides between follow and unfollow from the button's current text: if it shows the followed
     * string, the engineer is unfollowed; otherwise followed. The button is disabled here and
     * re-enabled in the request's onFinish, which blocks repeated taps while the call runs.
     */
    private void onConcernClicked(TextView textAttention, AgentInfoVO engineer, String categoryId) {
        textAttention.setEnabled(false);
        if (getResources().getText(R.string.str_msr_concerned).equals(textAttention.getText())) {
            removeConcern(textAttention, engineer, categoryId);
            // The statistics label depends on the mode. Following from the followed-list mode
            // records no label.
            if (fromSelect) {
                StatisticsUtils.recordLabelEvent(getContext(), "gcsygz_dj", "APP-MSR用户点击 创建问题单-选择工程师列表页面的已关注按钮时，记录用户的点击量");
            } else {
                StatisticsUtils.recordLabelEvent(getContext(), "wdscygz_dj", "APP-MSR用户个人中心中-我的收藏-已收藏工程师列表上的已关注按钮时，记录用户的点击量");
            }
        } else {
            addConcern(textAttention, engineer, categoryId);
            if (fromSelect) {
                StatisticsUtils.recordLabelEvent(getContext(), "gcsgz_dj", "APP-MSR用户点击 创建问题单-选择工程师-选择工程师列表页面的关注按钮时，记录用户的点击量");
            }
        }
    }

    /**
     * Requests profile details (gender, survey score, counts, level, category) for every engineer
     * in the map and copies them onto the matching entries, then moves on to loadEngineerStates
     * from onFinish. An empty or null map returns before any request, so callers check for
     * emptiness first.
     */
    private void loadEngineerDetails(final Map<String, AgentInfoVO> agentMap) {
        if (agentMap == null || agentMap.isEmpty()) {
            return;
        }
        // Builds a comma-separated id list from the map in iteration order, each id truncated and
        // lower-cased; entries without an employee number are skipped. For example, keys
        // "a12345678" and "wx123456" give "12345678,wx123456".
        final StringBuilder builder = new StringBuilder();
        AgentInfoVO[] value = agentMap.values().toArray(new AgentInfoVO[0]);
        for (int i = 0; i < value.length; i++) {
            if (value[i].getEMPLOYEE_NUMBER() == null) {
                continue;
            }
            builder.append(truncateEmployeeNumber(value[i].getEMPLOYEE_NUMBER()).toLowerCase());
            if (i != value.length - 1) {
                builder.append(",");
            }
        }

        new NetworkResultHandler(getContext()) {

            protected ReturnMessageVO<BIResultVO<AgentInfoVO>> parseJson(String result) throws IOException {
                java.lang.reflect.Type type = new TypeToken<ReturnMessageVO<BIResultVO<AgentInfoVO>>>() {
                }.getType();
                return new Gson().fromJson(result, type);
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                handleResult((BIResultVO<AgentInfoVO>) result);
            }

            @Override
            protected void showError(String message, String appendInfo) throws Exception {
                super.showError(message, appendInfo);
            }

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                // Passes the fragment's own map, the same object handleResult just updated, so the
                // state query sees the merged details.
                loadEngineerStates(SelectEngineerFragment.this.agentMap);

            }

            public ReturnMessageVO<BIResultVO<AgentInfoVO>> request() throws Exception {
                return parseJson(CacheHolder.getInstance().queryEngineerInfo(SelectEngineerFragment.this.getContext(), builder.toString()));
            }

            protected void handleResult(BIResultVO<AgentInfoVO> result) throws Exception {
                if (result != null && result.isNull()) {
                    AgentInfoVO agent;
                    // Only the rows of the first result block are read.
                    List<AgentInfoVO> x_result_set = result.getResult().get(0).getX_result_set();
                    for (AgentInfoVO agentInfoVO : x_result_set) {
                        if (StringUtils.isNotEmpty(agentInfoVO.getEMPLOYEE_NUMBER())) {
                            String key = agentInfoVO.getEMPLOYEE_NUMBER().toLowerCase();
                            // An exact key match is tried first. Otherwise the first key where
                            // either string contains the other wins, which covers ids stored
                            // truncated on one side: a returned "12345678" matches the key
                            // "a12345678". If several keys match, HashMap iteration order decides
                            // which one.
                            if ((agent = agentMap.get(key)) != null) {
                                copySurveyFields(agent, agentInfoVO);
                            } else {
                                Set<String> keys = agentMap.keySet();
                                for (String k : keys) {
                                    if (StringUtils.isNotEmpty(k)) {
                                        String k1 = k.toLowerCase();
                                        if (k1.contains(key) || key.contains(k1)) {
                                            agent = agentMap.get(k);
                                            copySurveyFields(agent, agentInfoVO);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public Object call() throws Exception {
                return request();
            }
        }.execute();
    }

    /**
     * Employee numbers of up to 8 characters are kept unchanged. A longer one drops its first
     * character and is cut to 8: "a12345678" becomes "12345678", and "ab123456789" becomes
     * "b1234567".
     */
    private String truncateEmployeeNumber(String employeeNumber) {
        if(employeeNumber.length() > 8) {
            return employeeNumber.substring(1, 9);
        }
        return employeeNumber;
    }

    /**
     * Sets the follow button's width (wider when the language preference is "en_US") and styles it
     * from isFocused: gray border when followed, blue when not. The click passes the engineer's
     * own categoryId, not the fragment's.
     */
    private void bindConcernButton(final TextView textAttention, final AgentInfoVO engineer) {
        int width = getResources().getDimensionPixelSize(R.dimen.size_90px);
        if("en_US".equals(AppPreferences.getInstance().getLanguage())) {
            width = getResources().getDimensionPixelSize(R.dimen.size_130px);
        }
        ViewGroup.LayoutParams params = textAttention.getLayoutParams();
        params.width = width;
        textAttention.setLayoutParams(params);
        if (engineer.isFocused()) {
            textAttention.setText(getResources().getString(R.string.str_msr_concerned));
            textAttention.setBackgroundResource(R.drawable.btn_gray_border);
            textAttention.setTextColor(getResources().getColor(R.color.c_999999));
        } else {
            textAttention.setText(getResources().getString(R.string.str_msr_concern));
            textAttention.setBackgroundResource(R.drawable.btn_send_sms_bg);
            textAttention.setTextColor(getResources().getColor(R.color.c_00b7ee));
        }
        textAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConcernClicked(textAttention, engineer, engineer.getCategoryId());
            }
        });
    }

    /**
     * Follows the engineer in the given category under the lower-cased employee number. isFocused
     * and the button style change only in onSuccess. onStart shows a blocking progress view, and
     * onFinish re-enables the button and hides that view.
     */
    private void addConcern(final TextView textAttention, final AgentInfoVO engineer, final String categoryId) {
        new NetworkResultHandler(getContext()) {
            protected ReturnMessageVO<Object> parseJson(String result) throws IOException {
                java.lang.reflect.Type type = new TypeToken<ReturnMessageVO<Object>>() {
                }.getType();
                return new Gson().fromJson(result, type);
            }

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            public ReturnMessageVO<Object> request() throws Exception {
                // The id is lower-cased to match the agentMap keys and the unfollow request.
                return parseJson(CacheHolder.getInstance().addFocusEngineer(SelectEngineerFragment.this.getContext(), categoryId, null, engineer.getEMPLOYEE_NUMBER().toLowerCase()));
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                engineer.setFocused(true);
                textAttention.setText(getResources().getString(R.string.str_msr_concerned));
                textAttention.setBackgroundResource(R.drawable.btn_gray_border);
                textAttention.setTextColor(getResources().getColor(R.color.c_999999));
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                textAttention.setEnabled(true);
                ((BaseActivity) getActivity()).hideProgress();
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                ((BaseActivity) getActivity()).showProgress("", false);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }
        }.execute();
    }

    /**
     * Queries online states for every key of the map, merges them onto the matching engineers, and
     * then hands the fragment's whole map to the adapter. onFinish turns off the refresh spinner,
     * which ends the refresh chain.
     */
    private void loadEngineerStates(final Map<String, AgentInfoVO> agentMap) {
        new NetworkResultHandler(getContext()) {
            protected ReturnMessageVO<List<EngineerStateVO>> parseJson(String result) throws IOException {
                java.lang.reflect.Type type = new TypeToken<ReturnMessageVO<List<EngineerStateVO>>>() {
                }.getType();
                return new Gson().fromJson(result, type);
            }

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            public ReturnMessageVO<List<EngineerStateVO>> request() throws Exception {
                // The live key set is passed, so the query covers every engineer gathered so far
                // in this refresh.
                return parseJson(CacheHolder.getInstance().queryEngineerStates(SelectEngineerFragment.this.getContext(), agentMap.keySet()));
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                applyStates((List<EngineerStateVO>) result);
            }

            protected void applyStates(List<EngineerStateVO> states) throws Exception {
                if (states != null && !states.isEmpty()) {
                    AgentInfoVO agent;
                    Set<String> keys;
                    for (EngineerStateVO state : states) {
                        // One engineer can receive several state rows when several accounts match
                        // it by containment; mergeEngineerState keeps the best-ranked status among
                        // them.
                        String key = state.getUserAccount().toLowerCase();
                        if ((agent = agentMap.get(key)) != null) {
                            mergeEngineerState(agent, state);
                        } else {
                            keys = agentMap.keySet();
                            for (String k : keys) {
                                if (StringUtils.isNotEmpty(k)) {
                                    String k1 = k.toLowerCase();
                                    if (key.contains(k1) || k1.contains(key)) {
                                        agent = agentMap.get(k);
                                        mergeEngineerState(agent, state);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // This runs even when no states come back, so engineers are still listed, shown as
                // offline if no status was ever set.
                EngineerAdapter adapter = (EngineerAdapter) SelectEngineerFragment.this.adapter;
                adapter.updateEngineers(SelectEngineerFragment.this.agentMap);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                setRefreshing(false);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }
        }.execute();
    }

    // 优先显示用户名的第一段，其次显示资源名逗号后的部分，最后显示工号
    private void setDisplayName(TextView tvName, AgentInfoVO engineer) {
        // Examples: user name "A B" shows "A", and a single word is kept whole. With no user name,
        // resource name "X,Y" shows "Y". With neither, the employee number is shown.
        String name;
        if (StringUtils.isNotEmpty(engineer.getUserName())) {
            name = engineer.getUserName();
            try {
                String[] parts = engineer.getUserName().split(" ");
                if (parts.length >= 2) {
                    name = parts[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (StringUtils.isNotEmpty(engineer.getResourceName())) {
            name = engineer.getResourceName();
            try {
                String[] parts = engineer.getResourceName().split(",");
                if (parts.length >= 2) {
                    name = parts[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            name = engineer.getEMPLOYEE_NUMBER();
        }
        tvName.setText(name);
    }

    /**
     * Mirror of addConcern. It unfollows, and in onSuccess clears isFocused and restores the blue
     * follow style. The button is disabled again in onStart and re-enabled in onFinish.
     */
    private void removeConcern(final TextView textAttention, final AgentInfoVO engineer, final String categoryId) {
        new NetworkResultHandler(getContext()) {

            protected ReturnMessageVO<Object> parseJson(String result) throws IOException {
                java.lang.reflect.Type type = new TypeToken<ReturnMessageVO<String>>() {
                }.getType();
                return new Gson().fromJson(result, type);
            }

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                textAttention.setEnabled(true);
                ((BaseActivity) getActivity()).hideProgress();
            }

            public ReturnMessageVO<Object> request() throws Exception {
                return parseJson(CacheHolder.getInstance().cancelFocusEngineer(SelectEngineerFragment.this.getContext(), categoryId, null, engineer.getEMPLOYEE_NUMBER().toLowerCase()));
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                engineer.setFocused(false);
                textAttention.setText(getResources().getString(R.string.str_msr_concern));
                textAttention.setBackgroundResource(R.drawable.btn_send_sms_bg);
                textAttention.setTextColor(getResources().getColor(R.color.c_00b7ee));
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                textAttention.setEnabled(false);
                ((BaseActivity) getActivity()).showProgress("", false);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }
        }.execute();
    }

    /**
     * Splits an engineer text into an id and a name. An id is "wx" in either case followed by six
     * digits, or eight digits. For the last match found, a letter from the pinyin of the remaining
     * text is prefixed to the id. Results shorter than 9 characters give {"", ""}, which the
     * caller rejects.
     */
    private String[] parseEngineerNameAndId(String text) {
        String pattern = "([wW][xX][0-9]{6})|([0-9]{8})";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(text);
        String wx = "";
        String name = "";
        while (m.find()) {
            //工程师Id
            wx = m.group();
            //工程师姓名
            name = text.replace(wx, "");
            // The pinyin is taken from the name text before trimming. Its first ASCII letter is
            // what gets prefixed, so "wx123456" or "12345678" becomes a 9-character id; if no
            // letter is found, the id stays at 8 characters and is rejected.
            String s = pinyinHelper.toPinyin(name);
            String regex = "[a-zA-Z]";
            Pattern pn = Pattern.compile(regex);
            Matcher mn = pn.matcher(s);
            name = name.trim();
            // Removes the commas left where the id was cut out: "name,12345678" leaves "name,",
            // which becomes "name".
            while (name.startsWith(",")) {
                name = name.substring(1, name.length()).trim();
            }
            while (name.endsWith(",")) {
                name = name.substring(0, name.length() - 1).trim();
            }
            while (mn.find()) {
                String k1 = mn.group();
                if (StringUtils.isNotEmpty(k1)) {
                    wx = k1 + wx;
                    break;
                }
            }
        }

        if (wx.length() >= 9) {
            // The prefixed id is removed from the lower-cased text. If nothing but commas remains,
            // the id doubles as the name; otherwise the trimmed name from the loop is used. The
            // returned id is always lower case.
            String names = text.toLowerCase().replaceAll(wx.toLowerCase(), "").trim();
            while (names.endsWith(",")) {
                names = names.substring(0, names.length() - 1).trim();
            }
            if (names.equals("")) {
                names = wx.toLowerCase();
            } else {
                names = name;
            }
            return new String[]{wx.toLowerCase(), names};
        }

        return new String[]{"", ""};
    }

    /**
     * Ranks an agent status code: 1 for the codes grouped as busy, 2 for the codes grouped as
     * free, and 0 for null or any other value, which is displayed as offline. mergeEngineerState
     * compares these ranks numerically, so free outranks busy, which outranks offline.
     */
    private int getStatusType(String agentStatus) {
        int type;
        // busy
        if ("1".equals(agentStatus) || "3".equals(agentStatus) || "5".equals(agentStatus) ||
                "7".equals(agentStatus) || "11".equals(agentStatus) || "12".equals(agentStatus) ||
                "15".equals(agentStatus) || "16".equals(agentStatus)) {
            type = 1;
        }
        // free
        else if ("4".equals(agentStatus) || "10".equals(agentStatus) || "13".equals(agentStatus) || "77".equals(agentStatus) || "14".equals(agentStatus)) {
            type = 2;
        } else {
            type = 0;
        }

        return type;
    }

    private void setLevelText(TextView tvLevel, AgentInfoVO engineer) {
        String string = getLocalizedString(R.string.str_senior_engineer);
        // Evaluates as (Chinese text non-empty and equal) or (equal to the current-locale text),
        // so a level stored in either language counts as senior. Anything else, including null, is
        // shown as plain engineer.
        if (StringUtils.isNotEmpty(string) && string.equals(engineer.getEMPLOYEE_LEVEL()) || getResources().getString(R.string.str_senior_engineer).equals(engineer.getEMPLOYEE_LEVEL())) {
            tvLevel.setText(getResources().getString(R.string.str_senior_engineer));
            tvLevel.setTextColor(getResources().getColor(R.color.c_eb6100));
        } else {
            tvLevel.setText(getResources().getString(R.string.str_engineer));
            tvLevel.setTextColor(getResources().getColor(R.color.c_cccccc));
        }
    }

    private void setStatusText(final TextView tvState, final AgentInfoVO engineer) {
        // Uses the same three-way split as the item click: 1 is busy, 2 is free, anything else is
        // offline, each with its own icon drawn to the left of the text.
        int type = getStatusType(engineer.getAgentStatus());
        String statusText;
        Drawable drawable;
        if (1 == type) {
            statusText = getResources().getString(R.string.str_busy);
            drawable = getResources().getDrawable(R.drawable.busy);
        } else if (2 == type) {
            statusText = getResources().getString(R.string.str_free);
            drawable = getResources().getDrawable(R.drawable.online);
        } else {
            statusText = getResources().getString(R.string.str_offline);
            drawable = getResources().getDrawable(R.drawable.offline);
        }
        tvState.setText(statusText);
        tvState.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * First request of every refresh. It loads followed engineers for categoryId into agentMap and
     * turns on the refresh spinner in onStart. Its onFinish picks the next step: contacts in
     * select mode; otherwise details when any engineer was found, else it stops refreshing and
     * empties the list.
     */
    private void loadFocusedEngineers() {
        new NetworkResultHandler(getContext()) {
            protected ReturnMessageVO<FocusEngineerVO> parseJson(String result) throws IOException {
                java.lang.reflect.Type type = new TypeToken<ReturnMessageVO<FocusEngineerVO>>() {
                }.getType();
                return new Gson().fromJson(result, type);
            }

            public ReturnMessageVO<FocusEngineerVO> request() throws Exception {
                return parseJson(CacheHolder.getInstance().queryFocusEngineers(SelectEngineerFragment.this.getContext(), categoryId));
            }

            @Override
            protected void showError(String message, String appendInfo) throws Exception {
                super.showError(message, appendInfo);
            }

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (fromSelect) {
                    loadUsuallyContacts();
                } else {
                    if (!agentMap.isEmpty()) {
                        loadEngineerDetails(agentMap);
                    } else {
                        setRefreshing(false);
                        ((EngineerAdapter) adapter).clear();

                    }
                }
            }

            protected void handleResult(FocusEngineerVO result) throws Exception {
                if (result != null && result.getResult() != null && !result.getResult().isEmpty()) {
                    for (FocusEngineerVO.ResultVO resultVO : result.getResult()) {
                        AgentInfoVO agent = new AgentInfoVO();
                        // The employee number comes from userName, falling back to empUserName;
                        // rows with neither are skipped. Each entry kept is marked followed and
                        // stored under its lower-cased number.
                        if (StringUtils.isNotEmpty(resultVO.getUserName())) {
                            agent.setEMPLOYEE_NUMBER(resultVO.getUserName());
                        } else if (StringUtils.isNotEmpty(resultVO.getEmpUserName())) {
                            agent.setEMPLOYEE_NUMBER(resultVO.getEmpUserName());
                        } else {
                            continue;
                        }
                        agent.setResourceName(resultVO.getResourceName());
                        agent.setFocused(true);
                        agent.setCategoryId(resultVO.getCategoryId());
                        agent.setCategoryDesc(resultVO.getCategoryDesc());
                        agentMap.put(agent.getEMPLOYEE_NUMBER().toLowerCase(), agent);
                    }
                }
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                handleResult((FocusEngineerVO) result);
            }

            @Override
            protected void onStart() throws Exception {
                super.onStart();
                setRefreshing(true);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }
        }.execute();
    }

    /**
     * Select mode only. Adds usually-contacted engineers for categoryName into agentMap, then
     * continues like the followed-list branch: details if the map is non-empty, otherwise stop
     * refreshing and clear the list. A contact with the same key replaces the followed entry
     * already in agentMap.
     */
    private void loadUsuallyContacts() {
        new NetworkResultHandler(getContext()) {
            protected ReturnMessageVO<BIResultVO<UsuallyContactVO>> parseJson(String result) throws IOException {
                java.lang.reflect.Type type = new TypeToken<ReturnMessageVO<BIResultVO<UsuallyContactVO>>>() {
                }.getType();
                return new Gson().fromJson(result, type);
            }

            public ReturnMessageVO<BIResultVO<UsuallyContactVO>> request() throws Exception {
                return parseJson(CacheHolder.getInstance().queryUsuallyContacts(SelectEngineerFragment.this.getContext(), categoryName));
            }

            @Override
            protected HttpResultVO parseBody(String body) throws IOException {
                return parseJson(body);
            }

            @Override
            protected void onFinish() throws RuntimeException {
                super.onFinish();
                if (!agentMap.isEmpty()) {
                    loadEngineerDetails(agentMap);
                } else {
                    setRefreshing(false);
                    ((EngineerAdapter) adapter).clear();
                }
            }

            protected void handleResult(BIResultVO<UsuallyContactVO> result) throws Exception {
                if (result != null && result.isNull()) {
                    List<UsuallyContactVO> x_result_set = result.getResult().get(0).getX_result_set();
                    for (UsuallyContactVO contactVO : x_result_set) {
                        if (StringUtils.isNotEmpty(contactVO.getENGINEER())) {
                            // The ENGINEER text carries both id and name. Entries whose id cannot
                            // be extracted are dropped.
                            String[] info = parseEngineerNameAndId(contactVO.getENGINEER());
                            if (info.length >= 2 && StringUtils.isNotEmpty(info[0])) {
                                AgentInfoVO agent = new AgentInfoVO();
                                agent.setCategoryId(categoryId);
                                agent.setCategoryDesc(contactVO.getPRODUCT_CATEGORY());
                                agent.setEMPLOYEE_NUMBER(info[0]);
                                agent.setResourceName(info[1]);
                                agent.setENGINEER_RECOMMEND(contactVO.getENGINEER_RECOMMEND());
                                // The parsed id is already lower case, so this key matches the
                                // form the follow query uses.
                                agentMap.put(agent.getEMPLOYEE_NUMBER().toLowerCase(), agent);
                            }
                        }
                    }
                }
            }

            @Override
            protected void onSuccess(Object result) throws Exception {
                handleResult((BIResultVO<UsuallyContactVO>) result);
            }

            @Override
            public Object call() throws Exception {
                return request();
            }
        }.execute();
    }

    /**
     * Hides the tag for followed engineers. Otherwise it shows "recent" when the recommend text
     * contains the Chinese text of the recent string, and "often" when it contains the fixed
     * literal below. It hides the tag for empty or other text.
     */
    public void bindRecommendTag(TextView textView, final AgentInfoVO agentInfoVO) {
        if (agentInfoVO.isFocused()) {
            textView.setVisibility(View.GONE);
        } else if (StringUtils.isNotEmpty(agentInfoVO.getENGINEER_RECOMMEND())) {
            textView.setVisibility(View.VISIBLE);
            // The Chinese lookup runs on every bind, switching the Resources locale twice each
            // time.
            if (agentInfoVO.getENGINEER_RECOMMEND().contains(getLocalizedString(R.string.str_recent))) {
                textView.setBackground(getResources().getDrawable(R.drawable.shape_recent));
                textView.setText(getResources().getString(R.string.str_recent));
                textView.setTextColor(getResources().getColor(R.color.c_188ofd));
            } else {
                if (agentInfoVO.getENGINEER_RECOMMEND().contains("最常")) {
                    textView.setBackground(getResources().getDrawable(R.drawable.shape_recent));
                    textView.setText(getResources().getString(R.string.str_often));
                    textView.setTextColor(getResources().getColor(R.color.c_188ofd));
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies only the profile detail fields from a detail row; employee number, names, follow flag
     * and status on the target are left as they were.
     */
    public void copySurveyFields(AgentInfoVO to, AgentInfoVO from) {
        to.setGENDER(from.getGENDER());
        to.setAVERAGE_SURVEY_SCORE(from.getAVERAGE_SURVEY_SCORE());
        to.setOF_SRS_HANDLING_BY_OWNER(from.getOF_SRS_HANDLING_BY_OWNER());
        to.setEMPLOYEE_LEVEL(from.getEMPLOYEE_LEVEL());
        to.setOF_REVIEW_RFCS(from.getOF_REVIEW_RFCS());
        to.setCATEGORY(from.getCATEGORY());
    }

    /**
     * Always takes the user name. Status and agent id are taken together only when the target has
     * no status yet or the incoming status ranks higher. Example: stored "1" (busy, rank 1) is
     * replaced by incoming "4" (free, rank 2), but incoming "3" (also busy) leaves it unchanged.
     */
    public void mergeEngineerState(AgentInfoVO to ,EngineerStateVO from) {
        to.setUserName(from.getUserName());
        if (StringUtils.isNotEmpty(to.getAgentStatus())) {
            if (getStatusType(from.getAgentStatus()) > getStatusType(to.getAgentStatus())) {
                to.setAgentStatus(from.getAgentStatus());
                to.setAgentId(from.getAgentId());
            }
        } else {
            to.setAgentStatus(from.getAgentStatus());
            to.setAgentId(from.getAgentId());
        }
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return createEngineerAdapter();
    }

    /**
     * The whole list arrives in one refresh chain, so there is nothing to page.
     */
    @Override
    protected void loadMore() {

    }

    @Override
    protected void onRefreshRequested() {
        // Both the working map and the adapter's map are cleared, so engineers missing from the
        // new responses do not linger from the previous refresh.
        agentMap.clear();
        ((EngineerAdapter) adapter).engineerMap.clear();
        loadFocusedEngineers();
    }

    protected EngineerAdapter createEngineerAdapter() {
        return new EngineerAdapter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_engineer;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        categoryId = getArguments().getString("categoryId");
        categoryName = getArguments().getString("categoryName");
        // A missing "from" argument means select mode.
        fromSelect = getArguments().getBoolean("from", true);
        lastCheckAgent = getArguments().getString("lastCheckAgent");
        if (fromSelect) {
            ((BaseActivity) getActivity()).setTitle(getString(R.string.str_msr_select_engineer));
        } else {
            ((BaseActivity) getActivity()).setTitle(getResources().getString(R.string.str_following));
        }
        // The first load starts only after the arguments above are read, since every query in the
        // chain depends on them.
        onRefreshRequested();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // A 20px gray divider separates rows, and the top padding leaves the same gap above the
        // first row.
        recyclerView.addItemDecoration(new DividerDecoration(getContext(), 1, getResources().getDimensionPixelSize(R.dimen.size_20px), getResources().getColor(R.color.bg_gray)));
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.size_20px), 0, 0);
        ((EngineerAdapter) adapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (SelectEngineerFragment.this.fromSelect) {
                    AgentInfoVO item = (AgentInfoVO) ((EngineerAdapter) adapter).getItem(position);
                    if (item != null) {
                        int type = getStatusType(item.getAgentStatus());
                        if (type == 1) {
                            new ToastHelper(getContext()).showToastRes(R.string.str_engineer_busy);
                        } else if (type == 0) {
                            new ToastHelper(getContext()).showToastRes(R.string.str_engineer_offline);
                        } else {
                            Intent data = new Intent();
                            data.putExtra("lastCheckAgent", item);
                            getActivity().setResult(Activity.RESULT_OK, data);
                            getActivity().finish();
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
        // Must be set before loadUsuallyContacts parses names, which the lifecycle order
        // guarantees.
        pinyinHelper = PinyinHelper.getInstance();
        return rootView;
    }

    /**
     * Holds the displayed engineers in engineerMap, keyed like agentMap, and rebuilds the sorted
     * item list from it on every update.
     */
    class EngineerAdapter extends BaseRecyclerAdapter {
        HashMap<String, AgentInfoVO> engineerMap = new HashMap<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public EngineerViewHolder createItemView(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_engineer_infomation, parent, false);
            return new EngineerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((EngineerViewHolder) holder, position);
        }

        public void bindItemView(EngineerViewHolder holder, int position) {
            super.onBindViewHolder(holder,position);
            // Items are stored untyped in the base adapter; each one here is an AgentInfoVO placed
            // by updateEngineers.
            holder.bindEngineer((AgentInfoVO) getItem(position), position);
        }

        /**
         * Merges one refresh's map into engineerMap. New keys are added. An existing entry is
         * replaced only when the incoming one is followed and the shown one is not. A recommend
         * tag already shown is copied onto the incoming object whether or not that object ends up
         * stored.
         */
        public void updateEngineers(Map<String, AgentInfoVO> agentMap) {
            for (String key : agentMap.keySet()) {
                AgentInfoVO shown = engineerMap.get(key);
                AgentInfoVO incoming = agentMap.get(key);
                if (shown != null) {
                    if (!shown.isFocused() && incoming.isFocused()) {
                        engineerMap.put(key, incoming);
                    }
                    if (StringUtils.isNotBlank(shown.getENGINEER_RECOMMEND())) {
                        incoming.setENGINEER_RECOMMEND(shown.getENGINEER_RECOMMEND());
                    }
                } else {
                    engineerMap.put(key, incoming);
                }
            }

            //已关注的排前面
            List<AgentInfoVO> list = new ArrayList<AgentInfoVO>();
            list.addAll(engineerMap.values());
            // Followed engineers sort first. Collections.sort is stable, so order within each
            // group follows the HashMap's value order, which is unspecified.
            Collections.sort(list, new Comparator<AgentInfoVO>() {
                @Override
                public int compare(AgentInfoVO t1, AgentInfoVO t2) {
                    if (t1.isFocused() && !t2.isFocused()) {
                        return -1;
                    } else if (t1.isFocused() == t2.isFocused()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            // The item list is rebuilt in full from engineerMap, including entries kept from
            // earlier updates since the last clear.
            setItems(list);
        }
    }

    /**
     * Caches one row's views. The "usually" tag is shown only in select mode, and that is decided
     * once when the holder is created.
     */
    class EngineerViewHolder extends RecyclerView.ViewHolder {

        CircleImageView imgPhoto;// 工程师头像
        TextView tvAgentName;// 工程师姓名
        TextView tvAgentId;// 工程师工号
        TextView tvProductCategory;// 产品种类
        TextView tvAgentState;//工程师忙闲状态
        TextView tvAttention;//关注
        TextView tvDetails;//详情
        View last_check;
        TextView tvUsually;//常用
        TextView tvLevel; // level

        View engineerItemView;


        public EngineerViewHolder(View convertView) {
            super(convertView);
            imgPhoto = (CircleImageView) convertView.findViewById(R.id.imgPhoto);
            tvAgentName = (TextView) convertView.findViewById(R.id.tv_agent_name);
            tvAgentId = (TextView) convertView.findViewById(R.id.tv_agent_id);
            tvProductCategory = (TextView) convertView.findViewById(R.id.tv_product_category);
            tvAgentState = (TextView) convertView.findViewById(R.id.tv_agent_state);
            tvAttention = (TextView) convertView.findViewById(R.id.tv_attention);
            tvDetails = (TextView) convertView.findViewById(R.id.tv_details);
            last_check = convertView.findViewById(R.id.last_check);
            tvUsually = (TextView) convertView.findViewById(R.id.tv_agent_usually);
            tvLevel = (TextView) convertView.findViewById(R.id.tv_agent_level);
            convertView.findViewById(R.id.rl_agent_info).setEnabled(false);
            engineerItemView = convertView.findViewById(R.id.rl_engineer);
            if (fromSelect) {
                tvUsually.setVisibility(View.VISIBLE);
            } else {
                tvUsually.setVisibility(View.GONE);
            }
        }

        /**
         * Binds one row with the same helpers the dialog uses. The details control records a
         * mode-specific statistics label, then opens the dialog for this engineer and row
         * position.
         */
        public void bindEngineer(final AgentInfoVO engineer, final int position) {
            setDisplayName(tvAgentName, engineer);
            if (StringUtils.isNotEmpty(engineer.getAgentId())) {
                tvAgentId.setText(engineer.getAgentId());
                tvAgentId.setVisibility(View.VISIBLE);
            } else {
                tvAgentId.setVisibility(View.GONE);
            }
            bindConcernButton(tvAttention, engineer);
            setStatusText(tvAgentState, engineer);
            if ("FEMALE".equals(engineer.getGENDER()) || "F".equals(engineer.getGENDER())) {
                imgPhoto.setBackgroundResource(R.drawable.cse_img_female);
            } else if ("MALE".equals(engineer.getGENDER()) || "M".equals(engineer.getGENDER())) {
                imgPhoto.setBackgroundResource(R.drawable.cse_img_male);
            } else {
                imgPhoto.setBackgroundResource(R.drawable.ic_pers_center_photo);
            }
            tvDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromSelect) {
                        StatisticsUtils.recordLabelEvent(getContext(), "gcsxq_dj", "APP-MSR用户点击 创建问题单-选择工程师-工程师列表里的某个工程师详情向右按钮时，记录用户的点击量");
                    } else {
                        StatisticsUtils.recordLabelEvent(getContext(), "wdscxq_dj", "APP-MSR用户个人中心中-我的收藏-已收藏工程师列表上的详情时，记录用户的点击量");
                    }
                    showEngineerPopup(getContext(), engineer, position);
                }
            });
            // Marks the row as last chosen when lastCheckAgent and the employee number contain one
            // another, ignoring case: "awx123456" marks the engineer "wx123456".
            if (StringUtils.isNotEmpty(lastCheckAgent) && (lastCheckAgent.toLowerCase().contains(engineer.getEMPLOYEE_NUMBER().toLowerCase())
                    || engineer.getEMPLOYEE_NUMBER().toLowerCase().contains(lastCheckAgent.toLowerCase()))) {
                last_check.setVisibility(View.VISIBLE);
            } else {
                last_check.setVisibility(View.GONE);
            }
            // Category text comes from the detail query, so it is empty until that step has filled
            // it in.
            tvProductCategory.setText(engineer.getCATEGORY());
            setLevelText(tvLevel, engineer);
            // The recommend tag is rebound on every bind, so a follow change hides or restores it
            // the next time the row is redrawn.
            bindRecommendTag(tvUsually, engineer);
        }
    }
}
