/*
 * Answer to creating a question or sending a message, giving the new question ID, a timestamp and
 * counters of remaining uses.
 */
package com.altalix.goodlawyer.msghander.message.consult;

/**
 * 创建问题、发送消息的应答
 */
public class AdvisoryCreateQuestionResponse {
	private String code;// 0-成功
	private String msg;
	private String questionID;
	/**
	 * The time is fourteen digits with no separators, so parse it with that pattern, not the
	 * dash-and-colon form used by selectTime in the history request.
	 */
	private String time;// yyyyMMddHHmmss
	/**
	 * The remaining count is text, but awardTimes and sysTimes are ints that default to 0, so the
	 * three need separate handling.
	 */
	private String count;// 剩余次数
	private int awardTimes;
	private int sysTimes;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getAwardTimes() {
		return awardTimes;
	}

	public void setAwardTimes(int awardTimes) {
		this.awardTimes = awardTimes;
	}

	public int getSysTimes() {
		return sysTimes;
	}

	public void setSysTimes(int sysTimes) {
		this.sysTimes = sysTimes;
	}
}
