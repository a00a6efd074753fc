package com.altalix.goodlawyer.msghander.message.account;

import java.util.Date;

/**个人信息查询返回参数设置
 */
public class AccountPersonalInfoResponse {
	// 返回代码
	private String code;
	
	// 返回错误信息
	private String msg;
	
	// 用户手机号
	private String regPhone;
	
	/**
	 * Separate from regPhone; the two are set independently and may differ or be null on their
	 * own.
	 */
	private String phone;
	private String nickname;
	private String sex;
	/**
	 * Primitive int, so an age that was never set reads as 0 rather than null.
	 */
	private int age;
	private String education;
	/**
	 * level and levelName are set separately; nothing here keeps the name in step with the level.
	 */
	private String level;
	private String levelName;
	private String goodAt;
	private String inviteCode;
	/**
	 * The Date is held by reference: setEndTime and getEndTime neither copy it, so a change made
	 * to the object by any holder shows up here.
	 */
	private Date endTime;
	private String email;
	private String regPlatform;
	/**
	 * workLength is a String while age is an int; readers must not assume a numeric form.
	 */
	private String workLength;
	/**
	 * Kept as a String, so the 1 and 2 codes are not checked when set.
	 */
	private String lawyerCert;//律师执业证书认证正反面，1正面，2反面
	/**
	 * blance, evaluation and totalCost are floats with about seven significant digits; 0.1f, for
	 * example, is stored as the nearest binary value, not exactly 0.1.
	 */
	private float blance;
	private float evaluation;
	/**
	 * score, onlineTime and awardTimes default to 0 when never set, which cannot be told apart
	 * from a real zero.
	 */
	private int score;
	private int  onlineTime;
	private float totalCost;
	private String status;
	private String awardInfo;
	private String welCome;
	
	private String picCertificate;
	
	private String selfPic;
	
	private int awardTimes;
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		// code and msg are set independently; nothing here ties a message to a given code.
		this.code = code;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param msg the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param nickname the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param sex the sex to set
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * @return the sex
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * @param age the age to set
	 */
	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * @return the age
	 */
	public int getAge() {
		return age;
	}

	/**
	 * Stores the invite code as given; null and empty strings are kept unchanged.
	 */
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	/**
	 * @return the inviteCode
	 */
	public String getInviteCode() {
		return inviteCode;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return the endTime
	 */
	public Date getEndTime() {
		return endTime;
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
	 * @param selfPic the selfPic to set
	 */
	public void setSelfPic(String selfPic) {
		this.selfPic = selfPic;
	}

	/**
	 * @return the selfPic
	 */
	public String getSelfPic() {
		return selfPic;
	}
	
	
	/**
	 * @param levelName the levelName to set
	 */
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	/**
	 * @return the levelName
	 */
	public String getLevelName() {
		return levelName;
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
	 * @param blance the blance to set
	 */
	public void setBlance(float blance) {
		this.blance = blance;
	}

	/**
	 * @return the blance
	 */
	public float getBlance() {
		return blance;
	}

	/**
	 * @param score the score to set
	 */
	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * @return the score
	 */
	public int getScore() {
		return score;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param totalCost the totalCost to set
	 */
	public void setTotalCost(float totalCost) {
		this.totalCost = totalCost;
	}

	/**
	 * @return the totalCost
	 */
	public float getTotalCost() {
		return totalCost;
	}

	/**
	 * @param onlineTime the onlineTime to set
	 */
	public void setOnlineTime(int onlineTime) {
		this.onlineTime = onlineTime;
	}

	/**
	 * @return the onlineTime
	 */
	public int getOnlineTime() {
		return onlineTime;
	}

	/**
	 * @param awardTimes the awardTimes to set
	 */
	public void setAwardTimes(int awardTimes) {
		this.awardTimes = awardTimes;
	}

	/**
	 * @return the awardTimes
	 */
	public int getAwardTimes() {
		return awardTimes;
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
	 * @param evaluation the evaluation to set
	 */
	public void setEvaluation(float evaluation) {
		this.evaluation = evaluation;
	}

	/**
	 * @return the evaluation
	 */
	public float getEvaluation() {
		return evaluation;
	}

	/**
	 * @param lawyerCert the lawyerCert to set
	 */
	public void setLawyerCert(String lawyerCert) {
		this.lawyerCert = lawyerCert;
	}

	/**
	 * @return the lawyerCert
	 */
	public String getLawyerCert() {
		return lawyerCert;
	}

	/**
	 * @param level the level to set
	 */
	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * @return the level
	 */
	public String getLevel() {
		return level;
	}

	/**
	 * @param workLength the workLength to set
	 */
	public void setWorkLength(String workLength) {
		this.workLength = workLength;
	}

	/**
	 * @return the workLength
	 */
	public String getWorkLength() {
		return workLength;
	}

	/**
	 * @param picCertificate the picCertificate to set
	 */
	public void setPicCertificate(String picCertificate) {
		this.picCertificate = picCertificate;
	}

	/**
	 * @return the picCertificate
	 */
	public String getPicCertificate() {
		return picCertificate;
	}

	/**
	 * @param education the education to set
	 */
	public void setEducation(String education) {
		this.education = education;
	}

	/**
	 * @return the education
	 */
	public String getEducation() {
		return education;
	}

	/**
	 * @param awardInfo the awardInfo to set
	 */
	public void setAwardInfo(String awardInfo) {
		this.awardInfo = awardInfo;
	}

	/**
	 * @return the awardInfo
	 */
	public String getAwardInfo() {
		return awardInfo;
	}

	/**
	 * @param goodAt the goodAt to set
	 */
	public void setGoodAt(String goodAt) {
		this.goodAt = goodAt;
	}

	/**
	 * @return the goodAt
	 */
	public String getGoodAt() {
		return goodAt;
	}

	/**
	 * @param welCome the welCome to set
	 */
	public void setWelCome(String welCome) {
		this.welCome = welCome;
	}

	/**
	 * @return the welCome
	 */
	public String getWelCome() {
		return welCome;
	}
	

}
