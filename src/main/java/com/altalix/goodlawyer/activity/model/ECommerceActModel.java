/*
 * Serializable holder for one service item: type, value, image, name and description strings, each
 * with a getter and setter, so it can travel in an Intent or Bundle.
 */
package com.altalix.goodlawyer.activity.model;

import java.io.Serializable;

/**
 * 电商服务的服务项目（文字、电话次数以外的活动）
 */
public class ECommerceActModel implements Serializable {

	/**
	 * Fixed version id: if fields change while this stays 1, older serialized forms are still
	 * read, with missing fields left null.
	 */
	private static final long serialVersionUID = 1L;
	// 活动类型
	private String actType;
	// 活动值
	private String actValue;
	// 活动图片
	private String actImg;
	// 活动名称
	private String actName;
	// 活动描述
	private String actDes;

	public String getActType() {
		return actType;
	}

	public void setActType(String actType) {
		this.actType = actType;
	}

	public String getActValue() {
		return actValue;
	}

	public void setActValue(String actValue) {
		this.actValue = actValue;
	}

	public String getActImg() {
		return actImg;
	}

	public void setActImg(String actImg) {
		this.actImg = actImg;
	}

	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public String getActDes() {
		return actDes;
	}

	public void setActDes(String actDes) {
		this.actDes = actDes;
	}
}
