/*
 * Binds law-type entries to list rows, using a left layout for even positions and a right one for
 * odd positions. Two view types are declared so that the list only recycles a view into a row of
 * the same parity, which keeps the cached holder matching the layout. Each bind sets the name and
 * code text and starts an asynchronous image load from a server path. It also picks the icon
 * background by position.
 */
package com.altalix.goodlawyer.activity.lawyer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryLawTypeResponse;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class LawTypeListAdapter extends
		ArrayAdapter<AdvisoryLawTypeResponse.LawTypeToAppMode> {
	private Context context;

	public LawTypeListAdapter(Context context,
			List<AdvisoryLawTypeResponse.LawTypeToAppMode> resourceList) {
		// getView below inflates its own layouts, so this resource id only serves ArrayAdapter's
		// own defaults.
		super(context, R.layout.law_type_item_left, resourceList);
		this.context = context;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values returned by getItemViewType, which are 0 and 1.
		return 2;
	}

	// Even rows use the left layout, odd rows the right one
	@Override
	public int getItemViewType(int position) {
		if (position % 2 == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdvisoryLawTypeResponse.LawTypeToAppMode model = getItem(position);
		View view = getlawyerItem(position, model, convertView);
		return view;

	}

	/**
	 * Caches the child views of one row so that findViewById runs only when a row is inflated.
	 * middleImg is filled only for the right layout and stays null for left rows.
	 */
	public final class ViewHolder {
		public ImageView lawTypeIco;
		public TextView lawTypeDes;
		public TextView lawTypeCode;
		public ImageView middleImg;
	}

	private View getlawyerItem(int position,
			AdvisoryLawTypeResponse.LawTypeToAppMode model, View convertView) {
		ViewHolder holder = null;
		// A recycled convertView always comes from a row of the same parity, because of the view
		// types, so its tag holds a holder built for that layout.
		if (convertView == null) {
			if (position % 2 == 0) {
				// Inflating with a null parent means any layout parameters on the row's root are
				// not applied.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.law_type_item_left, null);
				holder = new ViewHolder();
				holder.lawTypeIco = (ImageView) convertView
						.findViewById(R.id.law_type_ico);
				holder.lawTypeDes = (TextView) convertView
						.findViewById(R.id.law_type_des);
				holder.lawTypeCode = (TextView) convertView
						.findViewById(R.id.law_type_code);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.law_type_item_right, null);
				holder = new ViewHolder();
				holder.middleImg = (ImageView) convertView
						.findViewById(R.id.law_type_middle_img);
				holder.lawTypeIco = (ImageView) convertView
						.findViewById(R.id.law_type_ico);
				holder.lawTypeDes = (TextView) convertView
						.findViewById(R.id.law_type_des);
				holder.lawTypeCode = (TextView) convertView
						.findViewById(R.id.law_type_code);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text is reset on every bind, because a recycled view still shows the previous row's
		// values.
		holder.lawTypeDes.setText(model.getName());
		holder.lawTypeCode.setText(model.getCode());

		ImageLoader imageLoader = ImageLoader.getInstance();
		ImageLoadingListener animateFirstListener = new UniversalimageloaderCommon.AnimateFirstDisplayListener();
		DisplayImageOptions options = UniversalimageloaderCommon.optionsForOblongBitmap;
		// The entry's image path is appended to a fixed server base, so "/img/a.png" becomes
		// ".../server/img/a.png".
		String url = "http://www.lawapp.example/server" + model.getImgLawyerPath();
		imageLoader.displayImage(url, holder.lawTypeIco, options,
				animateFirstListener);
		
		// Only positions 0–6 get a background. A view shown at position 7 or later has its
		// background cleared.
		if (position == 0) {
			holder.lawTypeIco.setBackgroundResource(R.drawable.lawtype_bg_1);
		} else if (position == 1) {
			holder.lawTypeIco.setBackgroundResource(R.drawable.lawtype_bg_2);
		} else if (position == 2) {
			holder.lawTypeIco.setBackgroundResource(R.drawable.lawtype_bg_3);
		}else if (position == 3) {
			holder.lawTypeIco.setBackgroundResource(R.drawable.lawtype_bg_4);
		}else if (position == 4) {
			holder.lawTypeIco.setBackgroundResource(R.drawable.lawtype_bg_5);
		}else if (position == 5) {
			holder.lawTypeIco.setBackgroundResource(R.drawable.lawtype_bg_6);
		}else if (position == 6) {
			holder.lawTypeIco.setBackgroundResource(R.drawable.lawtype_bg_7);
		} else {
			// The reset is needed because a recycled view may still carry a background set at
			// positions 0 to 6.
			holder.lawTypeIco.setBackgroundResource(0);
		}

		return convertView;
	}

}
