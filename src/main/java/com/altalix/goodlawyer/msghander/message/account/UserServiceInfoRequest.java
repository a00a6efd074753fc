package com.altalix.goodlawyer.msghander.message.account;

/**用户相关服务信息
 */
public class UserServiceInfoRequest {
	
	private String userUuid;
	/**
	 * Defaults to TW01 when never set; setActType(null) replaces it with null rather than
	 * restoring the default.
	 */
	private String actType = "TW01";
	
	/**
	 * @return the userUuid
	 */
	public String getUserUuid() {
		return userUuid;
	}
	/**
	 * @param userUuid the userUuid to set
	 */
	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}


	/**
	 * @return the actType
	 */
	public String getActType() {
		return actType;
	}
	/**
	 * @param actType the actType to set
	 */
	public void setActType(String actType) {
		this.actType = actType;
	}
	
}
