/*
 * Displays a title and a block of text passed in by the caller, inside the common screen frame
 * with a back label on the left.
 */
package com.altalix.goodlawyer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.altalix.goodlawyer.R;

public class StationaryCommonActivity extends CommonActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mLocalView = mLayoutInflater.inflate(R.layout.activity_stationary_common,null);
		addContentView(mLocalView);
		setTopLeftBtnText(getString(R.string.back));
		// Expects an array of at least two strings: index 0 becomes the title and index 1 the
		// body; a missing extra or a shorter array throws here.
		String[] transferContent = getIntent().getStringArrayExtra("transferContent");
		setTopTitle(transferContent[0]);
		
		TextView textView = (TextView)findViewById(R.id.fill_blank);
		textView.setText(transferContent[1]);
		
	}
}
