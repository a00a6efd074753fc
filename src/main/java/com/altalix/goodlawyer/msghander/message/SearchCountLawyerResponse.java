/*
 * Returns lawyer counts grouped by area. Each row gives a parent area, a child area and a number.
 * The list is null until the response sets it, so check it before you iterate.
 */
package com.altalix.goodlawyer.msghander.message;

import java.util.List;

/**
 * 按地区统计律师人数返回消息；childArea 为空的是省级合计
 */
public class SearchCountLawyerResponse {
	private String returnCode;
	private String msg;
	private List<LawyerCountList> lawyerCountList;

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

	public List<LawyerCountList> getLawyerCountList() {
		return lawyerCountList;
	}

	public void setLawyerCountList(List<LawyerCountList> lawyerCountList) {
		this.lawyerCountList = lawyerCountList;
	}

	/**
	 * A static nested class, so a row can be created without an outer response instance. A row
	 * with no childArea is the province total.
	 */
	public static class LawyerCountList {
		private String parentArea;
		private String childArea;
		/**
		 * A primitive int, so a row that comes without a count reads as 0, not null.
		 */
		private int lawyerNum;

		public String getParentArea() {
			return parentArea;
		}

		public void setParentArea(String parentArea) {
			this.parentArea = parentArea;
		}

		public String getChildArea() {
			return childArea;
		}

		public void setChildArea(String childArea) {
			this.childArea = childArea;
		}

		public int getLawyerNum() {
			return lawyerNum;
		}

		public void setLawyerNum(int lawyerNum) {
			this.lawyerNum = lawyerNum;
		}

	}
}
