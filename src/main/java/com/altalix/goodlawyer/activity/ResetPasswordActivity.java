/*
 * Lets a user set a new password after phone verification: the phone number and SMS code arrive as
 * intent extras, the save button checks the two password entries, and a command-35 request
 * carrying the MD5 of the password goes to the server. A reply that reaches
 * dealRemoteServerResponse is routed through mHandler to a dialog whose button closes the screen,
 * while numbered error codes map to specific messages.
 */
package com.altalix.goodlawyer.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.service.OnResponseListener;
import com.altalix.goodlawyer.util.Tools;

public class ResetPasswordActivity extends CommonActivity implements OnResponseListener{

	private EditText mPasswd;
	private EditText mConfirmPasswd;
	private String mPhoneNumber;
	private String mSmsValidate;
	private final int MSG_FINDPASSWD_OK = 0x0102;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		View mLocalView = mLayoutInflater.inflate(R.layout.activity_reset_password,null);
		addContentView(mLocalView);
		setupTitle();
		mPasswd = (EditText)findViewById(R.id.strpassword);
		mConfirmPasswd = (EditText)findViewById(R.id.confirmpassword);
		// Both extras are read once here and sent as they are in the request; this class does not
		// check them.
		mPhoneNumber = getIntent().getStringExtra("phoneNumber");
		mSmsValidate = getIntent().getStringExtra("smsValidate");
		//注册响应函数
		addOnResponseListener(35, this);
		// The listener added just above is for command 35, the same id the save request sets in
		// onRightBtnClick.
		installLocalServiceSupport();
	} 
	
	private void setupTitle() 
	{
		// 设置标题和左右按钮
		setTopTitle(getString(R.string.reset_password));
		setTopLeftImageView(this.getResources().getDrawable(R.drawable.back));
		setTopRightBtnText(getString(R.string.save));
	}

	@Override
	protected void processUIHandlerMessage(Message msg) {
		switch (msg.what) {
		// Posted from dealRemoteServerResponse; the screen stays open until the user presses the
		// dialog's button, which calls finish.
		case MSG_FINDPASSWD_OK:
			showMessageDialog(getString(R.string.submit_successful), null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			break;
		}
	}
	
	@Override
	public void onRightBtnClick(View view) 
	{
		// Each failed check shows one dialog and stops, in order: first entry, confirmation,
		// equality, then length.
		if (isInValidate(mPasswd.getText().toString())) 
		{
			showMessageDialog(getString(R.string.err_none_passwd));
			return;
		}
		if (isInValidate(mConfirmPasswd.getText().toString())) 
		{
			showMessageDialog(getString(R.string.err_none_passwd));
			return;
		}
		// Equality is tested before length, so mismatched entries report the mismatch even when
		// both are too short; the length bound is inclusive, e.g. 5 characters fail, 6 and 32
		// pass, 33 fail.
		if (!mPasswd.getText().toString().equals(mConfirmPasswd.getText().toString())) 
		{
			showMessageDialog(getString(R.string.err_none_identity_passwd));
		}
		else if(mPasswd.length() <6 || mPasswd.length() > 32)
		{
			showMessageDialog(getString(R.string.password_format_not_ok));
		}
		else 
		{
			ClientRequestData request = new ClientRequestData();
			request.setCmdid(35);
			request.addParam("phone_number",mPhoneNumber);
			request.addParam("verification_code", mSmsValidate);
			// Only the digest from Tools.md5 is sent, not the typed text; the confirmation field
			// serves only the comparison above.
			request.addParam("pass_wd", Tools.md5(mPasswd.getText().toString()));
			requestServerData(request,true,true);
		}
	}
	
	@Override
	protected void dealRemoteServerError(int resultCode)
	{
		// Codes 1 to 5 get their own message, any other code shows nothing here, and every code
		// still reaches the superclass handler afterwards.
		switch (resultCode) {
		case 1:
			showMessageDialog(getString(R.string.err_modify_error));
			break;
		case 2:
			showMessageDialog(getString(R.string.err_phone_not_exist));
			break;
		case 3:
			showMessageDialog(getString(R.string.err_sms_code_not_exist));
			break;
		case 4:
			showMessageDialog(getString(R.string.err_sms_code_error));
			break;
		case 5:
			showMessageDialog(getString(R.string.err_sms_send_error));
			break;
		}
		super.dealRemoteServerError(resultCode);
	}

	/**
	 * Queues MSG_FINDPASSWD_OK for any response passed here, so processUIHandlerMessage builds the
	 * dialog; the superclass handling still runs after.
	 */
	@Override
	protected void dealRemoteServerResponse(ServerResponseData response) 
	{
		//如果数据请求成功后，执行下列操作
		mHandler.sendEmptyMessage(MSG_FINDPASSWD_OK);
		super.dealRemoteServerResponse(response);
	}
}
