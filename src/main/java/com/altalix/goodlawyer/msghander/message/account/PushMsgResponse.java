/*
 * Holds the result of a push-tag query: a status code and three tag strings, noticetag, newstag
 * and systag.
 */
package com.altalix.goodlawyer.msghander.message.account;

/**
 * 推送标签查询的应答
 */
public class PushMsgResponse {
	private String code;
	private String noticetag;// 0-已订阅
	/**
	 * newstag and systag are strings like noticetag, so compare them as text, not as numbers.
	 */
	private String newstag;
	private String systag;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNoticetag() {
		return noticetag;
	}

	public void setNoticetag(String noticetag) {
		this.noticetag = noticetag;
	}

	public String getNewstag() {
		return newstag;
	}

	public void setNewstag(String newstag) {
		this.newstag = newstag;
	}

	public String getSystag() {
		return systag;
	}

	public void setSystag(String systag) {
		this.systag = systag;
	}
}
