/*
 * Mutable holder for one lawyer's profile as returned by the detail lookup, with a status code and
 * message stored beside the profile fields. Each field has a plain getter and setter with no
 * checks or conversion. Fields left unset stay null for strings and 0.0 for the float prices and
 * rating. The search response holds a list of these objects, one per lawyer found.
 */
package com.altalix.goodlawyer.msghander.message;

public class LawyerDetailResponse {

	/**
	 * Prices and rating are primitives, so an unset price reads as 0.0 and cannot be told apart
	 * from a real zero.
	 */
	private float imageTextPirce;
	private float phonePrice;
	private String lawFirm;
	private String lawyerUuid;
	private String phone;
	private String education;
	private String awardInfo;
	private String goodAt;
	private String welCome;

	//邀请码
	private String inviteCode;

	//创建时间
	private String createTime;

	//邮箱
	private String email;

	/**
	 * The status code and message travel inside the profile object itself rather than in a
	 * wrapper, and are set and read like any other property.
	 */
	private String returnCode;
	private String msg;
	private String lawyerName;
	/**
	 * Held as a float here, whereas the search response keeps its own evaluation as a String, so a
	 * value moved between the two needs converting.
	 */
	private float evaluation;
	private String selfPath;

	private String lawyerCert;   //  证书
	private String picCertificate;// 执照图

	private String level;          //律师级别
	private String workLength;      //从业年限

	/**
	 * A third price beside imageTextPirce and phonePrice; all three are float and read 0.0 until
	 * set.
	 */
	private float persionalLawyerPrice;// 私人律师价格


	public String getLawFirm() {
		return lawFirm;
	}

	public void setLawFirm(String lawFirm) {
		this.lawFirm = lawFirm;
	}

	public String getLawyerUuid() {
		return lawyerUuid;
	}

	public void setLawyerUuid(String lawyerUuid) {
		this.lawyerUuid = lawyerUuid;
	}

	public void setPicCertificate(String picCertificate) {
		this.picCertificate = picCertificate;
	}

	public String getPicCertificate() {
		return this.picCertificate;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return this.phone;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getEducation() {
		return this.education;
	}

	public void setAwardInfo(String awardInfo) {
		this.awardInfo = awardInfo;
	}

	public String getAwardInfo() {
		return this.awardInfo;
	}

	public void setGoodAt(String goodAt) {
		this.goodAt = goodAt;
	}

	public String getGoodAt() {
		return this.goodAt;
	}

	public void setWelCome(String welCome) {
		this.welCome = welCome;
	}

	public String getWelCome() {
		return this.welCome;
	}


	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getInviteCode() {
		return this.inviteCode;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return this.createTime;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return this.email;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnCode() {
		return this.returnCode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return this.msg;
	}

	public void setLawyerName(String lawyerName) {
		this.lawyerName = lawyerName;
	}

	public String getLawyerName() {
		return this.lawyerName;
	}

	public void setEvaluation(float evaluation) {
		this.evaluation = evaluation;
	}

	public float getEvaluation() {
		return this.evaluation;
	}

	public void setSelfPath(String selfPath) {
		this.selfPath = selfPath;
	}

	public String getSelfPath() {
		return this.selfPath;
	}


	public void setLawyerCert(String lawyerCert) {
		this.lawyerCert = lawyerCert;
	}

	public String getLawyerCert() {
		return this.lawyerCert;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevel() {
		return this.level;
	}

	public void setWorkLength(String workLength) {
		this.workLength = workLength;
	}

	public String getWorkLength() {
		return this.workLength;
	}

	/**
	 * The accessor pair keeps the field's spelling, so its JavaBeans property name is
	 * imageTextPirce. Renaming either side changes that name.
	 */
	public void setImageTextPirce(float imageTextPirce) {
		this.imageTextPirce = imageTextPirce;
	}

	public float getImageTextPirce() {
		return this.imageTextPirce;
	}

	public void setPhonePrice(float phonePrice) {
		this.phonePrice = phonePrice;
	}

	public float getPhonePrice() {
		return this.phonePrice;
	}

	public void setPersionalLawyerPrice(float persionalLawyerPrice) {
		this.persionalLawyerPrice = persionalLawyerPrice;
	}

	public float getPersionalLawyerPrice() {
		return this.persionalLawyerPrice;
	}

}
