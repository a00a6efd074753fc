/*
 * Answer to the pre-payment check: whether payment may proceed, a message, and the amount due.
 */
package com.altalix.goodlawyer.msghander.message.ecommerce;

/**
 * 购买电商服务前的检查应答
 */
public class PayBeforeResponse {
	private String code;// 0-可以支付
	private String msg;
	/**
	 * A float, so an amount such as 9.9 is stored in binary and may not be exact.
	 */
	private float totalFee;// 应付金额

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

	public float getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(float totalFee) {
		this.totalFee = totalFee;
	}
}
