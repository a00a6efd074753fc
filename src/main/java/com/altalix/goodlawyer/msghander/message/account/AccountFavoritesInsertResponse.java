/*
 * Reports the result of adding a favorite, as a String code and a message.
 */
package com.altalix.goodlawyer.msghander.message.account;

public class AccountFavoritesInsertResponse {

	private String returnCode;
	private String msg;

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
