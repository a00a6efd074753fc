/*
 * Mutable holder for a lawyer search result: a total, a status code and message, and the list of
 * matching lawyers as detail objects.
 */
package com.altalix.goodlawyer.msghander.message;

import java.util.List;

public class SearchlawyerSelecResponse {

    /**
     * totals is stored as given and is not derived from the list size.
     */
    private int totals;
    private String evaluation;
    private String returnCode;
    private String msg;
    /**
     * Package-private and null until set, so getLawyerList returns null, not an empty list, when
     * none was stored. setLawyerList keeps the caller's list reference without copying it.
     */
    List<LawyerDetailResponse> lawyerList = null;


    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public void setTotals(int totals) {
        this.totals = totals;
    }

    public int getTotals() {
        return this.totals;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnCode() {
        return this.returnCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return this.msg;
    }

    public List<LawyerDetailResponse> getLawyerList() {
        return lawyerList;
    }

    public void setLawyerList(List<LawyerDetailResponse> lawyerList) {
        this.lawyerList = lawyerList;
    }
}
