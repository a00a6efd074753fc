package com.altalix.goodlawyer.msghander.message.account;

/**注册时验证码校验
 */
public class AccountRegisterCheckPhoneRequest {
	//注册手机号
	private String regPhone;
	
	//用户类型
	private String userType;

	/**
	 * @return the regPhone
	 */
	public String getRegPhone() {
		return regPhone;
	}

	/**
	 * @param regPhone the regPhone to set
	 */
	public void setRegPhone(String regPhone) {
		// Both fields stay null until set; no format check is made on the phone number or the user
		// type.
		this.regPhone = regPhone;
	}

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
	
	
}
