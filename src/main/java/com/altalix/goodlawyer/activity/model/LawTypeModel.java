/*
 * Holds one law type: its code, display name and icon path, each with a getter and setter.
 */
package com.altalix.goodlawyer.activity.model;

/**
 * 法律类型
 */
public class LawTypeModel {
	//类型编码
	private String code;
	//类型名称
	private String name;
	//图标路径
	private String imgPath;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
