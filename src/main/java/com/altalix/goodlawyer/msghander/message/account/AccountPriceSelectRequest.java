/*
 * Asks for lawyer fees, keyed by one user id.
 */
package com.altalix.goodlawyer.msghander.message.account;

/**
 * 律师费用查询请求消息
 */
public class AccountPriceSelectRequest {
	private String userUuid;

	public String getUserUuid() {
		return userUuid;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}
}
