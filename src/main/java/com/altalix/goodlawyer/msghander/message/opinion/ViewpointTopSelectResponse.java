/*
 * Returns pinned viewpoints as ViewPointTopInfo entries, each holding only an id, a large picture
 * path and a title, with a status code and message.
 */
package com.altalix.goodlawyer.msghander.message.opinion;

import java.util.List;

/**
 * 观点置顶查询返回消息
 */
public class ViewpointTopSelectResponse {
	private String returnCode;
	private String msg;
	/**
	 * The field has the same name as the list reply's viewPointInfoList but holds
	 * ViewPointTopInfo, not ViewPointInfo, so the two lists are not interchangeable.
	 */
	private List<ViewPointTopInfo> viewPointInfoList;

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

	public List<ViewPointTopInfo> getViewPointInfoList() {
		return viewPointInfoList;
	}

	public void setViewPointInfoList(List<ViewPointTopInfo> viewPointInfoList) {
		this.viewPointInfoList = viewPointInfoList;
	}

	public static class ViewPointTopInfo {
		private String viewpointUuid;
		private String picBig;
		private String title;

		public String getViewpointUuid() {
			return viewpointUuid;
		}

		public void setViewpointUuid(String viewpointUuid) {
			this.viewpointUuid = viewpointUuid;
		}

		public String getPicBig() {
			return picBig;
		}

		public void setPicBig(String picBig) {
			this.picBig = picBig;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}
}
