/*
 * Describes one question item of type text, image or audio, with its text, resource file name,
 * file length, a resource data string and its send time, all held in plain fields with getters and
 * setters.
 */
package com.altalix.goodlawyer.pub;

import java.util.Date;

public class QuestionItemTransferData {
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_AUDIO = 2;
	/**
	 * The type defaults to TYPE_TEXT; the setter accepts any int, not only the three constants.
	 */
	private int mType = TYPE_TEXT;//类型
	private String mContent;//文字内容
	private String mResourceFileName;//资源文件名
	private long mFileLength;//文件长度
	private String mResourceDataBuffer;
	
	private Date mSendTime;//发送时间
	public int getmType() {
		return mType;
	}
	public void setmType(int mType) {
		this.mType = mType;
	}
	public String getmContent() {
		return mContent;
	}
	public void setmContent(String mContent) {
		this.mContent = mContent;
	}
	public String getmResourceFileName() {
		return mResourceFileName;
	}
	public void setmResourceFileName(String mResourceFileName) {
		this.mResourceFileName = mResourceFileName;
	}
	public long getmFileLength() {
		return mFileLength;
	}
	public void setmFileLength(long mFileLength) {
		this.mFileLength = mFileLength;
	}
	public String getmResourceDataBuffer() {
		return mResourceDataBuffer;
	}
	public void setmResourceDataBuffer(String mResourceDataBuffer) {
		this.mResourceDataBuffer = mResourceDataBuffer;
	}
	public Date getmSendTime() {
		return mSendTime;
	}
	public void setmSendTime(Date mSendTime) {
		this.mSendTime = mSendTime;
	}
	
}
