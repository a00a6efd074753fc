/*
 * Binds lawyer entries into rows with name, firm, rounded head photo and a check mark image, which
 * shows as checked for the selected lawyer. It follows the same pattern as
 * ECommerceLawyerListAdapter but inflates its own row layout and shows the check mark instead of
 * price and team size. Rows are read from lawyerList through the overridden getCount and getItem.
 * Callers set the list and the selection, then redraw. Tapping the head photo opens
 * LawyerDetailActivity for that row's lawyer.
 */
package com.altalix.goodlawyer.activity.eCommerce;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.lawyer.LawyerDetailActivity;
import com.altalix.goodlawyer.activity.model.ECommerceLawyerModel;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ECommerceMyLawyerListAdapter extends ArrayAdapter<ECommerceLawyerModel> {
	private List<ECommerceLawyerModel> lawyerList = new ArrayList<ECommerceLawyerModel>();
	private ImageLoader imageLoader;
	private Context context;
	/**
	 * The row with this lawyer's ID shows the checked image; null leaves every row unchecked.
	 */
	private ECommerceLawyerModel lawyerSelected;

	public ECommerceMyLawyerListAdapter(Context context) {
		super(context, R.layout.ecommerce_myservice_detail_lawyer_item);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LawyerViewHolder viewHolder;
		// Inflation and view lookups happen only for a new row; a recycled row gets its holder
		// back from its tag.
		if (convertView == null) {
			viewHolder = new LawyerViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ecommerce_myservice_detail_lawyer_item, null);
			viewHolder.lawyerName = (TextView) convertView.findViewById(R.id.ecommerce_lawyer_list_name);
			viewHolder.lawyerCompany = (TextView) convertView.findViewById(R.id.ecommerce_lawyer_list_company);
			viewHolder.headPhoto = (ImageView) convertView.findViewById(R.id.ecommerce_lawyer_list_icon);
			viewHolder.checked = (ImageView) convertView.findViewById(R.id.ecommerce_lawyer_list_checked);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LawyerViewHolder) convertView.getTag();
		}
		LinearLayout rView = (LinearLayout) convertView.findViewById(R.id.ecommerce_lawyer_list_item_content);
		// position is bounded by getCount, which returns lawyerList's size.
		final ECommerceLawyerModel lawyer = lawyerList.get(position);
		viewHolder.lawyerName.setText(lawyer.getLawyerName());
		viewHolder.lawyerCompany.setText(lawyer.getLawyerFirm());
		imageLoader.displayImage("http://www.legal-app.example/GoServer" + lawyer.getHeadPhoto(), viewHolder.headPhoto,UniversalimageloaderCommon.optionsForRoundedBitmap,new UniversalimageloaderCommon.AnimateFirstDisplayListener());
		// The listener captures this bind's lawyer, so a recycled row opens the lawyer it
		// currently shows.
		viewHolder.headPhoto.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				Intent intent = new Intent(context, LawyerDetailActivity.class);
				intent.putExtra("lawyerUuid", lawyer.getLawyerID());
				intent.putExtra("lawyerName", lawyer.getLawyerName());
				intent.putExtra("welCome", lawyer.getWelCome());
				intent.putExtra("goodAt", lawyer.getGoodAt());
				intent.putExtra("headphoto", lawyer.getHeadPhoto());
				intent.putExtra("lawFirm", lawyer.getLawyerFirm());
				context.startActivity(intent);
			}
		});
		// Even positions get the unselect background and odd positions get the select background.
		if (position % 2 == 0) {
			rView.setBackgroundResource(R.drawable.ecommerce_lawyer_list_unselect);
		} else {
			rView.setBackgroundResource(R.drawable.ecommerce_lawyer_list_select);
		}

		// The image is set in both branches so that a recycled row loses an old check. Matching is
		// by ID, and the list must be redrawn after setLawyerSelected for the check to move.
		if(lawyerSelected != null && lawyer.getLawyerID().equals(lawyerSelected.getLawyerID())){
			viewHolder.checked.setImageResource(R.drawable.ecommerce_mylawyer_list_checked);
		}else{
			viewHolder.checked.setImageResource(R.drawable.ecommerce_mylawyer_list_unchecked);
		}
		return convertView;
	}

	public class LawyerViewHolder {
		protected TextView lawyerName;
		protected TextView lawyerCompany;
		protected ImageView headPhoto;
		protected ImageView checked;
	}

	/**
	 * Both count and items read lawyerList, not ArrayAdapter's own storage.
	 */
	@Override
	public int getCount() {
		return lawyerList.size();
	}

	@Override
	public ECommerceLawyerModel getItem(int position) {
		return lawyerList.get(position);
	}

	public List<ECommerceLawyerModel> getLawyerList() {
		return lawyerList;
	}

	/**
	 * Stores the given list itself and does not notify; call notifyDataSetChanged afterwards.
	 */
	public void setLawyerList(List<ECommerceLawyerModel> lawyerList) {
		this.lawyerList = lawyerList;
	}

	public ECommerceLawyerModel getLawyerSelected() {
		return lawyerSelected;
	}

	public void setLawyerSelected(ECommerceLawyerModel lawyerSelected) {
		this.lawyerSelected = lawyerSelected;
	}
}
