/*
 * Collects feedback text and an email address and submits them as a command-14 request tagged with
 * the current user's id. Submission happens only when both fields pass isInValidate and the
 * address matches EMAIL. A command-14 reply becomes a handler message that shows a success dialog,
 * whose button closes the screen.
 */
package com.altalix.goodlawyer.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ServerResponseData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuggestActivity extends CommonActivity {

	private EditText mSuggestContent;
	private EditText mContactWay;
	
	private final int MSG_SUBMIT_SUGGEST_RESPONSE = 0x0102;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mLocalView = mLayoutInflater.inflate(R.layout.activity_suggest,null);
		addContentView(mLocalView);
		setTopRightBtnText(getString(R.string.submit));
		setTopTitle(getString(R.string.suggest));
		setTopLeftImageView(this.getResources().getDrawable(R.drawable.back));
		mSuggestContent = (EditText)findViewById(R.id.inputsuggest);
		mContactWay = (EditText)findViewById(R.id.inputcontactway);
		installLocalServiceSupport();
		// Command 14 matches the id set on the request and the one checked in
		// dealRemoteServerResponse.
		addOnResponseListener(14,this);
	}
	
	public void onLeftBtnClick(View view)
	{
		finish();
	}
	public void onRightBtnClick(View view) 
	{
		// Both empty-field checks share one message, and each returns before the email check runs.
		if (isInValidate(mSuggestContent.getText().toString())) 
		{
			showMessageDialog(getString(R.string.err_none_suggest));
			return;
		}
		if (isInValidate(mContactWay.getText().toString())) 
		{
			showMessageDialog(getString(R.string.err_none_suggest));
			return;
		}
		/**
		 * 验证邮箱输入是否合法
		 */
		Pattern pattern = Pattern.compile(EMAIL);
		String contactWay=mContactWay.getText().toString();
		Matcher matcher = pattern.matcher(contactWay);
		if(!matcher.matches()){
			showMessageDialog("请输入有效的邮件格式！");
		}else{
			ClientRequestData request = new ClientRequestData();
			request.setCmdid(14);
			request.setUserId(((GoodLawyerApplication)getApplication()).getmUserUUID());
			request.addParam("suggest_content",mSuggestContent.getText().toString());
			request.addParam("contact_way", mContactWay.getText().toString());
			request.setRequestId(requestId);
			requestServerData(request,true,true);
		}
	}
	
	@Override
	protected void processUIHandlerMessage(Message msg)
	{
		switch (msg.what) {
		case MSG_SUBMIT_SUGGEST_RESPONSE:
			showMessageDialog(getString(R.string.submit_suggestion_successful), null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			break;
		}
	}
	
	
	@Override
	protected void dealRemoteServerError(int resultCode)
	{
		// Only code 1 has its own message; every code is still passed to the superclass.
		switch (resultCode) {
		case 1:
			showMessageDialog(getString(R.string.err_submit_failed));
			break;
		}
		super.dealRemoteServerError(resultCode);
	}

	@Override
	protected void dealRemoteServerResponse(ServerResponseData response) 
	{
		// Responses with other command ids skip the dialog but still reach the superclass
		// handling.
		if (response.getCmdId() == 14) 
		{
			mHandler.sendEmptyMessage(MSG_SUBMIT_SUGGEST_RESPONSE);
		}
		super.dealRemoteServerResponse(response);
	}
	/**
	 * Local part is word characters joined by single '-', '+' or '.'; the domain is word
	 * characters joined by '-' or '.', with at least one dot-separated segment after the @.
	 */
	public static final String EMAIL =  "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";//邮箱正则表达式
}
