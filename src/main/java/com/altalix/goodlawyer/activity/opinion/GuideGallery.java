/*
 * Gallery for the opinion page's top carousel. It passes each selected position, reduced modulo 3,
 * to the PointNewsInterface's changePointView. A fling of any speed becomes a single left or right
 * key step, so one swipe moves one item. A touch down calls setTimeCondition(false) on that
 * interface.
 */
package com.altalix.goodlawyer.activity.opinion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 观点顶部轮播：一次只翻一页，选中项决定圆点与标题，手指按下时跳过一次自动翻页
 */
public class GuideGallery extends Gallery {
	private PointNewsInterface imageActivity;

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageActivity(PointNewsInterface imageActivity) {
		this.imageActivity = imageActivity;
		// 适配器绑定相邻项时也会移动圆点，这里以最终选中项为准
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				GuideGallery.this.imageActivity.changePointView(position % 3);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Positive X velocity is a swipe to the right, which reveals the previous item, hence
		// DPAD_LEFT; returning true consumes the fling.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (imageActivity != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			imageActivity.setTimeCondition(false);
		}
		return super.onTouchEvent(event);
	}
}
