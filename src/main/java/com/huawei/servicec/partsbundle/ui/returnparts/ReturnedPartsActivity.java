/*
 * Hosts returned-parts requests as three swipe tabs, each a ReturnedPartsFragment told its tab by
 * a "currentIndex" argument. The account switcher comes from BaseSwitchAccountActivity, and its
 * names come from a string array. The title and arrow depend on the user's role level and
 * sub-account count. Choosing an account asks every attached ReturnedPartsFragment to reload. The
 * header's right text view opens the history filter screen. Page changes, resume and pause feed
 * statistics events.
 */
package com.huawei.servicec.partsbundle.ui.returnparts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.BaseSwitchAccountActivity;
import com.huawei.icarebaselibrary.base.SwipeTabActivity;
import com.huawei.icarebaselibrary.utils.AppUtils;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.servicec.partsbundle.R;

import java.util.ArrayList;
import java.util.List;

public class ReturnedPartsActivity extends BaseSwitchAccountActivity {

	/**
	 * Delegates to SwipeTabActivity so the starting tab index is stored in the form the base class
	 * reads back.
	 */
	public static Intent createIntent(Context packageContext, int currentIndex) {
		return SwipeTabActivity.createIntent(packageContext, ReturnedPartsActivity.class, currentIndex);
	}

	/**
	 * Alias of createIntent taking the same arguments.
	 */
	public static Intent newIntent(Context context, int index) {
		return createIntent(context, index);
	}

	@Override
	public void onPageChanged(int position) {
		super.onPageChanged(position);
		// Only the three tabs built in createPageItems are logged; any other position records
		// nothing.
		if (position == 0) {
			StatisticsUtils.recordLabelEvent(this,"bjghlb_tebqb","吸顶teb-全部" );
		} else if (position == 1) {
			StatisticsUtils.recordLabelEvent(this,"bjghlb_tebslz","吸顶teb- 受理中" );
		} else if (position == 2) {
			StatisticsUtils.recordLabelEvent(this,"bjghlb_tebdxz","吸顶teb-待销账" );
		}
	}

	@Override
	public void updateArrowVisibility() {
		String roleLevel = MyPlatform.getInstance().getRoleLevel();
		Integer sonCount = MyPlatform.getInstance().getSonCount();
		// The arrow and the all-returns title appear only for role level "1" with at least one
		// sub-account. Anyone else gets the plain title with the arrow hidden.
		if ("1".equals(roleLevel) && sonCount > 0) {
			arrowView.setVisibility( View.VISIBLE);
			setTitle(getString(R.string.spm_pending_return_all));
		} else {
			arrowView.setVisibility(View.GONE);
			setTitle(getString(R.string.my_return));
		}
	}
	@Override
	protected String[] getAccountNames() {
		return getResources().getStringArray(R.array.return_switch);
	}

	@Override
	public void onAccountSelected() {
		// getFragments covers every fragment the manager holds, so the instanceof check skips any
		// that are not list tabs. Each matching tab refetches using the newly selected switch
		// index.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for(Fragment fragment : fragments){
			if(fragment instanceof ReturnedPartsFragment){
				((ReturnedPartsFragment)fragment).onRefreshRequested();
			}
		}
	}

	@Override
	protected List<SwipeTabActivity.PagerItem> createPageItems() {
		// The "returned_status" array needs at least three entries, read in tab order. The index
		// in each bundle must equal the tab position, because the fragment uses it to choose which
		// endpoints to query.
		String[] returnStatuses = getResources().getStringArray(R.array.returned_status);
		List<SwipeTabActivity.PagerItem> items = new ArrayList<>();

		Bundle bundleAll = new Bundle();
		bundleAll.putInt("currentIndex", 0);
		items.add(new SwipeTabActivity.PagerItem(returnStatuses[0], ReturnedPartsFragment.class, bundleAll));

		Bundle bundleProcessing = new Bundle();
		bundleProcessing.putInt("currentIndex", 1);
		items.add(new SwipeTabActivity.PagerItem(returnStatuses[1], ReturnedPartsFragment.class, bundleProcessing));

		Bundle bundleWriteOff = new Bundle();
		bundleWriteOff.putInt("currentIndex", 2);
		items.add(new SwipeTabActivity.PagerItem(returnStatuses[2], ReturnedPartsFragment.class, bundleWriteOff));
		return items;
	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView =  (TextView) findViewById(R.id.tv_right);
		textView.setText(getString(R.string.str_history));
		textView.setEnabled(true);
		textView.setVisibility(View.VISIBLE);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = MyFilterReturnedActivity.createIntent(ReturnedPartsActivity.this);
				startActivity(intent);
				StatisticsUtils.recordLabelEvent(ReturnedPartsActivity.this,"bjghlb_ss","我的归还-搜索图标" );
			}
		});
		//移动下划线的位置
		AppUtils.adjustTabIndicator(tabLayout,20);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtils.recordEventEndSimple(this, "bjghlb");
	}


	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.recordEventStart(this, "bjghlb");
	}
}
