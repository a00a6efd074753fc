/*
 * Asks to add a service to a user, either after purchase by orderNo or by joining with a
 * shareCode, naming the service and the chosen lawyer.
 */
package com.altalix.goodlawyer.msghander.message.ecommerce;

/**
 * 为用户添加服务的请求：购买后凭订单号，或凭服务共享码加入
 */
public class AdvisoryAddSv4UserRequest {
	private String userUuid;
	/**
	 * shareCode and orderNo are the two ways in, but nothing here stops a caller from setting both
	 * or neither.
	 */
	private String shareCode;
	private String orderNo;
	private String supUuid;// 选定的律师
	private String svUuid;

	public String getUserUuid() {
		return userUuid;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

	public String getShareCode() {
		return shareCode;
	}

	public void setShareCode(String shareCode) {
		this.shareCode = shareCode;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getSupUuid() {
		return supUuid;
	}

	public void setSupUuid(String supUuid) {
		this.supUuid = supUuid;
	}

	public String getSvUuid() {
		return svUuid;
	}

	public void setSvUuid(String svUuid) {
		this.svUuid = svUuid;
	}
}
