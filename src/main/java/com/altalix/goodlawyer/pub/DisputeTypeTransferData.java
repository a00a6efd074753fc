/*
 * One dispute type inside a category of config reply 1003, identified by uuid and shown by name.
 */
package com.altalix.goodlawyer.pub;

/**
 * 纠纷类型（配置应答 1003 中的传输数据）
 */
public class DisputeTypeTransferData {
	private String uuid;
	private String name;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
