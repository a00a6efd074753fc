/*
 * Carries one phone appointment for transfer: the related consultation and lawyer ids, price,
 * appointment date, a phone number, the lawyer's name, office, strength, phone number and icon
 * content, and an int state. The constructor sets all eleven values, and accessors read or replace
 * them one at a time, with nothing derived.
 */
package com.altalix.goodlawyer.pub;

import java.util.Date;

public class PhoneAppointmentTransferData {
	private String relatedConsultId;//关联的咨询id

	private String lawyerId;//律师id

	private float price;//价格


	
	private Date appointmentDate;//预约时间

	/**
	 * This number is kept apart from lawyerPhoneNumber; the two are set through different
	 * constructor arguments and accessors.
	 */
	private String phoneNumber;//电话号码

	

	private String lawyerName;//律师姓名

	private String lawyerOffice;//律师事务所名称

	private String strenth;//律师竞争力

	/**
	 * The values this int can take are not defined in this class; it is stored and returned
	 * unchanged.
	 */
	private int currentState;
	
	private String iconContent;
	
	private String lawyerPhoneNumber;
	
	/**
	 * The argument order differs from the field order: lawyerPhoneNumber comes before strenth, and
	 * phoneNumber comes right after the date. Several adjacent arguments are Strings, so a swap
	 * still compiles.
	 */
	public PhoneAppointmentTransferData(String relatedConsultId,
			String lawyerId, float price, Date appointmentDate,
			String phoneNumber, String lawyerName, String lawyerOffice,
			String lawyerPhoneNumber,String strenth,
			int currentState,String iconContent) {
		super();
		this.relatedConsultId = relatedConsultId;
		this.lawyerId = lawyerId;
		this.price = price;
		this.appointmentDate = appointmentDate;
		this.phoneNumber = phoneNumber;
		this.lawyerName = lawyerName;
		this.lawyerOffice = lawyerOffice;
		this.lawyerPhoneNumber = lawyerPhoneNumber;
		this.strenth = strenth;
		this.currentState = currentState;
		this.iconContent = iconContent;
	}
	public String getLawyerId() {
		return lawyerId;
	}
	public void setLawyerId(String lawyerId) {
		this.lawyerId = lawyerId;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public Date getAppointmentDate() {
		return appointmentDate;
	}
	public void setAppointmentDate(Date appointmentDate) {
		this.appointmentDate = appointmentDate;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	
	public String getLawyerName() {
		return lawyerName;
	}
	public void setLawyerName(String lawyerName) {
		this.lawyerName = lawyerName;
	}
	public String getLawyerOffice() {
		return lawyerOffice;
	}
	public void setLawyerOffice(String lawyerOffice) {
		this.lawyerOffice = lawyerOffice;
	}
	
	
	
	public String getStrenth() {
		return strenth;
	}
	public void setStrenth(String strenth) {
		this.strenth = strenth;
	}
	public String getRelatedConsultId() {
		return relatedConsultId;
	}
	public void setRelatedConsultId(String relatedConsultId) {
		this.relatedConsultId = relatedConsultId;
	}
	public int getCurrentState() {
		return currentState;
	}
	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}
	public String getIconContent() {
		return iconContent;
	}
	public void setIconContent(String iconContent) {
		this.iconContent = iconContent;
	}
	public String getLawyerPhoneNumber() {
		return lawyerPhoneNumber;
	}
	public void setLawyerPhoneNumber(String lawyerPhoneNumber) {
		this.lawyerPhoneNumber = lawyerPhoneNumber;
	}
	
}
