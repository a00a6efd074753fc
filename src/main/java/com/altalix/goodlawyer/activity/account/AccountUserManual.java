/*
 * Shows the help page in a WebView. It uses the same setup as the agreement screen: the WebView is
 * configured, the header title and back button are wired, and the help URL is loaded last.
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

public class AccountUserManual extends BaseActivity{
	
private TextView  title;
	
	private WebView  webView;
	
	private ImageButton back;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_user_manual);
		
		// Uses the same view id as the agreement screen, but looks it up inside this screen's own
		// account_user_manual layout.
		webView = (WebView) findViewById(R.id.account_register_provision_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true); //按屏幕宽度缩放页面
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);//设置webview的滚动样式
        // Every open fetches the help page from the network, so its current content is always
        // shown, but nothing appears offline.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条覆盖在内容上
        // Without a WebViewClient, link navigations inside the help page are handed to the system
        // instead of this view.
        webView.setWebChromeClient(new WebChromeClient());
        
		title=(TextView)findViewById(R.id.header_include_tv_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.account_fragment_user_manual);
		back=(ImageButton)findViewById(R.id.header_include_imbtn_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Loaded only after the WebView settings and the header are configured, so the settings
		// take effect for this load.
		webView.loadUrl("https://www.app-server.example/GoServer/html/help_goodlawyer.html");
	}
	
	
}
