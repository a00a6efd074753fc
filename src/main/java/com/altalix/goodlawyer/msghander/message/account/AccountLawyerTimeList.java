package com.altalix.goodlawyer.msghander.message.account;

/**律师工作时间详情
 */
public class AccountLawyerTimeList {
	/**
	 * All three counts are primitive ints, so a value never set reads as 0 and cannot be told
	 * apart from a real zero.
	 */
	private int planNum;
	private int circulNum;
	private int timeNum;
	/**
	 * @param planNum the planNum to set
	 */
	public void setPlanNum(int planNum) {
		this.planNum = planNum;
	}
	/**
	 * @return the planNum
	 */
	public int getPlanNum() {
		return planNum;
	}
	/**
	 * @param circulNum the circulNum to set
	 */
	public void setCirculNum(int circulNum) {
		this.circulNum = circulNum;
	}
	/**
	 * @return the circulNum
	 */
	public int getCirculNum() {
		return circulNum;
	}
	/**
	 * @param timeNum the timeNum to set
	 */
	public void setTimeNum(int timeNum) {
		this.timeNum = timeNum;
	}
	/**
	 * @return the timeNum
	 */
	public int getTimeNum() {
		return timeNum;
	}
	
	
}
