/*
 * One dispute category from config reply 1003, with its uuid, its display name and the dispute
 * types under it.
 */
package com.altalix.goodlawyer.pub;

import java.util.ArrayList;

/**
 * 纠纷大类及其类型（配置应答 1003 中的传输数据）
 */
public class DisputeCategoryTransferData {
	private String uuid;
	private String name;
	/**
	 * Stays null until it is set, so callers check it before iterating.
	 */
	private ArrayList<DisputeTypeTransferData> mTypes;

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

	public ArrayList<DisputeTypeTransferData> getmTypes() {
		return mTypes;
	}

	public void setmTypes(ArrayList<DisputeTypeTransferData> mTypes) {
		this.mTypes = mTypes;
	}
}
