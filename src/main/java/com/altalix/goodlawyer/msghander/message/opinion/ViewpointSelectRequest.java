/*
 * Asks for one page of the viewpoint list; code is an int filter, and this class does not state
 * its values.
 */
package com.altalix.goodlawyer.msghander.message.opinion;

/**
 * 观点列表查询请求消息
 */
public class ViewpointSelectRequest {
	private int start;
	private int code;
	private int count;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
