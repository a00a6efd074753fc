package com.altalix.goodlawyer.msghander.message.account;

/**检查更新请求消息定义
 */
public class AccountUpdateAppRequest {
	
	//用户类型，客户端为0
	private String userType;
	
	//当前版本号
	private String versionCode;

	/**
	 * @return the userType
	 */
	public String getUserType() {
		return userType;
	}

	/**
	 * @param userType the userType to set
	 */
	public void setUserType(String userType) {
		this.userType = userType;
	}

	/**
	 * @return the versionCode
	 */
	public String getVersionCode() {
		return versionCode;
	}

	/**
	 * @param versionCode the versionCode to set
	 */
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	
}
