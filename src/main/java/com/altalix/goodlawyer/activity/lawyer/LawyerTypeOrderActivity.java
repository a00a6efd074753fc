/*
 * Shows lawyer results in two swipeable tabs, score and evaluation, filtered by the law-type code
 * or area passed in the starting Intent. onCreate reads the extras first because the tab fragments
 * are built with them. It then sizes a cursor image under the tab titles, wires title clicks to
 * page changes and attaches the pager. The page listener slides the cursor between the two tab
 * positions whenever the selected page changes.
 */
package com.altalix.goodlawyer.activity.lawyer;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 找律师结果页面
 */
public class LawyerTypeOrderActivity extends BaseActivity {
	private ViewPager mPager;
	private ImageView cursor;
	private TextView tScore;
	private TextView tAssess;
	private ImageButton button_back;
	private int bmpW;// 图片宽度
	private int offset = 0;// 动画图片偏移量
	/**
	 * The page the cursor currently sits under; onPageSelected reads it to choose the animation
	 * direction.
	 */
	private int currIndex = 0;// 当前页卡编号
	private ArrayList<Fragment> listViews;
	private TextView mTvTitle;
	private String title;
	/**
	 * Taken from the code extra and null when opened from the map, which passes only area; area is
	 * null when opened from the law-type list.
	 */
	private String lawType;
	private String area;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_type_order_activity);
		initData();
		initView(savedInstanceState);		
	}
	
	private void initData() {
		Intent intent = getIntent();
    	title = intent.getStringExtra("title");
    	lawType = intent.getStringExtra("code");
    	area = intent.getStringExtra("area");
	}
	
	private void initView(Bundle savedInstanceState) {
		// 头部
		mTvTitle = (TextView) findViewById(R.id.header_include_tv_title);
		mTvTitle.setText(title);
		button_back = (ImageButton) findViewById(R.id.header_include_imbtn_back);
		button_back.setVisibility(View.VISIBLE);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 页卡
		initImageView();
		initTextView();
		initViewPager();
	}
	

	/** 初始化导航动画 */
	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.lawyer_type_order_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.account_collect_cursor_green).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor within one half-screen tab. Example: a 1080 px screen and a 120 px
		// image give (540 - 120) / 2 = 210.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// The cursor's resting position comes from this matrix, and later translations are
		// relative to it.
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/** 初始化头标 */
	private void initTextView() {
		tScore = (TextView) findViewById(R.id.lawyer_type_order_title_score);
		tAssess = (TextView) findViewById(R.id.lawyer_type_order_title_assess);
		tScore.setOnClickListener(new MyOnClickListener(0));
		tAssess.setOnClickListener(new MyOnClickListener(1));
	}

	/** 初始ViewPager */
	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.lawyer_type_order_vpager);
		listViews = new ArrayList<Fragment>();
		// The second argument tells each fragment which tab it is, 0 or 1.
		listViews.add(new LawyerTypeOrderScoreFragment(lawType, 0, area));
		listViews.add(new LawyerTypeOrderEvaluationFragment(lawType, 1, area));
		
		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/** 头标点击监听 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between the two tab positions. It is fixed when the listener is built in
		 * initViewPager, after initImageView has set offset and bmpW. With the example above, 2 *
		 * 210 + 120 = 540, which is half the screen.
		 */
		int pageShift = offset * 2 + bmpW;

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(
							pageShift, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(
							0, pageShift, 0, 0);
				}
				break;
			}
			currIndex = position;
			// Fill-after keeps the cursor at the animation's end point instead of snapping back.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * 定义适配器
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public ArrayList<Fragment> mListViews;
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		/**
		 * Only this constructor sets the page list that getItem and getCount read.
		 */
		public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> mListViews) {
			super(fm);
			this.mListViews = mListViews;// 构造方法，参数是我们的页卡
		}

		@Override
		public Fragment getItem(int position) {
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public int getItemPosition(Object object) {
			// Keeps the default result, which treats existing pages as unchanged in place.
			return super.getItemPosition(object);
		}
	}
}
