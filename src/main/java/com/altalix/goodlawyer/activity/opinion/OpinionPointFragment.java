/*
 * Runs the shared news fragment with opinion type 0 and request codes 11 and 10.
 */
package com.altalix.goodlawyer.activity.opinion;

public class OpinionPointFragment extends OpinionPointNewsFragment{

    public OpinionPointFragment() {
        this.opinionType=0;
        this.topRequestCode=11;
        this.commonRequestCode=10;
    }
}
