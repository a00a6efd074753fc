/*
 * Describes one question item, which is either text content or an attached image or audio
 * resource, told apart by a type code. A resource is held as a Uri, a file path and optionally a
 * decoded bitmap. Flags record whether the item was edited or submitted and whether the resource
 * is local, and a send time can be attached.
 */
package com.altalix.goodlawyer.data;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Date;

public class QuestionItemData {
	
	private String content;
	/**
	 * These are the values stored in mType; nothing here enforces that mType is one of these
	 * three.
	 */
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_AUDIO = 2;
	private Bitmap mImage;
	
	public Bitmap getmImage() {
		return mImage;
	}
	public void setmImage(Bitmap mImage) {
		this.mImage = mImage;
	}
	private boolean isSubmited = false;
	private boolean isEdited = false;
	/**
	 * Starts as 0, which equals TYPE_TEXT, so a new item reads as TYPE_TEXT until setmType changes
	 * it.
	 */
	private int mType = 0;
	private Uri mResourceUri;
	private String mResourceFilePath;
	private Date mSendTime;
	/**
	 * Defaults to true, while both status flags above default to false.
	 */
	private boolean isLocalResource = true;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isSubmited() {
		return isSubmited;
	}
	public void setSubmited(boolean isSubmited) {
		this.isSubmited = isSubmited;
	}
	public boolean isEdited() {
		return isEdited;
	}
	public void setEdited(boolean isEdited) {
		this.isEdited = isEdited;
	}
	public int getmType() {
		return mType;
	}
	public void setmType(int mType) {
		this.mType = mType;
	}
	public Uri getmResourceUri() {
		return mResourceUri;
	}
	public void setmResourceUri(Uri mResourceUri) {
		this.mResourceUri = mResourceUri;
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
	public boolean isLocalResource() {
		return isLocalResource;
	}
	public void setLocalResource(boolean isLocalResource) {
		this.isLocalResource = isLocalResource;
	}	
	
}
