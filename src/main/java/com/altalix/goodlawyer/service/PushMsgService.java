/*
 * Turns a pass-through push JSON string into an event. It reads the head field and maps the whole
 * object onto a QuestionMsg, then wraps or returns that message according to the head. Any other
 * head, and any malformed input, yields null.
 */
package com.altalix.goodlawyer.service;

import com.altalix.goodlawyer.common.event.EventBusUtil;
import com.altalix.goodlawyer.service.message.CloseQuestionMsg;
import com.altalix.goodlawyer.service.message.GrabQuestionMsg;
import com.altalix.goodlawyer.service.message.QuestionMsg;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 解析推送消息：{"head":"<PushMessageHead>","uuid":"问题ID","time":"yyyyMMddHHmmss","message":"…"}。
 * 抢单返回 GrabQuestionMsg，关闭返回 CloseQuestionMsg，新消息返回 QuestionMsg，其他返回 null
 */
public class PushMsgService extends BaseService implements PushMessageHead {

	@Override
	public EventBusUtil.Event handerMessage(String message) {
		try {
			JsonObject json = JsonParser.parseString(message).getAsJsonObject();
			// A missing head gives null, which matches none of the constants and so ends in null.
			String head = json.has("head") ? json.get("head").getAsString() : null;
			// Parsed before the head is checked, so every recognised head carries the same uuid,
			// time and message.
			QuestionMsg msg = new Gson().fromJson(json, QuestionMsg.class);
			if (GRAB_QUESTION.equals(head)) {
				return new GrabQuestionMsg(msg);
			} else if (CLOSE_TEXT_QUESTION.equals(head) || CLOSE_PHONE_QUESTION.equals(head)) {
				return new CloseQuestionMsg(msg);
			} else if (PUSHMSG_01110000.equals(head)) {
				return msg;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
