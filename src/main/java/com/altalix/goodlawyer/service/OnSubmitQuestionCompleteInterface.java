/*
 * Callback told the outcome of a question submission: the conversation id, or null.
 */
package com.altalix.goodlawyer.service;

public interface OnSubmitQuestionCompleteInterface {
	
	public void onSubmitQuestionCompleted(String conversationID);

}
