/*
 * Asks to close a consultation question, either by the user or after an evaluation, as chosen by
 * the type code.
 */
package com.altalix.goodlawyer.msghander.message.consult;

public class AdvisoryCloseQuestionRequest {

  private String questionID;
  private String lawyerId;
  /** 2 用户关闭，5 评价后关闭 */
  private String type;
  /**
   * Like type, score travels as a string, so a caller with a numeric rating must format it first;
   * nothing here ties score or evaluation to a particular type.
   */
  private String score;
  private String evaluation;

  public String getQuestionID() {
    return questionID;
  }

  public void setQuestionID(String questionID) {
    this.questionID = questionID;
  }

  public String getLawyerId() {
    return lawyerId;
  }

  public void setLawyerId(String lawyerId) {
    this.lawyerId = lawyerId;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getScore() {
    return score;
  }

  public void setScore(String score) {
    this.score = score;
  }

  public String getEvaluation() {
    return evaluation;
  }

  public void setEvaluation(String evaluation) {
    this.evaluation = evaluation;
  }
}
