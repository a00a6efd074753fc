/*
 * Carries the single lawyer identifier a detail request sends, through a plain getter and setter.
 */
package com.altalix.goodlawyer.msghander.message;

public class LawyerDetailRequest {

    private String lawyerUuid;


    public String getLawyerUuid() {
        return lawyerUuid;
    }

    public void setLawyerUuid(String lawyerUuid) {
        this.lawyerUuid = lawyerUuid;
    }
}
