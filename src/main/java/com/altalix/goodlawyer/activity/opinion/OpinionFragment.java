/*
 * Tab host that swaps child fragments inside opinion_tabcontent when one of the tab buttons is
 * clicked. displayFragment clears every button's selected state, finds or creates the child tagged
 * with the clicked button's id, hides the previous child and shows the new one, and records its id
 * in lastFragment for the next switch. Only the visible child has registerEvent called; the one
 * being hidden gets unregisterEvent first. The selected button is saved into the instance state
 * and read back on the next creation to reopen that tab.
 */
package com.altalix.goodlawyer.activity.opinion;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseFragment;

public class OpinionFragment extends BaseFragment implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Bundle key under which the selected tab button's id is saved and restored.
	 */
	private static final String SELECT_KEY = "SELECT_KEY";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflated view is kept in a field and reused, so when the view is recreated it is
		// handed back as is and no tab is reselected.
		if(layoutView == null){
			int select = R.id.opinion_btn_point;
			if(savedInstanceState != null){
				// onSaveInstanceState always writes this key, so a restored bundle yields a real
				// button id rather than getInt's default of 0.
				select = savedInstanceState.getInt(SELECT_KEY);
			}
			layoutView = inflater.inflate(R.layout.opinion_fragment,null);

			layoutView.findViewById(R.id.opinion_btn_point).setOnClickListener(this);
			layoutView.findViewById(R.id.opinion_btn_news).setOnClickListener(this);
			layoutView.findViewById(R.id.opinion_btn_knowledge).setOnClickListener(this);

			//隐藏
			layoutView.findViewById(R.id.opinion_btn_knowledge).setVisibility(View.GONE);
			// On first display lastFragment is still -1, so no fragment carries tag "-1" and
			// nothing is hidden.
			displayFragment(lastFragment, select);
		}
		return layoutView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view must leave its old parent, because Android throws IllegalStateException
		// when a view that already has a parent is added to another container.
		ViewGroup vg = (ViewGroup) layoutView.getParent();
		vg.removeView(layoutView);
	}
	private View layoutView;
	@Override
	public void onClick(View v) {
		displayFragment(lastFragment, v.getId());
	}

	/**
	 * Id of the button whose child is currently shown; -1 means none yet.
	 */
	private int lastFragment = -1;
	private void displayFragment(int oldId,int id){
		allNoSelect();

		// Children are tagged with their button id as a string, the same tag used in ft.add, so a
		// tab visited before is found and reused with its state.
		BaseFragment oldFragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(oldId+"");
		BaseFragment newFragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(id+"");

		if(newFragment == null){
			switch (id) {
			case R.id.opinion_btn_point:
				newFragment = new OpinionPointFragment();
				break;
			case R.id.opinion_btn_news:
                newFragment = new OpinionPointNewsFragment();
                break;
			case R.id.opinion_btn_knowledge:
				newFragment = new OpinionKnowlegeFragment();
				break;
			default:
				break;
			}

		}
		layoutView.findViewById(id).setSelected(true);

		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		if(oldFragment!=null){
			// Unregistering before hiding and registering before showing keeps events going only
			// to the visible child; clicking the current tab hides, unregisters, re-registers and
			// shows the same fragment in one transaction.
			oldFragment.unregisterEvent();
			ft.hide(oldFragment);
		}
		// A reused child is already added and only needs show; a new one is added under its tag
		// first.
		if(!newFragment.isAdded()){
			ft.add(R.id.opinion_tabcontent,newFragment,id+"");
		}
		newFragment.registerEvent();
		ft.show(newFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();

		lastFragment = id;
	}

	private void allNoSelect() {
		layoutView.findViewById(R.id.opinion_btn_point).setSelected(false);
		layoutView.findViewById(R.id.opinion_btn_news).setSelected(false);
		layoutView.findViewById(R.id.opinion_btn_knowledge).setSelected(false);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// allNoSelect clears all three buttons before one is selected, so at most one is selected;
		// the checks go knowledge, then news, and fall back to point.
		if(layoutView.findViewById(R.id.opinion_btn_knowledge).isSelected()){
			outState.putInt(SELECT_KEY,R.id.opinion_btn_knowledge);
		}else if(layoutView.findViewById(R.id.opinion_btn_news).isSelected()){
			outState.putInt(SELECT_KEY,R.id.opinion_btn_news);
		}else{
			outState.putInt(SELECT_KEY,R.id.opinion_btn_point);
		}

	}
}
