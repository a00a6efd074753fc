/*
 * Reuses the score tab's behaviour; the argument constructor only sets the inherited lawType, mark
 * and area fields.
 */
package com.altalix.goodlawyer.activity.lawyer;

/**
 * 找律师页面
 */
public class LawyerTypeOrderEvaluationFragment extends LawyerTypeOrderScoreFragment {
	
	public LawyerTypeOrderEvaluationFragment() {
		
	}
	
	public LawyerTypeOrderEvaluationFragment(String lawType, int mark, String area) {
		this.lawType = lawType;
		this.mark = mark;
		this.area = area;
	}
}
