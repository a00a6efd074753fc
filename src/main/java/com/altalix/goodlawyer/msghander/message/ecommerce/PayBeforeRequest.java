/*
 * Asks, before payment for a service, whether the purchase can go ahead, naming the buyer, lawyer,
 * service and amount.
 */
package com.altalix.goodlawyer.msghander.message.ecommerce;

/**
 * 购买电商服务前的检查请求
 */
public class PayBeforeRequest {
	private String userId;
	private String type;// 4-电商服务
	/**
	 * totalFee is a whole number here, while PayBeforeResponse returns the amount due as a float.
	 */
	private int totalFee;
	private String lawyerId;
	private String sourceId;// 服务UUID

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(int totalFee) {
		this.totalFee = totalFee;
	}

	public String getLawyerId() {
		return lawyerId;
	}

	public void setLawyerId(String lawyerId) {
		this.lawyerId = lawyerId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
}
