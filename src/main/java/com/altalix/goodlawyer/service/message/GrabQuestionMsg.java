/*
 * Copies uuid, time and message from a QuestionMsg into a grab-question message.
 */
package com.altalix.goodlawyer.service.message;

public class GrabQuestionMsg extends QuestionMsg {

	public GrabQuestionMsg(QuestionMsg msg) {
		this.uuid = msg.uuid;
		this.time = msg.time;
		this.message = msg.message;
	}
}
