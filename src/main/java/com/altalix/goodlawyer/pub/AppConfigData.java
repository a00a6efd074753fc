/*
 * Holds app settings: service phone number, prices, dispute categories, allowed delay days,
 * version, update URL and picture size limits. toJson serializes the whole object through the
 * caller's Gson. fromJson ignores this instance and returns a newly parsed one, so callers must
 * use the return value. The constructor stores its mCurrentVersion argument in mLatestVersion, and
 * getmCurrentVersion and setmCurrentVersion read and write that same field.
 */
package com.altalix.goodlawyer.pub;

import com.google.gson.Gson;

import java.util.ArrayList;

public class AppConfigData implements Jsonable{
	/**
	 * These initial values are overwritten by the constructor, the only one, which assigns every
	 * field.
	 */
	private String mServerCenterPhoneNumber = "";
	private float mGlobalQuestionPrice = 0;
	/**
	 * The constructor and setter store the caller's list itself, so later changes to that list
	 * show through here.
	 */
	private ArrayList<DisputeCategoryTransferData> mTypesArrayList;
	private int mAcceptableDelayDays;
	private String mLatestVersion;
	private String mSoftwareUpdateURL;
	private double mIconPicSizeLimit;
	private double mConversationPicSizeLimit;
	private float mDefaultConsultPhonePrice;
	private float mDefaultConsultWordPrice;
	
	/**
	 * Word price comes before phone price in the parameters, the reverse of the field order;
	 * passing 5f then 8f as the last two arguments sets word price 5 and phone price 8.
	 */
	public AppConfigData(String mServerCenterPhoneNumber, float mGlobalQuestionPrice,
			ArrayList<DisputeCategoryTransferData> mTypesArrayList, int mAcceptableDelayDays,
			String mCurrentVersion, String mSoftwareUpdateURL, double mIconPicSizeLimit, double mConversationPicSizeLimit,
			float mDefaultConsultWordPrice, float mDefaultConsultPhonePrice) {
		super();
		this.mServerCenterPhoneNumber = mServerCenterPhoneNumber;
		this.mGlobalQuestionPrice = mGlobalQuestionPrice;
		this.mTypesArrayList = mTypesArrayList;
		this.mAcceptableDelayDays = mAcceptableDelayDays;
		this.mLatestVersion = mCurrentVersion;
		this.mSoftwareUpdateURL = mSoftwareUpdateURL;
		this.mIconPicSizeLimit = mIconPicSizeLimit;
		this.mConversationPicSizeLimit = mConversationPicSizeLimit;
		this.mDefaultConsultPhonePrice = mDefaultConsultPhonePrice;
		this.mDefaultConsultWordPrice = mDefaultConsultWordPrice;
	}
	public float getmDefaultConsultWordPrice() {
		return mDefaultConsultWordPrice;
	}
	public void setmDefaultConsultWordPrice(float mDefaultConsultWordPrice) {
		this.mDefaultConsultWordPrice = mDefaultConsultWordPrice;
	}
	public float getmDefaultConsultPhonePrice() {
		return mDefaultConsultPhonePrice;
	}
	public void setmDefaultConsultPhonePrice(float mDefaultConsultPhonePrice) {
		this.mDefaultConsultPhonePrice = mDefaultConsultPhonePrice;
	}
	public String getmServerCenterPhoneNumber() {
		return mServerCenterPhoneNumber;
	}
	public void setmServerCenterPhoneNumber(String mServerCenterPhoneNumber) {
		this.mServerCenterPhoneNumber = mServerCenterPhoneNumber;
	}
	public float getmGlobalQuestionPrice() {
		return mGlobalQuestionPrice;
	}
	public void setmGlobalQuestionPrice(float mGlobalQuestionPrice) {
		this.mGlobalQuestionPrice = mGlobalQuestionPrice;
	}
	public ArrayList<DisputeCategoryTransferData> getmTypesArrayList() {
		return mTypesArrayList;
	}
	public void setmTypesArrayList(
			ArrayList<DisputeCategoryTransferData> mTypesArrayList) {
		this.mTypesArrayList = mTypesArrayList;
	}
	/**
	 * Each picture limit has both a double and a float setter; the float one widens to double and
	 * writes the same field.
	 */
	public void setmIconPicSizeLimit(double mIconPicSizeLimit) {
		this.mIconPicSizeLimit = mIconPicSizeLimit;
	}
	public void setmConversationPicSizeLimit(double mConversationPicSizeLimit) {
		this.mConversationPicSizeLimit = mConversationPicSizeLimit;
	}
	public int getmAcceptableDelayDays() {
		return mAcceptableDelayDays;
	}
	public void setmAcceptableDelayDays(int mAcceptableDelayDays) {
		this.mAcceptableDelayDays = mAcceptableDelayDays;
	}
	public String getmCurrentVersion() {
		return mLatestVersion;
	}
	public void setmCurrentVersion(String mCurrentVersion) {
		this.mLatestVersion = mCurrentVersion;
	}
	public String getmSoftwareUpdateURL() {
		return mSoftwareUpdateURL;
	}
	public void setmSoftwareUpdateURL(String mSoftwareUpdateURL) {
		this.mSoftwareUpdateURL = mSoftwareUpdateURL;
	}
	public double getmIconPicSizeLimit() {
		return mIconPicSizeLimit;
	}
	public void setmIconPicSizeLimit(float mIconPicSizeLimit) {
		this.mIconPicSizeLimit = mIconPicSizeLimit;
	}
	public double getmConversationPicSizeLimit() {
		return mConversationPicSizeLimit;
	}
	public void setmConversationPicSizeLimit(float mConversationPicSizeLimit) {
		this.mConversationPicSizeLimit = mConversationPicSizeLimit;
	}
	@Override
	public String toJson(Gson gson) {
		return gson.toJson(this);
	}
	/**
	 * Returns a new object built from the JSON and leaves this instance unchanged.
	 */
	@Override
	public Jsonable fromJson(Gson gson, String strJson) {
		return gson.fromJson(strJson, AppConfigData.class);
	}
}
