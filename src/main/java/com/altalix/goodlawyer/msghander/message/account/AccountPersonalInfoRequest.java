/*
 * Carries the user's profile fields, keyed by userId, both for reading the profile and for saving
 * it. Every field, age included, is a String, so nothing here checks that age is numeric or that
 * email has a valid form.
 */
package com.altalix.goodlawyer.msghander.message.account;

/**
 * 个人信息查询、保存
 */
public class AccountPersonalInfoRequest {
	private String userId;
	private String phone;
	private String nickname;
	private String email;
	/**
	 * Holds a picture path, such as an uploaded image's path, not the image data.
	 */
	private String selfPic;
	private String age;
	private String sex;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSelfPic() {
		return selfPic;
	}

	public void setSelfPic(String selfPic) {
		this.selfPic = selfPic;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
