/*
 * Holds the reply to a query for closed advisories: a return code and message, a total count, and
 * two separately held lists of per-advisory records built from the nested class. The outer and
 * nested classes hold data only, and each getter returns exactly what its setter stored, with no
 * checks.
 */
package com.altalix.goodlawyer.msghander.message.consult;

import java.util.List;

public class AdvisoryCloseInfoSelectResponse {

  /**
   * Stored as given and not tied to either list's size; it stays 0 until set.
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
   * Starts as null rather than empty, so callers must check for null before iterating when no list
   * was set.
   */
  private List<AdvisoryCloseInfoList> advisoryCloseInfoList = null;

  public List<AdvisoryCloseInfoList> getAdvisoryCloseInfoList() {
    return advisoryCloseInfoList;
  }

  public void setAdvisoryCloseInfoList(List<AdvisoryCloseInfoList> advisoryCloseInfoList) {
    this.advisoryCloseInfoList = advisoryCloseInfoList;
  }

  /**
   * Declared as an inner, non-static class, so creating one needs an enclosing response instance,
   * as in response.new AdvisoryCloseInfoList().
   */
  public class AdvisoryCloseInfoList {
    private String userUuid;
    private String advisoryUuid;
    private String userName;
    /**
     * A primitive double, so an unset score reads as 0.0 and cannot be told apart from a real
     * zero.
     */
    private double score;
    private String evaluation;
    private String content;
    private String type;

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public void setAdvisoryUuid(String advisoryUuid) {
      this.advisoryUuid = advisoryUuid;
    }

    public String getAdvisoryUuid() {
      return advisoryUuid;
    }

    public void setUserName(String userName) {
      this.userName = userName;
    }

    public String getUserName() {
      return userName;
    }

    public String getUserUuid() {
      return userUuid;
    }

    public void setUserUuid(String userUuid) {
      this.userUuid = userUuid;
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

    public void setContent(String content) {
      this.content = content;
    }

    public String getContent() {
      return content;
    }

  }

  /**
   * A second list of the same element type, kept in its own field: setting it leaves
   * advisoryCloseInfoList untouched, and the reverse, and it also starts as null.
   */
  private List<AdvisoryCloseInfoList> advisoryList = null;

  public List<AdvisoryCloseInfoList> getAdvisoryList() {
    return advisoryList;
  }

  public void setAdvisoryList(List<AdvisoryCloseInfoList> advisoryList) {
    this.advisoryList = advisoryList;
  }


}
