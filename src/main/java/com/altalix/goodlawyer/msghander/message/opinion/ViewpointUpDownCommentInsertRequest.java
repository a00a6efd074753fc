/*
 * Records a like or a dislike on a comment, cast by the user given by userId and userType.
 */
package com.altalix.goodlawyer.msghander.message.opinion;

/**
 * 评论顶踩请求消息：fkD02 评论id，type 0 顶、1 踩
 */
public class ViewpointUpDownCommentInsertRequest {
	private String fkD02;
	/**
	 * type is an int, so a value never set is 0 and is sent as a like.
	 */
	private int type;
	private int userType;
	private String userId;

	public String getFkD02() {
		return fkD02;
	}

	public void setFkD02(String fkD02) {
		this.fkD02 = fkD02;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
