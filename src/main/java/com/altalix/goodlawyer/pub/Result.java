/*
 * Pairs a result code with info text and defines the code constants: 0 for success, 1 for failure,
 * 2 to 5 and 100 to 101 for phone, validation code, SMS and user cases, and -303 for an expired
 * session.
 */
package com.altalix.goodlawyer.pub;

import java.io.Serializable;

public class Result implements Serializable{

	/**
	 * The code defaults to 0, which equals RESULT_SUCCESS, until it is set.
	 */
	private int mResultCode;
	private String mResultInfo;
	
	
	
	public int getmResultCode() {
		return mResultCode;
	}



	public void setmResultCode(int mResultCode) {
		this.mResultCode = mResultCode;
	}



	public String getmResultInfo() {
		return mResultInfo;
	}



	public void setmResultInfo(String mResultInfo) {
		this.mResultInfo = mResultInfo;
	}






	public final static int RESULT_SUCCESS = 0;

	public final static int RESULT_FAIL = 1;
	
	public final static int RESULT_PHONE_NOT_EXIST = 2;
	
	
	public final static int RESULT_VALIDATE_CODE_NOT_EXIST = 3;
	
	
	public final static int RESULT_VALIDATE_CODE_WRONG = 4;

	/**
	 * 发送短信错误
	 */
	public final static int RESULT_SEND_SMS_FAIL = 5;
	
	public final static int RESULT_USER_EXIST = 100;
	
	public final static int RESULT_USER_NOT_EXIST = 101;
	
	/**
	 * session过期
	 */
	public final static int RESULT_SESSION_EXPIRED = -303;
}
