package com.altalix.goodlawyer.msghander.message.account;

/**企业注册请求信息查询
 */
public class AccountCompanySelectRequest {
	// 用户标志
	private String userUuid;
	
	// 公司注册号
	private String companyCode;

	/**
	 * @param userUuid the userUuid to set
	 */
	public void setUserUuid(String userUuid) {
		// Stored as given with no check, so null or empty values reach whoever reads the request.
		this.userUuid = userUuid;
	}

	/**
	 * @return the userUuid
	 */
	public String getUserUuid() {
		return userUuid;
	}

	/**
	 * @param companyCode the companyCode to set
	 */
	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	/**
	 * @return the companyCode
	 */
	public String getCompanyCode() {
		return companyCode;
	}
}
