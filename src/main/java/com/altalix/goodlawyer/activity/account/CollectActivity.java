/*
 * Builds a three-page favourites screen. A ViewPager is backed by a FragmentPagerAdapter with
 * lawyer, opinion and news fragments, three title views jump to their page, and a cursor image
 * slides under the selected title. Every page change, whether by swipe or by title click, goes
 * through selectTitle, which keeps the title selection and the cursor offset in step.
 */
package com.altalix.goodlawyer.activity.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;

/**
 * 我的收藏：律师、观点、新闻三页
 */
public class CollectActivity extends BaseActivity {

	private ViewPager mPager;
	private ImageView mCursor;
	private TextView[] mTitles;
	private int mCursorWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_collect_activity);
		((TextView) findViewById(R.id.header_include_tv_title)).setText("我的收藏");
		ImageButton button_back = (ImageButton) findViewById(R.id.header_include_imbtn_back);
		button_back.setVisibility(View.VISIBLE);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 游标占标题栏的三分之一
		mCursor = (ImageView) findViewById(R.id.account_collect_cursor);
		// The width is a third of the screen, so the cursor spans one title; on a 1080 px screen
		// that is 360 px.
		mCursorWidth = getResources().getDisplayMetrics().widthPixels / 3;
		mCursor.setLayoutParams(new LinearLayout.LayoutParams(mCursorWidth, mCursor.getLayoutParams().height));

		// The order here must match getItem's positions, since the title at index i selects page
		// i.
		mTitles = new TextView[] { (TextView) findViewById(R.id.account_collect_title_lawyer),
				(TextView) findViewById(R.id.account_collect_title_opinion),
				(TextView) findViewById(R.id.account_collect_title_news) };
		for (int i = 0; i < mTitles.length; i++) {
			final int index = i;
			mTitles[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mPager is assigned further down. The listener only reads it at click time,
					// after onCreate has set it.
					mPager.setCurrentItem(index);
				}
			});
		}

		mPager = (ViewPager) findViewById(R.id.account_collect_vpager);
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position == 0) {
					return new CollectlawyerFragment();
				} else if (position == 1) {
					return new CollectOpinionFragment();
				}
				return new CollectNewsFragment();
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTitle(position);
			}
		});
		// Marks the first title and places the cursor before any page change happens.
		selectTitle(0);
	}

	private void selectTitle(int position) {
		for (int i = 0; i < mTitles.length; i++) {
			mTitles[i].setSelected(i == position);
		}
		// Moves the cursor in whole title widths; position 2 on a 1080 px screen shifts it by 720
		// px.
		mCursor.setTranslationX(position * mCursorWidth);
	}
}
