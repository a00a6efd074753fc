/*
 * Carries a consultation's summary (question, answer, lawyer, type, price, times, state and flags)
 * and crosses Android component boundaries as a Parcelable. writeToParcel and the private Parcel
 * constructor are a pair that must keep the same field order and encodings. Strings and numbers go
 * as they are, the two dates go as formatted strings with "" for null, and the two booleans go as
 * 1 or 0. CREATOR is how the framework rebuilds instances from a Parcel; everything else is
 * getters and setters over the fields.
 */
package com.altalix.goodlawyer.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

//对话的摘要信息
public class ConversationData implements Parcelable {

	/**
	 * State codes: 0 initial, 10–12 reply and appointment outcome, 20–25 the active consultation,
	 * 30–31 finishing, and 40–44 the closed variants. The appointment-side values match
	 * AppointmentData's codes.
	 */
	public static final int STATE_INITIAL = 0;
	public static final int STATE_REPLYED = 20;
	public static final int STATE_REQUEST_CHANGE_APPOINTMENT = 21;

	public static final int STATE_APPOINTMENT_CHANGED = 22;// 预约时间已改变
	public static final int STATE_CONSULT_OVER = 23;// 咨询已结束
	public static final int STATE_CONSULT_ONGOING = 24;// 未过期的预约中
	public static final int STATE_CONSULT_EXPIRE_NOT_FINISH = 25;// 预约咨询已过了约定截止时间，但仍未完成

	public static final int STATE_NOT_ADMIT = 11;//律师已拒绝
	public static final int STATE_NOT_REPLY = 10;// 尚未回复

	public static final int STATE_APPOINTED = 12;// 已预约成功
	public static final int STATE_REQUEST_FINISH = 30;
	public static final int STATE_FINISH_BUT_NOT_EVALUATED = 31;//结束但没有评价


	public static final int STATE_NOT_EVALUATED_AND_CLOSED = 41;//没评价但关闭了

	public static final int STATE_NOT_COMPLETED_AND_CLOSED = 40;//未完成但关闭了

	public static final int STATE_EVALUATED_FINISHED_AND_CLOSED = 42;//已评价结束

	public static final int STATE_CANCELED_CLOSED = 43;// 已取消关闭

	public static final int STATE_NOT_PAY_CLOSED = 44;// 已过期未付款关闭

	private String uuid;
	private String mQuestion;// 咨询内容
	private String mAnswer;// 回复
	private String mLawyerOffice;// 所在律所
	private Date mActiveTime;// 上一次活跃的时间
	private String mLawyerName;// 律师名
	private String mIconIndictor;// 头像指示路径
	private int mCollectedCount = 0;// 点赞次数
	private boolean isCollectedByUser;
	private float mEvaluteLevel = 0;// 评论分数
	private String mTypeName;
	private float mPrice;
	private Date mEndTime;
	private int mCurrentState;// 当前状态
	private boolean mIsGreenWay;// 是否是绿色通道
	private Bitmap mIconBitmap;
	private String mLawyerID;

	private final String date_format = "yyyy-MM-dd   HH:mm:ss";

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

	public String getmIconIndictor() {
		return mIconIndictor;
	}

	public void setmIconIndictor(String mIconIndictor) {
		this.mIconIndictor = mIconIndictor;
	}

	public int getmCollectedCount() {
		return mCollectedCount;
	}

	public void setmCollectedCount(int collectCount) {
		this.mCollectedCount = collectCount;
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

	public static final Parcelable.Creator<ConversationData> CREATOR = new Creator<ConversationData>() {

		@Override
		public ConversationData createFromParcel(Parcel in) {
			return new ConversationData(in);
		}

		@Override
		public ConversationData[] newArray(int size) {
			return new ConversationData[size];
		}

	};

	/**
	 * Fields must be read in exactly the order writeToParcel writes them. mIconBitmap is not
	 * parcelled, so it comes back null.
	 */
	private ConversationData(Parcel in) {
		// The format has one-second resolution and uses the default time zone on both ends, so
		// milliseconds are lost: 10:00:00.750 is read back as 10:00:00.000. A new local formatter
		// on each call means no formatter is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		uuid = in.readString();
		mQuestion = in.readString();
		mAnswer = in.readString();
		mLawyerOffice = in.readString();
		String activedate = in.readString();
		// An empty string is the writer's marker for a null date. On a ParseException the trace is
		// printed and mActiveTime stays null.
		if (activedate.length() == 0) {
			mActiveTime = null;
		} else {
			try {
				mActiveTime = sdf.parse(activedate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		mLawyerName = in.readString();
		mIconIndictor = in.readString();
		// Primitives are read with the matching typed reader, in the writer's order; any mismatch
		// would shift every later field.
		mCollectedCount = in.readInt();
		mEvaluteLevel = in.readFloat();
		mTypeName = in.readString();
		mPrice = in.readFloat();
		
		String endTime = in.readString();
		if (endTime.length() == 0) {
			mEndTime = null;
		} else {
			try {
				mEndTime = sdf.parse(endTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		mCurrentState = in.readInt();
		// Booleans travel as ints, and any nonzero value reads back as true.
		mIsGreenWay = in.readInt() != 0;
		isCollectedByUser = in.readInt() != 0;
		mLawyerID = in.readString();
	}

	/**
	 * Sets every field except mIconBitmap, which stays null until setmIconBitmap is called.
	 */
	public ConversationData(String uuid, String mQuestion, String mAnswer,
			String mLawyerOffice, Date mActiveTime, String mLawyerName,
			String mIconIndictor, int mCollectedCount, float mEvaluteLevel,
			float mPrice, String mTypeName, Date mEndTime, int mCurrentState, boolean isGreenWay, boolean isCollectedByUser, String lawyerID) {
		super();
		this.uuid = uuid;
		this.mQuestion = mQuestion;
		this.mAnswer = mAnswer;
		this.mLawyerOffice = mLawyerOffice;
		this.mActiveTime = mActiveTime;
		this.mLawyerName = mLawyerName;
		this.mIconIndictor = mIconIndictor;
		this.mCollectedCount = mCollectedCount;
		this.mEvaluteLevel = mEvaluteLevel;
		this.mPrice = mPrice;
		this.mTypeName = mTypeName;
		this.mEndTime = mEndTime;
		this.mCurrentState = mCurrentState;
		this.mIsGreenWay = isGreenWay;
		this.isCollectedByUser = isCollectedByUser;
		this.mLawyerID = lawyerID;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		dest.writeString(uuid);
		dest.writeString(mQuestion);
		dest.writeString(mAnswer);
		dest.writeString(mLawyerOffice);
		
		// A null date becomes "" so the reader can tell it apart from a formatted time.
		dest.writeString(mActiveTime == null ? "" : sdf.format(mActiveTime));
		dest.writeString(mLawyerName);
		dest.writeString(mIconIndictor);
		dest.writeInt(mCollectedCount);
		dest.writeFloat(mEvaluteLevel);
		dest.writeString(mTypeName);
		dest.writeFloat(mPrice);

		dest.writeString(mEndTime == null ? "" : sdf.format(mEndTime));
		dest.writeInt(mCurrentState);
		dest.writeInt(mIsGreenWay ? 1 : 0);
		dest.writeInt(isCollectedByUser ? 1 : 0);
		dest.writeString(mLawyerID);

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

	public void setmEndTime(Date endTime) {
		this.mEndTime = endTime;
	}

	public int getmCurrentState() {
		return mCurrentState;
	}

	public void setmCurrentState(int currentState) {
		this.mCurrentState = currentState;
	}

	public Bitmap getmIconBitmap() {
		return mIconBitmap;
	}

	public void setmIconBitmap(Bitmap mIconBitmap) {
		this.mIconBitmap = mIconBitmap;
	}

	public boolean ismIsGreenWay() {
		return mIsGreenWay;
	}

	public void setmIsGreenWay(boolean mIsGreenWay) {
		this.mIsGreenWay = mIsGreenWay;
	}

	public boolean isCollectedByUser() {
		return isCollectedByUser;
	}

	public void setCollectedByUser(boolean isCollectedByUser) {
		this.isCollectedByUser = isCollectedByUser;
	}

	public String getmLawyerID() {
		return mLawyerID;
	}

	public void setmLawyerID(String mLawyerID) {
		this.mLawyerID = mLawyerID;
	}

}
