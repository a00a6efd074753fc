/*
 * Binds lawyer entries for a service detail screen into list rows. Each row shows the name, firm,
 * rounded head photo, team size and price per unit, and the selected lawyer's price is
 * highlighted. Rows come from lawyerList because getCount and getItem are overridden to read it.
 * Callers set the list and the selected lawyer through the setters and then redraw the list.
 * Tapping a head photo opens LawyerDetailActivity with that lawyer's fields as extras.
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

public class ECommerceLawyerListAdapter extends ArrayAdapter<ECommerceLawyerModel> {
	private List<ECommerceLawyerModel> lawyerList = new ArrayList<ECommerceLawyerModel>();
	private ImageLoader imageLoader;
	private Context context;
	/**
	 * The lawyer whose row gets the highlighted price. It is matched by lawyer ID, so another
	 * object with the same ID also matches; null highlights no row.
	 */
	private ECommerceLawyerModel lawyerSelected;
	
	public ECommerceLawyerListAdapter(Context context) {
		super(context, R.layout.ecommerce_service_detail_lawyer_item);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LawyerViewHolder viewHolder;
		// A recycled row already carries its holder as its tag, so the child views are looked up
		// only once per inflated row.
		if (convertView == null) {
			viewHolder = new LawyerViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ecommerce_service_detail_lawyer_item, null);
			viewHolder.lawyerName = (TextView) convertView.findViewById(R.id.ecommerce_lawyer_list_name);
			viewHolder.lawyerCompany = (TextView) convertView.findViewById(R.id.ecommerce_lawyer_list_company);
			viewHolder.headPhoto = (ImageView) convertView.findViewById(R.id.ecommerce_lawyer_list_icon);
			viewHolder.price = (TextView) convertView.findViewById(R.id.ecommerce_lawyer_list_price);
			viewHolder.personNum = (TextView) convertView.findViewById(R.id.ecommerce_lawyer_list_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LawyerViewHolder) convertView.getTag();
		}
		// This view is not kept in the holder, so it is looked up on every bind.
		LinearLayout rView = (LinearLayout) convertView.findViewById(R.id.ecommerce_lawyer_list_item_content);
		final ECommerceLawyerModel lawyer = lawyerList.get(position);
		viewHolder.lawyerName.setText(lawyer.getLawyerName());
		viewHolder.lawyerCompany.setText(lawyer.getLawyerFirm());
		// The head photo path is appended to the server base address and shown with rounded-bitmap
		// options.
		imageLoader.displayImage("http://www.legal-app.example/GoServer" + lawyer.getHeadPhoto(), viewHolder.headPhoto,UniversalimageloaderCommon.optionsForRoundedBitmap,new UniversalimageloaderCommon.AnimateFirstDisplayListener());
		// The listener is set again on every bind and captures this position's lawyer, so a
		// recycled view opens the lawyer it now shows.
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
		// The team count is turned into text with +"" before it is formatted into the string
		// resource.
		viewHolder.personNum.setText(String.format(context.getString(R.string.ecommerce_detail_lawyer_num),lawyer.getLawyerTeam()+""));
		// The price label joins two formatted parts: the price, then the unit.
		StringBuffer priceStr = new StringBuffer();
		priceStr.append(String.format(context.getString(R.string.ecommerce_service_list_item_sellinfo), lawyer.getSvPrice()+""));
		priceStr.append(String.format(context.getString(R.string.ecommerce_service_list_item_sellinfoday), lawyer.getSvUnit()));
		viewHolder.price.setText(priceStr.toString());
		// Row backgrounds alternate by position: even rows (0, 2, ...) get the unselect drawable
		// and odd rows (1, 3, ...) get the select drawable.
		if (position % 2 == 0) {
			rView.setBackgroundResource(R.drawable.ecommerce_lawyer_list_unselect);
		} else {
			rView.setBackgroundResource(R.drawable.ecommerce_lawyer_list_select);
		}
		// Both branches set the background and the text color, so a recycled row that was
		// highlighted is reset when it shows another lawyer.
		if(lawyerSelected != null && lawyer.getLawyerID().equals(lawyerSelected.getLawyerID())){
			viewHolder.price.setBackgroundResource(R.drawable.ecommerce_lawyer_list_price_select);
			viewHolder.price.setTextColor(context.getResources().getColor(R.color.white_text));
		}else{
			viewHolder.price.setBackgroundResource(R.drawable.ecommerce_lawyer_list_price);
			viewHolder.price.setTextColor(context.getResources().getColorStateList(R.drawable.ecommerce_lawyer_list_price_color));
		}
		return convertView;
	}
	
	public class LawyerViewHolder {
		protected TextView lawyerName;
		protected TextView lawyerCompany;
		protected ImageView headPhoto;
		protected TextView price;
		protected TextView personNum;
	}
	
	/**
	 * Count and items reflect lawyerList, not items added through ArrayAdapter's own add methods.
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
	 * Keeps the given list itself, not a copy, and does not notify the list; call
	 * notifyDataSetChanged afterwards to redraw it.
	 */
	public void setLawyerList(List<ECommerceLawyerModel> lawyerList) {
		this.lawyerList = lawyerList;
	}

	public ECommerceLawyerModel getLawyerSelected() {
		return lawyerSelected;
	}

	/**
	 * Does not redraw; visible rows change only when they are next bound.
	 */
	public void setLawyerSelected(ECommerceLawyerModel lawyerSelected) {
		this.lawyerSelected = lawyerSelected;
	}
}
