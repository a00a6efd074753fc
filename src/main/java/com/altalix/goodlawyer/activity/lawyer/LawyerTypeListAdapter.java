/*
 * A plain ArrayAdapter of objects that passes its context and row resource straight to the base
 * class.
 */
package com.altalix.goodlawyer.activity.lawyer;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 找律师列表adapter
 */
public class LawyerTypeListAdapter extends ArrayAdapter<Object> {
	
	public LawyerTypeListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}
}
