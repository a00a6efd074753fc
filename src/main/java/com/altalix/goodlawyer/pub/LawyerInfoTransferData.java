/*
 * Carries a lawyer's summary for transfer: ids for the lawyer and the avatar, name, strength text,
 * office, solved and evaluated counts, average rating, text and phone consultation prices, whether
 * the user has collected the lawyer, and the avatar content. The one constructor supplies every
 * value, and plain accessors then read or change them; nothing is computed here.
 */
package com.altalix.goodlawyer.pub;

public class LawyerInfoTransferData {
	private String uuid;//律师id
	private String mLawyerIconUUID;//头像id
	private String mLawyerName;//姓名
	private String mStrenth;//竞争力
	private String mLawyerOffice;//法律服务所名称
	/**
	 * The 0 initialisers on both counts are always overwritten, because the only constructor
	 * assigns them from its arguments.
	 */
	private int mSolvedCount = 0;//已解决问题的总数量
	private int mEvalutedCount = 0;//被评论的总次数
	private float mRating;//平均评分
	private float mTextConsultPrice;//图文咨询费用
	private float mPhoneConsultPrice;//电话咨询费用
	private boolean isCollectedByUser;//用户是否已收藏该律师
	private String icon_content;//头像内容
	
	
	
	/**
	 * The twelve arguments are positional, and several share a type: three floats (rating, text
	 * price, phone price) and two ints (solved, evaluated). An order slip therefore still
	 * compiles. The last argument, iconIndicator, is stored as icon_content and is separate from
	 * the mLawyerIconUUID argument.
	 */
	public LawyerInfoTransferData(String uuid, String mLawyerIconUUID,
			String mLawyerName, String mStrenth, String mLawyerOffice,
			int mSolvedCount, int mEvalutedCount, float mRating,
			float mTextConsultPrice, float mPhoneConsultPrice,
			boolean isCollectedByUser, String iconIndicator) {
		super();
		this.uuid = uuid;
		this.mLawyerIconUUID = mLawyerIconUUID;
		this.mLawyerName = mLawyerName;
		this.mStrenth = mStrenth;
		this.mLawyerOffice = mLawyerOffice;
		this.mSolvedCount = mSolvedCount;
		this.mEvalutedCount = mEvalutedCount;
		this.mRating = mRating;
		this.mTextConsultPrice = mTextConsultPrice;
		this.mPhoneConsultPrice = mPhoneConsultPrice;
		this.isCollectedByUser = isCollectedByUser;
		this.icon_content = iconIndicator;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getmLawyerIconUUID() {
		return mLawyerIconUUID;
	}
	public void setmLawyerIconUUID(String mLawyerIconUUID) {
		this.mLawyerIconUUID = mLawyerIconUUID;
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
	/**
	 * The boolean accessors drop the get prefix: the getter keeps the name isCollectedByUser and
	 * the setter is setCollectedByUser.
	 */
	public boolean isCollectedByUser() {
		return isCollectedByUser;
	}
	public void setCollectedByUser(boolean isCollectedByUser) {
		this.isCollectedByUser = isCollectedByUser;
	}
	public String getIcon_content() {
		return icon_content;
	}
	public void setIcon_content(String icon_content) {
		this.icon_content = icon_content;
	}
	
	
	
}
