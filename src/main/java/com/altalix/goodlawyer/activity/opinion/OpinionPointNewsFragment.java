/*
 * Shows a list of viewpoints beneath a header that holds a self-advancing image carousel with
 * three position dots. On the first call, onCreateView builds the views once, then requests up to
 * 3 top items for the carousel and the first 5 list items. Each reply comes back through
 * loadFinished, which uses the request URL to decide whether it fills the carousel adapter or the
 * list adapter. Pull-to-refresh reloads both from offset 0 and replaces the list, while load-more
 * asks for 5 more from the current offset and appends them. A timer made in onResume and cancelled
 * in onPause advances the carousel every 5 seconds through a handler.
 */
package com.altalix.goodlawyer.activity.opinion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseFragment;
import com.altalix.goodlawyer.activity.model.OpinionPointModel;
import com.altalix.goodlawyer.common.event.EventBusUtil;
import com.altalix.goodlawyer.common.util.LogUtil;
import com.altalix.goodlawyer.msghander.message.opinion.ViewpointSelectRequest;
import com.altalix.goodlawyer.msghander.message.opinion.ViewpointSelectResponse;
import com.altalix.goodlawyer.msghander.message.opinion.ViewpointTopSelectRequest;
import com.altalix.goodlawyer.msghander.message.opinion.ViewpointTopSelectResponse;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.altalix.goodlawyer.pub.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 点评资讯、专业点评
 */
public class OpinionPointNewsFragment extends BaseFragment implements PointNewsInterface,XListView.IXListViewListener {
	/**
	 * 布局视图
	 */
	private View layoutView;
	/**
	 * 头部视图
	 */
	private View topView;
	private OpinionPointNewsGalleryAdapter imageAdapter;

	public GuideGallery images_ga;

	private final static int MESSAGE_GALLERY_POSITION = 1;
	private static final String GALLERY_POSITION = "galleryposition";
	/** 点评列表视图 */
	private OpinionListAdapter opinionPointListAdapter;
	private XListView pointList;
	/**
	 * Index of the dot now highlighted; changePointView moves the highlight from this index to the
	 * new one and then stores the new index here.
	 */
	private int positon = 0;
	private Handler mHandler;
	/**
	 * A new timer is made in each onResume and cancelled in onPause, because a cancelled
	 * java.util.Timer cannot be scheduled again.
	 */
	private Timer autoGallery;
	public boolean timeFlag = true;
	/**
	 * The current carousel task; setTimeCondition writes to it, so that call needs onResume to
	 * have run first.
	 */
	public ImageTimerTask timeTaks = null;
	/**
	 * Next carousel index, written on the timer thread.
	 */
	private int galleryposition = 0;
	/**
	 * Defaults for this class; a subclass constructor, which runs after this class's constructor,
	 * overwrites both codes.
	 */
	protected int topRequestCode=21;
	protected int commonRequestCode=20;
	/**
	 * Also decides whether a failed list request ends load-more or refresh.
	 */
	private boolean isLoadMore = false;//true是在现有集合后追加条目，否则是清空集合加载指定条目
	/**
	 * Set to the adapter's item count after each list reply, so load-more asks from the end of
	 * what is loaded; after a refresh of 5 and one load-more of 5 it is 10.
	 */
	private int start = 0;//开始加载的位置
	@SuppressLint("HandlerLeak")
	private final Handler autoGalleryHandler = new Handler() {
		public void handleMessage(Message message) {
			if (MESSAGE_GALLERY_POSITION == message.what) {
				images_ga.setSelection(message.getData()
						.getInt(GALLERY_POSITION));
			}
		}
	};

	/**
	 * Sets the same codes as the field initialisers; OpinionPointFragment's constructor runs after
	 * this one and replaces them.
	 */
	public OpinionPointNewsFragment() {
		this.topRequestCode=21;
        this.commonRequestCode=20;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// layoutView is kept across view destruction, so inflation, setup and the first two
		// requests happen only on the first call; later calls return the same view with its loaded
		// data.
		if (null == layoutView) {
			layoutView = inflater.inflate(R.layout.opinion_point_fragment, null);
			topView = inflater.inflate(R.layout.opinion_point_list_top_view,null);
			init();
			sendTopSelectMsg();
			sendSelectMsg(0);
		}
			return layoutView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the carousel while the fragment is paused; onResume makes a new timer and task.
		autoGallery.cancel();
	}

	/**
	 * Asks for 5 list items from the given offset, tagged with this fragment's common request
	 * code.
	 */
	private void sendSelectMsg(int start) {
		ViewpointSelectRequest requestTopMsg = new ViewpointSelectRequest();
		requestTopMsg.setStart(start);
		requestTopMsg.setCode(commonRequestCode);
		requestTopMsg.setCount(5);
		sendDoGet("https://server.example/GoServer/viewpoint/viewpointSelect/",
				requestTopMsg);
	}
	private void sendTopSelectMsg() {
		ViewpointTopSelectRequest requestTopMsg = new ViewpointTopSelectRequest();
		requestTopMsg.setStart(0);
		requestTopMsg.setCode(topRequestCode);
		// Asks for the first 3 top items, one for each carousel dot.
		requestTopMsg.setCount(3);
		sendDoGet("https://server.example/GoServer/viewpoint/viewpointTopSelect/",
				requestTopMsg);
	}
	/**
	 * Detaches the kept layoutView from its old parent so a later onCreateView can return it into
	 * a new container.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((ViewGroup) layoutView.getParent()).removeView(layoutView);
	}
	@Override
	protected void loadFinished(String mType, String mResult) {
		// sendDoGet passes the request URL as mType, which tells the two replies apart.
		if (mType.equals("https://server.example/GoServer/viewpoint/viewpointTopSelect/")) {
			ViewpointTopSelectResponse topResponse = (ViewpointTopSelectResponse) JsonUtils.fromJson(
					mResult, ViewpointTopSelectResponse.class);
			List<String> topIds = new ArrayList<String>();
			List<String> imgPath = new ArrayList<String>();
			List<String> imgTitle = new ArrayList<String>();
			// A null item list leaves the carousel as it was; otherwise the ids, paths and titles
			// are built index-aligned, one entry per top item.
			if (topResponse.getViewPointInfoList() != null) {
				for (ViewpointTopSelectResponse.ViewPointTopInfo ViewPointTopInfo : topResponse
						.getViewPointInfoList()) {
					topIds.add(ViewPointTopInfo.getViewpointUuid());
					imgPath.add(ViewPointTopInfo.getPicBig());
					imgTitle.add(ViewPointTopInfo.getTitle());
				}
				imageAdapter.setImgPath(imgPath);
				imageAdapter.setTopIds(topIds);
				imageAdapter.setImgTitle(imgTitle);
				imageAdapter.notifyDataSetChanged();
			}
		}else if(mType.equals("https://server.example/GoServer/viewpoint/viewpointSelect/")){
			ViewpointSelectResponse topResponse = (ViewpointSelectResponse) JsonUtils.fromJson(
                    mResult, ViewpointSelectResponse.class);
			// Each reply item is copied into a list model, and its small picture path is collected
			// in the same order, so the adapter's items and image paths stay index-aligned.
			List<ViewpointSelectResponse.ViewPointInfo> viewPointInfoList=topResponse.getViewPointInfoList();
			List<OpinionPointModel> opinionPointList = new ArrayList<>();
			List<String> urls=new ArrayList<>();
			for (int index=0;index<viewPointInfoList.size();index++){
				OpinionPointModel opinionPoint=new OpinionPointModel();
				opinionPoint.setDescription(viewPointInfoList.get(index).getDescription());
				opinionPoint.setPubTime(viewPointInfoList.get(index).getPubTime());
				opinionPoint.setTitle(viewPointInfoList.get(index).getTitle());
				opinionPoint.setPicTiny(viewPointInfoList.get(index).getPicTiny());
				opinionPoint.setViewpointUuid(viewPointInfoList.get(index).getViewpointUuid());
				opinionPoint.setCommentsNum(viewPointInfoList.get(index).getCommentsNum());
				opinionPointList.add(opinionPoint);
                urls.add(viewPointInfoList.get(index).getPicTiny());
			}
			// Load-more appends to the adapter's lists and a refresh replaces them; either way
			// start becomes the total count, and the matching pull gesture is ended.
			if(isLoadMore){
				opinionPointListAdapter.getPayOrderItemList().addAll(opinionPointList);
				opinionPointListAdapter.getImagePath().addAll(urls);
				start = opinionPointListAdapter.getPayOrderItemList().size();
				pointList.stopLoadMore();
			}else {
				opinionPointListAdapter.setPayOrderItemList(opinionPointList);
                opinionPointListAdapter.setImagePath(urls);
				start = opinionPointList.size();
				pointList.stopRefresh();
			}
			opinionPointListAdapter.notifyDataSetChanged();
			dismissLoading();
		}
	}

	/**
	 * 设置Galley属性
	 */
	private void init() {
		images_ga = (GuideGallery) topView.findViewById(R.id.opinion_point_gallery_wall);
		images_ga.setImageActivity(this);
		imageAdapter = new OpinionPointNewsGalleryAdapter(this,
				ImageLoader.getInstance());
		images_ga.setAdapter(imageAdapter);
		
		LinearLayout pointLinear = (LinearLayout) topView.findViewById(R.id.opinion_point_gallery_linear);
		// 添加顶部点
		for (int i = 0; i < 3; i++) {
			ImageView pointView = new ImageView(getActivity());
			if (i == positon) {
				pointView.setBackgroundResource(R.drawable.opinion_point_top_cur_show);
			} else {
				pointView.setBackgroundResource(R.drawable.opinion_point_top_cur_hide);
			}
			pointLinear.addView(pointView);
		}
		images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The gallery reports ever-growing positions, so position % 3 maps each one onto a
				// top item, and a tap on an item whose data has not arrived does nothing; for
				// example, position 7 opens top item 1.
				if (imageAdapter.getTopIds().size() > position % 3) {
					Intent intent = new Intent(getActivity(),
							OpinionPointDetailActivity.class);
					intent.putExtra("viewpointUuid",
							imageAdapter.getTopIds().get(position % 3));
					intent.putExtra("opinionType",opinionType);
					startActivity(intent);
				}
			}
		});

		

		pointList = (XListView) layoutView
				.findViewById(R.id.opinion_point_content_listview);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Pauses image loading while the list is being scrolled or flung.
		pointList.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				true, true));
		pointList.setPullLoadEnable(true);
		List<OpinionPointModel> objects = new ArrayList<OpinionPointModel>();
		opinionPointListAdapter = new OpinionListAdapter(
				getActivity(), objects, topView,opinionType,imageLoader);
		pointList.setAdapter(opinionPointListAdapter);
		pointList.setXListViewListener(this);
		pointList.setRefreshTime(new SimpleDateFormat("HH:mm",Locale.CHINA).format(new Date()));

		// onRefresh and onLoadMore post their work to this handler's queue.
		mHandler = new Handler();

	}

	/**
	 * The gallery adapter calls this with an index from 0 to 2 for each view it builds. The title
	 * for that index is set only once titles have arrived. The highlight moves only when both the
	 * old dot and the new dot exist, so an index out of range leaves the dots unchanged.
	 */
	public void changePointView(int cur) {
		LinearLayout pointLinear = (LinearLayout) topView.findViewById(R.id.opinion_point_gallery_linear);
		View view = pointLinear.getChildAt(positon);
		TextView imgTitle = (TextView) topView
				.findViewById(R.id.top_view_title);
		if (imageAdapter.getImgTitle() != null
				&& imageAdapter.getImgTitle().size() > cur) {
			imgTitle.setText(imageAdapter.getImgTitle().get(cur));

		}
		View curView = pointLinear.getChildAt(cur);
		if (view != null && curView != null) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView
					.setBackgroundResource(R.drawable.opinion_point_top_cur_hide);
			curPointView
					.setBackgroundResource(R.drawable.opinion_point_top_cur_show);
			positon = cur;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		timeTaks = new ImageTimerTask();
		autoGallery = new Timer();
		// First tick after 5 seconds, then one every 5 seconds.
		autoGallery
				.scheduleAtFixedRate(timeTaks, 5 * 1000, 5 * 1000);
	}

	@Override
	public void setTimeFlag(boolean timeFlag) {
		this.timeFlag = timeFlag;
	}

	@Override
	public void setTimeCondition(boolean timeCondition) {
		timeTaks.timeCondition = timeCondition;
	}

	/**
	 * Runs on the timer thread and asks the handler to select the next gallery position. When
	 * timeCondition has been set false, one tick is skipped and the flag goes back to true, so
	 * each call with false pauses the carousel for a single period.
	 */
	public class ImageTimerTask extends TimerTask {
		public volatile boolean timeCondition = true;

		public void run() {
			try {
				if (timeCondition) {
					// Selected position plus one; the adapter's huge count lets this keep growing,
					// and the adapter folds it back with % 3.
					galleryposition = images_ga.getSelectedItemPosition() + 1;
					Message msg = new Message();
					Bundle date = new Bundle();
					date.putInt(GALLERY_POSITION, galleryposition);
					msg.setData(date);
					msg.what = MESSAGE_GALLERY_POSITION;
					autoGalleryHandler.sendMessage(msg);
				} else {
					timeCondition = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上拉加载更多,下拉刷新
	 */
	@Override
	public void onRefresh() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Switches to replace mode before both requests are sent, so the list reply
				// replaces the adapter's items.
				isLoadMore = false;
				sendTopSelectMsg();
				sendSelectMsg(0);
				onLoad();
			}
		});
	}
	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onLoad();
				// Switches to append mode and asks from start, the count of items already loaded.
				isLoadMore = true;
				sendSelectMsg(start);
			}
		});
	}
	/**
	 * 更新刷新时间
	 */
	private void onLoad() {
		pointList.setRefreshTime(new SimpleDateFormat("HH:mm",Locale.CHINA).format(new Date()));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the image helper's static record of displayed images when this fragment is
		// destroyed.
		UniversalimageloaderCommon.AnimateFirstDisplayListener.displayedImages.clear();
	}
	/**
	 * Passed to the detail screen and to the list adapter; it is 1 by default and 0 in
	 * OpinionPointFragment.
	 */
	protected Integer opinionType = 1;
	/**
	 * 发送动态请求
	 * 
	 * @param pApi
	 * @param message
	 */
	private void sendDoGet(final String pApi, Object message) {
		// Turns the message into JSON, URL-encodes it and appends it to pApi to form the GET URL.
		// If encoding fails, a load-error event is posted and the bare URL is still requested.
		RequestParams params = new RequestParams();
		String strMessage = "";
		try {
			strMessage = URLEncoder.encode(JsonUtils.toJson(message, message.getClass()), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			EventBus.getDefault().post(new EventBusUtil.LoadError(e1.getMessage()));
		}
		LogUtil.i("--------SEND--------", pApi + strMessage);
		HttpUtils http = new HttpUtils();
		// Sets this client's response cache expiry to 10000 milliseconds.
		http.configCurrentHttpCacheExpiry(10000L);
		http.send(HttpRequest.HttpMethod.GET, pApi + strMessage, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i("--------RESULT--------", responseInfo.result);
						// pApi travels with the reply so loadFinished knows which request it
						// answers.
						loadFinished(pApi, responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failures are logged and loadFinished is not called; a failed list request
						// still ends the refresh or load-more.
						LogUtil.i("send", msg);
						if (pApi.equals("https://server.example/GoServer/viewpoint/viewpointSelect/")) {
							if (isLoadMore) {
								pointList.stopLoadMore();
							} else {
								pointList.stopRefresh();
							}
							dismissLoading();
						}
					}
				});
	}
}
