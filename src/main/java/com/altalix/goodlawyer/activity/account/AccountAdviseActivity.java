/*
 * Collects user feedback. The submit button packs the typed text, the stored user id and user type
 * "0" into an AccountAdviceRequest and sends it as a GET to the advice endpoint. It then shows a
 * confirmation toast and closes the screen straight away, without waiting for a reply. The shared
 * header's title and back button are revealed in initView, which onCreate calls only after
 * setContentView so the views can be found.
 */
package com.altalix.goodlawyer.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.AccountAdviceRequest;

public class AccountAdviseActivity extends BaseActivity{

	private EditText edittext_input;
	private Button btn_submit;
	
	private TextView  title;
	private ImageButton  button_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_advise_activity);
		initView();
	}

	private void initView(){
		edittext_input=(EditText)findViewById(R.id.account_advise_edittext_input);
		btn_submit=(Button)findViewById(R.id.account_advise_btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AccountAdviceRequest request = new AccountAdviceRequest();
				// Empty input is not rejected, so an empty string can be sent as the advice
				// content.
				request.setAdviceContent(edittext_input.getText().toString());
				request.setUserId(getUserInfo("userId", "____USER____NOT____LOGIN____"));
				request.setUserType("0");
				MsgSenderUtil sender = new MsgSenderUtil();
				sender.sendDoGet("https://www.app-server.example/GoServer/account/advice/", request);
				// The toast and finish follow the send call directly. No reply to this URL is
				// handled in this class, and AccountFragment.loadFinished also skips it.
				ToastUtil.showShort(AccountAdviseActivity.this, R.string.account_setting_activity_advise_tip);
				finish();
			}
		});
		title = (TextView) findViewById(R.id.header_include_tv_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.account_setting_activity_advise);
		
		button_back = (ImageButton) findViewById(R.id.header_include_imbtn_back);
		button_back.setVisibility(View.VISIBLE);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
