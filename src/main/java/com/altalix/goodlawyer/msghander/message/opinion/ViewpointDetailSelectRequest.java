/*
 * Asks for the detail of one viewpoint by its viewpointUuid; it has no other field.
 */
package com.altalix.goodlawyer.msghander.message.opinion;

/**
 * 观点详情查询请求消息
 */
public class ViewpointDetailSelectRequest {
	private String viewpointUuid;

	public String getViewpointUuid() {
		return viewpointUuid;
	}

	public void setViewpointUuid(String viewpointUuid) {
		this.viewpointUuid = viewpointUuid;
	}
}
