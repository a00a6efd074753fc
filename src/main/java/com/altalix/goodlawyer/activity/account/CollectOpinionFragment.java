/*
 * Lists favourites of type "2", using adapter mode 0.
 */
package com.altalix.goodlawyer.activity.account;

public class CollectOpinionFragment extends CollectNewsFragment {
    public CollectOpinionFragment() {
        type = "2";
        opinionType = 0;
    }
}
