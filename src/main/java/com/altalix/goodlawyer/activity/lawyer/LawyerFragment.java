/*
 * Hosts lawyer search as two pages in a ViewPager: the type list at index 0 and the map at index
 * 1, and tapping a title selects its page. A cursor image under the titles marks the current page.
 * Its start offset and its shift per page are computed from the screen width and the cursor
 * bitmap's width, and each page change animates it from the old index's position to the new one.
 * currIndex records the page the cursor last moved to, so each animation starts from where the
 * previous one ended.
 */
package com.altalix.goodlawyer.activity.lawyer;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseFragment;

/**
 * 找律师：按类型、按地图两个页卡
 */
public class LawyerFragment extends BaseFragment {
	private ViewPager mPager;
	private ImageView cursor;
	private int offset = 0;// 动画图片偏移量
	private int pageShift = 0;// 一个页卡的宽度
	private int currIndex = 0;// 当前页卡编号

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.lawyer_fragment, container, false);
		// 导航动画
		cursor = (ImageView) view.findViewById(R.id.lawyer_fragment_iv_cursor);
		int bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.account_collect_cursor_green).getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Centres the cursor within half the screen. Example: a 720 px screen and a 120 px bitmap
		// give offset (360 - 120) / 2 = 120 and pageShift 120 * 2 + 120 = 360, exactly half the
		// screen.
		offset = (dm.widthPixels / 2 - bmpW) / 2;
		pageShift = offset * 2 + bmpW;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
		currIndex = 0;
		// 页卡
		mPager = (ViewPager) view.findViewById(R.id.lawyer_fragment_vpager);
		mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new LawyerTypeFragment() : new LawyerMapFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Translation is measured from the matrix offset, so page 1 sits one pageShift to
				// the right; currIndex must be read here before it is overwritten on the next
				// line.
				Animation animation = new TranslateAnimation(currIndex * pageShift, position * pageShift, 0, 0);
				currIndex = position;
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
		});
		view.findViewById(R.id.lawyer_fragment_title_type).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(0);
			}
		});
		view.findViewById(R.id.lawyer_fragment_title_map).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(1);
			}
		});
		return view;
	}
}
