/*
 * Carries the fields for creating a question in an advisory: who asks, the lawyer type and lawyer,
 * the message text, timing, order and image references. Every setter stores its argument as given
 * except the question version setter, which leaves the value fixed at "0".
 */
package com.altalix.goodlawyer.msghander.message.consult;

public class AdvisoryCreateQuestionRequest {

  private String userId;
  private String lawyerTypeId;
  private String lawyerId;
  private String message;
  private String startTime;
  private String questionID;
  /**
   * type and speaker are primitive ints, so each reads as 0 when never set, the same as an
   * explicit 0.
   */
  private int type;
  private int speaker;
  private String imgPath;
  private String orderNo;
  /**
   * Both time and startTime are plain strings; no format is parsed or checked here, so any format
   * agreement lies with the code that fills them.
   */
  private String time;
  private String svId;
  /**
   * Starts at "0", and since the setter only ever assigns "0", getQuestionVersion returns "0" for
   * every instance.
   */
  private String questionVersion = "0";

  public void setType(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUserId() {
    return userId;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  public void setLawyerTypeId(String lawyerTypeId) {
    this.lawyerTypeId = lawyerTypeId;
  }

  public String getLawyerTypeId() {
    return lawyerTypeId;
  }

  public void setLawyerId(String lawyerId) {
    this.lawyerId = lawyerId;
  }

  public String getLawyerId() {
    return lawyerId;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public String getStartTime() {
    return startTime;
  }

  public void setQuestionID(String questionID) {
    this.questionID = questionID;
  }

  public String getQuestionID() {
    return questionID;
  }

  public void setSpeaker(int speaker) {
    this.speaker = speaker;
  }

  public int getSpeaker() {
    return speaker;
  }

  public void setImgPath(String imgPath) {
    this.imgPath = imgPath;
  }

  public String getImgPath() {
    return imgPath;
  }

  public void setOrderNo(String orderNo) {
    this.orderNo = orderNo;
  }

  public String getOrderNo() {
    return orderNo;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public String getTime() {
    return time;
  }

  public String getSvId() {
    return svId;
  }

  public void setSvId(String svId) {
    this.svId = svId;
  }

  public String getQuestionVersion() {
    return questionVersion;
  }

  // The version is always sent as "0"; the argument is ignored.
  public void setQuestionVersion(String questionVersion) {
    this.questionVersion = "0";
  }

}
