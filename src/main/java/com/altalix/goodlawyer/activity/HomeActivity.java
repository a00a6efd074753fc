/*
 * Version-check screen. On creation it shows a waiting message, registers for bus events and sends
 * a GET update request with user type "0" and the installed version code. The reply comes back
 * through the inherited event routing, and the loading dialog is suppressed. A finished reply with
 * return code "0" opens an UpdateDialog. Any other code, an error or a cancel finishes the screen
 * with result -1, which MainActivity checks for. The reply's force-update flag decides whether
 * Back exits the whole app.
 */
package com.altalix.goodlawyer.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.account.UpdateDialog;
import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.common.util.VersionUtil;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.account.AccountUpdateAppRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountUpdateAppResponse;
import com.altalix.goodlawyer.pub.JsonUtils;

import de.greenrobot.event.EventBus;

public class HomeActivity extends BaseActivity {

	private TextView home_tv_msg;
	
	/**
	 * Stays -1 until a reply with return code "0" sets it from getForceUpdateFlag; only the value
	 * 0 changes how Back is handled.
	 */
	private int flag = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		initView(savedInstanceState);
		checkUpdate();
	}

	private void initView(Bundle savedInstanceState) {
		
		home_tv_msg = (TextView) findViewById(R.id.home_tv_msg);
		home_tv_msg.setText("请稍等……");
		
	}
	
	private void checkUpdate(){
		registerEvent();
		//校验版本
		AccountUpdateAppRequest requestMsg = new AccountUpdateAppRequest();
		requestMsg.setUserType("0");
		// The version code is sent as a string; for example, 12 becomes "12".
		requestMsg.setVersionCode(VersionUtil.getVersionCode(this)+"");
		MsgSenderUtil msu = new MsgSenderUtil();
		msu.sendDoGet("https://server.example/GoServer/account/updateApp/", requestMsg);
		
	}
	
	@Override
	public void loading() {
		//不显示中间的
	}
	
	@Override
	protected void loadError(String pError) {
		EventBus.getDefault().unregister(this);
		ToastUtil.showShort(this, pError);
		finishHome();
	}
	
	@Override
	protected void loadFinished(String mType, String mResult) {
		// Other finished requests are ignored, and this screen stays registered for them.
		if (!"https://server.example/GoServer/account/updateApp/".equals(mType)) {
			return;// 只处理检查更新的返回
		}
		EventBus.getDefault().unregister(this);
		AccountUpdateAppResponse responseMsg = JsonUtils.fromJson(mResult, AccountUpdateAppResponse.class);
		String code = responseMsg.getReturnCode();
		if("0".equals(code)){
			flag = responseMsg.getReturnMsg().getForceUpdateFlag();
			UpdateDialog dialog = new UpdateDialog(HomeActivity.this, responseMsg.getReturnMsg(), 1);
			dialog.createUpdate();
		}else{
			finishHome();
		}
	}
	@Override
	protected void cancelLoading() {
		EventBus.getDefault().unregister(this);
		finishHome();
	}
	
	/**
	 * 关闭home页面
	 */
	private void finishHome(){
		// -1 equals Activity.RESULT_OK.
		setResult(-1);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && flag == 0) {// flag为0时按返回键直接退出程序
			GoodLawyerApplication.getSingleInstance().exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
