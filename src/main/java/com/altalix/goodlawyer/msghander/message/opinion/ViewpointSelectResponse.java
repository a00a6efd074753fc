/*
 * Returns a page of viewpoints as ViewPointInfo entries with a status code and message. Each entry
 * holds an id, title, description, small picture path, publish time and comment count, but not the
 * full content, which the detail request returns.
 */
package com.altalix.goodlawyer.msghander.message.opinion;

import java.util.List;

/**
 * 观点列表查询返回消息
 */
public class ViewpointSelectResponse {
	private String returnCode;
	private String msg;
	/**
	 * The list is null until set, so callers must handle null as well as empty.
	 */
	private List<ViewPointInfo> viewPointInfoList;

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

	public List<ViewPointInfo> getViewPointInfoList() {
		return viewPointInfoList;
	}

	public void setViewPointInfoList(List<ViewPointInfo> viewPointInfoList) {
		this.viewPointInfoList = viewPointInfoList;
	}

	public static class ViewPointInfo {
		private String viewpointUuid;
		private String title;
		private String description;
		/**
		 * picTiny is the small image path for list rows; the pinned reply carries picBig instead.
		 */
		private String picTiny;
		private String pubTime;
		private int commentsNum;

		public String getViewpointUuid() {
			return viewpointUuid;
		}

		public void setViewpointUuid(String viewpointUuid) {
			this.viewpointUuid = viewpointUuid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getPicTiny() {
			return picTiny;
		}

		public void setPicTiny(String picTiny) {
			this.picTiny = picTiny;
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
}
