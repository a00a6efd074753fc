/*
 * Names the advisory whose detail is requested by its UUID, plus a selection time kept as an
 * unparsed string; both fields start null.
 */
package com.altalix.goodlawyer.msghander.message.consult;

public class AdvisoryDetailSelectRequest {

  private String advisoryUuid;

  public void setAdvisoryUuid(String advisoryUuid) {
    this.advisoryUuid = advisoryUuid;
  }

  public String getAdvisoryUuid() {
    return advisoryUuid;
  }

  private String selectTime;

  public String getSelectTime() {
    return selectTime;
  }

  public void setSelectTime(String selectTime) {
    this.selectTime = selectTime;
  }
}
