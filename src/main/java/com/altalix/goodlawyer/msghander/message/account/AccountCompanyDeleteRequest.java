/*
 * Identifies a company membership by the user's id and the company's id.
 */
package com.altalix.goodlawyer.msghander.message.account;

/**
 * 退出企业
 */
public class AccountCompanyDeleteRequest {
	private String userUuid;
	private String uuid;// 企业ID

	public String getUserUuid() {
		return userUuid;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
