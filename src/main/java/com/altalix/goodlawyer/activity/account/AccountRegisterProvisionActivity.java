/*
 * Shows the service agreement page in a WebView. onCreate first configures the WebView, then
 * reveals the shared header's title and back button. It loads the agreement URL last, after all
 * settings are in place.
 */
package com.altalix.goodlawyer.activity.account;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;

public class AccountRegisterProvisionActivity extends BaseActivity{
	
	private TextView  title;
	private WebView  webView;
	private ImageButton back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_register_provision_activity);
		
		webView = (WebView) findViewById(R.id.account_register_provision_content);
        // JavaScript is off by default in a WebView, so it has to be turned on for any scripts in
        // the agreement page to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true); //按屏幕宽度缩放页面
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);//设置webview的滚动样式
        // LOAD_NO_CACHE fetches the page from the network on every open, so changes show up at
        // once but nothing is shown without a connection.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条覆盖在内容上
        // No WebViewClient is set, so link navigations inside the page are handed to the system
        // rather than loaded in this view.
        webView.setWebChromeClient(new WebChromeClient());

		title = (TextView) findViewById(R.id.header_include_tv_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.account_register_activity_provision_title);
		back = (ImageButton) findViewById(R.id.header_include_imbtn_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Loaded after the settings above, because settings such as cache mode apply to loads that
		// start after they are set.
		webView.loadUrl("https://www.app-server.example/GoServer/html/serviceAgreement_goodlawyer.html");
	}
}
