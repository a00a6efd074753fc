/*
 * Reports success or failure of a company create, update, join or leave action, with a message for
 * the user.
 */
package com.altalix.goodlawyer.msghander.message.account;

/**
 * 企业创建、修改、加入、退出的应答
 */
public class AccountCompanyResponse {
	private String msg;
	/**
	 * This is a String code, so test it with "0".equals(...).
	 */
	private String returnCode;// 0-成功

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
}
