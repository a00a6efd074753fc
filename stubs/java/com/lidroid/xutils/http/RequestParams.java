// Stand-in for xUtils 2 (com.lidroid.xutils) RequestParams: request headers and the body entity.
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

public class RequestParams {
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private HttpEntity bodyEntity;

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/**
	 * Gives setBodyEntity's entity or null; no form params, unlike xUtils.
	 */
	public HttpEntity getEntity() {
		return bodyEntity;
	}
}
