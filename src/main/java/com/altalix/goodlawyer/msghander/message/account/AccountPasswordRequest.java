/*
 * Asks for a password reset, using the phone and the verification code that was sent to it.
 */
package com.altalix.goodlawyer.msghander.message.account;

/**
 * 找回密码（凭验证码重置，新密码以短信下发）
 */
public class AccountPasswordRequest {
	/**
	 * A primitive int, so leaving it unset sends 0, the user code.
	 */
	private int type;// 0-用户
	private String regPhone;
	private String validateCode;// 验证码

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRegPhone() {
		return regPhone;
	}

	public void setRegPhone(String regPhone) {
		this.regPhone = regPhone;
	}

	public String getValidateCode() {
		return validateCode;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}
}
