/*
 * Shows an image with a centered small spinner that runs while a bitmap is loading, and shows a
 * fallback drawable if no bitmap arrives in time. readyToSyncLoad shows the spinner and schedules
 * a timeout message after six seconds. setImageBitmap cancels that timeout and shows the bitmap.
 * If the timeout has already fired, the loading state is shown again and the bitmap is posted
 * through the handler to appear 200 ms later. The timeout flag, the default drawable and the
 * broken-image drawable are shared between these paths, and the handler runs all of them on the
 * thread that created the view.
 */
package com.altalix.goodlawyer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.altalix.goodlawyer.R;

public class SyncImageView extends RelativeLayout {
	
	private Context mContext;
	private ImageView mImageView;
	private ProgressBar mProgressBar;
	/**
	 * Set by timeOut, and cleared when a late bitmap is scheduled for display.
	 */
	private boolean mIsTimeOuted = false;
	private Drawable mDefaultDrawable;
	private Drawable mBadDrawable;
	
	/**
	 * Delay in milliseconds before the broken-image drawable replaces the loading state.
	 */
	private static final int TIME_OUT = 6000;
	
	private static final int MSG_TIME_OUT = 1;
	private static final int MSG_IMG_RESPONSE = 2;
	
	/**
	 * The no-argument Handler binds to the creating thread's looper, so the delayed messages run
	 * on that thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case MSG_TIME_OUT:
				timeOut();
				break;
			case MSG_IMG_RESPONSE:
				// On this second pass mIsTimeOuted is already false, so the bitmap goes straight
				// to the image; that call also cancels the timeout queued by readyToSyncLoad in
				// the late path.
				setImageBitmap((Bitmap)msg.obj);
				break;
			}
			
		}
		
		
		
	};


	public SyncImageView(Context context) {
		super(context);
		init(context);
	}

	

	public SyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}



	public SyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}



	private void init(Context context) {
		mContext = context;
		
		// The image fills the layout and the spinner sits centered above it, because it is added
		// later.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(mImageView,params);
		
		mProgressBar = new ProgressBar(context, null,android.R.attr.progressBarStyleSmall);
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params1.addRule(CENTER_IN_PARENT);
		addView(mProgressBar, params1);
		mProgressBar.setVisibility(View.GONE);
		mDefaultDrawable = null;
		mBadDrawable = mContext.getResources().getDrawable(R.drawable.image_icon_bad);
	}

	/**
	 * A null drawable is ignored, and the previous default stays.
	 */
	public void setDefaultImageDrawable(Drawable drawable){
		if(drawable!=null){
			mDefaultDrawable = drawable;
			mImageView.setImageDrawable(drawable);
		}
	}
	
	
	public void setImageBitmap(Bitmap bitmap) {
		// A null bitmap is ignored entirely, so any pending timeout still fires.
		if(bitmap!=null){
			mHandler.removeMessages(MSG_TIME_OUT);
			if(mProgressBar.getVisibility() == View.VISIBLE) mProgressBar.setVisibility(View.GONE);
			if( mIsTimeOuted ){
				// the image arrived after the timeout: show the loading state briefly, then the image
				readyToSyncLoad();
				
				setDefaultImageDrawable(mDefaultDrawable);
				mIsTimeOuted = false;
				Message msg = mHandler.obtainMessage(MSG_IMG_RESPONSE, bitmap);
				mHandler.sendMessageDelayed(msg, 200);
			} else {
				mImageView.setImageBitmap(bitmap);
			}
		}
	}
	
	/**
	 * Marks the load as timed out, so a bitmap that arrives later takes the delayed path.
	 */
	private void timeOut(){
		if(mProgressBar.getVisibility()==View.VISIBLE) mProgressBar.setVisibility(View.GONE);
		mIsTimeOuted = true;
		mImageView.setImageDrawable(mBadDrawable);
	}
	
	public void readyToSyncLoad(){
		mProgressBar.setVisibility(View.VISIBLE);
		// Each call queues another timeout message; removeMessages in setImageBitmap cancels all
		// pending ones at once.
		mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
	}



	public Drawable getmBadDrawable() {
		return mBadDrawable;
	}



	public void setmBadDrawable(Drawable mBadDrawable) {
		this.mBadDrawable = mBadDrawable;
	}
}
