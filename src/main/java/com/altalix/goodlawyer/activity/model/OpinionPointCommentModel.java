/*
 * Holds one comment on an opinion: its id, author type and name, text, creation time string, and
 * up and down vote counts, each with a getter and setter.
 */
package com.altalix.goodlawyer.activity.model;

/**
 * 观点评论；userType 0 客户、1 律师，createTime 为 yyyy-MM-dd HH:mm:ss
 */
public class OpinionPointCommentModel {
	private String commentUuid;
	private int userType;
	private String userName;
	private String content;
	private String createTime;
	/**
	 * Vote counts are plain ints that stay 0 until set.
	 */
	private int upTimes;
	private int downTimes;

	public String getCommentUuid() {
		return commentUuid;
	}

	public void setCommentUuid(String commentUuid) {
		this.commentUuid = commentUuid;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getUpTimes() {
		return upTimes;
	}

	public void setUpTimes(int upTimes) {
		this.upTimes = upTimes;
	}

	public int getDownTimes() {
		return downTimes;
	}

	public void setDownTimes(int downTimes) {
		this.downTimes = downTimes;
	}
}
