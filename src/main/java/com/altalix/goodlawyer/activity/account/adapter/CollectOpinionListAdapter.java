/*
 * Shows a list of saved opinion-point models as rows of the opinion list item layout. Each row
 * reuses its inflated view through a ViewHolder kept as the view's tag. getView looks up the model
 * and passes it to getlawyerItem, which fills the text fields and starts an asynchronous load of a
 * small picture through the caller's ImageLoader. Tapping a row opens the opinion detail screen
 * with that row's viewpoint id and the opinionType given at construction. Counts and lookups read
 * the modelItemList field, so a list set through setModelItemList replaces the one handed to
 * ArrayAdapter.
 */
package com.altalix.goodlawyer.activity.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.model.OpinionPointModel;
import com.altalix.goodlawyer.activity.opinion.OpinionPointDetailActivity;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class CollectOpinionListAdapter extends ArrayAdapter<OpinionPointModel>
{
	private Context context;
	private List<OpinionPointModel> modelItemList;
	/**
	 * Passed unchanged to the detail screen as the opinionType extra; it has no effect on how rows
	 * are drawn.
	 */
	private int opinionType = 0;

	/**
	 * The loader comes from the caller so all rows share it; the listener and the oblong bitmap
	 * options come from UniversalimageloaderCommon.
	 */
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;

	private DisplayImageOptions options;

	public CollectOpinionListAdapter(Context ctx, List<OpinionPointModel> modelItemList, int opinionType, ImageLoader imageLoader)
	{
		super(ctx, R.layout.opinion_point_list_item, modelItemList);
		this.context = ctx;
		this.modelItemList = modelItemList;
		this.opinionType = opinionType;

		this.imageLoader = imageLoader;
		this.animateFirstListener = new UniversalimageloaderCommon.AnimateFirstDisplayListener();

		this.options = UniversalimageloaderCommon.optionsForOblongBitmap;
	}

	/**
	 * Counts the field list, not ArrayAdapter's own storage, so it follows whatever list
	 * setModelItemList last stored.
	 */
	@Override
	public int getCount()
	{
		return this.modelItemList.size();
	}

	@Override
	public OpinionPointModel getItem(int position)
	{
		return this.modelItemList.get(position);
	}

	/**
	 * Uses the position as the id, so an id stays tied to a row only while the list order is
	 * unchanged.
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
		OpinionPointModel model = getItem(position);
		return getlawyerItem(position, model, convertView);
	}

	/**
	 * A recycled convertView gives back its holder from the tag. A null one causes the layout to
	 * be inflated and its five child views to be cached, so findViewById runs once per row view.
	 */
	private View getlawyerItem(final int position, OpinionPointModel model, View convertView)
	{
		ViewHolder holder = null;
		View view = convertView;
		if (view == null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.opinion_point_list_item, null);
			holder = new ViewHolder();

			holder.title = ((TextView) view.findViewById(R.id.opinion_point_content_title));
			holder.description = ((TextView) view.findViewById(R.id.opinion_point_content_desc));
			holder.pubTime = ((TextView) view.findViewById(R.id.opinion_point_content_type));
			holder.discuss = ((TextView) view.findViewById(R.id.opinion_point_content_discuss));
			holder.tinyPic = ((ImageView) view.findViewById(R.id.opinion_point_tiny_img));

			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		OpinionPointModel dto = this.modelItemList.get(position);

		holder.title.setText(dto.getTitle());
		holder.description.setText(dto.getDescription());
		// Only the first ten characters of the publish time are shown; a null time skips this
		// update.
		if(dto.getPubTime() != null){
			holder.pubTime.setText(dto.getPubTime().substring(0, 10));
		}
		// Concatenating with an empty string turns the count into a String before it reaches
		// setText.
		holder.discuss.setText(dto.getCommentsNum() + "");

		// The model's picture path is appended to a fixed server base, and the loader fetches the
		// image asynchronously into the row's image view.
		imageLoader.displayImage("http://www.app.example/GoServer" + dto.getPicTiny(), holder.tinyPic, options, animateFirstListener);

		// A new listener is set on every bind so a recycled row opens the item it now shows. The
		// list is read at click time, so the id comes from the list held then.
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent detailIntent = new Intent(context, OpinionPointDetailActivity.class);
				detailIntent
						.putExtra("viewpointUuid", modelItemList.get(position).getViewpointUuid());
				detailIntent.putExtra("opinionType", opinionType);

				context.startActivity(detailIntent);
			}
		});

		return view;
	}

	/**
	 * Caches one row's child views; it is stored as that row view's tag.
	 */
	public final class ViewHolder
	{
		public TextView title;
		public TextView description;
		public TextView pubTime;
		public TextView discuss;
		public ImageView tinyPic;
	}

	public List<OpinionPointModel> getModelItemList()
	{
		return modelItemList;
	}

	public void setModelItemList(List<OpinionPointModel> modelItemList)
	{
		this.modelItemList = modelItemList;
	}
}
