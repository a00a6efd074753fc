/*
 * Returns one page of favorites. Every item uses the same Favorites class, whatever its kind. The
 * list is null until it is set, so check it before use.
 */
package com.altalix.goodlawyer.msghander.message.account;

import java.util.List;

/**
 * 收藏查询的应答（type 与请求相同）
 */
public class AccountFavoritesSelectResponse {
	private String type;
	private String msg;
	private String returnCode;// 0-成功
	private List<Favorites> list;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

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

	public List<Favorites> getList() {
		return list;
	}

	public void setList(List<Favorites> list) {
		this.list = list;
	}

	/**
	 * Holds the fields for every kind of favorite at once. A lawyer entry uses the name, avatar,
	 * goodAt, welCome and law-firm fields. Title, picTiny, description and pubTime suit the
	 * opinion and news kinds, so the caller should read the fields that match the response's type
	 * and expect the others to be empty. uuid identifies the favorited item. All times and paths
	 * are strings as sent and are not parsed here.
	 */
	public static class Favorites {
		private String uuid;
		private String title;
		private String picTiny;
		private String description;
		/**
		 * Kept as text, so sorting or date arithmetic needs parsing first.
		 */
		private String pubTime;
		private String selfPath;// 律师头像
		private String name;
		private String welCome;
		private String goodAt;
		private String lawFirm;// 律师事务所

		public String getUuid() {
			return uuid;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPicTiny() {
			return picTiny;
		}

		public void setPicTiny(String picTiny) {
			this.picTiny = picTiny;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getPubTime() {
			return pubTime;
		}

		public void setPubTime(String pubTime) {
			this.pubTime = pubTime;
		}

		public String getSelfPath() {
			return selfPath;
		}

		public void setSelfPath(String selfPath) {
			this.selfPath = selfPath;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getWelCome() {
			return welCome;
		}

		public void setWelCome(String welCome) {
			this.welCome = welCome;
		}

		public String getGoodAt() {
			return goodAt;
		}

		public void setGoodAt(String goodAt) {
			this.goodAt = goodAt;
		}

		public String getLawFirm() {
			return lawFirm;
		}

		public void setLawFirm(String lawFirm) {
			this.lawFirm = lawFirm;
		}
	}
}
