/*
 * Reports a login result and, when it succeeds, the user's id for later requests.
 */
package com.altalix.goodlawyer.msghander.message.account;

/**
 * 登录、第三方登录绑定手机号的应答
 */
public class AccountLoginResponse {
	private String code;// 0-成功
	private String msg;
	/**
	 * Read this only after code is "0". Otherwise msg carries the reason for the failure.
	 */
	private String userId;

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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
