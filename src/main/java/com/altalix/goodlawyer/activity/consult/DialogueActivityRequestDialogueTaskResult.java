/*
 * Carries the result of the dialogue fetch from the background thread to onPostExecute: lawyer
 * details, lawyer uuid, question status and the models to append.
 */
package com.altalix.goodlawyer.activity.consult;

import com.altalix.goodlawyer.activity.model.DialogueModel;
import com.altalix.goodlawyer.msghander.message.LawyerDetailResponse;

import java.util.List;

/**
 *	定义异步请求对话返回的对象
 *
 */
public class DialogueActivityRequestDialogueTaskResult {
	/**
	 * 律师信息
	 */
	private LawyerDetailResponse response;
	
	/**
	 * 返回model
	 */
	private List<DialogueModel> modelList;
	
	/**
	 * Set whenever the advisory response names a lawyer, even if the detail call later fails.
	 */
	private String lawyerUuid;
	
	/**
	 * Stays 0 unless the lawyer detail call returned code "0".
	 */
	private int questionStatus;

	public LawyerDetailResponse getResponse() {
		return response;
	}

	public void setResponse(LawyerDetailResponse response) {
		this.response = response;
	}

	public List<DialogueModel> getModelList() {
		return modelList;
	}

	public void setModelList(List<DialogueModel> modelList) {
		this.modelList = modelList;
	}

	public String getLawyerUuid() {
		return lawyerUuid;
	}

	public void setLawyerUuid(String lawyerUuid) {
		this.lawyerUuid = lawyerUuid;
	}

	public int getQuestionStatus() {
		return questionStatus;
	}

	public void setQuestionStatus(int questionStatus) {
		this.questionStatus = questionStatus;
	}
	
	
}
