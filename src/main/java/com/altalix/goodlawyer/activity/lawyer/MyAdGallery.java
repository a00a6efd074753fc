/*
 * Runs a looping ad carousel on top of Gallery. start stores the images, titles and dot resources,
 * builds one dot per image, and installs an adapter that reports Integer.MAX_VALUE items and maps
 * each position to position % size. It then selects a position near the middle so the user can
 * swipe either way. Selection drives showIndex, which swaps the dot backgrounds and the title, and
 * clicks report the index modulo size. startTimer and stopTimer control a handler task that
 * advances the selection by one each interval.
 */
package com.altalix.goodlawyer.activity.lawyer;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altalix.goodlawyer.R;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

/**
 * 广告轮播：网络图片（FinalBitmap 加载）或本地图片，底部圆点与标题随选中项切换，定时自动翻页
 */
public class MyAdGallery extends Gallery {
	private MyOnItemClickListener mMyOnItemClickListener;
	private String[] mUrls;
	private int[] mLocalIds;
	private int size = 0;
	private FinalBitmap fb;
	private List<String> mTitles;
	private LinearLayout mOvalLayout;
	private TextView mAdTitle;
	private int mDotOnRes;
	private int mDotOffRes;
	private int mSwitchTime;
	private int mCurIndex = 0;
	private Handler mHandler = new Handler();
	/**
	 * Posts itself again after each step, so it keeps running until stopTimer removes it;
	 * mSwitchTime comes from start.
	 */
	private Runnable mSwitchTask = new Runnable() {
		@Override
		public void run() {
			setSelection(getSelectedItemPosition() + 1);
			mHandler.postDelayed(this, mSwitchTime);
		}
	};

	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}

	public MyAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		mMyOnItemClickListener = listener;
	}

	/**
	 * @param mUris 网络图片地址，为空时用本地图片 mAdsId
	 * @param switchTime 自动翻页间隔（毫秒）
	 */
	public void start(Context context, String[] mUris, List<String> titles, int[] mAdsId, int switchTime,
			LinearLayout ovalLayout, TextView adTitle, int dotOnRes, int dotOffRes) {
		mTitles = titles;
		mSwitchTime = switchTime;
		mOvalLayout = ovalLayout;
		mAdTitle = adTitle;
		mDotOnRes = dotOnRes;
		mDotOffRes = dotOffRes;
		mUrls = mUris;
		mLocalIds = mAdsId;
		fb = FinalBitmap.create(context);
		// Network URLs win when present; otherwise the local resource ids set the count, so mAdsId
		// must not be null when mUris is null or empty.
		size = mUris != null && mUris.length > 0 ? mUris.length : mAdsId.length;
		// 圆点
		mOvalLayout.removeAllViews();
		for (int i = 0; i < size; i++) {
			View dot = LayoutInflater.from(context).inflate(R.layout.lawyer_type_ad_bottom_item, mOvalLayout, false);
			dot.findViewById(R.id.ad_item_v).setBackgroundResource(mDotOffRes);
			mOvalLayout.addView(dot);
		}
		mCurIndex = 0;
		setAdapter(new AdAdapter());
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mMyOnItemClickListener != null && size > 0) {
					mMyOnItemClickListener.onItemClick(position % size);
				}
			}
		});
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Maps the large adapter position back to an image index; for example position
				// 1073741821 with size 4 lights dot 1 and shows title 1.
				showIndex(position % size);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 从中间开始，左右都能滑动
		if (size > 0) {
			int middle = Integer.MAX_VALUE / 2;
			// With size 4, middle is 1073741823 and middle % 4 is 3, so selection starts at
			// 1073741820, which maps to image 0 and leaves about a billion items on each side.
			setSelection(middle - middle % size);
			showIndex(0);
		}
	}

	/**
	 * Uses mCurIndex to clear the dot lit before, then lights the new one. The null checks skip an
	 * index that has no dot, and the title changes only when the list has an entry at that index.
	 */
	private void showIndex(int index) {
		View old = mOvalLayout.getChildAt(mCurIndex);
		if (old != null) {
			old.findViewById(R.id.ad_item_v).setBackgroundResource(mDotOffRes);
		}
		View cur = mOvalLayout.getChildAt(index);
		if (cur != null) {
			cur.findViewById(R.id.ad_item_v).setBackgroundResource(mDotOnRes);
		}
		if (mTitles != null && mTitles.size() > index) {
			mAdTitle.setText(mTitles.get(index));
		}
		mCurIndex = index;
	}

	public void startTimer() {
		stopTimer();
		// With one image or none there is nothing to rotate, so no task is posted; calling
		// stopTimer first keeps repeated startTimer calls from queuing the task twice.
		if (size > 1) {
			mHandler.postDelayed(mSwitchTask, mSwitchTime);
		}
	}

	public void stopTimer() {
		mHandler.removeCallbacks(mSwitchTask);
	}

	private class AdAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// An almost endless count whenever there are images is what makes the carousel wrap;
			// with no images the gallery stays empty.
			return size == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return position % size;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(getContext());
			// FIT_XY stretches each image to fill the whole item, ignoring its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (mUrls != null && mUrls.length > 0) {
				fb.display(imageView, mUrls[position % size]);
			} else {
				imageView.setImageResource(mLocalIds[position % size]);
			}
			return imageView;
		}
	}
}
