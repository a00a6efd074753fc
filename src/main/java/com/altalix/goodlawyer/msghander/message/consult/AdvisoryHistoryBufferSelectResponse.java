/*
 * Holds the reply to an advisory history buffer query: a return code and message, a total count
 * and a list of advisory summary records built from the nested class. Each record carries the user
 * and lawyer identities and names, the advisory type name, content, status, question type and an
 * image path; all accessors store or return values as given.
 */
package com.altalix.goodlawyer.msghander.message.consult;

import java.util.List;


public class AdvisoryHistoryBufferSelectResponse {

  /**
   * Stored as given and not derived from advisoryList, so it may differ from the list's size.
   */
  private int totals;
  private String returnCode;
  private String msg;

  public void setTotals(int totals) {
    this.totals = totals;
  }

  public int getTotals() {
    return totals;
  }

  public void setReturnCode(String returnCode) {
    this.returnCode = returnCode;
  }

  public String getReturnCode() {
    return returnCode;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public String getMsg() {
    return msg;
  }

  /**
   * Starts as null rather than empty, so a reply without records must be null-checked before
   * iterating.
   */
  private List<AdvisoryList> advisoryList = null;

  public List<AdvisoryList> getAdvisoryList() {
    return advisoryList;
  }

  public void setAdvisoryList(List<AdvisoryList> advisoryList) {
    this.advisoryList = advisoryList;
  }


  /**
   * Inner, non-static class, so a record can only be created through an enclosing response, as in
   * response.new AdvisoryList().
   */
  public class AdvisoryList {

    private String createTime;
    private String userUuid;
    private String advisoryUuid;
    private String lawyerUuid;
    private String userName;
    private String lawyerName;
    private String advisoryTypeName;
    private String content;
    /**
     * status and questionTpye are primitive ints that read as 0 until set; the accessors keep the
     * questionTpye spelling.
     */
    private int status;
    private int questionTpye;
    /**
     * A plain string path with no default, stored and returned unchanged.
     */
    private String imgPath;

    public void setAdvisoryUuid(String advisoryUuid) {
      this.advisoryUuid = advisoryUuid;
    }

    public String getAdvisoryUuid() {
      return advisoryUuid;
    }

    public void setQuestionTpye(int questionTpye) {
      this.questionTpye = questionTpye;
    }

    public int getQuestionTpye() {
      return questionTpye;
    }

    public void setStatus(int status) {
      this.status = status;
    }

    public int getStatus() {
      return status;
    }

    public String getImgPath() {
      return imgPath;
    }

    public void setImgPath(String imgPath) {
      this.imgPath = imgPath;
    }

    public void setContent(String content) {
      this.content = content;
    }

    public String getContent() {
      return content;
    }

    public void setAdvisoryTypeName(String advisoryTypeName) {
      this.advisoryTypeName = advisoryTypeName;
    }

    public String getAdvisoryTypeName() {
      return advisoryTypeName;
    }

    public void setLawyerName(String lawyerName) {
      this.lawyerName = lawyerName;
    }

    public String getLawyerName() {
      return lawyerName;
    }

    public void setUserName(String userName) {
      this.userName = userName;
    }

    public String getUserName() {
      return userName;
    }

    public void setCreateTime(String createTime) {
      this.createTime = createTime;
    }

    public String getCreateTime() {
      return createTime;
    }

    public String getUserUuid() {
      return userUuid;
    }

    public void setUserUuid(String userUuid) {
      this.userUuid = userUuid;
    }

    public String getLawyerUuid() {
      return lawyerUuid;
    }

    public void setLawyerUuid(String lawyerUuid) {
      this.lawyerUuid = lawyerUuid;
    }

  }

}
