/*
 * Confirms a phone number with an SMS code in one of two modes chosen by the "mode" intent extra.
 * In the password-recovery mode the user types the number and, once the code is verified, moves on
 * to ResetPasswordActivity with the number and code. In the registration mode the number comes
 * from the "phoneNumber" extra, the number field is hidden, and a successful check returns
 * RESULT_OK. Asking for a code sends command 33 and disables the button for a countdown driven by
 * self-reposting handler messages. Confirming sends command 34, and a successful reply posts
 * MSG_VERIFY_CODE_OK.
 */
package com.altalix.goodlawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.service.OnResponseListener;

public class FindPasswordActivity extends CommonActivity implements
		OnResponseListener {

	private final int MSG_SMS_GET_TIMER = 0x101;

	private final int MSG_SMS_GET_TIMEROUT = 0x102;
	
	private final int MSG_VERIFY_CODE_OK = 0x104;

	private EditText mPhoneNumberEditText;
	private EditText mSMSVerficationCodeEditText;
	private Button mSMSGetBtn;
	/**
	 * Phone number used in both requests; in recovery mode it is recopied from the edit field on
	 * each click, and in registration mode it keeps the intent value.
	 */
	private String mPhoneNumber;
	
	private Mode mMode = Mode.FIND_PASSWD;
	
	private enum Mode {
		FIND_PASSWD,
		
		REGISTER_VERIFY
	}

	/**
	 * Override（重载）方法 onCreate
	 * 
	 * @param savedInstanceState
	 * @see com.altalix.goodlawyer.activity.CommonActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View mLocalView = mLayoutInflater.inflate(
				R.layout.activity_find_password, null);
		addContentView(mLocalView);
		
		mPhoneNumberEditText = (EditText) findViewById(R.id.phone_number);
		mSMSVerficationCodeEditText = (EditText) findViewById(R.id.sms_validate);
		mSMSGetBtn = (Button) findViewById(R.id.sms_get_btn);
		
		String mode = getIntent().getStringExtra("mode");
		// Any value other than "register_verify", including a missing extra, leaves the default
		// recovery mode.
		if ("register_verify".equals(mode)) {
			// 注册的时候验证
			mMode = Mode.REGISTER_VERIFY;
			mPhoneNumber = getIntent().getStringExtra("phoneNumber");
		}
		
		if (mMode.equals(Mode.REGISTER_VERIFY)) {
			mPhoneNumberEditText.setVisibility(View.GONE);
		}

		setupTitle();

		addOnResponseListener(33, this);
		addOnResponseListener(34,
				this);
		installLocalServiceSupport();
	}

	private void setupTitle() {
		
		if (mMode.equals(Mode.REGISTER_VERIFY)) {
			setTopTitle(getString(R.string.str_sms_verify));
		} else {
			setTopTitle(getString(R.string.find_password));
		}
			
		setTopLeftImageView(getResources().getDrawable(R.drawable.back));
	
		setTopRightBtnText(getString(R.string.make_sure));
	}

	@Override
	protected void processUIHandlerMessage(Message msg) {
		switch (msg.what) {
		case MSG_SMS_GET_TIMER:
			mSMSGetBtn.setText(getString(R.string.str_get_sms_validate_timer,
					msg.arg1));
			// Counts down from 59 by reposting itself every 1000 ms with arg1 minus one; after the
			// label shows 0, the timeout message restores the text and re-enables the button.
			int second = msg.arg1;
			if (second == 0) {
				mHandler.sendEmptyMessage(MSG_SMS_GET_TIMEROUT);
			} else {
				Message message = mHandler.obtainMessage(MSG_SMS_GET_TIMER);
				message.arg1 = second - 1;
				mHandler.sendMessageDelayed(message, 1000);
			}
			break;

		case MSG_SMS_GET_TIMEROUT:
			mSMSGetBtn.setText(getString(R.string.str_get_sms_validate));
			mSMSGetBtn.setEnabled(true);
			break;
			
		case MSG_VERIFY_CODE_OK:
			
			// Recovery mode forwards the typed number and code to the reset screen and closes this
			// one.
			if (mMode.equals(Mode.FIND_PASSWD)) {
			Intent intent = new Intent(FindPasswordActivity.this,
					ResetPasswordActivity.class);
			intent.putExtra("phoneNumber", mPhoneNumberEditText.getText().toString());
			intent.putExtra("smsValidate", mSMSVerficationCodeEditText.getText().toString());
			startActivity(intent);
			finish();
			} else {
				// 注册时返回验证结果
				setResult(RESULT_OK);
				showMessageDialog(getString(R.string.str_sms_verify_success), null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 直接结束
						finish();
					}
				});
			}

			break;
		}
	}

	@Override
	public void onRightBtnClick(View view) {

		// The phone field is checked only in recovery mode, since in registration mode it is
		// hidden and mPhoneNumber already holds the number.
		if (mMode.equals(Mode.FIND_PASSWD)) {
		if (isInValidate(mPhoneNumberEditText.getText().toString())) {
			showMessageDialog(getString(R.string.err_none_phonenumber));
			return;
		}
		
		mPhoneNumber = mPhoneNumberEditText.getText().toString();
		}

		if (isInValidate(mSMSVerficationCodeEditText.getText().toString())) {
			showMessageDialog(getString(R.string.err_none_sms_validate));

		} else {
			ClientRequestData request = new ClientRequestData();
			request.setCmdid(34);
			request.addParam("phone_number",
					mPhoneNumber);
			request.addParam("verification_code",
					mSMSVerficationCodeEditText.getText().toString());
			requestServerData(request, true, true);
		}
	}

	public void onGetSMSValidateClick(View view) {
		if (mMode.equals(Mode.FIND_PASSWD)) {
			if (isInValidate(mPhoneNumberEditText.getText().toString())) {
				showMessageDialog(getString(R.string.err_none_phonenumber));
				return;
			}
			
			mPhoneNumber = mPhoneNumberEditText.getText().toString();
			}

		// The button stays disabled until the countdown message reaches its timeout, whatever the
		// server answers.
		mSMSGetBtn.setEnabled(false);

		ClientRequestData request = new ClientRequestData();
		request.setCmdid(33);
		request.addParam("phone_number",
				mPhoneNumber);
		requestServerData(request, true, true);

		// Starts the countdown with 59 in arg1, handled in processUIHandlerMessage.
		Message msg = mHandler.obtainMessage(MSG_SMS_GET_TIMER, 59, 0);

		mHandler.sendMessage(msg);
	}

	@Override
	protected void dealRemoteServerError(int resultCode) {
		// Maps server result codes 1 to 5 to specific messages; any other code is passed only to
		// the superclass.
		switch (resultCode) {
		case 1:
			showMessageDialog(getString(R.string.err_pull_data));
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

	@Override
	protected void dealRemoteServerResponse(ServerResponseData response) {
		switch (response.getCmdId()) {
		case 33:
			showMessageDialog(getString(R.string.str_sms_code_sent));
			break;
		case 34:
			mHandler.sendEmptyMessage(MSG_VERIFY_CODE_OK);
			break;
		}

		super.dealRemoteServerResponse(response);
	}

}
