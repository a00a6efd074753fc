package com.altalix.goodlawyer.msghander.message.account;

/**律师工作时间查询请求信息
 */
public class AccountLawyerTimeSelectRequest {
	/**
	 * The only field; it stays null until setLawyerUuid is called.
	 */
	private String lawyerUuid;

	/**
	 * @param lawyerUuid the lawyerUuid to set
	 */
	public void setLawyerUuid(String lawyerUuid) {
		this.lawyerUuid = lawyerUuid;
	}

	/**
	 * @return the lawyerUuid
	 */
	public String getLawyerUuid() {
		return lawyerUuid;
	}
	
	
}
