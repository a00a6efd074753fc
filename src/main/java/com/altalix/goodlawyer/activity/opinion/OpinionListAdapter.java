/*
 * ArrayAdapter for the opinion list that puts a supplied header view at position 0 and one row per
 * OpinionPointModel after it, so row positions are the list index plus one. Each row shows title,
 * description, a trimmed publish time, the comment count and a thumbnail loaded through Universal
 * Image Loader from a separate list of image paths kept in step with the models. Tapping a row
 * starts OpinionPointDetailActivity with the entry's UUID and the adapter's opinion type.
 */
package com.altalix.goodlawyer.activity.opinion;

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
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 *  观点
 */
public class OpinionListAdapter extends ArrayAdapter<OpinionPointModel> {
	private Context context;
	private List<OpinionPointModel> opinionPointItemList;
	/**
	 * Image paths are matched to models by index, so entry i belongs to model i; setImagePath must
	 * be called before any non-header row is drawn.
	 */
	private List<String> imagePath;
	private View topView;
	private ViewHolder holder;
	/**
	 * When this is 1 the comment count and its icon are hidden; the value is also passed on to the
	 * detail screen.
	 */
	private int opinionType;
	private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;
	public OpinionListAdapter(Context context,
			List<OpinionPointModel> objects, View topView, int opinionType, ImageLoader imageLoader) {
		super(context, R.layout.opinion_point_list_item, objects);
		this.context = context;
		opinionPointItemList = objects;
		this.topView = topView;
		this.opinionType = opinionType;
		this.imageLoader = imageLoader;
		animateFirstListener = new UniversalimageloaderCommon.AnimateFirstDisplayListener();
		options = UniversalimageloaderCommon.optionsForOblongBitmap;
	}
	
	/**
	 * One extra row for the header: with 3 models getCount gives 4, and positions 1 to 3 map to
	 * models 0 to 2.
	 */
	@Override
	public int getCount() {
		// 显示topView
		return opinionPointItemList.size() + 1;
	}

	/**
	 * Returns null for every position, so callers must read models from the list, not through
	 * getItem.
	 */
	@Override
	public OpinionPointModel getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// The header view is returned as given, and convertView is never reused.
		if (position == 0) {
			view = topView;
		} else {
			final OpinionPointModel dto = opinionPointItemList.get(position - 1);
			// Each non-header row is inflated fresh on every call, and the holder field is
			// replaced each time rather than stored on the view.
			view = LayoutInflater.from(context).inflate(
					R.layout.opinion_point_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView)view.findViewById(R.id.opinion_point_content_title);
			holder.description = (TextView)view.findViewById(R.id.opinion_point_content_desc);
			holder.pubTime = (TextView)view.findViewById(R.id.opinion_point_content_type);
			holder.discuss = (TextView)view.findViewById(R.id.opinion_point_content_discuss);
			holder.discussIcon= (ImageView) view.findViewById(R.id.opinion_point_content_discuss_icon);
			if(opinionType == 1){
				holder.discuss.setVisibility(View.GONE);
				holder.discussIcon.setVisibility(View.GONE);
			}
			
			holder.tinyPic = (ImageView)view.findViewById(R.id.opinion_point_tiny_img);
			holder.title.setText(dto.getTitle());
			holder.description.setText(dto.getDescription());
			// Keeps only the first ten characters of the publish time; a shorter string throws
			// StringIndexOutOfBoundsException.
			holder.pubTime.setText(dto.getPubTime().substring(0, 10));
			holder.discuss.setText(dto.getCommentsNum() + "");
			// The image URL is a fixed server prefix plus the path at the same index as the model.
			imageLoader.displayImage("http://www.app-server.example/GoServer"+imagePath.get(position - 1), holder.tinyPic, options,animateFirstListener);
			if(opinionPointItemList != null && opinionPointItemList.size() > position - 1){
				
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								OpinionPointDetailActivity.class);
						// The list and index are read when the click happens, so a list swapped in
						// through setPayOrderItemList by then is the one used.
						intent.putExtra("viewpointUuid", opinionPointItemList.get(position-1).getViewpointUuid());
						intent.putExtra("opinionType", opinionType);
						context.startActivity(intent);
					}
				});
			}
		} 
		return view;
	}

	public final class ViewHolder {
		public TextView title;
		public TextView description;
		public TextView pubTime;
		public TextView discuss;
		public ImageView discussIcon;
		public ImageView tinyPic;
	}

	public List<OpinionPointModel> getPayOrderItemList() {
		return opinionPointItemList;
	}

	/**
	 * Only this field is replaced; the list ArrayAdapter got in the constructor stays as it was,
	 * and getCount and getView will use the new list once the view refreshes, for example after
	 * notifyDataSetChanged.
	 */
	public void setPayOrderItemList(List<OpinionPointModel> payOrderItemList) {
		this.opinionPointItemList = payOrderItemList;
	}

	public List<String> getImagePath() {
		return imagePath;
	}

	public void setImagePath(List<String> imagePath) {
		this.imagePath = imagePath;
	}
	
	
}
