/*
 * Tab screen whose title doubles as an account switcher: tapping the title, while the arrow is
 * shown, drops down a list of the names from getAccountNames. Picking one updates the title,
 * stores its index and calls onAccountSelected. The list and the popup are built on first use and
 * reused after that, and the window is dimmed while the popup is open.
 */
package com.huawei.icarebaselibrary.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.icarebaselibrary.R;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.utils.AppUtils;

/**
 * 切换账号功能，同时带有滑动切换页卡（TabAcitivity）的基类
 */
public abstract class BaseSwitchAccountActivity extends SwipeTabActivity {
	protected ImageView arrowView;

	/**
	 * Index of the chosen account name; onCreate sets it to 0 for role level "1" and to 1
	 * otherwise, and onTabsSetup returns it.
	 */
	private int selectedIndex = 0;

	private View titleContainer;
	private View appBar;
	private TextView titileView;

	private ListView listView;
	private PopupWindow popupWindow;
	protected abstract String[] getAccountNames();
	/**
	 * Filled once in onCreate before the views are set up; the adapter and the item clicks index
	 * into it.
	 */
	private String[] accountNames;
	private SwitchAccountAdapter adapter;
	private void initViews() {
		arrowView = (ImageView) findViewById(R.id.iv_arrow_down);
		titleContainer = findViewById(R.id.rl_titileContainer);
		appBar = findViewById(R.id.appBar);
		titileView = (TextView) findViewById(R.id.title);

		titleContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The arrow doubles as the enable flag: once updateArrowVisibility hides it,
					// taps on the title do nothing.
					if (arrowView.getVisibility() == View.VISIBLE) {
						showAccountPopup();
					}
			}
		});
	}

	public abstract void onAccountSelected();

	/**
	 * 显示切换账号弹出菜单
	 */
	private void showAccountPopup() {
		if (listView == null) {
			// 创建账号选择列表
			listView = new ListView(this);
			listView.setVerticalScrollBarEnabled(false);
			listView.setBackgroundResource(R.drawable.bg_switch_main_account);
			listView.setDivider(getResources().getDrawable(R.drawable.item_divider));
			listView.setDividerHeight(1);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					titileView.setText(accountNames[position]);
					selectedIndex = position;
					onAccountSelected();// 切换账号
					popupWindow.dismiss();
				}
			});
			adapter = new SwitchAccountAdapter();
			listView.setAdapter(adapter);
		}
		if (popupWindow == null) {
			// Integer division comes first: a 1080 px wide screen gives 1080/5 = 216, times 2 =
			// 432 px.
			int width =getResources().getDisplayMetrics().widthPixels/5*2;
			// One size_100px row per account, counted from a fresh getAccountNames call when the
			// popup is first built.
			int height = getResources().getDimensionPixelSize(R.dimen.size_100px) * (getAccountNames().length);
			popupWindow = new PopupWindow(listView,width,height);
			popupWindow.setOutsideTouchable(true);
			// Setting a background lets touches outside the popup dismiss it.
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Undoes the dimming applied when the popup was shown.
					setWindowAlpha(1.0f);
				}
			});
		}
		// The x offset is computed in floating point, then truncated: 216 * 1.5 = 324 px on a 1080
		// px screen; the y offset is a quarter of the gap between the app bar and title heights.
		popupWindow.showAsDropDown(appBar, (int) (getResources().getDisplayMetrics().widthPixels/5*1.5), (appBar.getHeight() - titleContainer.getHeight()) / 4);
		setWindowAlpha(0.8f);
	}

	/**
	 * @param alpha 透明度
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public int getLayoutId() {
		return R.layout.swipe_tab_switch;
	}

	public int onTabsSetup() {
		return selectedIndex;
	}

	public int getSwitchIndex() {
		return onTabsSetup();
	}

	class SwitchAccountAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return accountNames.length;
		}

		@Override
		public Object getItem(int position) {
			return accountNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(BaseSwitchAccountActivity.this, R.layout.item_title_switch, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The text colour is set on every bind, so recycled rows also get it.
			String accountName = accountNames[position];
			holder.titleText.setText(accountName);
			holder.titleText.setTextColor(getResources().getColor(R.color.c_333333));
			return convertView;
		}
	}

	class ViewHolder {
		TextView titleText;

		public ViewHolder(View convertView) {
			titleText = (TextView) convertView.findViewById(R.id.tv_title);
		}
	}


	public  void updateArrowVisibility(){
		// Hides the arrow unless the role level is "1" and the son count is above zero; nothing
		// here makes it visible again.
		if (!"1".equals(MyPlatform.getInstance().getRoleLevel()) ||
				MyPlatform.getInstance().getSonCount() <= 0)
			arrowView.setVisibility (View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: accountNames must exist before the adapter reads it, and initViews must
		// find arrowView before updateArrowVisibility uses it.
		accountNames = getAccountNames();
		initViews();
		updateArrowVisibility();
		selectedIndex = "1".equals(MyPlatform.getInstance().getRoleLevel()) ? 0 : 1;
		AppUtils.adjustTabIndicator(tabLayout, 20);
	}


}
