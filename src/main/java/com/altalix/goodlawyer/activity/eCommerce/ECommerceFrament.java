/*
 * Shows a paged, pull-to-refresh list of e-commerce services and opens a detail screen for the
 * tapped item. initView builds the list and starts the first load at offset 0. onRefresh and
 * onLoadMore post new loads through mHandler. ECommerceServiceQueryRequestTask calls
 * finishLoadData with the response and the request that produced it. The request's start offset
 * decides whether results replace or extend the adapter's list, and currentIndex carries the next
 * offset from one load to the next.
 */
package com.altalix.goodlawyer.activity.eCommerce;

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
import com.altalix.goodlawyer.activity.model.ECommerceServiceModel;
import com.altalix.goodlawyer.msghander.message.ecommerce.AdvisoryECSvRequest;
import com.altalix.goodlawyer.msghander.message.ecommerce.AdvisoryECSvResponse;
import com.altalix.goodlawyer.pub.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ECommerceFrament extends BaseFragment implements
		XListView.IXListViewListener, TaskExeFinishInterface {
	/**
	 * Sent as the count of every request, so each load asks for one page of this size.
	 */
	private static final int NUM_PER_PAGE = 10;
	private Handler mHandler;
	private XListView listView;
	private ECommerceServiceListAdapter listAdapter;
	/**
	 * Offset for the next load-more request; after each response it is set to the adapter's total
	 * item count.
	 */
	private int currentIndex = 0;
	private View view;
	private TextView mTvTitle;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater,container, savedInstanceState);
		view = inflater.inflate(R.layout.ecommerce_fragment,container, false);
		mHandler = new Handler();
		initView();
		return view;
	}

	private void initView() {
		this.mTvTitle = (TextView) this.view.findViewById(R.id.header_include_tv_title);
		this.mTvTitle.setText("电商");
		listAdapter = new ECommerceServiceListAdapter(getActivity(),0);
		listView = (XListView) view.findViewById(R.id.ecommerce_list);
		listView.setPullLoadEnable(true);
		listView.setAdapter(listAdapter);
		listView.setXListViewListener(this);
		// The last-refresh label is the current time as HH:mm, and it is set only here.
		listView.setRefreshTime(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
										Intent intent = new Intent(ECommerceFrament.this.getActivity(),ECommerceServiceDetailActivity.class);
										// The model is passed under its class name as the extra
										// key, so the detail screen must read it with that same
										// key; the cast expects every item to be an
										// ECommerceServiceModel.
										intent.putExtra(ECommerceServiceModel.class.getName(),(ECommerceServiceModel) listView.getItemAtPosition(arg2));
										startActivity(intent);
									}
								});
		startLoadData(0);
	}

	/**
	 * Builds a query for NUM_PER_PAGE services from offset start and runs it in a task. The task
	 * hands this request back to finishLoadData, which is how the offset is known there.
	 */
	private void startLoadData(int start){
		AdvisoryECSvRequest request = new AdvisoryECSvRequest();
		request.setUserType(0);
		request.setStart(start);
		request.setCount(NUM_PER_PAGE);
		ECommerceServiceQueryRequestTask requestTask = new ECommerceServiceQueryRequestTask(this);
		requestTask.execute(request);
	}

	@Override
	public void finishLoadData(AdvisoryECSvResponse response,AdvisoryECSvRequest request) {
		List<ECommerceServiceModel> modelList = ECommerceServiceQueryRequestTask.toServiceModel(response);
		int start = request.getStart();
		// Offset 0 means a first load or a refresh, so the list is replaced; any other offset
		// appends a page. E.g. a first page of 10 sets currentIndex to 10; a load-more from 10
		// that returns 4 items leaves 14 rows and currentIndex 14.
		if(start == 0){
			listAdapter.setServiceList(modelList);
			currentIndex = modelList.size();
		}else{
			listAdapter.getServiceList().addAll(modelList);
			currentIndex = listAdapter.getServiceList().size();
		}
		// Both indicators are stopped whichever gesture started the load.
		listView.stopLoadMore();
		listView.stopRefresh();
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from offset 0, which makes finishLoadData replace the list.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				startLoadData(0);
			}
		});
	}

	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// currentIndex is read when the runnable runs, not when the gesture happened.
				startLoadData(currentIndex);
			}
		});
	}
}
