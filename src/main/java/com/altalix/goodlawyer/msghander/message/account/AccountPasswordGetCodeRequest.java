/*
 * Asks for a verification code to be sent to a registered phone for a given user type.
 */
package com.altalix.goodlawyer.msghander.message.account;

/**
 * 找回密码时获取验证码
 */
public class AccountPasswordGetCodeRequest {
	private String regPhone;// 注册手机号
	/**
	 * A String here, while AccountPasswordRequest uses an int type.
	 */
	private String userType;// 用户类型

	public String getRegPhone() {
		return regPhone;
	}

	public void setRegPhone(String regPhone) {
		this.regPhone = regPhone;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
