/*
 * Holds a user's account profile as it arrives with login replies; it has only getters, so code
 * using it cannot change an instance through its API.
 */
package com.altalix.goodlawyer.pub;

/**
 * 用户账户信息（登录应答 1、500、501 的 returnJsonContent）
 */
public class AccountInfoTransferData {
	private String uuid;
	/**
	 * city_name and province_name use underscores, unlike the camel-case names of the other
	 * fields.
	 */
	private String city_name;// 城市
	private String province_name;// 省份
	private String name;// 真实姓名
	private String sex;
	private String cardId;// 身份证号
	private String address;
	/**
	 * A millisecond count in a long, so an absent birthday also reads as 0.
	 */
	private long birthday;// 毫秒
	private String phoneNumber;// 登录手机号
	private String invitCode;// 邀请码
	private String userNickName;

	public String getUuid() {
		return uuid;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getCardId() {
		return cardId;
	}

	public String getAddress() {
		return address;
	}

	public long getBirthday() {
		return birthday;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getInvitCode() {
		return invitCode;
	}

	public String getUserNickName() {
		return userNickName;
	}
}
