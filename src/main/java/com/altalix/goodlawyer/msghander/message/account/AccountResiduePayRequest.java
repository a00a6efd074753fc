/*
 * Starts a payment or a top-up. The amount is a string, and three int codes choose the channel,
 * the direction and the reason. Unset ints default to 0. An empty request therefore means channel
 * 0 and top-up, with reasonType 0, which is none of the listed reasons. For example, paying a
 * phone consultation from the balance sets payType 2, type 1 and reasonType 2.
 */
package com.altalix.goodlawyer.msghander.message.account;

/**
 * 充值、支付
 */
public class AccountResiduePayRequest {
	private String userId;
	/**
	 * The amount is sent as text exactly as given. Nothing here checks its format or its sign.
	 */
	private String totalFee;// 金额
	private String subject;
	private String body;
	private int payType;// 0-支付宝，1-银联，2-余额
	private int type;// 0-充值，1-付费
	private int reasonType;// 1-律师问题，2-电话咨询，3-充值，4-电商服务

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getReasonType() {
		return reasonType;
	}

	public void setReasonType(int reasonType) {
		this.reasonType = reasonType;
	}
}
