/*
 * Shows an advertisement: intent extra "title" fills the heading, the web view loads the page at
 * extra "linkurl" with JavaScript enabled, and the back button finishes the activity.
 */
package com.altalix.goodlawyer.activity.lawyer;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;

/**
 * 广告详情：标题取 extra "title"，内容为 extra "linkurl" 指向的网页
 */
public class AdvDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laywer_adv_detail);
		((TextView) findViewById(R.id.adv_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.opinion_point_detail_imbtn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.adv_detail_content);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("linkurl"));
	}
}
