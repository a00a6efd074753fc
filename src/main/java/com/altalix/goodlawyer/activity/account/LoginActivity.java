/*
 * Handles two login paths that both end in loginOk. One is a phone-and-password request. The other
 * is a QQ or WeChat flow that authorises through the social SDK, fetches the nickname and avatar,
 * then asks the server to log in with the platform uid. Each request calls registerEvent before
 * sending. loadFinished matches the reply by its request URL, unregisters, and parses an
 * AccountLoginResponse. Code 0 stores the login state; code 1 on the third-party path opens the
 * binding screen, whose OK result also finishes this screen.
 */
package com.altalix.goodlawyer.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.common.util.CheckUtil;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.account.AccountLoginRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountLoginResponse;
import com.altalix.goodlawyer.pub.Consts;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

/**
 * 登录界面：手机号加密码登录，或QQ、微信授权登录（第三方账号未绑定手机号时转到绑定界面）。
 * 登录成功后把登录状态写入 loginInfo，返回 RESULT_OK。
 */
public class LoginActivity extends BaseActivity {
	private static final String URL_LOGIN = "https://www.app-server.example/GoServer/account/customerlogin/";
	private static final String URL_THIRD_LOGIN = "https://www.app-server.example/GoServer/account/thirdcustomerlogin/";
	/**
	 * Request code for the binding screen, checked in onActivityResult.
	 */
	private static final int THIRDBIND = 0;

	private EditText et_username, et_password;
	private UMSocialService mController;

	// 第三方授权得到的信息
	private String uid;
	/**
	 * Filled across two SDK callbacks and read again in loadFinished. nickName and headUrl stay
	 * null if the platform returns no profile map, and they are still sent and stored as they are.
	 */
	private String nickName;
	private String headUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login_activity);
		// Handlers for both platforms are registered with the social SDK before any button can
		// call thirdAuth.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
		new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET").addToSocialSDK();
		initView();
	}

	private void initView() {
		et_username = (EditText) findViewById(R.id.login_activity_et_username);
		et_password = (EditText) findViewById(R.id.login_activity_et_password);
		// Prefills the phone number saved by the last successful password login.
		et_username.setText(userInfo.getString(Consts.USER_REGPHONE, ""));
		findViewById(R.id.login_activity_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.login_activity_btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.login_activity_btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});
		findViewById(R.id.login_activity_btn_find).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ForgetPassActivity.class));
			}
		});
		findViewById(R.id.login_activity_tv_feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, AccountAdviseActivity.class));
			}
		});
		findViewById(R.id.login_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thirdAuth(SHARE_MEDIA.QQ);
			}
		});
		findViewById(R.id.login_weixin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thirdAuth(SHARE_MEDIA.WEIXIN);
			}
		});
	}

	private void login() {
		String regPhone = et_username.getText().toString().trim();
		String passwd = et_password.getText().toString().trim();
		// Validation stops at the first failing field, checking phone format first and then a
		// non-empty password. Only then is the request built.
		if (!CheckUtil.isMobPhoneNum(regPhone)) {
			ToastUtil.showShort(this, "请输入正确手机号");
		} else if (!CheckUtil.isNotNull(passwd)) {
			ToastUtil.showShort(this, "请输入密码");
		} else {
			AccountLoginRequest request = new AccountLoginRequest();
			request.setRegPhone(regPhone);
			request.setPasswd(passwd);
			request.setLoginPlatform("0");
			// The push user id and channel id from preferences travel with the login; each is
			// empty when not yet stored.
			request.setPushUserid(userInfo.getString(Consts.PUSH_MSG_USER_ID, ""));
			request.setPushChannelid(userInfo.getString("PUSH_MSG_CHANNEL_ID", ""));
			// Listening starts before the request is sent, and loadFinished stops it once a login
			// reply arrives.
			registerEvent();
			new MsgSenderUtil().sendDoGet(URL_LOGIN, request);
		}
	}

	/**
	 * 第三方授权，成功后取昵称和头像，再到服务器登录
	 */
	private void thirdAuth(SHARE_MEDIA platform) {
		mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A missing bundle or uid is treated like an error, so no server login is
				// attempted without a platform id.
				uid = value != null ? value.getString("uid") : null;
				if (!CheckUtil.isNotNull(uid)) {
					ToastUtil.showShort(LoginActivity.this, "授权失败");
					return;
				}
				getPlatformInfo(platform);
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				ToastUtil.showShort(LoginActivity.this, "授权失败");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				ToastUtil.showShort(LoginActivity.this, "授权取消");
			}
		});
	}

	private void getPlatformInfo(final SHARE_MEDIA platform) {
		mController.getPlatformInfo(this, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				if (info != null) {
					// The two platforms name the profile fields differently, so the keys are
					// chosen by platform.
					Object name = info.get(platform == SHARE_MEDIA.QQ ? "screen_name" : "nickname");
					Object head = info.get(platform == SHARE_MEDIA.QQ ? "profile_image_url" : "headimgurl");
					nickName = name != null ? name.toString() : null;
					headUrl = head != null ? head.toString() : null;
				}
				// The server login still runs when the profile map is null, sending the uid with
				// null name and picture.
				AccountLoginRequest request = new AccountLoginRequest();
				request.setUserId(uid);
				request.setName(nickName);
				request.setSelfPic(headUrl);
				// Any platform other than QQ is tagged WX, which covers the WeChat button.
				request.setThirdTag(platform == SHARE_MEDIA.QQ ? "QQ" : "WX");
				request.setLoginPlatform("0");
				registerEvent();
				new MsgSenderUtil().sendDoGet(URL_THIRD_LOGIN, request);
			}
		});
	}

	@Override
	protected void loadFinished(String mType, String mResult) {
		if (!URL_LOGIN.equals(mType) && !URL_THIRD_LOGIN.equals(mType)) {
			return;// 其他页面请求的返回（如意见反馈）不处理，也不停止监听
		}
		// For both login URLs, loading and listening end before the reply is parsed, whatever its
		// code.
		dismissLoading();
		unregisterEvent();
		if (URL_LOGIN.equals(mType)) {
			AccountLoginResponse res = JsonUtils.fromJson(mResult, AccountLoginResponse.class);
			if ("0".equals(res.getCode())) {
				// Only a password login stores the phone for prefilling, and it removes any saved
				// password.
				userInfo.edit().putString(Consts.USER_REGPHONE, et_username.getText().toString().trim())
						.remove(Consts.USER_PASSWD).commit();
				loginOk(res.getUserId(), false);
			} else {
				ToastUtil.showShort(this, res.getMsg());
			}
		} else if (URL_THIRD_LOGIN.equals(mType)) {
			AccountLoginResponse res = JsonUtils.fromJson(mResult, AccountLoginResponse.class);
			if ("0".equals(res.getCode())) {
				// A third-party login keeps the platform nickname and avatar URL in the same
				// preferences.
				userInfo.edit().putString(Consts.USER_NICENAME, nickName)
						.putString(Consts.USER_THRIDURL, headUrl).commit();
				loginOk(res.getUserId(), true);
			} else if ("1".equals(res.getCode())) {
				// 第三方账号还没有绑定手机号
				Intent intent = new Intent(this, ThirdBindPhoneActivity.class);
				// Passes the uid and profile gathered here to the binding screen; this screen
				// stays open until that screen returns.
				intent.putExtra("uid", uid);
				intent.putExtra("nickname", nickName);
				intent.putExtra("headurl", headUrl);
				startActivityForResult(intent, THIRDBIND);
			} else {
				ToastUtil.showShort(this, res.getMsg());
			}
		}
	}

	private void loginOk(String userId, boolean third) {
		// Writes the logged-in flag, the third-party flag and the user id in one commit, then
		// returns RESULT_OK to the caller.
		userInfo.edit().putBoolean(Consts.USER_ISLOGIN, true)
				.putBoolean(Consts.USER_ISTHIRDLOGIN, third)
				.putString(Consts.USER_USERID, userId).commit();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 绑定成功时绑定界面已写入登录状态
		if (THIRDBIND == requestCode && RESULT_OK == resultCode) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
