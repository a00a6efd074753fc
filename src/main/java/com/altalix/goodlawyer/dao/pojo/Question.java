/*
 * Mutable data holder for one question as QuestionDao reads it. It carries the columns those
 * queries filter and sort on: customerUuid, questionType, status, createTime, updateTime and
 * hasMessage. hasMessage starts at the read-message constant; every other field starts null until
 * set.
 */
package com.altalix.goodlawyer.dao.pojo;

import com.altalix.goodlawyer.pub.Consts;

/**
 * 问题
 */
public class Question {

    private String uuid;

    private String lawyerName;

    private String questionClass;

    /**
     * Held as text, not as a QuestionType; QuestionDao compares this column against the string
     * "2".
     */
    private String questionType;

    /**
     * Numeric code of a QuestionStatus. QuestionStatus.getQuestionStatus turns it back into a
     * constant and yields null for codes it does not list.
     */
    private Integer status;

    /**
     * QuestionDao takes the SQL max of this column for each user and returns it as a String.
     */
    private String createTime;

    /**
     * Second sort key after hasMessage when QuestionDao pages a user's questions, newest first.
     */
    private String updateTime;

    /*该问题用户是否已经对应律师评价*/
    private Integer lawyerCollect;

    /*对应律师ID*/
    private String lawyerUuid;

    /*对应律师头像*/
    private String laywerPicPath;

    /*问题最新消息内容*/
    private String newestContent;

    /*问题属于用户*/
    private String customerUuid;

    /*问题是否有新信息，默认没有新信息*/
    private Integer hasMessage = Consts.QUESTION_HAVE_READ_MESSAGE;

    /**问题剩余提问次数 */
    private Integer restTimes;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLawyerName() {
        return lawyerName;
    }

    public void setLawyerName(String lawyerName) {
        this.lawyerName = lawyerName;
    }

    public String getQuestionClass() {
        return questionClass;
    }

    public void setQuestionClass(String questionClass) {
        this.questionClass = questionClass;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getLawyerCollect() {
        return lawyerCollect;
    }

    public void setLawyerCollect(Integer lawyerCollect) {
        this.lawyerCollect = lawyerCollect;
    }

    public String getLawyerUuid() {
        return lawyerUuid;
    }

    public void setLawyerUuid(String lawyerUuid) {
        this.lawyerUuid = lawyerUuid;
    }

    public String getLaywerPicPath() {
        return laywerPicPath;
    }

    public void setLaywerPicPath(String laywerPicPath) {
        this.laywerPicPath = laywerPicPath;
    }

    public String getNewestContent() {
        return newestContent;
    }

    public void setNewestContent(String newestContent) {
        this.newestContent = newestContent;
    }

    public String getCustomerUuid() {
        return customerUuid;
    }

    public void setCustomerUuid(String customerUuid) {
        this.customerUuid = customerUuid;
    }

    /**
     * QuestionDao.hasMessageNotRead unboxes this value with intValue(), so it must stay non-null
     * for the row that method reads.
     */
    public Integer getHasMessage() {
        return hasMessage;
    }

    public void setHasMessage(Integer hasMessage) {
        this.hasMessage = hasMessage;
    }

    public Integer getRestTimes() {
        return restTimes;
    }

    public void setRestTimes(Integer restTimes) {
        this.restTimes = restTimes;
    }
}
