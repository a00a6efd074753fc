/*
 * Shows a paged list of lawyers filtered by an evaluation mark and by either an area or a law-type
 * code. Pages are fetched with GET requests through MsgSenderUtil and drawn by
 * CollectlawyerListAdapter in an XListView. onCreateView restores the filters and requests the
 * first page. Pull-to-refresh and load-more post a request that reuses the shared start offset,
 * and set isLoadMore so loadFinished knows whether to replace or append the rows. Tapping a row
 * opens LawyerDetailActivity with values read from that row's views.
 */
package com.altalix.goodlawyer.activity.lawyer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseFragment;
import com.altalix.goodlawyer.activity.account.adapter.CollectlawyerListAdapter;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.LawyerDetailResponse;
import com.altalix.goodlawyer.msghander.message.SearchlawyerSelecResponse;
import com.altalix.goodlawyer.msghander.message.SearchlawyerTypeSelectRequest;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.altalix.goodlawyer.pub.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 订单排序 评价 Fragment
 * 
 */

public class LawyerTypeOrderScoreFragment extends BaseFragment implements XListView.IXListViewListener {

	/**
	 * lawType holds a numeric type code as text, and area is the address filter; which of the two
	 * is set decides the endpoint in loadData. mark is sent as the evaluation and is also used to
	 * match responses.
	 */
	protected String lawType;
	protected String area;
	private XListView mListView;
	protected int mark;
	private View layoutView;
	private List<LawyerDetailResponse> mData = new ArrayList<LawyerDetailResponse>();
	private CollectlawyerListAdapter mAdapter;
	private Handler mHandler;
	/**
	 * Offset of the next page. It advances by the size of each successful page and is reset to 0
	 * on refresh; count is the fixed page size.
	 */
	private int start = 0;
	private int count = 10;
	/**
	 * Chooses between append (load more) and replace (refresh) when a page arrives; set by the
	 * refresh and load-more runnables.
	 */
	private boolean isLoadMore = false;
	/**
	 * Passed unchanged to CollectlawyerListAdapter.
	 */
	private static final String TYPE = "1";

	/**
	 * Fragments need a public no-argument constructor so the system can re-create them; such a
	 * fragment takes lawType, area and mark back from its saved state in onCreateView.
	 */
	public LawyerTypeOrderScoreFragment(){
		
	}
	
	/**
	 * Used when creating the fragment with its filters; the values are written to the saved state
	 * so a re-created instance gets them back.
	 */
	public LawyerTypeOrderScoreFragment(String lawType,int mark,String area) {
		this.lawType = lawType;
		this.mark = mark;
		this.area = area;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (savedInstanceState != null) {
			lawType = savedInstanceState.getString("lawType");
			mark = savedInstanceState.getInt("mark");
			area = savedInstanceState.getString("area");
		}
		layoutView = inflater.inflate(R.layout.lawyer_type_order_fragment, container, false);
		initView(layoutView);
		// First request uses offset 0 and page size 10.
		loadData(start,count);
		return layoutView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("lawType", lawType);
		outState.putInt("mark", mark);
		outState.putString("area", area);
	}

	private void initView(View view) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		mListView = (XListView) view.findViewById(R.id.lawyer_type_order_list);
		// Universal Image Loader pauses image loading while the list scrolls and while it flings
		// (the two true flags).
		mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				LawyerDetailResponse lawyerInfo = (LawyerDetailResponse) parent.getItemAtPosition(position);
				// Most extras come from the row's text views rather than from lawyerInfo; only
				// lawFirm is taken from the data object.
				TextView lawyerUuid = (TextView) view.findViewById(R.id.account_collect_lawyer_userid);
				TextView lawyerName = (TextView) view.findViewById(R.id.account_collect_lawyer_name);
				TextView welCome = (TextView) view.findViewById(R.id.account_collect_lawyer_welcome);
				TextView goodAt = (TextView) view.findViewById(R.id.account_collect_lawyer_goodat);
				TextView headPhotoPic = (TextView) view.findViewById(R.id.account_collect_lawyer_headphoto_pic);

				// Nothing opens unless the row has a uuid view with text.
				if (lawyerUuid != null && lawyerUuid.getText() != null) {
					Intent intent = new Intent(getActivity(), LawyerDetailActivity.class);
					intent.putExtra("lawyerUuid", lawyerUuid.getText().toString());
					intent.putExtra("lawyerName", lawyerName.getText().toString());
					intent.putExtra("lawFirm", lawyerInfo.getLawFirm());
					intent.putExtra("welCome", welCome.getText().toString());
					intent.putExtra("goodAt", goodAt.getText().toString());
					intent.putExtra("headphoto", headPhotoPic.getText().toString());
					startActivity(intent);

				}
			}
		});
		mAdapter = new CollectlawyerListAdapter(getActivity(), mData, TYPE,imageLoader);
		mListView.setAdapter(mAdapter);
		// Created on the thread that runs initView; the refresh and load-more work is posted to
		// it.
		mHandler = new Handler();
	}

	private void loadData(int start, int count) {
		// Registers before every request; loadFinished unregisters only after a response with a
		// matching evaluation arrives.
		registerEvent();
		SearchlawyerTypeSelectRequest request = new SearchlawyerTypeSelectRequest();
		request.setEvaluation(mark+"");
		request.setStart(start);
		request.setCount(count);
		// The area search is used only when area is non-empty and lawType is empty; otherwise the
		// type search runs. For example, lawType "3" sends code 3, and an empty lawType sends code
		// 0. A non-numeric lawType makes Integer.valueOf throw NumberFormatException.
		if(area != null && !"".equals(area) && (lawType==null||"".equals(lawType))){
			request.setAddress(area);
			new MsgSenderUtil().sendDoGet("https://server.example/GoServer/searchlawyer/lawyerAreaSearch/", request);
		}else{
			request.setCode(lawType != null && !"".equals(lawType) ? Integer.valueOf(lawType) : 0);
			new MsgSenderUtil().sendDoGet("https://server.example/GoServer/searchlawyer/lawyerTypeSearch/", request);
		}
	}

	@Override
	protected void loadFinished(String mType, String mResult) {
		super.loadFinished(mType, mResult);
		SearchlawyerSelecResponse res = (SearchlawyerSelecResponse) JsonUtils.fromJson(mResult, SearchlawyerSelecResponse.class);
		// A response is handled only when its evaluation equals mark as text, e.g. mark 2 matches
		// "2". Any other response is ignored, and the event stays registered.
		if((mark+"").equals(res.getEvaluation())){
			unregisterEvent();
			String code = res.getReturnCode();
			msg = res.getMsg();
			
			if ("0".equals(code)) {
				List<LawyerDetailResponse> list = res.getLawyerList();
				// Moves the offset past the rows received. For example, a first page of 10 makes
				// the next load-more ask from 10; an empty page leaves the offset unchanged.
				start += list.size();
				if (isLoadMore) {
					showOrders(list);
					mListView.stopLoadMore();
				} else {
					mListView.stopRefresh();
					clearData();
					showOrders(list);
				}
			}else{
				// On a non-"0" return code the server message is shown and the spinner is stopped;
				// existing rows and the offset stay as they were.
				ToastUtil.showShort(getActivity(), msg);
				if (isLoadMore) {
					mListView.stopLoadMore();
				} else {
					mListView.stopRefresh();
				}
			}
		}
	}

	private void clearData() {
		mData.clear();
		mAdapter.notifyDataSetChanged();
	}

	private void showOrders(List<LawyerDetailResponse> data) {
		mData.addAll(data);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Resetting before loadData makes the refresh ask for the first page again.
				start = 0;
				loadData(start, count);
				isLoadMore = false;
				onLoad();
			}
		});
	}

	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Requests from the current offset, which the last successful page advanced.
				loadData(start, count);
				isLoadMore = true;
				onLoad();
			}
		});
	}

	/**
	 * Stamps the list header with the current time formatted as HH:mm.
	 */
	private void onLoad() {
		mListView.setRefreshTime(new SimpleDateFormat("HH:mm", java.util.Locale.CHINA).format(new Date()));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static set of displayed images kept by AnimateFirstDisplayListener; the set
		// is static, so every user of that listener shares it.
		UniversalimageloaderCommon.AnimateFirstDisplayListener.displayedImages.clear();
	};
}
