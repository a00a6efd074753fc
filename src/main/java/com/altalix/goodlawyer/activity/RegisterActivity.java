/*
 * Validates the phone number and password typed into the registration form, then hands the number
 * to FindPasswordActivity in "register_verify" mode for SMS verification. Only a RESULT_OK return
 * from that screen sends registration command 2. The fields captured in onRegisterClick are kept
 * in instance fields so dealActivityResult can use them later. Server success and error codes
 * become handler messages that show dialogs, and success finally closes the screen.
 */
package com.altalix.goodlawyer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.util.LOG;
import com.altalix.goodlawyer.util.Tools;

import java.util.HashMap;

public class RegisterActivity extends CommonActivity {

	private EditText mAccountEditText;
	private EditText mPasswordEditText;
	private EditText mConfirmPasswordEditText;
	private EditText mInviteCodeEditText;
	private String password;
	private String account;
	private String inviteCode;
	
	private final int MSG_REGISTER_SUCCESS_RESPONSE = 257;
	private final int MSG_FINISH = 258;
	private final int MSG_REGISTER_FAIL = 259;
	private final int MSG_USER_EXIST = 260;
	
	private final int SMS_VALIDATE_REQUEST_ID = 513;
	
	/**
	 * Initial pattern only; onCreate replaces it with the configured phone regex before any click
	 * can use it.
	 */
	private String mPhoneNumberRegExp="^0?(13[0-9]|15[012356789]|18[0236789]|14[57])[0-9]{8}$";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = mLayoutInflater.inflate(R.layout.activity_register, null);
		addContentView(view);
		setupTitle();
		mAccountEditText = (EditText) mMainView
				.findViewById(R.id.et_account);
		mPasswordEditText = (EditText) mMainView
				.findViewById(R.id.et_password);
		mConfirmPasswordEditText = (EditText) mMainView
				.findViewById(R.id.et_confirm_password);
		mInviteCodeEditText = (EditText) mMainView.findViewById(R.id.et_invite_code_input);
		mPhoneNumberRegExp = GoodLawyerApplication.getSingleInstance().getmConfigManager().getmPhoneFormatRegex();
		installLocalServiceSupport();
		// Only command 2 responses are routed here, which is why dealRemoteServerResponse treats
		// any response as a successful registration.
		addOnResponseListener(2, this);
	};
	
	private void setupTitle() {
		setTopTitle(getString(R.string.register));
		setTopLeftImageView(getResources().getDrawable(
				R.drawable.back));
	}

	@Override
	public void onLeftImageClick(View v) {
		finish();
	}

	public void onRegisterClick(View v) {
		LOG.iActivity("onClick in RegisterActivity");
		LOG.iActivity("service is not null");
		account = mAccountEditText.getText().toString();
		password = mPasswordEditText.getText().toString();
		String confirmPassword = mConfirmPasswordEditText.getText().toString();
		inviteCode = mInviteCodeEditText.getText().toString();
		// Checks stop at the first failing field, in the order account, password, confirmation,
		// each with its own dialog.
		if (isInValidate(account)) {
			showMessageDialog(getString(R.string.err_none_phone), null, null);
			return;
		}
		if (isInValidate(password)) {
			showMessageDialog(getString(R.string.err_none_passwd), null, null);
			return;
		}
		if (isInValidate(confirmPassword)) {
			showMessageDialog(getString(R.string.err_none_confirm_passwd),
					null, null);
			return;
		}
		LOG.iActivity("all et is not empty");
		// Compares trimmed values, so entries that differ only in surrounding whitespace pass. The
		// untrimmed password is what gets length-checked and hashed later.
		if (!password.trim().equals(confirmPassword.trim())) {
			LOG.iActivity("password not equal confirmed password!,equal value:"
					+ (!password.trim().equals(confirmPassword.trim())));
			showMessageDialog(getString(R.string.err_passwd_not_equal),
					null, null);
			return;
		}

		LOG.iActivity("Register user!");
		//验证电话号码
        if(!account.matches(mPhoneNumberRegExp)){
        	showMessageDialog(getString(R.string.phonenumber_format_not_ok));
        	return;
        }
        //验证密码长度
        if(password.length()<6||password.length()>32){
        	showMessageDialog(getString(R.string.password_format_not_ok));
        	return;
        }
        
        Intent intent=new Intent(this,FindPasswordActivity.class);
	    intent.putExtra("phoneNumber", account);
	    intent.putExtra("mode", "register_verify");
	    startActivityForResult(intent, SMS_VALIDATE_REQUEST_ID);
		
	}
	
	
	
	@Override
	protected void dealActivityResult(int requestCode, int resultCode, Intent data) {
		// Registration proceeds only when the verification screen returns RESULT_OK for this
		// request code. The password is sent as its md5 hash, and invite_code is added only when
		// non-empty.
		if(requestCode==SMS_VALIDATE_REQUEST_ID && resultCode==Activity.RESULT_OK){
			ClientRequestData clientRequestData = new ClientRequestData();
			clientRequestData.setCmdid(2);
			HashMap<String, String> mParams = new HashMap<String,String>();
			mParams.put("user_name", account);
			mParams.put("pass_wd", Tools.md5(password));
			if(inviteCode!=null&&inviteCode.length()>0){
				mParams.put("invite_code", inviteCode);
			}
			clientRequestData.setParams(mParams);
			requestServerData(clientRequestData, true, false);
		}
		super.dealActivityResult(requestCode, resultCode, data);
	}
	
	protected void processUIHandlerMessage(Message msg) {
		switch (msg.what) {
		case MSG_REGISTER_SUCCESS_RESPONSE:
			// The dialog button posts MSG_FINISH, so the activity closes only after the user
			// confirms the success message.
			showMessageDialog(getString(R.string.success_register), null, new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					mHandler.sendEmptyMessage(MSG_FINISH);
				}
			});
			break;
		case MSG_FINISH:
			LOG.iActivity("FINISH ACTIVITY:" + this);
			finish();
			break;
		case MSG_REGISTER_FAIL:
			showMessageDialog(getString(R.string.err_register_fail));
			break;
		case MSG_USER_EXIST:
			showMessageDialog(getString(R.string.err_user_exist));
			break;
		}
	};

	@Override
	protected void dealRemoteServerError(int errCode) {
		// Error code 1 shows the generic failure and 100 shows the user-exists message. Other
		// codes get no dialog here and go only to the superclass.
		switch (errCode) {
		case 1:
			mHandler.sendEmptyMessage(MSG_REGISTER_FAIL);
			break;
		case 100:
			mHandler.sendEmptyMessage(MSG_USER_EXIST);
			break;
		}
		super.dealRemoteServerError(errCode);
	}

	@Override
	protected void dealRemoteServerResponse(
			ServerResponseData serverResponseData) {
		mHandler.sendEmptyMessage(MSG_REGISTER_SUCCESS_RESPONSE);
		super.dealRemoteServerResponse(serverResponseData);
	}
}
