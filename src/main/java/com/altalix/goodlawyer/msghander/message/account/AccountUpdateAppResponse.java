/*
 * Carries the answer to an update check: a status string plus, in the nested ReturnMsg, the new
 * version's name, change notes, download location and a force flag. Both levels are bare fields
 * with getters and setters, so nothing here checks that returnMsg is set when returnCode reports a
 * new version.
 */
package com.altalix.goodlawyer.msghander.message.account;

/**检查更新返回消息定义，returnCode为"0"时有新版本，returnMsg为新版本信息
 */
public class AccountUpdateAppResponse {
	
	private String returnCode;
	
	private ReturnMsg returnMsg;

	/**
	 * @return the returnCode
	 */
	public String getReturnCode() {
		return returnCode;
	}

	/**
	 * @param returnCode the returnCode to set
	 */
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	/**
	 * @return the returnMsg
	 */
	public ReturnMsg getReturnMsg() {
		return returnMsg;
	}

	/**
	 * @param returnMsg the returnMsg to set
	 */
	public void setReturnMsg(ReturnMsg returnMsg) {
		this.returnMsg = returnMsg;
	}

	/**
	 * 新版本信息
	 */
	public static class ReturnMsg {
		
		//新版本名称
		private String versionName;
		
		//更新内容
		private String content;
		
		//安装包下载地址
		private String url;
		
		//0 强制更新，1 可以跳过
		private int forceUpdateFlag;

		public String getVersionName() {
			return versionName;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * The sense is inverted: 0 means the update is forced and 1 that it may be skipped, so an
		 * int that was never set reads as forced.
		 */
		public int getForceUpdateFlag() {
			return forceUpdateFlag;
		}

		public void setForceUpdateFlag(int forceUpdateFlag) {
			this.forceUpdateFlag = forceUpdateFlag;
		}
	}
}
