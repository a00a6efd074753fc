/*
 * Asks to add a favorite for a user, given the target's id and a numeric kind.
 */
package com.altalix.goodlawyer.msghander.message.account;

public class AccountFavoritesInsertRequest {

	/** 收藏对象ID（律师ID） */
	private String favoriteId;
	private String userId;
	private String userType;
	/** 0 收藏律师 */
	private int type;

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
