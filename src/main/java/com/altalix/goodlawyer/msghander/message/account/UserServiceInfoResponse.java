package com.altalix.goodlawyer.msghander.message.account;

/**相关用户服务信息定义
 */
public class UserServiceInfoResponse {
	
	private String msg;
	
	/**
	 * pvdUuid and pvdType are set independently; nothing here requires both or ties them together.
	 */
	private String pvdUuid;

	/**
	 * code and msg are separate; a non-null msg does not imply any particular code.
	 */
	private String code;
	
	// 律师标志
	private String lawyerUuid;
	
	// 服务类型
	private String svType;

	// 用户标志
	private String userUuid;
	
	// 律师与用户服务标识
	private String svUuid;

	// 单项活动类型
	private String actType;

	// 支付类型
	private String payType;

	// 单项活动参考值
	private String actValue;

	// 组合活动参考值
	private String combActValue;

	// 当前单项活动生效标志
	private boolean actEnable;

	// 有组合活动是否允许其他活动
	private boolean combActFlag;

	// 律所、律师、活动模后台返回的服务信息
	private String pvdType;
	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @param msg the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * @return the pvdUuid
	 */
	public String getPvdUuid() {
		return pvdUuid;
	}

	/**
	 * @param pvdUuid the pvdUuid to set
	 */
	public void setPvdUuid(String pvdUuid) {
		this.pvdUuid = pvdUuid;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the lawyerUuid
	 */
	public String getLawyerUuid() {
		return lawyerUuid;
	}

	/**
	 * @param lawyerUuid the lawyerUuid to set
	 */
	public void setLawyerUuid(String lawyerUuid) {
		this.lawyerUuid = lawyerUuid;
	}

	/**
	 * @return the svType
	 */
	public String getSvType() {
		return svType;
	}

	/**
	 * @param svType the svType to set
	 */
	public void setSvType(String svType) {
		this.svType = svType;
	}

	/**
	 * @return the userUuid
	 */
	public String getUserUuid() {
		return userUuid;
	}

	/**
	 * @param userUuid the userUuid to set
	 */
	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

	/**
	 * @return the svUuid
	 */
	public String getSvUuid() {
		return svUuid;
	}

	/**
	 * @param svUuid the svUuid to set
	 */
	public void setSvUuid(String svUuid) {
		this.svUuid = svUuid;
	}

	/**
	 * @return the actType
	 */
	public String getActType() {
		// Unlike UserServiceInfoRequest, actType here has no TW01 default and is null until set.
		return actType;
	}

	/**
	 * @param actType the actType to set
	 */
	public void setActType(String actType) {
		this.actType = actType;
	}

	/**
	 * @return the payType
	 */
	public String getPayType() {
		return payType;
	}

	/**
	 * @param payType the payType to set
	 */
	public void setPayType(String payType) {
		this.payType = payType;
	}

	/**
	 * @return the actValue
	 */
	public String getActValue() {
		return actValue;
	}

	/**
	 * @param actValue the actValue to set
	 */
	public void setActValue(String actValue) {
		this.actValue = actValue;
	}

	/**
	 * @return the combActValue
	 */
	public String getCombActValue() {
		// actValue and combActValue are Strings, so any numeric meaning must be parsed by the
		// reader.
		return combActValue;
	}

	/**
	 * @param combActValue the combActValue to set
	 */
	public void setCombActValue(String combActValue) {
		this.combActValue = combActValue;
	}

	/**
	 * @return the actEnable
	 */
	public boolean isActEnable() {
		// Primitive boolean read through an is-prefixed getter, as JavaBeans expects; an unset
		// flag reads as false, which cannot be told from an explicit false.
		return actEnable;
	}

	/**
	 * @param actEnable the actEnable to set
	 */
	public void setActEnable(boolean actEnable) {
		this.actEnable = actEnable;
	}

	/**
	 * @return the combActFlag
	 */
	public boolean isCombActFlag() {
		// Same rule as actEnable: defaults to false when the response never sets it.
		return combActFlag;
	}

	/**
	 * @param combActFlag the combActFlag to set
	 */
	public void setCombActFlag(boolean combActFlag) {
		this.combActFlag = combActFlag;
	}

	/**
	 * @return the pvdType
	 */
	public String getPvdType() {
		return pvdType;
	}

	/**
	 * @param pvdType the pvdType to set
	 */
	public void setPvdType(String pvdType) {
		this.pvdType = pvdType;
	}

	
}
