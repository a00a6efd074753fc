/*
 * Holds one outgoing request of the older protocol: a command id, a user id, a request id, a
 * string parameter map and an optional JSON body. Gson serialises these fields under their exact
 * names, so renaming a field changes what is sent.
 */
package com.altalix.goodlawyer.pub;

import java.util.HashMap;

/**
 * 客户端请求数据（旧版协议），以 Gson 转为 JSON 后打包，字段名即协议字段名
 */
public class ClientRequestData {
	private int cmdid;
	private String userId;
	private int requestId;
	/**
	 * Starts as an empty map so addParam works without setParams. setParams replaces the map, and
	 * a null passed there makes addParam and getParam throw.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	private String postJasonContent;

	public int getCmdid() {
		return cmdid;
	}

	public void setCmdid(int cmdid) {
		this.cmdid = cmdid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	public String getParam(String key) {
		return params.get(key);
	}

	public void setPostJasonContent(String postJasonContent) {
		this.postJasonContent = postJasonContent;
	}

	@Override
	public String toString() {
		return "cmdid:" + cmdid + ",userId:" + userId + ",requestId:" + requestId + ",params:" + params;
	}
}
