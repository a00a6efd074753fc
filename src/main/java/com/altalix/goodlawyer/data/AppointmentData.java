/*
 * Holds one appointment as displayed: lawyer name and office, appointment time, price, both
 * contact numbers, the linked consultation's uuid, a state code, and an avatar bitmap with its
 * path. It only stores values. The constructor sets all ten fields, and each getter and setter
 * reads or writes a single field with no validation.
 */
package com.altalix.goodlawyer.data;

import android.graphics.Bitmap;

import java.util.Date;

public class AppointmentData {
	/**
	 * State codes are grouped by tens: 0 initial, 1x appointed, 2x changes and the consultation
	 * itself, 3x finished but not evaluated, 4x closed. Each shares its value with the
	 * ConversationData constant for the same state, so codes from the two classes compare
	 * directly.
	 */
	public static final int STATE_INITIAL = 0;//初始状态，刚预约还没有提出申请

	public static final int STATE_APPOINTED = 12;// 已预约成功
	public static final int STATE_REQUEST_CHANGE_APPOINTMENT = 21;// 已请求修改预约

	public static final int STATE_APPOINTMENT_CHANGED = 22;// 预约时间已改变
	public static final int STATE_CONSULT_OVER = 23;// 咨询已结束
	public static final int STATE_CONSULTING = 24;// 预约咨询正在进行中
	public static final int STATE_CONSULT_EXPIRE_NOT_FINISH = 25;// 预约咨询已过了约定截止时间，但仍未完成

	public static final int STATE_OVER_BUT_NOT_EVALUATON = 31;// 已完成但尚未评价

	public static final int STATE_CANCELED_CLOSED = 43;// 已取消关闭

	public static final int STATE_NOT_PAY_CLOSED = 44;// 已过期未付款关闭

	public static final int STATE_EVALUATED_CLOSED = 42;// 已评价完成关闭

	public static final int STATE_NOT_EVALUATION_CLOSED = 41;// 未评价关闭

	private Bitmap mIconBitmap;// 用户或律师头像
	private String mLawyerName;// 律师名字
	private String mLawyerOffice;// 所在律所
	private Date mAppointDateTime;// 预约咨询的时间
	private float mPrice;// 咨询费用
	private String mUserContactNumber;
	private String mLawyerContactNumber;
	private String mRelatedConsultId;// 预约项关联的咨询记录的uuid
	/**
	 * Expected to hold one of the STATE_ constants above, but nothing here enforces that; any int
	 * is stored as given.
	 */
	private int currentState;// 当前状态
	private String mIconIndictor;// 头像指示路径

	/**
	 * Arguments are stored as given. The Bitmap and Date are kept by reference, so later changes
	 * the caller makes to them show through the getters.
	 */
	public AppointmentData(Bitmap mIconBitmap, String mLawyerName,
			String mLawyerOffice,
			Date mAppointDateTime, float mPrice, String userContactNumber,
			String lawyerContactNumber, String mRelatedConsultId, int currentState,
			String mIconIndictor) {
		super();
		this.mIconBitmap = mIconBitmap;
		this.mLawyerName = mLawyerName;
		this.mLawyerOffice = mLawyerOffice;
		this.mAppointDateTime = mAppointDateTime;
		this.mPrice = mPrice;
		this.mUserContactNumber = userContactNumber;
		this.mLawyerContactNumber = lawyerContactNumber;
		this.mRelatedConsultId = mRelatedConsultId;
		this.currentState = currentState;
		this.mIconIndictor = mIconIndictor;
	}

	public String getmLawyerName() {
		return mLawyerName;
	}

	public void setmLawyerName(String mLawyerName) {
		this.mLawyerName = mLawyerName;
	}

	public String getmLawyerOffice() {
		return mLawyerOffice;
	}

	public void setmLawyerOffice(String mLawyerOffice) {
		this.mLawyerOffice = mLawyerOffice;
	}



	public Date getmAppointDateTime() {
		return mAppointDateTime;
	}

	public void setmAppointDateTime(Date mAppointDateTime) {
		this.mAppointDateTime = mAppointDateTime;
	}

	public float getmPrice() {
		return mPrice;
	}

	public void setmPrice(float mPrice) {
		this.mPrice = mPrice;
	}

	public String getmRelatedConsultId() {
		return mRelatedConsultId;
	}

	public void setmRelatedConsultId(String mRelatedConsultId) {
		this.mRelatedConsultId = mRelatedConsultId;
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public String getmIconIndictor() {
		return mIconIndictor;
	}

	public void setmIconIndictor(String mIconIndictor) {
		this.mIconIndictor = mIconIndictor;
	}

	public Bitmap getmIconBitmap() {
		return mIconBitmap;
	}

	public void setmIconBitmap(Bitmap mIconBitmap) {
		this.mIconBitmap = mIconBitmap;
	}

	public String getmUserContactNumber() {
		return mUserContactNumber;
	}

	public void setmUserContactNumber(String mUserContactNumber) {
		this.mUserContactNumber = mUserContactNumber;
	}

	public String getmLawyerContactNumber() {
		return mLawyerContactNumber;
	}

	public void setmLawyerContactNumber(String mLawyerContactNumber) {
		this.mLawyerContactNumber = mLawyerContactNumber;
	}



}
