/*
 * Copies uuid, time and message from a QuestionMsg into a phone-question message.
 */
package com.altalix.goodlawyer.service.message;

public class QuestionPhoneMsg extends QuestionMsg {

	public QuestionPhoneMsg(QuestionMsg msg) {
		this.uuid = msg.uuid;
		this.time = msg.time;
		this.message = msg.message;
	}
}
