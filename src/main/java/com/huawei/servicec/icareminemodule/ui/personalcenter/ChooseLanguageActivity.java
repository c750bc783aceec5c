/*
 * Lets the user pick the app language from a list built from the support_languages resource array,
 * with the current language checked. initLanguages marks the current language from the saved
 * preference, or from the device locale when nothing is saved. Tapping a row updates the selection
 * flags in the list that the adapter shares. If the tapped language differs from the saved one,
 * switchLanguage applies it, re-initializes UserDateHelper and posts an EventBus event carrying
 * the restart-home flag.
 */
package com.huawei.servicec.icareminemodule.ui.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BackActivity;
import com.huawei.icarebaselibrary.event.ActivityBundle;
import com.huawei.icarebaselibrary.greendao.UserDateHelper;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.LogUtil;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.servicec.icareminemodule.R;
import com.huawei.servicec.icareminemodule.vo.LanguageVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 中英文切换
 */
public class ChooseLanguageActivity extends BackActivity {
	/**
	 * This same list object is passed to LanguageAdapter, so changing the selection flags here
	 * changes what the adapter draws.
	 */
	private List<LanguageVO> languages;
	private ListView languageListView;
	private LanguageAdapter adapter;
	private TextView titleText;

	/**
	 * 切换语言
	 * 
	 * @param language
	 */
	private void switchLanguage(String language) {
		// The language is set before UserDateHelper is re-initialized, and the restart event is
		// posted only after both steps.
		AppUtils.setAppLanguage(ChooseLanguageActivity.this, language);
		UserDateHelper.init(MyPlatform.getInstance());
		Bundle bundle = new Bundle();
		bundle.putBoolean(SystemConstant.EVENT_BUS_RESTART_HOME, true);
		EventBus.getDefault().post(new ActivityBundle(ChooseLanguageActivity.this, bundle));
	}

	/**
	 * 初始化当前系统支持的语言
	 */
	private void initLanguages(){
		// Entries that match neither the Chinese nor the English labels are skipped and never
		// appear in the list.
		String[] supportLanguages = getResources().getStringArray(R.array.support_languages);
		languages = new ArrayList<LanguageVO>();
		for (String supportLanguage : supportLanguages) {
			// A non-empty saved preference takes precedence, and its stored codes "en_CH" and
			// "en_US" are compared exactly as written.
			if (StringUtils.isNotEmpty(AppPreferences.getInstance().getLanguage())) {
				if(supportLanguage.equals("中文") || supportLanguage.equals("Chinese")){
					if(AppPreferences.getInstance().getLanguage().equals("en_CH")){
						languages.add(new LanguageVO(supportLanguage,true));
					}else{
						languages.add(new LanguageVO(supportLanguage,false));
					}
				}else if(supportLanguage.equals("英文") || supportLanguage.equals("English")){
					if(AppPreferences.getInstance().getLanguage().equals("en_US")){
						languages.add(new LanguageVO(supportLanguage,true));
					}else{
						languages.add(new LanguageVO(supportLanguage,false));
					}
				}
			} else {
				// With no saved preference, the device locale's language code "zh" or "en" decides
				// which row starts checked.
				if(supportLanguage.equals("中文") || supportLanguage.equals("Chinese")){
					if(Locale.getDefault().getLanguage().equals("zh")){
						languages.add(new LanguageVO(supportLanguage,true));
					}else{
						languages.add(new LanguageVO(supportLanguage,false));
					}
				}else if(supportLanguage.equals("英文") || supportLanguage.equals("English")){
					if(Locale.getDefault().getLanguage().equals("en")){
						languages.add(new LanguageVO(supportLanguage,true));
					}else{
						languages.add(new LanguageVO(supportLanguage,false));
					}
				}
			}
		}
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// After the loop exactly one row is selected, the tapped one.
				for (int j = 0; j < languages.size(); j++) {
					if (j == position) {
						languages.get(position).setIsSelected(true);
					}else{
						languages.get(j).setIsSelected(false);
					}
				}
				adapter.notifyDataSetChanged();
				//中英文切换的埋点
				if(languages.get(position).getLanguage().equals("中文") || languages.get(position).getLanguage().equals("Chinese")){
					// The switch and its statistics event happen only when the saved code differs,
					// so tapping the current language only redraws the list.
					if(!AppPreferences.getInstance().getLanguage().equals("en_CH")){
						switchLanguage("en_CH");
						StatisticsUtils.recordLabelEvent(ChooseLanguageActivity.this, "wd_yyzw", "中英文切换-中文");
					}

				}else{
					// Any row that is not a Chinese label is treated as English.
					if (!AppPreferences.getInstance().getLanguage().equals("en_US")) {
						switchLanguage("en_US");
						StatisticsUtils.recordLabelEvent(ChooseLanguageActivity.this, "wd_yyyw", "中英文切换-英文");
					}
				}
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_choose_language;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(R.string.choose_language);

		LogUtil.logDebug("ChooseLanguageActivity", AppPreferences.getInstance().getLanguage());
		LogUtil.logDebug("ChooseLanguageActivity", Locale.getDefault().getLanguage());

		languageListView = (ListView) findViewById(R.id.listView);
		initLanguages();

		// The adapter is created after initLanguages because it keeps a reference to the list that
		// this call fills.
		adapter = new LanguageAdapter(languages);
		languageListView.setAdapter(adapter);
		bindListeners();

	}
	
	class LanguageAdapter extends BaseAdapter{

		private List<LanguageVO> items;

		public LanguageAdapter(List<LanguageVO> items) {
			this.items = items;
		}
	

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LanguageViewHolder holder = null;
			// A recycled row reuses the holder stored in its tag, which avoids repeating
			// findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChooseLanguageActivity.this).inflate(R.layout.language_item, null);
				holder = new LanguageViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (LanguageViewHolder) convertView.getTag();  
			}
			LanguageVO languageVO = items.get(position);
			// The checked and unchecked icons are mutually exclusive. The row's isSelected decides
			// which one is visible.
			if(languageVO.isSelected()){
				holder.checkedIcon.setVisibility(View.VISIBLE);
				holder.uncheckedIcon.setVisibility(View.GONE);
				notifyDataSetChanged();
			}else{
				holder.checkedIcon.setVisibility(View.GONE);
				holder.uncheckedIcon.setVisibility(View.VISIBLE);
				notifyDataSetChanged();
			}
			holder.languageText.setText(languageVO.getLanguage());
			return convertView;
		}
		
		
		
	}

	/**
	 * Caches the three views of a language_item row.
	 */
	private static class LanguageViewHolder {

		TextView languageText;
		ImageView checkedIcon;
		ImageView uncheckedIcon;

		public LanguageViewHolder(View view) {
			languageText = (TextView) view.findViewById(R.id.tvlanguage);
			checkedIcon = (ImageView) view.findViewById(R.id.language_iv_checked);
			uncheckedIcon = (ImageView) view.findViewById(R.id.language_iv_unchecked);
		}
	}

}
