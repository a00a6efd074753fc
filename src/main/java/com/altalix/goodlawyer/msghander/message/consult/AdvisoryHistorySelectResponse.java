/*
 * Returns consultation history as a list of AdvisoryList entries, each describing one consultation
 * with its text, rating, participants, type and status, plus a status code and message.
 * AdvisoryList is a single entry despite its name; the outer field holds the actual List.
 */
package com.altalix.goodlawyer.msghander.message.consult;

import java.util.List;

/**
 * 咨询历史查询的应答
 */
public class AdvisoryHistorySelectResponse {
	private String msg;
	private String returnCode;// 0-成功
	/**
	 * Nothing initialises this field, so it is null until set; check for null before iterating.
	 */
	private List<AdvisoryList> advisoryList;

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

	public List<AdvisoryList> getAdvisoryList() {
		return advisoryList;
	}

	public void setAdvisoryList(List<AdvisoryList> advisoryList) {
		this.advisoryList = advisoryList;
	}

	public static class AdvisoryList {
		private String advisoryUuid;
		private String content;
		private String evaluation;
		/**
		 * score is a double, so fractional ratings such as 4.5 keep their fraction, while the
		 * close request sends the score as a string.
		 */
		private double score;
		/**
		 * These codes differ from the history request's advisoryType, where 10 rather than 1 marks
		 * text, so map between the two explicitly.
		 */
		private int questionTpye;// 1-文字，2-电话
		private String userName;
		private String userUuid;
		private String lawyerUuid;
		private String lawyerName;
		private String imgPath;
		/**
		 * advisoryTypeName is a display string kept apart from the numeric questionTpye; the class
		 * does not derive one from the other.
		 */
		private String advisoryTypeName;
		private int status;
		/**
		 * createTime is a string, and this class does not fix its format.
		 */
		private String createTime;

		public String getAdvisoryUuid() {
			return advisoryUuid;
		}

		public void setAdvisoryUuid(String advisoryUuid) {
			this.advisoryUuid = advisoryUuid;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getEvaluation() {
			return evaluation;
		}

		public void setEvaluation(String evaluation) {
			this.evaluation = evaluation;
		}

		public double getScore() {
			return score;
		}

		public void setScore(double score) {
			this.score = score;
		}

		public int getQuestionTpye() {
			return questionTpye;
		}

		public void setQuestionTpye(int questionTpye) {
			this.questionTpye = questionTpye;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getUserUuid() {
			return userUuid;
		}

		public void setUserUuid(String userUuid) {
			this.userUuid = userUuid;
		}

		public String getLawyerUuid() {
			return lawyerUuid;
		}

		public void setLawyerUuid(String lawyerUuid) {
			this.lawyerUuid = lawyerUuid;
		}

		public String getLawyerName() {
			return lawyerName;
		}

		public void setLawyerName(String lawyerName) {
			this.lawyerName = lawyerName;
		}

		public String getImgPath() {
			return imgPath;
		}

		public void setImgPath(String imgPath) {
			this.imgPath = imgPath;
		}

		public String getAdvisoryTypeName() {
			return advisoryTypeName;
		}

		public void setAdvisoryTypeName(String advisoryTypeName) {
			this.advisoryTypeName = advisoryTypeName;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
	}
}
