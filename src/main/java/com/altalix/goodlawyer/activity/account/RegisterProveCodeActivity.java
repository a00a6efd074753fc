/*
 * Collects a verification code for one of two flows: a normal registration, whose request object
 * arrives in the intent, or a third-party login that binds a phone number passed as extras. A
 * 60-second countdown starts when the screen opens and is started again on each resend, keeping
 * the resend button unclickable while it runs. Submitting registers for events and sends either
 * the registration request or the binding request. loadFinished ignores every other response type,
 * then stops listening and handles the result. A successful bind stores login state in shared
 * preferences, sends a broadcast and returns a result carrying a "login" flag.
 */
package com.altalix.goodlawyer.activity.account;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.altalix.goodlawyer.msghander.message.account.AccountLoginRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountLoginResponse;
import com.altalix.goodlawyer.msghander.message.account.AccountRegisterCheckPhoneRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountRegisterRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountRegisterResponse;
import com.altalix.goodlawyer.pub.JsonUtils;

public class RegisterProveCodeActivity extends BaseActivity {
    private ImageButton button_back;
    private TextView mTvTitle;
    private Button getcode;
    private Button submit;
    private EditText code;

    /**
     * Registration request handed over by the previous screen. It is read only when isThirdLogin
     * is false; ThirdBindPhoneActivity starts this screen without a "regInfo" extra.
     */
    private AccountRegisterRequest requestMsg;

    private String phoneNum;
    private String uid; // 第三方登录用户id
    private boolean isThirdLogin;
    /**
     * Editor on userInfo, shared by submit and loadFinished; each change is written only at its
     * commit call.
     */
    private SharedPreferences.Editor edit;

    // 第三方登录的信息
    private String nickName;
    private String headUrl;

    // 第三方登录成功广播
    private static final String ACTION = "com.altalix.goodlawyer.thirdbroadcast";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_register_provecode_activity);

        initData();

        initView(savedInstanceState);
    }

    private void initData() {
        edit = userInfo.edit();
        Intent intent = getIntent();
        // The extra defaults to false, so a caller that omits it gets the normal registration
        // flow.
        isThirdLogin = intent.getBooleanExtra("thirdflag", false);
        phoneNum = intent.getStringExtra("thirdphone");
        uid = getIntent().getStringExtra("uid");
        nickName = getIntent().getStringExtra("nickname");
        headUrl = getIntent().getStringExtra("headurl");
        requestMsg = (AccountRegisterRequest) intent.getSerializableExtra("regInfo");
    }

    private void initView(Bundle savedInstanceState) {
        mTvTitle = (TextView) findViewById(R.id.header_include_tv_title);
        mTvTitle.setText("验证码");
        button_back = (ImageButton) findViewById(R.id.header_include_imbtn_back);
        button_back.setVisibility(View.VISIBLE);
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        code = (EditText) findViewById(R.id.register_prove_et_code);

        // The timer must exist before the click listeners can fire and before the start call
        // below. Ticks come every 1000 ms over a total of 60000 ms.
        time = new TimeCount(60000, 1000);
        getcode = (Button) findViewById(R.id.register_prove_btn_getcode);
        getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCode();
			}
		});
        
        submit = (Button) findViewById(R.id.register_prove_btn_sub);
        submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

        // Starting the countdown on open blocks the resend button for the first minute, although
        // no code request is sent from here at that point.
        time.start();
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // The countdown is restarted before sending. The checkphone answer is ignored by
        // loadFinished, so a resend gives the user no feedback.
        time.start();
        String regPhone;
        if (!isThirdLogin) { // 正常注册走的
            regPhone = requestMsg.getRegPhone();
        } else {
            regPhone = phoneNum;
        }
        AccountRegisterCheckPhoneRequest requestPhoneMsg = new AccountRegisterCheckPhoneRequest();
        requestPhoneMsg.setRegPhone(regPhone);
        requestPhoneMsg.setUserType("0");
        new MsgSenderUtil().sendDoGet("https://www.service.example/GoServer/account/checkphone/", requestPhoneMsg);
    }

    /**
     * 提交验证码
     */
    private void submit() {
        String validateCode = code.getText().toString();
        if(!CheckUtil.isNotNull(validateCode)) {
            ToastUtil.showShort(RegisterProveCodeActivity.this, "请输入验证码");
            return;
        }
        // Listening starts only after the empty-code check, so an empty submit leaves no
        // registration behind.
        registerEvent();

        if (!isThirdLogin) {
            requestMsg.setValidateCode(validateCode);
            MsgSenderUtil send = new MsgSenderUtil();
            send.sendDoGet("https://www.service.example/GoServer/account/customerregister/", requestMsg);
        } else {
            // 第三方登录绑定手机号
            AccountLoginRequest request = new AccountLoginRequest();
            request.setBindingPhone(phoneNum);
            request.setUserId(uid);
            request.setValidateCode(validateCode);
            new MsgSenderUtil().sendDoGet("https://www.service.example/GoServer/account/thirdbindingphone/", request);
            // Before the bind answer arrives, the stored login keys are reset to logged out. Only
            // a code "0" answer in loadFinished writes them back.
            edit.putString("userId", "")
                    .putBoolean("isLogin", false)
                    .putBoolean("isThirdLogin", false)
                    .commit();
        }
    }

    @Override
	protected void loadFinished(String mType, String mResult) {
		// Responses from other endpoints return before unregisterEvent, so the activity keeps
		// listening for the submit answer.
		if (!mType.matches("https://www.service.example/GoServer/account/(customerregister|thirdbindingphone)/")) {
			return;// 其他请求的返回（如重新获取验证码）不处理，也不停止监听
		}
		dismissLoading();
		unregisterEvent();

		// The other response that gets here is the third-party bind result.
		if (mType.equals("https://www.service.example/GoServer/account/customerregister/")) {
			// Code "0" means success; every other code only shows the server message and leaves
			// the screen open for another try.
			AccountRegisterResponse response = (AccountRegisterResponse) JsonUtils.fromJson(mResult, AccountRegisterResponse.class);
			msg = response.getMsg();
			String code = response.getCode();
			if ("0".equals(code)) {
				// RESULT_OK is returned without data here, unlike the third-party branch, which
				// adds a "login" extra.
				setResult(RESULT_OK);
				ToastUtil.showShort(RegisterProveCodeActivity.this, msg);
				finish();
			} else {
				ToastUtil.showShort(RegisterProveCodeActivity.this, msg);
			}
		} else {
            AccountLoginResponse res = (AccountLoginResponse) JsonUtils.fromJson(mResult, AccountLoginResponse.class);
            String code = res.getCode();
            msg = res.getMsg();
            if ("0".equals(code)) {
                // On a successful bind, the login flags and the returned user id are stored
                // together and then committed once below.
                edit.putBoolean("isLogin", true)
                        .putBoolean("isThirdLogin", true)
                        .putString("userId", res.getUserId())
                        .putBoolean("status", true);
                // The null checks keep an absent extra from overwriting a stored nickname or head
                // URL.
                if (nickName != null) {
                    edit.putString("nicename", nickName);
                }
                if (headUrl != null) {
                    edit.putString("thirdheadurl", headUrl);
                }
                edit.commit();

                // 发送一个广播
                Intent sendIntent = new Intent(ACTION);
                // The broadcast carries no extras; receivers get only the action string.
                sendBroadcast(sendIntent);
                Intent intent = new Intent();
                intent.putExtra("login", true);
                // ThirdBindPhoneActivity reads this "login" flag in onActivityResult and then
                // finishes as well.
                setResult(RESULT_OK, intent);
                finish();
            } else if ("2".equals(code) || "3".equals(code)){
                ToastUtil.showShort(this, "权限不足，登陆失败");
            } else {
                ToastUtil.showShort(this, msg);
            }
		}
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onTick and onFinish from touching the button after the activity is
        // gone.
        time.cancel();
        super.onDestroy();
    }

    private TimeCount time;

    /**
     * Drives the resend button: it is unclickable with a seconds label while the countdown runs,
     * and clickable again when it ends.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getcode.setClickable(true);
            getcode.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            getcode.setClickable(false);
            // Integer division drops the remainder, so 42500 ms left shows 42 seconds.
            getcode.setText("重新获取" + millisUntilFinished / 1000 + "秒");
        }
    }
}
