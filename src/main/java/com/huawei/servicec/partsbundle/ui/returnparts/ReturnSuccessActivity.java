/*
 * Confirmation screen shown after a return is submitted. It displays the incident number from its
 * intent and sends the user home on exit. Leaving through the home button or the back key posts an
 * ActivityBundle on the default EventBus with the show-home flag set. The resume and pause hooks
 * start and end a timed statistics event.
 */
package com.huawei.servicec.partsbundle.ui.returnparts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.icarebaselibrary.SystemConstant;
import com.huawei.icarebaselibrary.base.BaseActivity;
import com.huawei.icarebaselibrary.event.ActivityBundle;
import com.huawei.icarebaselibrary.utils.StatisticsUtils;
import com.huawei.servicec.partsbundle.R;

import de.greenrobot.event.EventBus;

public class ReturnSuccessActivity extends BaseActivity {
	private TextView backView;
	private TextView titleView;
	/**
	 * The "incidentNumber" key must match the one read in onCreate; if the extra is missing, the
	 * number view is left blank.
	 */
	public static Intent createIntent(Context context, String incidentNumber) {
		Intent intent = new Intent(context, ReturnSuccessActivity.class);
		intent.putExtra("incidentNumber", incidentNumber);
		return intent;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_return_success;
	}

	/**
	 * The view argument is never used, so onKeyDown can pass null. Nothing here calls finish; the
	 * screen only posts the show-home event and records a label event.
	 */
	public void onBtnBackHomeClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(SystemConstant.EVENT_BUS_SHOW_HOME, true);
		EventBus.getDefault().post(new ActivityBundle(this, bundle));
		StatisticsUtils.recordLabelEvent(this, "bjghjg_fhsy", "返回首页");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.activity_label_return_success);
		String incidentNumber = getIntent().getStringExtra("incidentNumber");
		backView = (TextView)findViewById(R.id.tv_back);
		// The header's back control is hidden, so the back key is the only way out other than the
		// home button.
		backView.setVisibility(View.GONE);
		((TextView)findViewById(R.id.tvReturnNum)).setText(incidentNumber);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so the default finish never runs and back always leads to the
		// home event instead of the previous screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBtnBackHomeClick(null);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtils.recordEventEndSimple(this, "bjghjg");
	}


	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.recordEventStart(this, "bjghjg");
	}
}
