/*
 * A consultation record: question, answer, lawyer office and name, icon data, collected count and
 * flag, mEvaluteLevel, price, category name, active and end times, and a state code. The state
 * constants form numeric bands: 0 is initial, 10 to 12 come before a reply, 20 to 25 cover the
 * reply, appointment and consult stages, 30 and 31 are finishing, and 40 to 44 are closed. The
 * no-arg constructor leaves numbers at 0, the state at STATE_INITIAL, flags false and references
 * null. The other constructor sets all seventeen fields.
 */
package com.altalix.goodlawyer.pub;

import java.util.Date;

public class ConversationTransferData{
	public static final int STATE_INITIAL = 0;
	
	
	public static final int STATE_NOT_REPLY = 10;
	public static final int STATE_NOT_ADMIT = 11;	
	public static final int STATE_APPOINTED = 12;
	
	public static final int STATE_REPLYED = 20;
	public static final int STATE_REQUEST_CHANGE_APPOINTMENT = 21;
	public static final int STATE_APPOINTMENT_CHANGED = 22;
	public static final int STATE_CONSULT_OVER = 23;
	public static final int STATE_CONSULT_ONGOING = 24;
	public static final int STATE_CONSULT_EXPIRE_NOT_FINISH = 25;
	
	public static final int STATE_REQUEST_FINISH = 30;
	public static final int STATE_FINISH_BUT_NOT_EVALUATED = 31;
	/**
	 * Every closed state lies from 40 to 44, so a range test on mCurrentState picks out closed
	 * records.
	 */
	public static final int STATE_NOT_COMPLETED_AND_CLOSED = 40;
	public static final int STATE_NOT_EVALUATED_AND_CLOSED = 41;
	public static final int STATE_EVALUATED_FINISHED_AND_CLOSED = 42;
	public static final int STATE_CANCELED_CLOSED = 43;
	public static final int STATE_NOT_PAY_CLOSED = 44;




	private String uuid;
	private String mQuestion;
	private String mAnswer;
	private String mLawyerOffice;
	private Date mActiveTime;
	private String mLawyerName;
	private String mIconUUid;
	
	/**
	 * Only the no-arg constructor keeps these 0 starting values; the full constructor overwrites
	 * them.
	 */
	private int mCollectedCount = 0;
	private float mEvaluteLevel = 0;
	private float mPrice;
	private String mTypeName;
	private Date mEndTime;
	
	private boolean isCollectedByUser;
	private int mCurrentState;
	private String mIconContent;
	private boolean mIsGreenWay;
	private String mLawyerId;

	
	/**
	 * Fields left unset keep their defaults; for example, mCurrentState stays 0, which equals
	 * STATE_INITIAL.
	 */
	public ConversationTransferData() {
	}

	/**
	 * Argument order matters where types repeat: mEvaluteLevel comes before mPrice among the
	 * floats, mActiveTime before mEndTime among the dates, and isCollectedByUser before isGreenWay
	 * among the booleans.
	 */
	public ConversationTransferData(String uuid, String mQuestion, String mAnswer,
			String mLawyerOffice, Date mActiveTime, String mLawyerName,
			String mIconUUid, int mCollectedCount, float mEvaluteLevel, float mPrice,
			String mTypeName, Date mEndTime, boolean isCollectedByUser, int mCurrentState, 
			String mIconContent, boolean isGreenWay, String lawyerId) {
		super();
		this.uuid = uuid;
		this.mQuestion = mQuestion;
		this.mAnswer = mAnswer;
		this.mLawyerOffice = mLawyerOffice;
		this.mActiveTime = mActiveTime;
		this.mLawyerName = mLawyerName;
		this.mIconUUid = mIconUUid;
		this.mCollectedCount = mCollectedCount;
		this.mEvaluteLevel = mEvaluteLevel;
		this.mPrice = mPrice;
		this.mTypeName = mTypeName;
		this.mEndTime = mEndTime;
		this.isCollectedByUser = isCollectedByUser;
		this.mCurrentState = mCurrentState;
		this.mIconContent = mIconContent;
		mIsGreenWay = isGreenWay;
		mLawyerId = lawyerId; 
	}

	public String getmQuestion() {
		return mQuestion;
	}

	public void setmQuestion(String mQuestion) {
		this.mQuestion = mQuestion;
	}

	public String getmAnswer() {
		return mAnswer;
	}

	public void setmAnswer(String mAnswer) {
		this.mAnswer = mAnswer;
	}

	public String getmLawyerOffice() {
		return mLawyerOffice;
	}

	public void setmLawyerOffice(String mLawyerOffice) {
		this.mLawyerOffice = mLawyerOffice;
	}

	public Date getmActiveTime() {
		return mActiveTime;
	}

	public void setmActiveTime(Date mActiveTime) {
		this.mActiveTime = mActiveTime;
	}

	public String getmLawyerName() {
		return mLawyerName;
	}

	public void setmLawyerName(String mLawyerName) {
		this.mLawyerName = mLawyerName;
	}

	public String getmIconUUid() {
		return mIconUUid;
	}

	public void setmIconUUid(String mIconUUid) {
		this.mIconUUid = mIconUUid;
	}

	public int getmCollectedCount() {
		return mCollectedCount;
	}

	public void setmCollectedCount(int collectedCount) {
		this.mCollectedCount = collectedCount;
	}

	public float getmEvaluteLevel() {
		return mEvaluteLevel;
	}

	public void setmEvaluteLevel(float mEvaluteLevel) {
		this.mEvaluteLevel = mEvaluteLevel;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public float getmPrice() {
		return mPrice;
	}

	public void setmPrice(float mPrice) {
		this.mPrice = mPrice;
	}

	public String getmTypeName() {
		return mTypeName;
	}

	public void setmTypeName(String mTypeName) {
		this.mTypeName = mTypeName;
	}

	public Date getmEndTime() {
		return mEndTime;
	}

	public void setmEndTime(Date mEndTime) {
		this.mEndTime = mEndTime;
	}

	public int getmCurrentState() {
		return mCurrentState;
	}

	/**
	 * Any int is accepted; the value is not checked against the STATE_ constants.
	 */
	public void setmCurrentState(int mCurrentState) {
		this.mCurrentState = mCurrentState;
	}


	public boolean isCollectedByUser() {
		return isCollectedByUser;
	}

	public void setCollectedByUser(boolean isCollectedByUser) {
		this.isCollectedByUser = isCollectedByUser;
	}

	public String getmIconContent() {
		return mIconContent;
	}

	public void setmIconContent(String mIconContent) {
		this.mIconContent = mIconContent;
	}

	/**
	 * This accessor name keeps the field's m prefix after "is", unlike isCollectedByUser and
	 * setCollectedByUser.
	 */
	public boolean ismIsGreenWay() {
		return mIsGreenWay;
	}

	public void setmIsGreenWay(boolean mIsGreenWay) {
		this.mIsGreenWay = mIsGreenWay;
	}

	public String getmLawyerId() {
		return mLawyerId;
	}

	public void setmLawyerId(String mLawyerId) {
		this.mLawyerId = mLawyerId;
	}



}
