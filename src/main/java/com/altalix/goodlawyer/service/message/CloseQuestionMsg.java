/*
 * Copies uuid, time and message from a QuestionMsg into a close-question message.
 */
package com.altalix.goodlawyer.service.message;

public class CloseQuestionMsg extends QuestionMsg {

	public CloseQuestionMsg(QuestionMsg msg) {
		this.uuid = msg.uuid;
		this.time = msg.time;
		this.message = msg.message;
	}
}
