/*
 * Asks for one page of a viewpoint's comments, serving both the hot and the latest lists.
 */
package com.altalix.goodlawyer.msghander.message.opinion;

/**
 * 观点热门评论、最新评论查询请求消息
 */
public class ViewpointCommentSelectRequest {
	private String viewpointUuid;
	/**
	 * start and count are ints, so both default to 0 if never set.
	 */
	private int start;
	private int count;

	public String getViewpointUuid() {
		return viewpointUuid;
	}

	public void setViewpointUuid(String viewpointUuid) {
		this.viewpointUuid = viewpointUuid;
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
