/*
 * Result of adding a service to a user: a status code string and a message.
 */
package com.altalix.goodlawyer.msghander.message.ecommerce;

/**
 * 为用户添加服务的应答
 */
public class AdvisoryAddSv4UserResponse {
	private String code;// 0-成功
	private String msg;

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
}
