/*
 * Reports the result of registration, a phone-number check or a code request, as a String code and
 * a message.
 */
package com.altalix.goodlawyer.msghander.message.account;

/**
 * 注册、手机号校验、获取验证码的应答
 */
public class AccountRegisterResponse {
	private String code;// 0-成功
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
