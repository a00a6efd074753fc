/*
 * Plain holder for one opinion list entry; OpinionListAdapter reads its title, description,
 * publish time, comment count and UUID to build a row and open the detail screen.
 */
package com.altalix.goodlawyer.activity.model;

public class OpinionPointModel {
	//观点UUID
	private String viewpointUuid;
	//标题
	private String title;
	//描述
	private String description;
	//缩略图
	private String picTiny;
	//发布时间
	private String pubTime;
	//评论回复数量
	private int commentsNum;

	public String getViewpointUuid() {
		return viewpointUuid;
	}
	public void setViewpointUuid(String viewpointUuid) {
		this.viewpointUuid = viewpointUuid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPicTiny() {
		return picTiny;
	}
	public void setPicTiny(String picTiny) {
		this.picTiny = picTiny;
	}
	/**
	 * The adapter shows only the first ten characters of this string, so a value shorter than ten
	 * characters, or null, makes row rendering throw.
	 */
	public String getPubTime() {
		return pubTime;
	}
	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}
	/**
	 * Defaults to 0 and is shown as text unless the list hides comment counts.
	 */
	public int getCommentsNum() {
		return commentsNum;
	}
	public void setCommentsNum(int commentsNum) {
		this.commentsNum = commentsNum;
	}

}
