/*
 * Handles a forgotten password in two steps: send a verification code to a phone number, then
 * submit the number together with the code. getCode and subInfo each register for events and send
 * a GET request through MsgSenderUtil. loadFinished receives the reply, tells the two requests
 * apart by the address they went to, unregisters and shows the server's message. A TimeCount
 * started by getCode keeps the get-code button unclickable and counting down for 60 seconds, and
 * focusing the code field requests a code automatically while that button is clickable.
 */
package com.altalix.goodlawyer.activity.account;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.altalix.goodlawyer.msghander.message.account.AccountPasswordGetCodeRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountPasswordRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountPasswordResponse;
import com.altalix.goodlawyer.msghander.message.account.AccountRegisterResponse;
import com.altalix.goodlawyer.pub.JsonUtils;

public class ForgetPassActivity extends BaseActivity{

	private TextView mTvTitle;
	private ImageButton button_back;
	private EditText edit_username,edit_code;
	private Button btn_getcode,btn_sub;
	/**
	 * One timer is created in initView and reused for every code request; onDestroy cancels it so
	 * no tick changes the button after the screen is gone.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_forgetpass_activity);
		initView();
	}

	@Override
	protected void onDestroy() {
		time.cancel();
		super.onDestroy();
	}
	
	private void initView()
	{
		mTvTitle = (TextView) findViewById(R.id.header_include_tv_title);
		mTvTitle.setText(getString(R.string.account_forgetpass_title));
		button_back = (ImageButton) findViewById(R.id.header_include_imbtn_back);
		button_back.setVisibility(View.VISIBLE);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edit_username = (EditText) findViewById(R.id.account_forgetpass_activity_et_username);
		edit_code = (EditText) findViewById(R.id.account_forgetpass_activity_et_code);
		// callOnClick runs the listener directly, so it is called only while the button is
		// clickable, meaning no countdown is running. btn_getcode is assigned further down, which
		// works because focus changes arrive only after initView returns.
		edit_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus && btn_getcode.isClickable()){
					btn_getcode.callOnClick();
				}
			}
		});
        time = new TimeCount(60000, 1000);// 60秒，1秒
        btn_getcode = (Button) findViewById(R.id.account_forgetpass_activity_btn_getcode);
		btn_getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCode();
			}
		});
		btn_sub = (Button) findViewById(R.id.account_forgetpass_activity_btn_sub);
		btn_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subInfo();
			}
		});
	}
	
    private void subInfo()
    {
        // Both inputs are trimmed, and the phone is checked first, so an empty form reports the
        // phone error, not the code error.
        String str_regPhone=edit_username.getText().toString().trim();
        String str_proveCode = edit_code.getText().toString().trim();
        if (!CheckUtil.isMobPhoneNum(str_regPhone)) {
            ToastUtil.showShort(this, "请输入正确手机号");
        } else if (!CheckUtil.isNotNull(str_proveCode)) {
            ToastUtil.showShort(this, "请输入验证码");
        } else {
        	AccountPasswordRequest request = new AccountPasswordRequest();
        	// Every password-set request from this screen is sent with type 0.
        	request.setType(0);
        	request.setRegPhone(str_regPhone);
        	request.setValidateCode(str_proveCode);
        	
        	// Registered just before sending so that loadFinished receives this reply;
        	// loadFinished unregisters again on either reply.
        	registerEvent();
            MsgSenderUtil sender = new MsgSenderUtil();
            sender.sendDoGet("https://www.lawapp.example/AppServer/account/passwordSet/", request);
        }
    }

    @Override
    protected void loadFinished(String mType, String mResult) {
        // mType carries the address the request was sent to, which is how the two replies are told
        // apart.
        dismissLoading();
        unregisterEvent();
        if ("https://www.lawapp.example/AppServer/account/checkPhoneToSetPs/".equals(mType)) {
            AccountRegisterResponse res = (AccountRegisterResponse) JsonUtils.fromJson(mResult, AccountRegisterResponse.class);
            ToastUtil.showShort(this, res.getMsg());
        } else if ("https://www.lawapp.example/AppServer/account/passwordSet/".equals(mType)) {
        	AccountPasswordResponse res = (AccountPasswordResponse) JsonUtils.fromJson(mResult, AccountPasswordResponse.class);
        	ToastUtil.showShort(this, res.getMsg());
        	// Only a return code of "0" closes the screen; any other code shows its message and
        	// leaves the form open for another try.
        	if("0".equals(res.getReturnCode())){
        		finish();
        	}
        }
    }
	
	private void getCode()
	{
		if(CheckUtil.isMobPhoneNum(edit_username.getText().toString())){
			// The timer starts before the request is sent, so the button stays locked even if the
			// reply fails; an invalid number neither starts the timer nor sends anything.
			time.start();
			registerEvent();
			
			AccountPasswordGetCodeRequest request = new AccountPasswordGetCodeRequest();
			request.setRegPhone(edit_username.getText().toString());
			request.setUserType("0");
			
			MsgSenderUtil sender = new MsgSenderUtil();
	        sender.sendDoGet("https://www.lawapp.example/AppServer/account/checkPhoneToSetPs/", request);
		}else{
			ToastUtil.showShort(this, "请输入正确手机号");
		}
	}

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores clickability and the original label once the 60 seconds run out.
            btn_getcode.setClickable(true);
            btn_getcode.setText(ForgetPassActivity.this.getString(R.string.register_prove_btn_getcode));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickable, not enabled, is the flag the code field's focus listener checks. The
            // integer division shows whole seconds, e.g. 58,700 ms left shows 58.
            btn_getcode.setClickable(false);
            btn_getcode.setText("重新获取" + millisUntilFinished / 1000 + "秒");
        }
    }
}
