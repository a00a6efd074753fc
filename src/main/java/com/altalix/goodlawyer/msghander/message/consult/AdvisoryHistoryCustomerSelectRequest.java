/*
 * Asks for one page of a customer's past consultations, filtered by consultation type and by a
 * lower bound on creation time.
 */
package com.altalix.goodlawyer.msghander.message.consult;

public class AdvisoryHistoryCustomerSelectRequest {

  private String userUuid;
  /** 10 文字（非电话），2 电话 */
  private int advisoryType;
  /** 只查此时间之后创建的问题，yyyy-MM-dd HH:mm:ss */
  private String selectTime;
  /**
   * start and count page the results; as ints they default to 0 when never set, and so does
   * advisoryType, which is then neither of its documented values, 10 or 2.
   */
  private int start;
  private int count;

  public String getUserUuid() {
    return userUuid;
  }

  public void setUserUuid(String userUuid) {
    this.userUuid = userUuid;
  }

  public int getAdvisoryType() {
    return advisoryType;
  }

  public void setAdvisoryType(int advisoryType) {
    this.advisoryType = advisoryType;
  }

  public String getSelectTime() {
    return selectTime;
  }

  public void setSelectTime(String selectTime) {
    this.selectTime = selectTime;
  }

  public int getStart() {
    return start;
  }

  public void setStart(int start) {
    this.start = start;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }
}
