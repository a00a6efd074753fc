/*
 * Carries the data for creating a company, or for joining one by its code. Every field is a String
 * and nothing here checks it. Phone and mail are passed on as given, and CheckUtil's format checks
 * apply only if the caller runs them first. The certificate path refers to an image that has
 * already been uploaded. area holds a district code, not a place name.
 */
package com.altalix.goodlawyer.msghander.message.account;

/**
 * 创建企业、凭企业编码加入企业
 */
public class AccountCompanyInsertRequest {
	private String userUuid;
	private String companyName;
	/**
	 * This is a path to an uploaded file, not image data. A FileUploadResponse's imgPath is the
	 * kind of value this field holds.
	 */
	private String certPath;// 证件照路径
	private String phone;
	private String area;// 区县编码
	private String address;
	private String website;
	private String mail;
	/**
	 * Only this field identifies a company that already exists; the other fields describe a new
	 * one.
	 */
	private String companyCode;// 企业编码

	public String getUserUuid() {
		return userUuid;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCertPath() {
		return certPath;
	}

	public void setCertPath(String certPath) {
		this.certPath = certPath;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
}
