/*
 * Opens a web page in the shared WebActivity screen. createIntent packs the URL and the title into
 * extras, and onCreate reads them back, sets the title and loads the page.
 */
package com.huawei.icarebaselibrary.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.icarebaselibrary.base.WebActivity;
import com.huawei.icarebaselibrary.utils.LogUtil;
import com.huawei.icarebaselibrary.utils.StringUtils;

public class NormalWebViewActivity extends WebActivity{
	private String url;

	public static Intent createIntent(Context context,String url,String title) {
		Intent intent = new Intent(context,NormalWebViewActivity.class);
		intent.putExtra("url",url);
		intent.putExtra("title",title);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		LogUtil.logDebug("NormalWebViewActivity","URL = " + url);
		// A URL that StringUtils.isEmpty reports as empty becomes an empty string, so loadUrl gets
		// a non-null argument.
		if(StringUtils.isEmpty(url))
		{
			url = "";
		}
		setTitleText(getIntent().getStringExtra("title"));
		// The cache is cleared before each load so the page is fetched again.
		webView.clearCache(true);
		webView.loadUrl(url);
	}
}
