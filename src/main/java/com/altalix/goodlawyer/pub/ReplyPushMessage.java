/*
 * Holds a reply push message made of a conversation id, a first-commit flag and content, each with
 * plain accessors.
 */
package com.altalix.goodlawyer.pub;

public class ReplyPushMessage {
	private String conversationId;
	private boolean isFirstCommit;
	private String content;
	
	
	/**
	 * The constructor leaves content null; it is set only through setContent.
	 */
	public ReplyPushMessage(String conversationId, boolean isFirstCommit) {
		super();
		this.conversationId = conversationId;
		this.isFirstCommit = isFirstCommit;
	}
	public String getConversationId() {
		return conversationId;
	}
	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}
	public boolean isFirstCommit() {
		return isFirstCommit;
	}
	public void setFirstCommit(boolean isFirstCommit) {
		this.isFirstCommit = isFirstCommit;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
