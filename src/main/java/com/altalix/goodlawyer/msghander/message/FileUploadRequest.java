/*
 * Describes one image upload: the local path, what the image is for, its image type and the
 * uploader. The type field is a primitive int, so a request whose type is never set is sent as 0.
 */
package com.altalix.goodlawyer.msghander.message;

/**
 * 图片上传（图片在请求体中）
 */
public class FileUploadRequest {
	private String imgPath;
	private String userType;
	/**
	 * Leaving type unset gives 0, which is the avatar code, so a consultation image needs an
	 * explicit setType(1).
	 */
	private int type;// 0-头像，1-咨询，4-企业证件
	private String imgType;
	private String userId;

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImgType() {
		return imgType;
	}

	public void setImgType(String imgType) {
		this.imgType = imgType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
