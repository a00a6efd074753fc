/*
 * An event carrying a pushed question's uuid, time and text. Gson fills the protected fields
 * directly, since the class has no setters.
 */
package com.altalix.goodlawyer.service.message;

import com.altalix.goodlawyer.common.event.EventBusUtil;

/**
 * 推送的问题消息：问题ID、时间（yyyyMMddHHmmss）与内容，字段名即推送JSON的字段名
 */
public class QuestionMsg extends EventBusUtil.Event {

	protected String uuid;

	protected String time;

	protected String message;

	public String getUuid() {
		return uuid;
	}

	public String getTime() {
		return time;
	}
}
