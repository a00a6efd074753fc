/*
 * Holds the reply to an advisory detail query: a return code and message, the advisory's list of
 * content entries built from the nested class, and scalar details such as status, score,
 * evaluation, start, end and close times, phone and reschedule count. Every accessor stores or
 * returns its field as given, with no checks.
 */
package com.altalix.goodlawyer.msghander.message.consult;

import java.util.List;

public class AdvisoryDetailSelectResponse {

  private String returnCode;
  private String msg;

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
   * Starts as null rather than empty, so a reply without entries must be null-checked before
   * iterating.
   */
  private List<AdvisoryConstent> advisoryConstentList = null;

  public List<AdvisoryConstent> getAdvisoryConstentList() {
    return advisoryConstentList;
  }

  public void setAdvisoryConstentList(List<AdvisoryConstent> advisoryConstentList) {
    this.advisoryConstentList = advisoryConstentList;
  }

  /**
   * Inner, non-static class: each entry needs an enclosing response to be created, as in
   * response.new AdvisoryConstent(); an entry holds both user and lawyer identifiers and picture
   * paths alongside its content.
   */
  public class AdvisoryConstent {
    /**
     * A primitive int, so an unset userType reads as 0.
     */
    private int userType;


    private String createTime;
    private String userUuid;
    private String lawyerName;
    private String imgPath;
    private String lawyerUuid;
    private String userSelfPath;
    private String lawyerSelfPath;
    private String content;

    public void setContent(String content) {
      this.content = content;
    }

    public String getContent() {
      return content;
    }
    public void setUserSelfPath(String userSelfPath) {
      this.userSelfPath = userSelfPath;
    }

    public String getUserSelfPath() {
      return userSelfPath;
    }

    public void setLawyerSelfPath(String lawyerSelfPath) {
      this.lawyerSelfPath = lawyerSelfPath;
    }

    public String getLawyerSelfPath() {
      return lawyerSelfPath;
    }

    public String getLawyerName() {
      return lawyerName;
    }

    public void setLawyerName(String lawyerName) {
      this.lawyerName = lawyerName;
    }

    public String getImgPath() {
      return imgPath;
    }

    public void setImgPath(String imgPath) {
      this.imgPath = imgPath;
    }

    public void setUserType(int userType) {
      this.userType = userType;
    }

    public int getUserType() {
      return userType;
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

  /**
   * proxyFlg, status, rescheduleTimes and tpye are primitive ints, so each reads as 0 until set
   * and an unset value looks like an explicit 0.
   */
  private int proxyFlg;

  public void setProxyFlg(int proxyFlg) {
    this.proxyFlg = proxyFlg;
  }

  public int getProxyFlg() {
    return proxyFlg;
  }

  private String evaluation;
  /**
   * A primitive double, reading 0.0 when unset.
   */
  private double score;
  /**
   * closeTime, endTime and startTime are strings kept as given; no date parsing or ordering
   * between them is enforced here.
   */
  private String closeTime;

  public void setCloseTime(String closeTime) {
    this.closeTime = closeTime;
  }

  public String getCloseTime() {
    return closeTime;
  }

  public void setScore(double score) {
    this.score = score;
  }

  public double getScore() {
    return score;
  }

  public void setEvaluation(String evaluation) {
    this.evaluation = evaluation;
  }

  public String getEvaluation() {
    return evaluation;
  }

  private String endTime;
  private int rescheduleTimes;

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public void setRescheduleTimes(int rescheduleTimes) {
    this.rescheduleTimes = rescheduleTimes;
  }

  public int getRescheduleTimes() {
    return rescheduleTimes;
  }

  private String phone;

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getPhone() {
    return phone;
  }

  private String startTime;
  private int status;

  public void setStatus(int status) {
    this.status = status;
  }

  public int getStatus() {
    return status;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public String getStartTime() {
    return startTime;
  }

  /**
   * The accessors keep the field's spelling, getTpye and setTpye, so code reading this value must
   * use those names.
   */
  private int tpye;

  public void setTpye(int tpye) {
    this.tpye = tpye;
  }

  public int getTpye() {
    return tpye;
  }

  /**
   * Plain string with no default; stored and returned unchanged.
   */
  private String fkA03;

  public String getFkA03() {
    return fkA03;
  }

  public void setFkA03(String fkA03) {
    this.fkA03 = fkA03;
  }

}
