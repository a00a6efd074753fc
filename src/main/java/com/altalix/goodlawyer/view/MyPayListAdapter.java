/*
 * Shows the payment choices as radio-button rows, where each row is a group of payment items. A
 * group with more than one item shows the mixed-payment texts; a single item shows texts for
 * pay-way code 0, 4 or 2. Selection is kept in a position-to-boolean map that the constructor
 * fills with false for every position; setSelection clears it and marks one row, and getSelection
 * reports that row. For any other single pay-way code the texts are not set, so a recycled row
 * keeps the texts it showed before.
 */
package com.altalix.goodlawyer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.pub.PaymentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MyPayListAdapter extends BaseAdapter {

	private ArrayList<ArrayList<PaymentItem>> mPaymentItems;
	private LayoutInflater mLayoutInflater;
	private Context mCtx;
	/**
	 * Keys are row positions, filled from the list size at construction, and at most one value is
	 * true after setSelection.
	 */
	@SuppressLint("UseSparseArrays") private HashMap<Integer, Boolean> mCheckMap = new HashMap<Integer, Boolean>();

	public MyPayListAdapter(ArrayList<ArrayList<PaymentItem>> paymentItems,
			Context ctx) {

		mPaymentItems = paymentItems;
		mLayoutInflater = LayoutInflater.from(ctx);
		mCtx = ctx;
		// The list must be non-null here, because initSelectedState reads its size.
		initSelectedState();
	}

	@Override
	public int getCount() {
		return mPaymentItems == null ? 0 : mPaymentItems.size();
	}

	@Override
	public Object getItem(int position) {
		return (mPaymentItems == null || mPaymentItems.size() == 0) ?
				null :mPaymentItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns null only for an empty or null list, where getCount is zero.
		if(mPaymentItems == null || mPaymentItems.size() == 0){
			return null;
		}
		ArrayList<PaymentItem> paymentItems = mPaymentItems.get(position);

		// The holder caches the three child views in the row's tag, so recycled rows skip the
		// findViewById lookups.
		ViewHolder mViewHolder = null;
		if(convertView == null){
			convertView = mLayoutInflater.inflate(
					R.layout.list_item_choice_item, null);
			RadioButton radioButton = (RadioButton) convertView
					.findViewById(R.id.radio_btn);
			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_pay_choice_title);
			TextView tv_detail = (TextView) convertView
					.findViewById(R.id.tv_pay_choice_detail);
			
			mViewHolder = new ViewHolder();
			mViewHolder.mRadioButton = radioButton;
			mViewHolder.mPayTitleTextView = tv_title;
			mViewHolder.mPayDetailTextView = tv_detail;
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		// The map value is unboxed, so a position with no entry in the map would throw.
		mViewHolder.mRadioButton.setChecked(mCheckMap.get(position));
		
		// A group of zero items would fail at get(0), so every group must hold at least one item.
		if (paymentItems.size()>1) { // 多种方式混合
			mViewHolder.mPayTitleTextView.setText(mCtx
					.getString(R.string.pay_way_mixed_title));
			mViewHolder.mPayDetailTextView.setText(mCtx
					.getString(R.string.pay_way_mixed_detail));

		} else {
			PaymentItem paymentItem = paymentItems.get(0);
			switch (paymentItem.getmPayWay()) {
			case 0:
				mViewHolder.mPayTitleTextView.setText(mCtx
						.getString(R.string.pay_way_green_channel_title));
				mViewHolder.mPayDetailTextView.setText(mCtx
						.getString(R.string.pay_way_green_channel_detail));
				break;
			case 4:
				mViewHolder
				.mPayTitleTextView.setText(mCtx
						.getString(R.string.pay_way_third_title));
				mViewHolder
				.mPayDetailTextView.setText(mCtx
						.getString(R.string.pay_way_third_detail));
				break;
			case 2:
				mViewHolder.mPayTitleTextView.setText(mCtx
						.getString(R.string.pay_way_self_account_title));
				mViewHolder.mPayDetailTextView.setText(mCtx
						.getString(R.string.pay_way_self_account_detail));
				break;
			}
		}
		return convertView;
	}

	/**
	 * Holds one row's child views, stored as the row view's tag.
	 */
	class ViewHolder {
		RadioButton mRadioButton;
		TextView mPayTitleTextView;
		TextView mPayDetailTextView;
	}

	/**
	 * Writes false for positions 0 to size-1, which also clears any earlier selection at those
	 * positions.
	 */
	private void initSelectedState(){
		for(int position=0; position < mPaymentItems.size(); ++position){
			mCheckMap.put(position, false);
		}
	}
	
	/**
	 * For example, with three rows, setSelection(2) gives {0:false, 1:false, 2:true}. A position
	 * outside the list adds a new key.
	 */
	public void setSelection(int position){
		initSelectedState();
		mCheckMap.put(position, true);
		notifyDataSetChanged();
	}
	
	/**
	 * Iterates in HashMap key order and returns the first position marked true, or -1 when nothing
	 * has been selected.
	 */
	public int getSelection(){
		Set<Integer> set = mCheckMap.keySet();
		for(Iterator<Integer> it = set.iterator(); it.hasNext();){
			Integer pos = it.next();
			if(mCheckMap.get(pos)){
				return pos;
			}
		}
		return -1;
	}
}
