/*
 * Binds lawyer records to list rows with the avatar, name, star rating, office, strengths, and
 * solved and evaluated counts. A null or empty list counts as zero rows, and getItem and getView
 * then return null. Avatars without a bitmap fall back to the default avatar and start a
 * SyncImageView load, whose timeout also shows the default avatar.
 */
package com.altalix.goodlawyer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.LawyerInfo;
import com.altalix.goodlawyer.util.LOG;

import java.util.ArrayList;

public class LawyerListAdapter extends BaseAdapter {

	private Context mCtx;
	private ArrayList<LawyerInfo> mLawyerInfos;
	private LayoutInflater mLayoutInflater;
	
	public LawyerListAdapter(Context mCtx, ArrayList<LawyerInfo> mLawyerList) {
		this.mCtx = mCtx;
		mLawyerInfos = mLawyerList;
		mLayoutInflater = LayoutInflater.from(mCtx);
	}

	/**
	 * Replaces the list reference and redraws; the list is not copied.
	 */
	public void setData(ArrayList<LawyerInfo> mLawyerInfos) {
		this.mLawyerInfos = mLawyerInfos;
		notifyDataSetChanged();
		LOG.iActivity("set data to LAWYERLIST>>>>>>>");
	}

	@Override
	public int getCount() {
		return mLawyerInfos == null ? 0 : mLawyerInfos.size();
		
	}

	@Override
	public Object getItem(int position) {
		// An empty list gives null, but a non-empty list still throws for an out-of-range
		// position.
		return (mLawyerInfos == null || mLawyerInfos.size() == 0) ? null
				: mLawyerInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {

		if (mLawyerInfos == null || mLawyerInfos.size() == 0)
			return null;

		LawyerInfo mInfo = mLawyerInfos.get(pos);
		if (view == null) {
			// Inflated without a parent, so the root's XML layout params are not applied; the
			// whole row is rebuilt on every bind without a holder.
			view = mLayoutInflater.inflate(R.layout.list_item_laywer_list, null);
		}

		SyncImageView img_avatar = (SyncImageView)view.findViewById(R.id.img_avatar);
		// Replaces the broken-image drawable so that a timed-out load shows the default avatar.
		img_avatar.setmBadDrawable(mCtx.getResources().getDrawable(R.drawable.default_avatar));
		if(mInfo.getmIcon()!=null){
			img_avatar.setImageBitmap(mInfo.getmIcon());
		}else{
			img_avatar.setDefaultImageDrawable(mCtx.getResources().getDrawable(R.drawable.default_avatar));
			img_avatar.readyToSyncLoad();
		}

		TextView tv_name = (TextView) view.findViewById(R.id.lawyer_name);
		RatingBar ratingBar = (RatingBar) view.findViewById(R.id.star_rating_bar);
		TextView tv_lawyer_office = (TextView) view.findViewById(R.id.lawyer_office);
		TextView tv_strenth = (TextView) view.findViewById(R.id.strenth);
		TextView tv_solved_count = (TextView) view
				.findViewById(R.id.solved_count);
		TextView tv_evaluted_count = (TextView) view
				.findViewById(R.id.evaluted_count);

		String name = mInfo.getmLawyerName();
		tv_name.setText(name);
		// The rating bar takes the lawyer's rating as its star value.
		ratingBar.setRating(mInfo.getmRating());
		tv_lawyer_office.setText(mInfo.getmLawyerOffice());
		tv_strenth.setText(mInfo.getmStrenth());
		// Both counts are converted to strings first, because setText(int) would look them up as
		// resource IDs.
		tv_solved_count.setText(new StringBuilder().append(mInfo.getmSolvedCount()).toString());
		tv_evaluted_count.setText(new StringBuilder().append(mInfo.getmEvalutedCount()).toString());
		return view;
	}

}
