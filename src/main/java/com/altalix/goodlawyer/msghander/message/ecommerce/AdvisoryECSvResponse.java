/*
 * Returns services as a list of ECSV entries. Each entry carries the service's description, price,
 * validity and sales, its main lawyer, a share code, a list of ACT items and a list of LAWYER
 * entries for the lawyers offering it. ACT items count consultations or describe a service item
 * according to actType, and LAWYER entries add a price, unit and profile for each lawyer. The
 * reply itself has no status code, only the list.
 */
package com.altalix.goodlawyer.msghander.message.ecommerce;

import java.util.List;

/**
 * 电商服务查询的应答
 */
public class AdvisoryECSvResponse {
	/**
	 * The list is null until set, so an empty result may arrive as null or as an empty list; check
	 * for both.
	 */
	private List<ECSV> ecsvList;

	public List<ECSV> getEcsvList() {
		return ecsvList;
	}

	public void setEcsvList(List<ECSV> ecsvList) {
		this.ecsvList = ecsvList;
	}

	public static class ECSV {
		private String uuid;
		private String name;
		private String description;
		private String picInfoPath;
		/**
		 * price is text, not a number, as is LAWYER.svPrice, so parse them before comparing or
		 * adding.
		 */
		private String price;
		private int validDays;// 服务期限（天）
		private int saleTimes;// 销量
		/**
		 * validDays and validTime are set independently; nothing here works out validTime from
		 * validDays, so keep them consistent when filling both.
		 */
		private String validTime;// 有效期至
		private String affectAddress;
		private int valid;
		/**
		 * 1 means still valid and 0 expired, so a field that was never set reads as expired.
		 */
		private int isExpired;// 1-未过期 0-已过期
		private String lawyerUuid;// 主律师
		private String lawyerName;
		private String lawyerFirm;
		private String lawyerPath;
		/**
		 * This is the code another user sends as AdvisoryAddSv4UserRequest.shareCode to join the
		 * service.
		 */
		private String shareCode;// 服务共享码
		/**
		 * Both nested lists are null until set; lawyerList is the page chosen by the request's
		 * userStart and userCount.
		 */
		private List<ACT> actList;
		private List<LAWYER> lawyerList;

		public String getUuid() {
			return uuid;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getPicInfoPath() {
			return picInfoPath;
		}

		public void setPicInfoPath(String picInfoPath) {
			this.picInfoPath = picInfoPath;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public int getValidDays() {
			return validDays;
		}

		public void setValidDays(int validDays) {
			this.validDays = validDays;
		}

		public int getSaleTimes() {
			return saleTimes;
		}

		public void setSaleTimes(int saleTimes) {
			this.saleTimes = saleTimes;
		}

		public String getValidTime() {
			return validTime;
		}

		public void setValidTime(String validTime) {
			this.validTime = validTime;
		}

		public String getAffectAddress() {
			return affectAddress;
		}

		public void setAffectAddress(String affectAddress) {
			this.affectAddress = affectAddress;
		}

		public int getValid() {
			return valid;
		}

		public void setValid(int valid) {
			this.valid = valid;
		}

		public int getIsExpired() {
			return isExpired;
		}

		public void setIsExpired(int isExpired) {
			this.isExpired = isExpired;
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

		public String getLawyerFirm() {
			return lawyerFirm;
		}

		public void setLawyerFirm(String lawyerFirm) {
			this.lawyerFirm = lawyerFirm;
		}

		public String getLawyerPath() {
			return lawyerPath;
		}

		public void setLawyerPath(String lawyerPath) {
			this.lawyerPath = lawyerPath;
		}

		public String getShareCode() {
			return shareCode;
		}

		public void setShareCode(String shareCode) {
			this.shareCode = shareCode;
		}

		public List<ACT> getActList() {
			return actList;
		}

		public void setActList(List<ACT> actList) {
			this.actList = actList;
		}

		public List<LAWYER> getLawyerList() {
			return lawyerList;
		}

		public void setLawyerList(List<LAWYER> lawyerList) {
			this.lawyerList = lawyerList;
		}

		/**
		 * One entry in a service's contents. actType picks one of the two consultation-count
		 * codes, or any other value for a general service item described by actImg, actName and
		 * actDes.
		 */
		public static class ACT {
			private String actType;// TW01-文字咨询次数 DH01-电话咨询次数 其他-服务项目
			/**
			 * actValue is a string for every actType, so a count must be parsed before use.
			 */
			private String actValue;
			private String actImg;
			private String actName;
			private String actDes;

			public String getActType() {
				return actType;
			}

			public void setActType(String actType) {
				this.actType = actType;
			}

			public String getActValue() {
				return actValue;
			}

			public void setActValue(String actValue) {
				this.actValue = actValue;
			}

			public String getActImg() {
				return actImg;
			}

			public void setActImg(String actImg) {
				this.actImg = actImg;
			}

			public String getActName() {
				return actName;
			}

			public void setActName(String actName) {
				this.actName = actName;
			}

			public String getActDes() {
				return actDes;
			}

			public void setActDes(String actDes) {
				this.actDes = actDes;
			}
		}

		/**
		 * One lawyer offering the service, with a price and unit of their own, a profile image
		 * path and profile text.
		 */
		public static class LAWYER {
			private String lawyerID;
			private String lawyerName;
			private String lawyerFirm;
			private int lawyerTeam;// 团队人数
			/**
			 * svPrice holds only the amount and svUnit the unit text, both as strings, so a
			 * display needs both.
			 */
			private String svPrice;// 服务价格
			private String svUnit;// 价格单位
			private String imgPath;
			private String goodAt;
			private String welCome;

			public String getLawyerID() {
				return lawyerID;
			}

			public void setLawyerID(String lawyerID) {
				this.lawyerID = lawyerID;
			}

			public String getLawyerName() {
				return lawyerName;
			}

			public void setLawyerName(String lawyerName) {
				this.lawyerName = lawyerName;
			}

			public String getLawyerFirm() {
				return lawyerFirm;
			}

			public void setLawyerFirm(String lawyerFirm) {
				this.lawyerFirm = lawyerFirm;
			}

			public int getLawyerTeam() {
				return lawyerTeam;
			}

			public void setLawyerTeam(int lawyerTeam) {
				this.lawyerTeam = lawyerTeam;
			}

			public String getSvPrice() {
				return svPrice;
			}

			public void setSvPrice(String svPrice) {
				this.svPrice = svPrice;
			}

			public String getSvUnit() {
				return svUnit;
			}

			public void setSvUnit(String svUnit) {
				this.svUnit = svUnit;
			}

			public String getImgPath() {
				return imgPath;
			}

			public void setImgPath(String imgPath) {
				this.imgPath = imgPath;
			}

			public String getGoodAt() {
				return goodAt;
			}

			public void setGoodAt(String goodAt) {
				this.goodAt = goodAt;
			}

			public String getWelCome() {
				return welCome;
			}

			public void setWelCome(String welCome) {
				this.welCome = welCome;
			}
		}
	}
}
