/*
 * Sends changed company details. The fields match the create request, except that the company code
 * is left out and the company id picks which record to change. Every field is a String and none is
 * checked here. userUuid names the user making the change, and it is kept apart from uuid, which
 * names the company.
 */
package com.altalix.goodlawyer.msghander.message.account;

/**
 * 修改企业信息
 */
public class AccountCompanyUpdateRequest {
	private String userUuid;
	private String uuid;// 企业ID
	private String companyName;
	private String certPath;
	private String phone;
	/**
	 * Like the create request, this holds a district code, not a place name.
	 */
	private String area;
	private String address;
	private String website;
	private String mail;

	public String getUserUuid() {
		return userUuid;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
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
}
