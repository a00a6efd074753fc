/*
 * Returns the full detail of one viewpoint: title, content, publish time and comment count, with a
 * status code and message.
 */
package com.altalix.goodlawyer.msghander.message.opinion;

/**
 * 观点详情查询返回消息
 */
public class ViewpointDetailSelectResponse {
	private String returnCode;
	private String msg;
	private String title;
	private String content;
	/**
	 * pubTime is a string, and this class does not fix its format.
	 */
	private String pubTime;
	/**
	 * commentsNum is an int, so a missing count reads as 0 rather than as unknown.
	 */
	private int commentsNum;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}

	public int getCommentsNum() {
		return commentsNum;
	}

	public void setCommentsNum(int commentsNum) {
		this.commentsNum = commentsNum;
	}
}
