/*
 * Asks for one page of a user's favorites of a single kind.
 */
package com.altalix.goodlawyer.msghander.message.account;

/**
 * 收藏查询
 */
public class AccountFavoritesSelectRequest {
	private String userId;
	private String userType;
	/**
	 * A String here, unlike the int type in the insert request, so pass "0", not 0.
	 */
	private String type;// 0-律师，2-观点，3-新闻
	/**
	 * start and count set the page window. Both default to 0 when they are not set.
	 */
	private int start;
	private int count;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
