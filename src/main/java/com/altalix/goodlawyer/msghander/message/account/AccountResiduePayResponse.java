/*
 * Reports a payment order. It carries the order number, and the field that belongs to the channel
 * chosen by the request's payType.
 */
package com.altalix.goodlawyer.msghander.message.account;

/**
 * 充值、支付的应答
 */
public class AccountResiduePayResponse {
	private String code;// 0-成功
	private String msg;
	private String orderNo;// 订单号
	/**
	 * Filled for payType 0. Pass it on to that channel's payment step.
	 */
	private String lanchPay;// 支付宝订单信息
	/**
	 * Filled for payType 1. For a balance payment neither channel field is needed.
	 */
	private String serialNo;// 银联交易流水号

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getLanchPay() {
		return lanchPay;
	}

	public void setLanchPay(String lanchPay) {
		this.lanchPay = lanchPay;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
}
