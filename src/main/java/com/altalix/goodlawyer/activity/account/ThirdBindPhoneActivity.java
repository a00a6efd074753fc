/*
 * First step of binding a phone number to a third-party login. It checks the entered number's
 * format, sends it to the checkphone endpoint and, on code "0", opens RegisterProveCodeActivity in
 * third-party mode with the uid, nickname and head URL from its own intent. When that screen
 * returns a "login" flag set to true, this one finishes with RESULT_OK too.
 */
package com.altalix.goodlawyer.activity.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.common.util.CheckUtil;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.account.AccountRegisterCheckPhoneRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountRegisterResponse;
import com.altalix.goodlawyer.pub.JsonUtils;

/**
 * 第三方登录绑定手机号界面
 */
public class ThirdBindPhoneActivity extends BaseActivity {
	private ImageButton button_back;
	private EditText edit_phone;
	private TextView mTitle;
	private Button btn_bind;

	private SharedPreferences.Editor edit;

	// 第三方授权登录的UID
	private String uid;
	private String nickName;
	private String headUrl;
	// 已提交校验的手机号
	private String checkedPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thirdbind_phone_activity);
		uid = getIntent().getStringExtra("uid");
		nickName = getIntent().getStringExtra("nickname");
		headUrl = getIntent().getStringExtra("headurl");

		// Must follow super.onCreate, since it reads userInfo provided by the base class.
		initData();

		edit_phone = (EditText) findViewById(R.id.account_bind_activity_et_username);
		initView(savedInstanceState);
	}

	private void initData() {
		edit = userInfo.edit();
	}

	private void bind() {
		String username = edit_phone.getText().toString().trim();
		// An invalid number returns before registerEvent, so nothing is left listening.
		if (!CheckUtil.isMobPhoneNum(username)) {
			ToastUtil.showShort(ThirdBindPhoneActivity.this, "请输入正确手机号");
			return;
		}
		registerEvent();

		AccountRegisterCheckPhoneRequest requestPhoneMsg = new AccountRegisterCheckPhoneRequest();
		requestPhoneMsg.setRegPhone(username);
		// The number is kept at send time, so edits made while the check is pending don't change
		// the number passed on.
		checkedPhone = username;
		requestPhoneMsg.setUserType("0");
		new MsgSenderUtil().sendDoGet("https://www.service.example/GoServer/account/checkphone/", requestPhoneMsg);
	}

	@Override
	protected void loadFinished(String mType, String mResult) {
		// mType is not checked; the first response after bind is treated as the checkphone answer.
		unregisterEvent();
		AccountRegisterResponse responseMsg = (AccountRegisterResponse) JsonUtils.fromJson(mResult, AccountRegisterResponse.class);
		String code = responseMsg.getCode();
		msg = responseMsg.getMsg();
		if ("0".equals(code)) {
			Intent intent = new Intent(this, RegisterProveCodeActivity.class);
			intent.putExtra("thirdflag", true);
			// The phone is the number that was sent for checking, not the current field text.
			intent.putExtra("thirdphone", checkedPhone);
			intent.putExtra("uid", uid);
			intent.putExtra("nickname", nickName);
			intent.putExtra("headurl", headUrl);
			// Request code 0 is not checked in onActivityResult; only the returned data decides.
			startActivityForResult(intent, 0);
		} else {
			ToastUtil.showShort(ThirdBindPhoneActivity.this, msg);
		}
	}

	private void initView(Bundle savedInstanceState) {
		button_back = (ImageButton) findViewById(R.id.header_include_imbtn_back);
		button_back.setVisibility(View.VISIBLE);
		mTitle = (TextView) findViewById(R.id.header_include_tv_title);
		mTitle.setText("绑定手机号");
		button_back.setOnClickListener(new View.OnClickListener() {// 设置监听器
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_bind = (Button) findViewById(R.id.bing_activity_btn);
		btn_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A back press on the code screen returns no data, so this screen stays open.
		if (data != null) {
			boolean isLogin = data.getBooleanExtra("login", false);
			if (isLogin) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
