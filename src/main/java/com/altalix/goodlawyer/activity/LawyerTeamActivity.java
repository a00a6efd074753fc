/*
 * Shows a static lawyer team page with a back button and two handlers, each opening
 * StationaryCommonActivity with a two-string array under the transferContent extra.
 */
package com.altalix.goodlawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.altalix.goodlawyer.R;

public class LawyerTeamActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View mLocalView = mLayoutInflater.inflate(R.layout.activity_lawyer_team, null);
		addContentView(mLocalView);
		setTopTitle(getString(R.string.lawyer_team));
		setTopLeftImageView(getResources().getDrawable(R.drawable.back));
		
	}

	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	public void onStrConsultLawyerClick(View view) {
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), StationaryCommonActivity.class);
		// Both handlers build the array in the same order, a heading string followed by its
		// content string.
		String[] transferContent = {getString(R.string.lawyer_team),getString(R.string.consult_lawyer_content)};
		intent.putExtra("transferContent", transferContent);
		startActivity(intent);
	}

	public void onContactWayClick(View view) {
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), StationaryCommonActivity.class);
		String[] transferContent = {getString(R.string.contact_way),getString(R.string.contact_way_content)};
		intent.putExtra("transferContent", transferContent);
		startActivity(intent);
	}
}
