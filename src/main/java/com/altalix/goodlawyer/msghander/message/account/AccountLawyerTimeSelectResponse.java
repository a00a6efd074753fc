/*
 * Returns a lawyer's working timetable, the start times already booked, and the server's current
 * time. A caller can mark the slots of timeList that are still free by removing any slot that
 * appears in startTimeList. systemDate gives a time from the server to compare slots against.
 */
package com.altalix.goodlawyer.msghander.message.account;

import java.util.List;

/**
 * 律师工作时间查询的应答
 */
public class AccountLawyerTimeSelectResponse {
	private String msg;
	private String returnCode;// 0-成功
	/**
	 * This is text, not a Date. Parse it with the pattern shown, for example "2000-01-01 09:30:00"
	 * with SimpleDateFormat("yyyy-MM-dd HH:mm:ss").
	 */
	private String systemDate;// yyyy-MM-dd HH:mm:ss
	private List<StartTimeItem> startTimeList;// 已被预约的开始时间
	private List<AccountLawyerTimeList> timeList;// 工作时间表

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getSystemDate() {
		return systemDate;
	}

	public void setSystemDate(String systemDate) {
		this.systemDate = systemDate;
	}

	public List<StartTimeItem> getStartTimeList() {
		return startTimeList;
	}

	public void setStartTimeList(List<StartTimeItem> startTimeList) {
		this.startTimeList = startTimeList;
	}

	public List<AccountLawyerTimeList> getTimeList() {
		return timeList;
	}

	public void setTimeList(List<AccountLawyerTimeList> timeList) {
		this.timeList = timeList;
	}

	/**
	 * Wraps a single string so that each booked slot arrives as its own object in the list.
	 */
	public static class StartTimeItem {
		private String startTime;// yyyy-MM-dd HH:mm:ss

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}
	}
}
