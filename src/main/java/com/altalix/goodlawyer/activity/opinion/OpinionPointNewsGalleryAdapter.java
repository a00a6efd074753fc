/*
 * Feeds an endlessly scrolling carousel from three parallel lists of image paths, top item ids and
 * titles, which the news fragment fills after its top request. getCount returns Integer.MAX_VALUE,
 * and every position is folded with % 3 onto one of three slots, so the carousel cycles through
 * the same three items. Each view it builds also tells the fragment to move its dot highlight and
 * title to that slot.
 */
package com.altalix.goodlawyer.activity.opinion;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 观点顶部图片轮播图适配器
 */
public class OpinionPointNewsGalleryAdapter extends BaseAdapter {

	/**
	 * The owning fragment, used for its activity when inflating and for changePointView.
	 */
	private OpinionPointNewsFragment context;
	/**
	 * Holds the image view from the latest getView call; getItem and getImageView return it
	 * whatever position is asked for.
	 */
	private ImageView imageView;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	private List<String> imgPath = new ArrayList<String>();
	private List<String> topIds = new ArrayList<String>();
	private List<String> imgTitle = new ArrayList<String>();

	public OpinionPointNewsGalleryAdapter(OpinionPointNewsFragment context,
										  ImageLoader instance) {
		this.context = context;
		this.imageLoader = instance;
		this.animateFirstListener = new UniversalimageloaderCommon.AnimateFirstDisplayListener();
		this.options = UniversalimageloaderCommon.optionsForOblongBitmap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view handed back by the gallery is reused; only new views are inflated and sized to
		// wrap their content.
		if (convertView == null) {
			convertView = LayoutInflater.from(context.getActivity()).inflate(
					R.layout.opinion_point_list_top, null);
			Gallery.LayoutParams params = new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
		}
		imageView = (ImageView) convertView
				.findViewById(R.id.opinion_point_top_image);
		// Loads nothing when fewer than position % 3 + 1 paths have arrived, and clears what a
		// recycled view showed.
		if (imgPath.size() > (position % 3)) {
			// Stored paths are relative, so the server base is put in front.
			imageLoader.displayImage(
					"http://server.example/GoServer" + imgPath.get(position % 3),
					imageView, options, animateFirstListener);
		} else {
			imageLoader.cancelDisplayTask(imageView);
			imageView.setImageDrawable(null);
		}
		context.changePointView(position % 3);
		return convertView;
	}
	public ImageView getImageView() {
		return imageView;
	}
	public List<String> getImgPath() {
		return imgPath;
	}
	@Override
	public int getCount() {
		// Large enough that the carousel can keep advancing; getView folds each position with % 3.
		return Integer.MAX_VALUE;
	}
	@Override
	public Object getItem(int position) {
		return this.imageView;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Replaces the list reference; the fragment calls notifyDataSetChanged after setting all three
	 * lists.
	 */
	public void setImgPath(List<String> imgPath) {
		this.imgPath = imgPath;
	}
	public List<String> getTopIds() {
		return topIds;
	}
	public void setTopIds(List<String> topIds) {
		this.topIds = topIds;
	}
	public List<String> getImgTitle() {
		return imgTitle;
	}
	public void setImgTitle(List<String> imgTitle) {
		this.imgTitle = imgTitle;
	}
}
