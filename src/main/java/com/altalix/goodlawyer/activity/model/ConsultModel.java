/*
 * Holds one question row of the consultation history: its id, law type, lawyer name, latest
 * content, creation time, state and a new-message flag, each with a getter and setter.
 */
package com.altalix.goodlawyer.activity.model;

/**
 * 咨询历史列表的一条问题
 */
public class ConsultModel {
	//问题ID
	private String uuid;
	//法律类型
	private String lawType;
	//律师名字
	private String laywerName;
	//最新内容
	private String content;
	private String createTime;
	//问题状态（数字）
	private String state;
	//是否有新消息
	private int hasMessage;

	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getLawType() {
		return lawType;
	}
	public void setLawType(String lawType) {
		this.lawType = lawType;
	}
	public String getLaywerName() {
		return laywerName;
	}
	public void setLaywerName(String laywerName) {
		this.laywerName = laywerName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public int getHasMessage() {
		return hasMessage;
	}
	/**
	 * Takes a boxed Integer and unboxes it into the int field, so passing null throws
	 * NullPointerException.
	 */
	public void setHasMessage(Integer hasMessage) {
		this.hasMessage = hasMessage;
	}
}
