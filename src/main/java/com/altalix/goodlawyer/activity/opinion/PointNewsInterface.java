/*
 * Lets carousel code move the dot highlight and set the fragment's timer flags.
 */
package com.altalix.goodlawyer.activity.opinion;

public interface PointNewsInterface {
	public void changePointView(int cur);
	public void setTimeFlag(boolean timeFlag);
	public void setTimeCondition(boolean timeCondition);
}
