/*
 * Pages a fixed list of views that are built beforehand. instantiateItem adds the view at a
 * position to the container and returns that same view as its key, isViewFromObject matches that
 * key by identity, and destroyItem removes the view again.
 */
package com.altalix.goodlawyer.activity.consult;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 历史对话的 文字/电话 两页
 */
public class DialogueHistoryViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public DialogueHistoryViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
}
