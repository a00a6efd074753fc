/*
 * Names an advisory by UUID and carries a list of strings for a history buffer query; both fields
 * start null and are stored as given.
 */
package com.altalix.goodlawyer.msghander.message.consult;

import java.util.List;

public class AdvisoryHistoryBufferSelectRequest {

  private String advisoryUuid;
  private List<String> bufferInfoList;

  public String getAdvisoryUuid() {
    return advisoryUuid;
  }

  public void setAdvisoryUuid(String advisoryUuid) {
    this.advisoryUuid = advisoryUuid;
  }

  public List<String> getBufferInfoList() {
    return bufferInfoList;
  }

  public void setBufferInfoList(List<String> bufferInfoList) {
    this.bufferInfoList = bufferInfoList;
  }

}
