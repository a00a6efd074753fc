/*
 * Fills rows of the saved-lawyer item layout from a list of lawyer detail responses, caching each
 * row's child views in a ViewHolder held as the row tag. For every row it starts an asynchronous
 * head-photo load with rounded-bitmap options. It also shows the lawyer id, name, welcome text and
 * specialty, and writes the raw photo path into a text view. The type string given at construction
 * decides whether the consult button is made visible. No click handling is attached to rows here.
 */
package com.altalix.goodlawyer.activity.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.msghander.message.LawyerDetailResponse;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 收藏律师列表项适配器
 */
public class CollectlawyerListAdapter extends ArrayAdapter<LawyerDetailResponse>
{
	private Context context;
	private List<LawyerDetailResponse> modelItemList;

	/**
	 * Only "1" makes the consult button visible; any other value, null included, leaves the button
	 * as the layout inflates it.
	 */
	private String type = "";
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	public CollectlawyerListAdapter(Context ctx, List<LawyerDetailResponse> modelItemList, String type, ImageLoader imageLoader)
	{
		super(ctx, R.layout.account_collect_lawyer_item, modelItemList);
		this.context = ctx;
		this.modelItemList = modelItemList;
		this.type = type;
		this.imageLoader = imageLoader;
		this.animateFirstListener = new UniversalimageloaderCommon.AnimateFirstDisplayListener();
		this.options = UniversalimageloaderCommon.optionsForRoundedBitmap;
	}

	/**
	 * Reads the list held here, the same one handed to ArrayAdapter in the constructor.
	 */
	@Override
	public int getCount()
	{
		return this.modelItemList.size();
	}

	@Override
	public LawyerDetailResponse getItem(int position)
	{
		return this.modelItemList.get(position);
	}

	/**
	 * The position doubles as the id, so ids follow list order rather than the lawyer.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		LawyerDetailResponse model = getItem(position);
		return getlawyerItem(position, model, convertView);
	}

	/**
	 * On a row view's first use it inflates the layout and caches seven child views. A recycled
	 * view returns its holder from the tag, so lookups happen once per view.
	 */
	private View getlawyerItem(final int position, LawyerDetailResponse model, View convertView)
	{
		ViewHolder holder = null;
		View view = convertView;
		if (view == null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.account_collect_lawyer_item, null);
			holder = new ViewHolder();

			holder.headPhoto = ((ImageView) view.findViewById(R.id.account_collect_lawyer_headphoto));
			holder.userid = ((TextView) view.findViewById(R.id.account_collect_lawyer_userid));
			holder.name = ((TextView) view.findViewById(R.id.account_collect_lawyer_name));
			holder.welCome = ((TextView) view.findViewById(R.id.account_collect_lawyer_welcome));
			holder.goodAt = ((TextView) view.findViewById(R.id.account_collect_lawyer_goodat));
			holder.consult = ((TextView) view.findViewById(R.id.lawyer_type_order_btn_consult));
			holder.headPhotoPic = ((TextView) view.findViewById(R.id.account_collect_lawyer_headphoto_pic));
			
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		// The photo path from the model is appended to a fixed server base. The loader fetches it
		// asynchronously into the holder's image view.
		String headPhotoURL = "http://www.app.example/GoServer" + model.getSelfPath();
		imageLoader.displayImage(headPhotoURL, holder.headPhoto, options, animateFirstListener);
		
		holder.userid.setText(model.getLawyerUuid());
		holder.name.setText(model.getLawyerName());
		holder.welCome.setText(model.getWelCome());
		holder.goodAt.setText(model.getGoodAt());
		// The same raw photo path is also written out as text in the row.
		holder.headPhotoPic.setText(model.getSelfPath());
		
		// The constant goes first so a null type compares false instead of throwing. Visibility is
		// only raised here and never reset.
		if ("1".equals(type)) {
			holder.consult.setVisibility(View.VISIBLE);
		}

		return view;
	}

	public final class ViewHolder
	{
		public ImageView headPhoto;
		public TextView userid;
		public TextView name;
		public TextView welCome;
		public TextView goodAt;
		public TextView consult;
		public TextView headPhotoPic;
	}

}
