/*
 * Shows a three-page swipeable introduction in a window without a title bar. Each page is inflated
 * from the same layout and given its own background image, and only the last page reveals an exit
 * image that sets RESULT_OK and closes the activity. The inner adapter serves the prebuilt views
 * from mPages and uses each view itself as the page key.
 */
package com.altalix.goodlawyer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.altalix.goodlawyer.R;

import java.util.ArrayList;

public class SoftwareGuidActivity extends Activity {
	private LayoutInflater mInflater;
	private ArrayList<View> mPages;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_software_guide);
		ViewPager mViewPager = (ViewPager)findViewById(R.id.mViewPager);
		mPages = new ArrayList<View>();
		mInflater = LayoutInflater.from(this);
		View mViewPageOne = mInflater.inflate(R.layout.layout_software_guide_page, null);
		View mViewPageTwo = mInflater.inflate(R.layout.layout_software_guide_page, null);
		View mViewPageThree = mInflater.inflate(R.layout.layout_software_guide_page, null);
		
		ImageView imag_one = (ImageView)mViewPageOne.findViewById(R.id.imag_info);		
		imag_one.setBackgroundDrawable(getResources().getDrawable(R.drawable.initial_guide_1));
		
		ImageView imag_two = (ImageView)mViewPageTwo.findViewById(R.id.imag_info);
		imag_two.setBackgroundDrawable(getResources().getDrawable(R.drawable.initial_guide_2));
		
		ImageView imag_three = (ImageView)mViewPageThree.findViewById(R.id.imag_info);
		imag_three.setBackgroundDrawable(getResources().getDrawable(R.drawable.initial_guide_3));
		
		// The exit image is present in every inflated page but made visible only on the third, so
		// finishing through it requires swiping to the end.
		ImageView img_exit = (ImageView)mViewPageThree.findViewById(R.id.img_exit);
		img_exit.setVisibility(View.VISIBLE);
		img_exit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				setResult(RESULT_OK);
				finish();
			}	
		});
		
		// Insertion order here is the page order the adapter reports.
		mPages.add(mViewPageOne);
		mPages.add(mViewPageTwo);
		mPages.add(mViewPageThree);
		mViewPager.setAdapter(new MyPagerAdapter());
	}
	
	class MyPagerAdapter extends PagerAdapter
	{

		public int getCount() 
		{
			return mPages.size();
		}
		
		public boolean isViewFromObject(View view, Object object) 
		{
			return view == object;
		}
		
		/**
		 * Adds the cached view at child index 0 and returns that same view as the key, which is
		 * why isViewFromObject can compare by identity.
		 */
		public Object instantiateItem(ViewGroup container, int position) 
		{
			container = (ViewPager)container;
			container.addView(mPages.get(position),0);
			return mPages.get(position);
		}
		
		/**
		 * Removes the view from the pager but keeps it in mPages, so a later instantiateItem for
		 * that position reuses the same view.
		 */
		public void destroyItem(View container, int position, Object object) 
		{
			ViewPager viewPager = (ViewPager)container;
			viewPager.removeView(mPages.get(position));
		}
	}
}
