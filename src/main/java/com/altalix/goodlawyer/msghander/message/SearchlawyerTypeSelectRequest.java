/*
 * Asks for a page of lawyers filtered by field or area, with the sort order chosen by evaluation.
 * start and count set the window of results.
 */
package com.altalix.goodlawyer.msghander.message;

/**
 * 按领域或地区查询律师请求消息；evaluation 0 按评分、1 按评价排序，并原样返回
 */
public class SearchlawyerTypeSelectRequest {
	private String evaluation;
	/**
	 * Both paging ints default to 0 when they are never set, so set count explicitly.
	 */
	private int start;
	private int count;
	private String address;
	/**
	 * A primitive int, so a request that leaves code unset sends 0.
	 */
	private int code;

	public String getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
