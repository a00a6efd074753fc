/*
 * Answers an advertisement query with a status code, a message and a list of AdvertisementInfo
 * entries, each giving an id, a large image path, a route and a title.
 */
package com.altalix.goodlawyer.msghander.message.consult;

import java.util.List;

/**
 * 广告查询返回消息
 */
public class AdvisoryTopSelectResponse {
	private String returnCode;
	private String msg;
	/**
	 * The list is null until set, so code that shows the ads must handle both a null and an empty
	 * list.
	 */
	private List<AdvertisementInfo> advertisementList;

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

	public List<AdvertisementInfo> getAdvertisementList() {
		return advertisementList;
	}

	public void setAdvertisementList(List<AdvertisementInfo> advertisementList) {
		this.advertisementList = advertisementList;
	}

	public static class AdvertisementInfo {
		private String uuid;
		private String bigImgPath;
		/**
		 * urlRoute is a plain string; this class does not check its form.
		 */
		private String urlRoute;
		private String title;

		public String getUuid() {
			return uuid;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public String getBigImgPath() {
			return bigImgPath;
		}

		public void setBigImgPath(String bigImgPath) {
			this.bigImgPath = bigImgPath;
		}

		public String getUrlRoute() {
			return urlRoute;
		}

		public void setUrlRoute(String urlRoute) {
			this.urlRoute = urlRoute;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}
}
