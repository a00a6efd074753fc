/*
 * Holds one chat message: its own id and question id, text or image path in content, creation
 * time, lawyer name, avatar path, and the numeric content type and sender type that the dialogue
 * list reads. Fields start null or 0 until set.
 */
package com.altalix.goodlawyer.activity.model;

/**
 * 对话列表的一条内容
 */
public class DialogueModel {
	private String uuid;
	//问题ID
	private String questionUuid;
	//文本内容或图片路径
	private String content;
	private String createTime;
	//律师名字
	private String laywerName;
	//头像路径
	private String laywerPicPath;
	//0文本 1图片
	private int type;
	//0用户 1律师
	private int userType;

	public DialogueModel() {
	}

	/**
	 * Copies all eight fields from the given model, which must not be null; the String fields are
	 * immutable, so the copy and the source share nothing that can change.
	 */
	public DialogueModel(DialogueModel model) {
		this.uuid = model.uuid;
		this.questionUuid = model.questionUuid;
		this.content = model.content;
		this.createTime = model.createTime;
		this.laywerName = model.laywerName;
		this.laywerPicPath = model.laywerPicPath;
		this.type = model.type;
		this.userType = model.userType;
	}

	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getQuestionUuid() {
		return questionUuid;
	}
	public void setQuestionUuid(String questionUuid) {
		this.questionUuid = questionUuid;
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
	public String getLaywerName() {
		return laywerName;
	}
	public void setLaywerName(String laywerName) {
		this.laywerName = laywerName;
	}
	public String getLaywerPicPath() {
		return laywerPicPath;
	}
	public void setLaywerPicPath(String laywerPicPath) {
		this.laywerPicPath = laywerPicPath;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
}
