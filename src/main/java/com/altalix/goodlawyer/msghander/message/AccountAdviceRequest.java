/*
 * Carries one feedback submission: the text, plus the sender's id and user type. All three are
 * plain strings with no checks.
 */
package com.altalix.goodlawyer.msghander.message;

/**
 * 意见反馈
 */
public class AccountAdviceRequest {
	private String adviceContent;
	private String userId;
	private String userType;

	public String getAdviceContent() {
		return adviceContent;
	}

	public void setAdviceContent(String adviceContent) {
		this.adviceContent = adviceContent;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
