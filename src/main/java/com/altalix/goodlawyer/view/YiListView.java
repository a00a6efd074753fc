package com.altalix.goodlawyer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.altalix.goodlawyer.pub.XListView;

/**
 * Pull-to-refresh list of the older screens. Row 0 is the refresh header, so data rows start at
 * position 1. The load mode tells the screen whether a reply renews the list (1) or appends to it
 * (2).
 */
public class YiListView extends XListView implements XListView.IXListViewListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public static final int LOAD_MODE_NONE = 0;
	public static final int LOAD_MODE_REFRESH = 1;
	public static final int LOAD_MODE_LOAD = 2;

	private OnRefreshListener mOnRefreshListener;
	private OnLoadListener mOnLoadListener;
	private int mLoadDataMode = LOAD_MODE_NONE;

	public YiListView(Context context) {
		super(context);
		setXListViewListener(this);
	}

	public YiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setXListViewListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mOnRefreshListener = l;
	}

	public void setOnLoadListener(OnLoadListener l) {
		mOnLoadListener = l;
	}

	public int getmLoadDataMode() {
		return mLoadDataMode;
	}

	/** Back to the state before the first page: no mode, no "more" footer. */
	public void prepareForFirst() {
		mLoadDataMode = LOAD_MODE_NONE;
		setPullLoadEnable(false);
	}

	/** Shows the header as refreshing. */
	public void prepareForRefresh() {
		showRefreshing();
	}

	/** Renews the list: mode 1, then the screen's onRefresh sends the request. */
	@Override
	public void onRefresh() {
		mLoadDataMode = LOAD_MODE_REFRESH;
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		mLoadDataMode = LOAD_MODE_LOAD;
		if (mOnLoadListener != null) {
			mOnLoadListener.onLoad();
		}
	}

	public void onRefreshComplete() {
		stopRefresh();
	}

	public void onLoadComplete() {
		stopLoadMore();
	}

	/** Ends any refresh or load, and offers "more" only while the server may have more. */
	public void updateHeaderAndFooter(boolean hasMore) {
		stopRefresh();
		stopLoadMore();
		setPullLoadEnable(hasMore);
	}
}
