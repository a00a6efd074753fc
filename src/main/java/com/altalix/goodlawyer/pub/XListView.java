/*
 * A ListView with a pull-down refresh header and a load-more footer, both driven by its own touch
 * handling. onTouchEvent follows the finger. Pulling down at the top grows the header, and pulling
 * up at the bottom counts distance. On release, passing the trigger height starts a refresh or a
 * load and calls the IXListViewListener. The caller must call stopRefresh or stopLoadMore when its
 * work ends, because mPullRefreshing and mPullLoading block new starts until then. Scroll events
 * are forwarded to the listener given to setOnScrollListener.
 */
package com.altalix.goodlawyer.pub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altalix.goodlawyer.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表。列表顶部固定有一行刷新头，position 从 1 开始是数据。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * The header and the footer share these three states: idle, pulled past the trigger distance,
	 * and working.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	// 手指移动距离与头部伸出距离之比
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is being tracked. It is set on ACTION_DOWN and reset by any action other
	 * than down or move.
	 */
	private float mLastY = -1;
	/**
	 * Upward finger travel in pixels since ACTION_DOWN, counted only while the last row is visible
	 * and load-more is allowed.
	 */
	private int mPullUpDistance = 0;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	/**
	 * The trigger distance, 60 dp in pixels: 180 px at density 3. It sets the refresh threshold,
	 * the height of the header while refreshing and the load-more pull threshold.
	 */
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mFooterAdded = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Calls super because this class's setOnScrollListener only stores the caller's listener.
		// The view itself must receive scroll events in order to forward them.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// The header starts collapsed and is added before any adapter, so it always occupies
		// position 0.
		setHeaderVisibleHeight(0);
		addHeaderView(mHeaderView);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// Tapping the footer content loads more, subject to the same enable and busy checks as a
		// pull.
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Load-more starts disabled with the footer content hidden; callers enable it when there
		// is more to fetch.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部在设置适配器之前加入，只加一次
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears the loading flag so a new load can start.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		// Acts only while a refresh is running, so a call at any other time leaves a partly pulled
		// header untouched.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private int getHeaderVisibleHeight() {
		// Reads the height last set by setHeaderVisibleHeight, which is the header's visible
		// height.
		return mHeaderContent.getLayoutParams().height;
	}

	// 高度 0 的列表头部会被 ListView 当作不限定而按内容撑开，所以改的是头部里内容的高度
	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamps negative heights, produced by pushing the header back up, to zero.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// The arrow flips 180 degrees once the pull passes the trigger, showing that releasing now
		// will refresh.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
				: state == STATE_LOADING ? R.string.xlistview_header_hint_loading
				: R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		// The loading state hides the hint, so only the ready and normal texts are needed here.
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	/** 显示正在刷新的头部，不回调监听 */
	protected void showRefreshing() {
		// Sets the flag first so touch handling stops resizing the header while the refresh runs.
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		setHeaderVisibleHeight(mHeaderHeight);
	}

	private void startRefresh() {
		showRefreshing();
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Both a footer tap and a release after pulling up arrive here. A view with load-more
		// disabled, or one already loading, ignores the request.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no tracked down starts tracking here and gives a zero delta.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 下拉：伸出刷新头
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the list pinned to the top so the rows do not scroll while the header
				// grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& deltaY < 0) {
				// 到底部后上拉
				mPullUpDistance -= (int) deltaY;
				setFooterState(mPullUpDistance > mHeaderHeight ? STATE_READY : STATE_NORMAL);
			}
			break;
		default:
			// Up, cancel and every other action end the gesture.
			mLastY = -1;
			if (!mPullRefreshing && getHeaderVisibleHeight() > 0) {
				// A release past the trigger height refreshes; a shorter pull snaps the header
				// shut.
				if (getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			// At density 2 the trigger is 120 px, so a 150 px pull-up starts a load. startLoadMore
			// still refuses if load-more is disabled or busy.
			if (mPullUpDistance > mHeaderHeight) {
				startLoadMore();
			} else if (mEnablePullLoad && !mPullLoading) {
				setFooterState(STATE_NORMAL);
			}
			mPullUpDistance = 0;
			break;
		}
		// The base handling still runs for every event, so normal scrolling and item clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Passes scroll callbacks through to the caller's listener, if one is set.
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
