/*
 * Reports the result of an image upload, together with the path under which the server keeps the
 * image.
 */
package com.altalix.goodlawyer.msghander.message;

/**
 * 图片上传的应答
 */
public class FileUploadResponse {
	/**
	 * The code is a String, so compare it with "0".equals(code), not with == or as a number.
	 */
	private String code;// 0-成功
	private String msg;
	private String imgPath;// 服务器上的路径

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
