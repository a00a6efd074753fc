/*
 * One entry of a conversation: text, send time, media kind, resource file path and entry kind
 * (question, answer or system info). The two constant groups share the values 0 to 2. TYPE_TEXT,
 * TYPE_IMAGE and TYPE_AUDIO apply to mMediaType; TYPE_QUESTION, TYPE_ANSWER and TYPE_SYSTEM_INFO
 * apply to mType. A check against the wrong group still compiles and can match, since TYPE_IMAGE
 * and TYPE_ANSWER are both 1.
 */
package com.altalix.goodlawyer.pub;

import java.util.Date;

public class ConversationItemTransferData {
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_AUDIO= 2;
	public static final int TYPE_QUESTION = 0;
	public static final int TYPE_ANSWER = 1;
	public static final int TYPE_SYSTEM_INFO = 2;
	private String content;
	private int mType;
	private String mResourceFilePath;
	private Date mSendTime;
	private int mMediaType = TYPE_TEXT;
	

	/**
	 * mMediaType comes third and mType last; both are ints, so swapping them is not caught.
	 */
	public ConversationItemTransferData(String content,  Date mSendTime, int mMediaType, String mResourceFilePath, int mType) {
		super();
		this.content = content;
		this.mSendTime = mSendTime; 
		this.mMediaType = mMediaType;
		this.mResourceFilePath = mResourceFilePath;
		this.mType = mType;
	}
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public int getmType() {
		return mType;
	}
	public void setmType(int mType) {
		this.mType = mType;
	}
	public String getmResourceFilePath() {
		return mResourceFilePath;
	}
	public void setmResourceFilePath(String mResourceFilePath) {
		this.mResourceFilePath = mResourceFilePath;
	}
	
	public Date getmSendTime() {
		return mSendTime;
	}
	public void setmSendTime(Date mSendTime) {
		this.mSendTime = mSendTime;
	}
	public int getmMediaType() {
		return mMediaType;
	}
	public void setmMediaType(int mMediaType) {
		this.mMediaType = mMediaType;
	}
	
	
}
