/*
 * Holds a lawyer's detail texts keyed by uuid: strength content, personal information and office
 * detail. All four are strings set by the constructor and exposed through plain getters and
 * setters with no checks.
 */
package com.altalix.goodlawyer.pub;

public class LawyerSpecificInfoTransferData {
	private String uuid;
	private String mStrenthContent;//竞争力
	private String mPersonalInfoContent;//个人信息
	private String mLawyerOfficeDetail;//服务所信息
	/**
	 * The four String arguments run uuid, strength, personal info, office detail; the compiler
	 * cannot catch a swap, so keep this order.
	 */
	public LawyerSpecificInfoTransferData(String uuid, String mStrenthContent,
			String mPersonalInfoContent, String mLawyerOfficeDetail) {
		super();
		this.uuid = uuid;
		this.mStrenthContent = mStrenthContent;
		this.mPersonalInfoContent = mPersonalInfoContent;
		this.mLawyerOfficeDetail = mLawyerOfficeDetail;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getmStrenthContent() {
		return mStrenthContent;
	}
	public void setmStrenthContent(String mStrenthContent) {
		this.mStrenthContent = mStrenthContent;
	}
	public String getmPersonalInfoContent() {
		return mPersonalInfoContent;
	}
	public void setmPersonalInfoContent(String mPersonalInfoContent) {
		this.mPersonalInfoContent = mPersonalInfoContent;
	}
	public String getmLawyerOfficeDetail() {
		return mLawyerOfficeDetail;
	}
	public void setmLawyerOfficeDetail(String mLawyerOfficeDetail) {
		this.mLawyerOfficeDetail = mLawyerOfficeDetail;
	}
	
	
}
