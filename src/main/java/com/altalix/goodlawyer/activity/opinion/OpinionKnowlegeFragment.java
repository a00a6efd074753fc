/*
 * Fragment that only inflates the legal knowledge layout and returns it; it loads no data and sets
 * no listeners.
 */
package com.altalix.goodlawyer.activity.opinion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseFragment;

/**
 * 法律知识（观点页中该按钮已隐藏）
 */
public class OpinionKnowlegeFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view returned by the base class is discarded; only the inflated layout is used.
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.opinion_knowledge_fragment, container, false);
	}
}
