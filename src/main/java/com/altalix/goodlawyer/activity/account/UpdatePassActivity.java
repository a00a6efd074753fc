/*
 * Validates the password form locally and sends one request. loadFinished parses the reply and
 * shows the server's message. On code 0 it drops any stored password and closes the screen.
 */
package com.altalix.goodlawyer.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.common.util.CheckUtil;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.account.AccountLoginRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountRegisterResponse;
import com.altalix.goodlawyer.pub.Consts;
import com.altalix.goodlawyer.pub.JsonUtils;

/**
 * 修改密码：原密码、新密码（6-32位）、确认新密码
 */
public class UpdatePassActivity extends BaseActivity {
	private static final String URL_UPDATEPASS = "https://www.app-server.example/GoServer/account/customerpwdchange/";

	private EditText et_old, et_new, et_newcon;
	private String newPasswd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_updatepass_activity);
		((TextView) findViewById(R.id.header_include_tv_title)).setText(getString(R.string.account_updatepass_title));
		ImageButton button_back = (ImageButton) findViewById(R.id.header_include_imbtn_back);
		button_back.setVisibility(View.VISIBLE);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_old = (EditText) findViewById(R.id.account_updatepass_et_old_password);
		et_new = (EditText) findViewById(R.id.account_updatepass_et_new_password);
		et_newcon = (EditText) findViewById(R.id.account_updatepass_et_new_con_password);
		findViewById(R.id.account_updatepass_btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePass();
			}
		});
	}

	private void updatePass() {
		String oldPasswd = et_old.getText().toString().trim();
		newPasswd = et_new.getText().toString().trim();
		// Checks run in order: old password present, new password 6 to 32 characters after
		// trimming, then a matching confirmation. The first failure shows a toast and nothing is
		// sent; a 5-character new password is rejected even if the confirmation matches.
		if (!CheckUtil.isNotNull(oldPasswd)) {
			ToastUtil.showShort(this, "请输入原密码");
		} else if (newPasswd.length() < 6 || newPasswd.length() > 32) {
			ToastUtil.showShort(this, "请输入正确密码位数");
		} else if (!newPasswd.equals(et_newcon.getText().toString().trim())) {
			ToastUtil.showShort(this, getString(R.string.account_register_pwdcon));
		} else {
			AccountLoginRequest request = new AccountLoginRequest();
			// The user id is read under the key LoginActivity writes on login; an empty string is
			// sent when none is stored.
			request.setUserId(userInfo.getString(Consts.USER_USERID, ""));
			request.setPasswd(oldPasswd);
			request.setNewpwd(newPasswd);
			registerEvent();
			// posted, so the passwords travel in the body, not in the url that logs keep
			new MsgSenderUtil().sendDoPost(URL_UPDATEPASS, request);
		}
	}

	@Override
	protected void loadFinished(String mType, String mResult) {
		// Unlike LoginActivity, this screen ends loading and unregisters on any reply, before the
		// URL is checked.
		dismissLoading();
		unregisterEvent();
		if (URL_UPDATEPASS.equals(mType)) {
			AccountRegisterResponse res = JsonUtils.fromJson(mResult, AccountRegisterResponse.class);
			ToastUtil.showShort(this, res.getMsg());
			if ("0".equals(res.getCode())) {
				// Only the saved password is cleared; the logged-in flag and user id stay as they
				// were.
				userInfo.edit().remove(Consts.USER_PASSWD).commit();
				finish();
			}
		}
	}
}
