/*
 * Returns the user's company, if they have one, with the same descriptive fields used to create
 * it. It adds the company id, the creator's id and a certification status. Check returnCode before
 * reading the company fields, because "1" reports that there is no company. A status that never
 * arrives defaults to the int 0, which reads as not certified because only 1 means certified.
 * Comparing userUuid with the current user's id tells whether that user created the company.
 */
package com.altalix.goodlawyer.msghander.message.account;

/**
 * 企业查询的应答
 */
public class AccountCompanySelectResponse {
	private String returnCode;// 0-有企业，1-无
	private String msg;
	/**
	 * This is the company's own id, the value that update and delete requests send as uuid.
	 */
	private String uuid;
	private String companyName;
	private String certPath;
	private String phone;
	private String area;
	private String address;
	private String website;
	private String mail;
	/**
	 * The code others give when they ask to join this company.
	 */
	private String companyCode;
	private String userUuid;// 创建者
	private int status;// 1-已认证

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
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

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getUserUuid() {
		return userUuid;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
