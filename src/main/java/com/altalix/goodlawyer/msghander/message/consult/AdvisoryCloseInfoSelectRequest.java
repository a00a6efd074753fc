/*
 * Asks for one page of a lawyer's closed or historical consultations, picked by lawyerUuid.
 */
package com.altalix.goodlawyer.msghander.message.consult;

/**
 * 律师已结束咨询、历史咨询的查询
 */
public class AdvisoryCloseInfoSelectRequest {
	private String lawyerUuid;
	/**
	 * start and count are primitive ints, so a page never set defaults to start 0 and count 0.
	 */
	private int start;
	private int count;

	public String getLawyerUuid() {
		return lawyerUuid;
	}

	public void setLawyerUuid(String lawyerUuid) {
		this.lawyerUuid = lawyerUuid;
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
