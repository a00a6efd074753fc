package com.altalix.goodlawyer.msghander.message.account;

/**Push请求
 */
public class PushMsgRequest {
	
	/**
	 * toUserId and fromUserId are plain Strings with no null or format check.
	 */
	private String toUserId;
	
	private String fromUserId;
	
	/**
	 * message and messageIOS are independent fields; setting one leaves the other null, so each
	 * platform's body must be filled on its own.
	 */
	private String message;
	//IOS 推送消息体
	private String messageIOS;
	
	private String title;
	
	private String tag;
	
	/**
	 * channelid is separate from pushChannelid below; the two are stored independently and never
	 * copied into each other.
	 */
	private String channelid;
	
	/**
	 * A single String; how several ids would be packed into it is not fixed by this class.
	 */
	private String msgids;
	
	private String receive;
	
	/**
	 * content and contentIOS follow the same split as message and messageIOS, and neither pair
	 * falls back to the other.
	 */
	private String content;
	
	private String contentIOS;
	
	private String noticeBody;
	
	/**推送服务userid*/
	private String pushUserid;
	/**推送服务channelid*/
	private String pushChannelid;

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param messageIOS the messageIOS to set
	 */
	public void setMessageIOS(String messageIOS) {
		this.messageIOS = messageIOS;
	}

	/**
	 * @return the messageIOS
	 */
	public String getMessageIOS() {
		return messageIOS;
	}

	/**
	 * @param noticeBody the noticeBody to set
	 */
	public void setNoticeBody(String noticeBody) {
		this.noticeBody = noticeBody;
	}

	/**
	 * @return the noticeBody
	 */
	public String getNoticeBody() {
		return noticeBody;
	}

	/**
	 * @param fromUserId the fromUserId to set
	 */
	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	/**
	 * @return the fromUserId
	 */
	public String getFromUserId() {
		return fromUserId;
	}

	/**
	 * @param toUserId the toUserId to set
	 */
	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	/**
	 * @return the toUserId
	 */
	public String getToUserId() {
		return toUserId;
	}

	/**
	 * @param tag the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param channelid the channelid to set
	 */
	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	/**
	 * @return the channelid
	 */
	public String getChannelid() {
		return channelid;
	}

	/**
	 * @param msgids the msgids to set
	 */
	public void setMsgids(String msgids) {
		this.msgids = msgids;
	}

	/**
	 * @return the msgids
	 */
	public String getMsgids() {
		return msgids;
	}

	/**
	 * @param receive the receive to set
	 */
	public void setReceive(String receive) {
		this.receive = receive;
	}

	/**
	 * @return the receive
	 */
	public String getReceive() {
		return receive;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param contentIOS the contentIOS to set
	 */
	public void setContentIOS(String contentIOS) {
		this.contentIOS = contentIOS;
	}

	/**
	 * @return the contentIOS
	 */
	public String getContentIOS() {
		return contentIOS;
	}
	/**
	 * @param pushUserid the pushUserid to set
	 */
	public void setPushUserid(String pushUserid) {
		this.pushUserid = pushUserid;
	}

	/**
	 * @return the pushUserid
	 */
	public String getPushUserid() {
		return pushUserid;
	}
	/**
	 * @param pushChannelid the pushChannelid to set
	 */
	public void setPushChannelid(String pushChannelid) {
		this.pushChannelid = pushChannelid;
	}

	/**
	 * @return the pushChannelid
	 */
	public String getPushChannelid() {
		return pushChannelid;
	}
	
}
