/*
 * Returns a viewpoint's comments as a list of OpinionPointCommentModel, with a status code and
 * message.
 */
package com.altalix.goodlawyer.msghander.message.opinion;

import java.util.List;
import com.altalix.goodlawyer.activity.model.OpinionPointCommentModel;

/**
 * 观点评论查询返回消息
 */
public class ViewpointCommentSelectResponse {
	private String returnCode;
	private String msg;
	/**
	 * The list uses the activity package's model type directly, so any change to that model
	 * changes the shape of this reply.
	 */
	private List<OpinionPointCommentModel> commentList;

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<OpinionPointCommentModel> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<OpinionPointCommentModel> commentList) {
		this.commentList = commentList;
	}
}
