/*
 * Holds the signed-in user's profile as kept on the device. It can be built empty and filled
 * through setters, or filled in one call through the eleven-argument constructor. Every field
 * starts as null under the no-argument constructor. Sex, phone number and invitation code are
 * plain strings that are stored as given.
 */
package com.altalix.goodlawyer.data;

import java.util.Date;

//本地保存的用户账户信息
public class AccountInfoData {

	private String uuid;
	private String mCityName;// 城市
	private String mProvinceName;// 省份
	private String mName;// 真实姓名
	private String mSex;
	private String mCardId;// 身份证号
	private String mAddress;
	private Date mBirthday;
	private String mPhoneNumber;// 登录手机号
	private String mInvitCode;// 邀请码
	private String mUserNickName;

	/**
	 * Leaves every field null, for callers that fill the profile through setters.
	 */
	public AccountInfoData() {

	}

	/**
	 * Nine of the eleven parameters are Strings lying side by side, so two swapped arguments, such
	 * as cityName and provinceName, still compile and land in the wrong fields. Keep the call
	 * order exactly as declared.
	 */
	public AccountInfoData(String uuid, String cityName, String provinceName,
			String name, String sex, String cardId, String address,
			Date birthday, String phoneNumber, String invitCode,
			String userNickName) {
		this.uuid = uuid;
		this.mCityName = cityName;
		this.mProvinceName = provinceName;
		this.mName = name;
		this.mSex = sex;
		this.mCardId = cardId;
		this.mAddress = address;
		this.mBirthday = birthday;
		this.mPhoneNumber = phoneNumber;
		this.mInvitCode = invitCode;
		this.mUserNickName = userNickName;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getSex() {
		return mSex;
	}

	public void setSex(String sex) {
		this.mSex = sex;
	}

	public Date getBirthday() {
		return mBirthday;
	}

	/**
	 * Stores the caller's Date instance itself. Changing that Date afterwards also changes the
	 * birthday held here.
	 */
	public void setBirthday(Date birthday) {
		this.mBirthday = birthday;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.mPhoneNumber = phoneNumber;
	}

	public String getInvitCode() {
		return mInvitCode;
	}

	public void setInvitCode(String invitCode) {
		this.mInvitCode = invitCode;
	}

	public String getUserNickName() {
		return mUserNickName;
	}

	public void setUserNickName(String userNickName) {
		this.mUserNickName = userNickName;
	}
}
