/*
 * Copies uuid, time and message from a QuestionMsg into a text-question message.
 */
package com.altalix.goodlawyer.service.message;

public class QuestionTextMsg extends QuestionMsg {
	
	public QuestionTextMsg(QuestionMsg msg) {
		this.uuid = msg.uuid;
		this.time = msg.time;
		this.message = msg.message;
	}
}
