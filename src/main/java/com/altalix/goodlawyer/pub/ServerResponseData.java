/*
 * Holds one reply of the older protocol as Gson reads it: command and response ids, a result
 * object, a string parameter map, a JSON body and a user id. Callers test isSuccess and then read
 * parameters or the body.
 */
package com.altalix.goodlawyer.pub;

import java.util.HashMap;

/**
 * 服务器应答数据（旧版协议），由 Gson 从 JSON 读出，字段名即协议字段名
 */
public class ServerResponseData {
	private int cmdId;
	private int responseId;
	/**
	 * A null in the reply JSON can replace these defaults, which is why isSuccess and getParam
	 * check for null.
	 */
	private Result mResult = new Result();
	private HashMap<String, String> params = new HashMap<String, String>();
	private String returnJsonContent;
	private String userId;

	public int getCmdId() {
		return cmdId;
	}

	public void setCmdId(int cmdId) {
		this.cmdId = cmdId;
	}

	public int getResponseId() {
		return responseId;
	}

	public void setResponseId(int responseId) {
		this.responseId = responseId;
	}

	public Result getmResult() {
		return mResult;
	}

	public void setmResult(Result mResult) {
		this.mResult = mResult;
	}

	/** 结果码为 0 即成功 */
	public boolean isSuccess() {
		return mResult != null && mResult.getmResultCode() == Result.RESULT_SUCCESS;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	public String getParam(String key) {
		return params == null ? null : params.get(key);
	}

	public String getReturnJsonContent() {
		return returnJsonContent;
	}

	public String getUserId() {
		return userId;
	}
}
