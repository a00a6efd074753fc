/*
 * Main tab screen. On creation it starts BindBaiduThread, then launches either the guide screen or
 * HomeActivity for a result. It then builds five tabs underneath, each pairing a tag constant with
 * a fragment class and an inflated icon-and-label view. Results drive a short chain. When the
 * guide (request code 1) returns -1, the guide is recorded as seen and HomeActivity starts with
 * request code 0. A -1 result from HomeActivity calls isLogin. The screen also reports resume and
 * pause to MobclickAgent and turns Back into an app exit.
 */
package com.altalix.goodlawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.account.AccountFragment;
import com.altalix.goodlawyer.activity.consult.ConsultFragment;
import com.altalix.goodlawyer.activity.eCommerce.ECommerceFrament;
import com.altalix.goodlawyer.activity.lawyer.LawyerFragment;
import com.altalix.goodlawyer.activity.opinion.OpinionFragment;
import com.altalix.goodlawyer.common.util.ExitAppUtil;
import com.altalix.goodlawyer.pub.Consts;
import com.altalix.goodlawyer.service.BindBaiduThread;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener{
	
    private FragmentTabHost mTabHost;
	
	/**
	 * Request codes matched in onActivityResult: HOME is 0 and HELLO is 1.
	 */
	private static final int HOME = 0;
	
	private static final int HELLO = HOME + 1;
	
	/**
	 * Tab tags passed to newTabSpec; onTabChanged later receives them as tabId.
	 */
	public static final String CONSULT = "consult";
	
	public static final String OPINION = "opinion";
	
	public static final String FINDTHELAWYER = "findTheLawyer";
	
	public static final String ECOMMERCE = "eCommerce";
	
	public static final String ACCOUNT = "account";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载主页
		setContentView(R.layout.main_activity);
		//初始化百度推送
		BindBaiduThread bindBaiduThread = new BindBaiduThread(this);
    	bindBaiduThread.start();
		// startActivityForResult does not block, so initView still builds the tabs in this
		// activity behind the launched screen.
		initData();
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		//判断上级页面返回结果
		switch (requestCode) {
		case HOME:
			if (-1 == resultCode) {//显示主页面
				isLogin();
			}
			break;
		case HELLO:
			if (-1 == resultCode) {//显示欢迎页结果
				// commit writes the value synchronously, before HomeActivity is started.
				userInfo.edit().putString(Consts.USER_ISFIRST, "no").commit();//欢迎页只显示一次
				//进入home页面
				startActivityForResult(new Intent(MainActivity.this,HomeActivity.class), HOME);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * This is private, so it does not override BaseActivity's private initData, and super.onCreate
	 * has already set userInfo. The key "firstLogin" is read with default "", so a missing key, as
	 * on a first run, gives "" rather than "no" and opens the guide.
	 */
	private void initData(){
		//获取用户是否第一次登陆
		if (userInfo.getString("firstLogin", "").equals("no")) {
			//直接进入到home页面
			startActivityForResult(new Intent(MainActivity.this,HomeActivity.class), HOME);
		} else {
			//进入欢迎页面
			startActivityForResult(new Intent(MainActivity.this,SoftwareGuidActivity.class), HELLO);
		}
	}
	//加载试图
	private void initView(){
		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.addTab(mTabHost.newTabSpec(CONSULT).setIndicator(getTabItem(R.drawable.ico_consult_selector,"咨询")),ConsultFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(OPINION).setIndicator(getTabItem(R.drawable.ico_opinion_selector,"观点")),OpinionFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(FINDTHELAWYER).setIndicator(getTabItem(R.drawable.ico_lawyer_selector,"找律师")),LawyerFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(ECOMMERCE).setIndicator(getTabItem(R.drawable.ico_ecommerce_selector,"电商")),ECommerceFrament.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(ACCOUNT).setIndicator(getTabItem(R.drawable.ico_account_selector,"账户")),AccountFragment.class, null);
		mTabHost.setOnTabChangedListener(this);
	}

	private void isLogin() {
	}
	
	//生成对应实体
	private View getTabItem(int imgID, String text){
		// Inflated with no parent and cast straight to TextView, so the tab_item layout's root
		// must be a TextView or this throws ClassCastException.
		TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_item, null);
		textView.setBackgroundResource(imgID);
		textView.setText(text);
		return textView;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Selecting action_settings is consumed with no further action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTabChanged(String tabId) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes Back, so default handling does not finish the activity;
		// ExitAppUtil.exit decides what happens instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitAppUtil.exit(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
