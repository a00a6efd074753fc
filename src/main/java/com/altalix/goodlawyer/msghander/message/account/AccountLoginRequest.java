package com.altalix.goodlawyer.msghander.message.account;

/**登录请求设置
 */
public class AccountLoginRequest {
	
	// 注册用户手机号
	private String regPhone;
	
	// 用户密码
	private String passwd;

	// 用户昵称
	private String name;
	
	// 用户新密码
	private String newpwd;
	
	// 用户ID
	private String userId;
	
	/**
	 * Stored as any string; nothing here enforces the M or F values, so other letters or null pass
	 * through.
	 */
	private String sex;// 性别：M-男，F-女
	
	private String bindingPhone;//用户绑定手机号码
	
	private String loginPlatform;//登录平台 机型 file
	
	private String  selfPic;//个人照片

	/**
	 * Free text; nothing restricts it to the listed login sources, and null is kept.
	 */
	private String thirdTag;//第三方登陆标识 QQ微信微博
	//推送服务userid
	private String pushUserid;
	//推送服务channelid
	private String pushChannelid;
	//验证码
	private String checkCode;
	
	//验证码失效时间
	private String validateCode;


	/**
	 * Kept as a String like every other field here, so no parsing or format check happens on set
	 * or get.
	 */
	public String getValidateCode() {
		return validateCode;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

	/**
	 * @param regPhone the regPhone to set
	 */
	public void setRegPhone(String regPhone) {
		this.regPhone = regPhone;
	}

	/**
	 * @return the thirdTag
	 */
	public String getThirdTag() {
		return thirdTag;
	}

	/**
	 * @param thirdTag the thirdTag to set
	 */
	public void setThirdTag(String thirdTag) {
		this.thirdTag = thirdTag;
	}

	/**
	 * @return the loginPlatform
	 */
	public String getLoginPlatform() {
		return loginPlatform;
	}

	/**
	 * @param loginPlatform the loginPlatform to set
	 */
	public void setLoginPlatform(String loginPlatform) {
		this.loginPlatform = loginPlatform;
	}

	/**
	 * @return the bindingPhone
	 */
	public String getBindingPhone() {
		return bindingPhone;
	}

	/**
	 * @param bindingPhone the bindingPhone to set
	 */
	public void setBindingPhone(String bindingPhone) {
		this.bindingPhone = bindingPhone;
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
		// The parameter is named password but fills the passwd field; the value is stored as
		// passed, with no hashing or trimming.
		this.passwd = password;
	}

	/**
	 * @return the passwd
	 */
	public String getPasswd() {
		return passwd;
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
	 * @param newpwd the newpwd to set
	 */
	public void setNewpwd(String newpwd) {
		// newpwd is independent of passwd; setting one never changes the other.
		this.newpwd = newpwd;
	}

	/**
	 * @return the newpwd
	 */
	public String getNewpwd() {
		return newpwd;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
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
	 * @return the selfPic
	 */
	public String getSelfPic() {
		return selfPic;
	}

	/**
	 * @param selfPic the selfPic to set
	 */
	public void setSelfPic(String selfPic) {
		this.selfPic = selfPic;
	}
	
	/**
	 * @param pushUserid the pushUserid to set
	 */
	public void setPushUserid(String pushUserid) {
		// Same name and String type as the push fields in PushMsgRequest, so values can be copied
		// across without conversion.
		this.pushUserid = pushUserid;
	}

	/**
	 * @return the pushUserid
	 */
	public String getPushUserid() {
		return pushUserid;
	}
	/**
	 * @param pushChannelid the pushChannelid to set
	 */
	public void setPushChannelid(String pushChannelid) {
		this.pushChannelid = pushChannelid;
	}

	/**
	 * @return the pushChannelid
	 */
	public String getPushChannelid() {
		return pushChannelid;
	}

	/**
	 * @param checkCode the checkCode to set
	 */
	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	/**
	 * @return the checkCode
	 */
	public String getCheckCode() {
		return checkCode;
	}
	

}
