/*
 * Holds one chat message row: the question it belongs to, who spoke, whether it is text or an
 * image, the content, the creation time and the sending state. The numeric codes are boxed
 * Integers, so a column that is missing stays null instead of becoming 0. Unboxing such a getter
 * into an int throws NullPointerException. The copy constructor lets a caller change a duplicate,
 * for example its status, without touching the row it came from.
 */
package com.altalix.goodlawyer.dao.pojo;

/**
 * 对话（表 dialogue，一列一个字段）
 */
public class Dialogue {

    /**
     * This is the message's own id. The id of the question it belongs to is kept separately in
     * questionUuid.
     */
    private String uuid;

    /*所属问题ID*/
    private String questionUuid;

    /*发言者 0用户 1律师*/
    private Integer speaker;

    /*0文本 1图片*/
    private Integer type;

    /*文本内容或图片路径*/
    private String content;

    /**
     * The creation time is kept as a string exactly as stored. Nothing here parses or checks its
     * format.
     */
    private String createTime;

    /*0发送中 1已发送*/
    private Integer status;

    public Dialogue() {
    }

    /**
     * Copies every field one by one. All of them are Strings or Integers, which are immutable, so
     * sharing the values is enough to keep the copy independent. A null argument throws
     * NullPointerException.
     */
    public Dialogue(Dialogue dialogue) {
        this.uuid = dialogue.uuid;
        this.questionUuid = dialogue.questionUuid;
        this.speaker = dialogue.speaker;
        this.type = dialogue.type;
        this.content = dialogue.content;
        this.createTime = dialogue.createTime;
        this.status = dialogue.status;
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

    public Integer getSpeaker() {
        return speaker;
    }

    public void setSpeaker(Integer speaker) {
        this.speaker = speaker;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
