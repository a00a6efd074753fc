/*
 * Carries one parent code for a law type query; the field starts null and is stored and returned
 * as given.
 */
package com.altalix.goodlawyer.msghander.message.consult;

public class AdvisoryLawTypeRequest {
  private String parentCode;

  public void setParentCode(String parentCode) {
    this.parentCode = parentCode;
  }

  public String getParentCode() {
    return parentCode;
  }
}
