package com.altalix.goodlawyer.msghander.message.account;

import java.io.Serializable;

/**注册Register 消息
 */
public class AccountRegisterRequest implements Serializable{
	/**
	 * Fixed at 1L so streams written before a field is added or removed still deserialize, with
	 * the new fields coming back null. Changing this value makes older serialized objects
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	//注册用户手机号
	private String regPhone;	
	//密码
	private String passwd;
	//性别
	private String sex;
	//用户年龄
	private String age;
	//推荐者二维码？
	private String inviteCode;
	//推荐者Mail
	private String email;
	//注册区域
	private String regChannel;
	//注册平台
	private String regPlatform;
	// 地址信息
	private String addressId;
	//昵称
	private String name;
	//简介
	private String welCome;
	//擅长领域
	private String goodAt;
	//获得奖项
	private String awardInfo;
	//学历
	private String education;
	//工龄
	private String workLength;
	//级别
	private String level;
	//认证
	private String lawyerCert;
	//注册路径
	private String selfPath;
	//执业证书照片
	private String picCertificate;
	
	//律所id
	private String lawyerTypeId;
	//律所地址
	private String firmAddress;
	//律所名称
	private String firmName;
	//律所电话
	private String firmPhone;
	
	/**
	 * userType is a free String; nothing here checks it against a known set or against regType.
	 */
	private String userType;
	
	/**
	 * Kept as the caller passes it; no format or expiry check happens in this class.
	 */
	private String validateCode;
	
	public String getValidateCode() {
		return validateCode;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

	/**注册类型
	 */
	private String regType;
	/**
	 * @return the regType
	 */
	public String getRegType() {
		// regType is declared among the methods but is an ordinary instance field; it is
		// serialized with the rest and is null until set.
		return regType;
	}

	/**
	 * @param regType the regType to set
	 */
	public void setRegType(String regType) {
		this.regType = regType;
	}

	/**
	 * @param regPhone the regPhone to set
	 */
	public void setRegPhone(String regPhone) {
		this.regPhone = regPhone;
	}

	/**
	 * @return the regPhone
	 */
	public String getRegPhone() {
		return regPhone;
	}

	/**
	 * @param password the passwd to set
	 */
	public void setPasswd(String password) {
		// The parameter is named password but fills passwd; the value is stored exactly as passed.
		this.passwd = password;
	}

	/**
	 * @return the passwd
	 */
	public String getPasswd() {
		return passwd;
	}

	/**
	 * @return the sex
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * @param sex the sex to set
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * @return the age
	 */
	public String getAge() {
		// age is a String here while AccountPersonalInfoResponse holds it as an int, so moving a
		// value between them needs a parse that can fail on non-digits.
		return age;
	}

	/**
	 * @param age the age to set
	 */
	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * @param inviteCode the inviteCode to set
	 */
	public void setInviteCode(String inviteCode) {
		// Every field in this class defaults to null, and inviteCode, email and the firm fields
		// may be left that way.
		this.inviteCode = inviteCode;
	}

	/**
	 * @return the inviteCode
	 */
	public String getInviteCode() {
		return inviteCode;
	}

	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param regChannel the regChannel to set
	 */
	public void setRegChannel(String regChannel) {
		this.regChannel = regChannel;
	}

	/**
	 * @return the regChannel
	 */
	public String getRegChannel() {
		return regChannel;
	}

	/**
	 * @param regPlatform the regPlatform to set
	 */
	public void setRegPlatform(String regPlatform) {
		this.regPlatform = regPlatform;
	}

	/**
	 * @return the regPlatform
	 */
	public String getRegPlatform() {
		return regPlatform;
	}

	/**
	 * @param addressId the addressId to set
	 */
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	/**
	 * @return the addressId
	 */
	public String getAddressId() {
		return addressId;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the welCome
	 */
	public String getWelCome() {
		return welCome;
	}

	/**
	 * @param welCome the welCome to set
	 */
	public void setWelCome(String welCome) {
		this.welCome = welCome;
	}

	/**
	 * @return the goodAt
	 */
	public String getGoodAt() {
		return goodAt;
	}

	/**
	 * @param goodAt the goodAt to set
	 */
	public void setGoodAt(String goodAt) {
		this.goodAt = goodAt;
	}

	/**
	 * @return the awardInfo
	 */
	public String getAwardInfo() {
		return awardInfo;
	}

	/**
	 * @param awardInfo the awardInfo to set
	 */
	public void setAwardInfo(String awardInfo) {
		this.awardInfo = awardInfo;
	}

	/**
	 * @return the education
	 */
	public String getEducation() {
		return education;
	}

	/**
	 * @param education the education to set
	 */
	public void setEducation(String education) {
		this.education = education;
	}

	/**
	 * @return the workLength
	 */
	public String getWorkLength() {
		return workLength;
	}

	/**
	 * @param workLength the workLength to set
	 */
	public void setWorkLength(String workLength) {
		this.workLength = workLength;
	}

	/**
	 * @return the level
	 */
	public String getLevel() {
		return level;
	}

	/**
	 * @param level the level to set
	 */
	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * @return the lawyerCert
	 */
	public String getLawyerCert() {
		return lawyerCert;
	}

	/**
	 * @param lawyerCert the lawyerCert to set
	 */
	public void setLawyerCert(String lawyerCert) {
		this.lawyerCert = lawyerCert;
	}

	/**
	 * @return the selfPath
	 */
	public String getSelfPath() {
		return selfPath;
	}

	/**
	 * @param selfPath the selfPath to set
	 */
	public void setSelfPath(String selfPath) {
		this.selfPath = selfPath;
	}

	/**
	 * @return the picCertificate
	 */
	public String getPicCertificate() {
		// Stored as given; no check ties it to lawyerCert.
		return picCertificate;
	}

	/**
	 * @param picCertificate the picCertificate to set
	 */
	public void setPicCertificate(String picCertificate) {
		this.picCertificate = picCertificate;
	}

	/**
	 * @return the lawyerTypeId
	 */
	public String getLawyerTypeId() {
		return lawyerTypeId;
	}

	/**
	 * @param lawyerTypeId the lawyerTypeId to set
	 */
	public void setLawyerTypeId(String lawyerTypeId) {
		// lawyerTypeId, firmAddress, firmName and firmPhone are set independently; none is
		// required by this class.
		this.lawyerTypeId = lawyerTypeId;
	}

	/**
	 * @return the firmAddress
	 */
	public String getFirmAddress() {
		return firmAddress;
	}

	/**
	 * @param firmAddress the firmAddress to set
	 */
	public void setFirmAddress(String firmAddress) {
		this.firmAddress = firmAddress;
	}

	/**
	 * @return the firmName
	 */
	public String getFirmName() {
		return firmName;
	}

	/**
	 * @param firmName the firmName to set
	 */
	public void setFirmName(String firmName) {
		this.firmName = firmName;
	}

	/**
	 * @return the firmPhone
	 */
	public String getFirmPhone() {
		return firmPhone;
	}

	/**
	 * @param firmPhone the firmPhone to set
	 */
	public void setFirmPhone(String firmPhone) {
		this.firmPhone = firmPhone;
	}

	/**
	 * @return the userType
	 */
	public String getUserType() {
		return userType;
	}

	/**
	 * @param userType the userType to set
	 */
	public void setUserType(String userType) {
		this.userType = userType;
	}
	
	
}
