/*
 * Carries a lawyer's summary: identifier, name, specialty text, office, solved and evaluated
 * counts, rating, text and phone consultation prices, whether the current user has collected the
 * lawyer, an icon string and an optional bitmap. It implements Android's Parcelable so instances
 * can be passed between components. writeToParcel and the private Parcel constructor must write
 * and read the same fields in the same order, and the bitmap is not part of that exchange.
 */
package com.altalix.goodlawyer.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class LawyerInfo  implements Parcelable{

	private String uuid;
	private String mLawyerName;
	private String mStrenth;
	private String mLawyerOffice;
	private int mSolvedCount = 0;
	private int mEvalutedCount = 0;
	private float mRating;
	private float mTextConsultPrice;
	private float mPhoneConsultPrice;
	private boolean isCollectedByUser;
	/**
	 * Only setmIcon fills this. Neither constructor assigns it, so a freshly built or unparcelled
	 * instance has a null bitmap.
	 */
	private Bitmap mIcon;

	/**
	 * Set from the public constructor's last argument and carried through the parcel as the final
	 * string.
	 */
	private String mIconIndicator;
	
	public LawyerInfo(String uuid, String lawyerName, String strenth,
			String lawyerOffice, int solvedCount, int evalutedCount,
			float rating, float textConsultPrice, float phoneConsultPrice,
			boolean isCollectedByUser, String iconIndictor) {
		super();
		this.uuid = uuid;
		mLawyerName = lawyerName;
		mStrenth = strenth;
		mLawyerOffice = lawyerOffice;
		mSolvedCount = solvedCount;
		mEvalutedCount = evalutedCount;
		mRating = rating;
		mTextConsultPrice = textConsultPrice;
		mPhoneConsultPrice = phoneConsultPrice;
		this.isCollectedByUser = isCollectedByUser;
		this.mIconIndicator = iconIndictor;
	}
	
	
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getmLawyerName() {
		return mLawyerName;
	}
	public void setmLawyerName(String mLawyerName) {
		this.mLawyerName = mLawyerName;
	}
	public String getmStrenth() {
		return mStrenth;
	}
	public void setmStrenth(String mStrenth) {
		this.mStrenth = mStrenth;
	}
	public String getmLawyerOffice() {
		return mLawyerOffice;
	}
	public void setmLawyerOffice(String mLawyerOffice) {
		this.mLawyerOffice = mLawyerOffice;
	}
	public int getmSolvedCount() {
		return mSolvedCount;
	}
	public void setmSolvedCount(int mSolvedCount) {
		this.mSolvedCount = mSolvedCount;
	}
	public int getmEvalutedCount() {
		return mEvalutedCount;
	}
	public void setmEvalutedCount(int mEvalutedCount) {
		this.mEvalutedCount = mEvalutedCount;
	}
	public float getmRating() {
		return mRating;
	}
	public void setmRating(float mRating) {
		this.mRating = mRating;
	}
	public float getmTextConsultPrice() {
		return mTextConsultPrice;
	}
	public void setmTextConsultPrice(float mTextConsultPrice) {
		this.mTextConsultPrice = mTextConsultPrice;
	}
	public float getmPhoneConsultPrice() {
		return mPhoneConsultPrice;
	}
	public void setmPhoneConsultPrice(float mPhoneConsultPrice) {
		this.mPhoneConsultPrice = mPhoneConsultPrice;
	}
	public boolean isCollectedByUser() {
		return isCollectedByUser;
	}
	public void setCollectedByUser(boolean isCollectedByUser) {
		this.isCollectedByUser = isCollectedByUser;
	}
	public Bitmap getmIcon() {
		return mIcon;
	}
	public void setmIcon(Bitmap mIcon) {
		this.mIcon = mIcon;
	}
	/**
	 * Android looks up this public static field by name to rebuild single instances and arrays
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<LawyerInfo> CREATOR = new Parcelable.Creator<LawyerInfo>(){
		@Override
		public LawyerInfo createFromParcel(Parcel in) {
			return new LawyerInfo(in);
		}//end of create from parcel

		@Override
		public LawyerInfo[] newArray(int size) {
			return new LawyerInfo[size];
		}//end of new array
		
		
		
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields go out in a fixed order that differs from declaration order: office comes before
		// the counts, and specialty comes after rating. The Parcel constructor reads them back by
		// position, so any change here must be mirrored there.
		dest.writeString(uuid);
		dest.writeString(mLawyerName);
		dest.writeString(mLawyerOffice);
		dest.writeInt(mEvalutedCount);
		dest.writeFloat(mRating);
		dest.writeString(mStrenth);
		dest.writeInt(mSolvedCount);
		dest.writeFloat(mTextConsultPrice);
		dest.writeFloat(mPhoneConsultPrice);
		// The flag travels as a one-element boolean array, so the reader must supply an array of
		// exactly that length.
		dest.writeBooleanArray(new boolean[]{this.isCollectedByUser});
		dest.writeString(mIconIndicator);
		
	}
	
	//----------from parcel constructor--
	private LawyerInfo(Parcel in){
		// Length 1 matches what writeToParcel wrote; readBooleanArray throws if the stored length
		// differs.
		boolean[] mIsCollectedByUser = new boolean[1];
		uuid = in.readString();
		mLawyerName = in.readString();
		mLawyerOffice = in.readString();
		mEvalutedCount = in.readInt();
		mRating = in.readFloat();
		mStrenth = in.readString();
		mSolvedCount = in.readInt();
		mTextConsultPrice = in.readFloat();
		mPhoneConsultPrice = in.readFloat();
		in.readBooleanArray(mIsCollectedByUser);
		this.isCollectedByUser = mIsCollectedByUser[0];
		mIconIndicator = in.readString();
		}


	public String getmIconIndicator() {
		return mIconIndicator;
	}


	public void setmIconIndicator(String mIconIndicator) {
		this.mIconIndicator = mIconIndicator;
	}
}
