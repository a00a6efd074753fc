/*
 * Posts a comment on the viewpoint given by viewpointUuid, from the user given by userId and
 * userType.
 */
package com.altalix.goodlawyer.msghander.message.opinion;

/**
 * 发表评论请求消息
 */
public class ViewpointCommentInsertRequest {
	private String viewpointUuid;
	private String userId;
	/**
	 * userType is an int that defaults to 0 if never set; the update-check request uses 0 for an
	 * ordinary client.
	 */
	private int userType;
	private String content;

	public String getViewpointUuid() {
		return viewpointUuid;
	}

	public void setViewpointUuid(String viewpointUuid) {
		this.viewpointUuid = viewpointUuid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
