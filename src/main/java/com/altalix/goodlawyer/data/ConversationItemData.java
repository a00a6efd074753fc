/*
 * Holds one message in a conversation: its text, send time, sender kind, media kind (text, image
 * or audio), a resource file path for non-text media, and an optional loaded Bitmap. It is a plain
 * holder. Nothing checks that the type codes are in range or that the path matches the media type.
 */
package com.altalix.goodlawyer.data;

import android.graphics.Bitmap;

import java.util.Date;

public class ConversationItemData {
	/**
	 * Media types and sender types are separate codes that both use 0–2. Compare mMediaType only
	 * with TYPE_TEXT, IMAGE and AUDIO, and mType only with TYPE_QUESTION, ANSWER and SYSTEM_INFO.
	 */
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_AUDIO = 2;

	//-----------------------------
	public static final int TYPE_QUESTION = 0;// 用户问
	public static final int TYPE_ANSWER = 1;// 律师答
	public static final int TYPE_SYSTEM_INFO = 2;//系统消息
	
	private int mMediaType = TYPE_TEXT;// 媒体类别
	private int mType = TYPE_QUESTION;
	private String content;// 内容
	private Date mSendTime;// 发送时间
	private String mResourceFilePath;// 资源路径，只有在mMediaType不是TYPE_TEXT时有效，此时指向存放资源的文件名
	private Bitmap bitmap;

	/**
	 * Leaves the field defaults in place: media type text and sender question.
	 */
	public ConversationItemData() {

	}

	public ConversationItemData(String content, Date mSendTime, int mMediaType, String mResourceFilePath, int mType) {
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

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
