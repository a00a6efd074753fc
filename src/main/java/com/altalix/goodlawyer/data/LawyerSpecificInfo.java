/*
 * Holds the longer detail texts for one lawyer: a specialty description, personal information and
 * office details, keyed by a uuid string. Values are set in the constructor and exposed through
 * plain getters and setters, with no checks on null or empty input.
 */
package com.altalix.goodlawyer.data;

public class LawyerSpecificInfo {
	private String uuid;
	private String mStrenthContent;
	private String mPersonalInfoContent;
	private String mLawyerOfficeDetail;
	/**
	 * Stores the four strings as given, in the order uuid, specialty, personal info, office
	 * detail.
	 */
	public LawyerSpecificInfo(String uuid, String strenthContent,
			String personalInfoContent, String lawyerOfficeDetail) {
		super();
		this.uuid = uuid;
		mStrenthContent = strenthContent;
		mPersonalInfoContent = personalInfoContent;
		mLawyerOfficeDetail = lawyerOfficeDetail;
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
