/*
 * Shows a list of surveys by name and marks with a check image every row whose name equals the
 * selected survey string. The selection is fixed in the constructor and nothing here changes it,
 * so a different selection needs a new adapter. Rows are recycled through a holder stored in the
 * view's tag.
 */
package com.huawei.servicec.icareminemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.vo.SurveyListVo;

import java.util.List;

/**
 * 问卷列表适配器
 */

public class SurveyAdapter extends BaseAdapter {
    private List<SurveyListVo> surveys;
    private Context context;
    private String selectedSurvey;

    class SurveyViewHolder {
        TextView nameView, lineView;
        ImageView checkImage;
    }

    public SurveyAdapter(Context context, String selectedSurvey, List<SurveyListVo> surveys) {
        this.context = context;
        this.selectedSurvey = selectedSurvey;
        this.surveys = surveys;
    }

    @Override
    public int getCount() {
        // surveys must not be null, since size is called on it without a check.
        return surveys.size();
    }

    @Override
    public Object getItem(int i) {
        return surveys.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SurveyViewHolder holder;
        if (view == null) {
            holder = new SurveyViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.surveylist_item, null);
            holder.nameView = ((TextView) view.findViewById(R.id.survey_name));
            holder.checkImage = ((ImageView) view.findViewById(R.id.img_survey_check));
            holder.lineView = ((TextView) view.findViewById(R.id.item_line));
            view.setTag(holder);
        } else {
            holder = (SurveyViewHolder) view.getTag();
        }
        holder.nameView.setText(surveys.get(i).getSurvey());
        // The match is on the survey name with equals, so several rows with the same name would
        // all be checked. A null selectedSurvey checks none, while a null name throws here.
        if (surveys.get(i).getSurvey().equals(selectedSurvey)) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            // Hiding explicitly matters because a recycled row may still show the check from an
            // earlier position.
            holder.checkImage.setVisibility(View.GONE);
        }
        return view;
    }
}
