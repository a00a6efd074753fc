/*
 * Presents a rotating advertisement gallery above a list of law types. Advertisements are
 * requested once per view creation through this class's own HTTP helper. Law types are requested
 * on every resume through MsgSenderUtil, with event registration held only until that response
 * arrives. Both responses land in loadFinished, which tells them apart by request path. onStop
 * empties the list and stops the gallery timer, and onResume refills the list and restarts the
 * timer.
 */
package com.altalix.goodlawyer.activity.lawyer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseFragment;
import com.altalix.goodlawyer.common.event.EventBusUtil;
import com.altalix.goodlawyer.common.util.LogUtil;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryLawTypeRequest;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryLawTypeResponse;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryTopSelectRequest;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryTopSelectResponse;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 找律师页面
 */
public class LawyerTypeFragment extends BaseFragment {
	private View mView;
	private MyAdGallery gallery;
	private LinearLayout ovalLayout;
	private TextView top_view_title;
	private ListView listView;
	/**
	 * Shared with the adapter; it is only cleared and refilled in place, and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<AdvisoryLawTypeResponse.LawTypeToAppMode> mData = new ArrayList<AdvisoryLawTypeResponse.LawTypeToAppMode>();
	private LawTypeListAdapter mAdapter;
	/**
	 * Parallel lists indexed by advertisement position, rebuilt from each advertisement response;
	 * null before the first one arrives.
	 */
	private List<String> topIds;
	private List<String> imgPath;
	private List<String> linkUrl;
	private List<String> imgTitle;
	/**
	 * Absolute image URLs, one per advertisement, in the same order as the parallel lists.
	 */
	private String[] urls;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.lawyer_type_fragment, container, false);
		FinalBitmap.create(getActivity());
		gallery = (MyAdGallery) mView.findViewById(R.id.lawyer_type_fragment_vp);
		top_view_title = (TextView) mView.findViewById(R.id.top_view_title);
		ovalLayout = (LinearLayout) mView.findViewById(R.id.lawyer_type_fragment_vb);
		gallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
				Intent intent = new Intent(getActivity(), AdvDetailActivity.class);
				// curIndex indexes the parallel lists filled in loadFinished; the gallery is
				// started only after they are filled.
				intent.putExtra("linkurl", linkUrl.get(curIndex));
				intent.putExtra("title", imgTitle.get(curIndex));
				startActivity(intent);
			}
		}); 
		
		listView = (ListView) mView.findViewById(R.id.lawyer_type_fragment_list);
		// 读取数据
		mAdapter = new LawTypeListAdapter(getActivity(), mData);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Code and title are read back from the row views' text, so the row layout must
				// contain law_type_code and law_type_des.
				TextView code = (TextView) view.findViewById(R.id.law_type_code);
				TextView typeDes = (TextView) view.findViewById(R.id.law_type_des);
				Intent intent = new Intent(getActivity(), LawyerTypeOrderActivity.class);
				intent.putExtra("code", code.getText().toString());
				intent.putExtra("title", typeDes.getText().toString());
				startActivity(intent);
			}	
		});
		mView.findViewById(R.id.lawyer_type_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Advertisements load once per created view, unlike law types, which reload on each
		// resume.
		getAdvInfo();	
		return mView;
	}
	
	@Override
	public void onStop() {
		// Emptying the list here means that returning to the page shows only freshly loaded types.
		clearData();
		gallery.stopTimer();
		super.onStop();
	}
	
	@Override
	public void onResume() {
		// 请求数据
		loadData();
		// onStop 停了轮播，回到本页时重新开始（广告未到时不动作）
		gallery.startTimer();
		super.onResume();
	}
	
	private void clearData() {
		mData.clear();
		mAdapter.notifyDataSetChanged();
	}
	
	private void loadData() {	
		// 请求后台，获取数据
		AdvisoryLawTypeRequest request = new AdvisoryLawTypeRequest();
		request.setParentCode(null);
		// Registers for events before sending so that the response reaches loadFinished, which
		// makes the matching unregisterEvent call; the loading indicator is turned off for this
		// request.
		registerEvent();
		MsgSenderUtil requestTask = new MsgSenderUtil();
		requestTask.setDisplayLoading(false);
		requestTask.sendDoGet("https://www.legal-service.example/GoServer/admin/getlawtypelist/", request);
	}
	
	/**获取顶部的广告信息*/
	private void getAdvInfo(){
		AdvisoryTopSelectRequest request = new AdvisoryTopSelectRequest();
		sendDoGet("https://www.legal-service.example/GoServer/searchAdvertisement/advertisementList/", request);
	}
	
	@Override
	protected void loadFinished(String mType, String mResult) {
		super.loadFinished(mType, mResult);
		// Responses are routed by comparing mType with the exact request path each one was sent
		// to.
		if("https://www.legal-service.example/GoServer/admin/getlawtypelist/".equals(mType)){
			unregisterEvent();
			
			AdvisoryLawTypeResponse res = (AdvisoryLawTypeResponse)JsonUtils.fromJson(mResult, AdvisoryLawTypeResponse.class);
			// A missing list leaves the current rows as they are, though the adapter is still
			// notified.
			if(res.getLawTypeList() != null){
				// 离开本页后才到的返回已加入过一次，先清空再加入
				mData.clear();
				mData.addAll(res.getLawTypeList());
			}
			
			mAdapter.notifyDataSetChanged();
		}else if("https://www.legal-service.example/GoServer/searchAdvertisement/advertisementList/".equals(mType)){
			Log.i("wjj", "mResult=========="+mResult);
			AdvisoryTopSelectResponse topResponse = (AdvisoryTopSelectResponse) JsonUtils.fromJson(mResult, AdvisoryTopSelectResponse.class);
			// New lists replace the old ones, so a repeated response never appends duplicate
			// advertisements.
			topIds = new ArrayList<String>();
			imgPath = new ArrayList<String>();
			linkUrl = new ArrayList<String>();
			imgTitle = new ArrayList<String>();
			Log.i("wjj", "topResponse.getAdvertisementList()=========="+topResponse.getAdvertisementList()+"============="+(topResponse.getAdvertisementList() == null ? 0 : topResponse.getAdvertisementList().size()));
			// With no advertisements, the gallery is neither started nor given a running timer.
			if(topResponse.getAdvertisementList() != null && topResponse.getAdvertisementList().size() != 0){
				for (AdvisoryTopSelectResponse.AdvertisementInfo advertisementInfo : topResponse.getAdvertisementList()) {
					topIds.add(advertisementInfo.getUuid());
					imgPath.add(advertisementInfo.getBigImgPath());
					linkUrl.add(advertisementInfo.getUrlRoute());
					imgTitle.add(advertisementInfo.getTitle());
				}
				// Server image paths are relative and get the server base prefixed; for example,
				// two images give a two-element urls array in list order.
				urls  = new String[imgPath.size()];
				for (int i = 0; i < imgPath.size(); i++) {
					urls[i] =  "http://www.legal-service.example/GoServer" + imgPath.get(i);
				}
				gallery.start(getActivity(), urls,imgTitle, new int[] {}, 4000,ovalLayout,top_view_title,R.drawable.opinion_point_top_cur_show,R.drawable.opinion_point_top_cur_hide);
				// Starts auto-scrolling as soon as advertisements arrive rather than waiting for
				// the next resume.
				gallery.startTimer();
			}
		}
	}
	
	/**
	 * Serialises message to JSON using its runtime class, URL-encodes it and appends it to the
	 * path, so message must not be null. An encoding failure posts a LoadError event and sends the
	 * bare path. Success forwards the body to loadFinished tagged with the path; failure is only
	 * logged.
	 */
	private void sendDoGet(final String pApi, Object message) {
		RequestParams params = new RequestParams();
		String strMessage = "";
		try {
			strMessage = URLEncoder.encode(JsonUtils.toJson(message,message.getClass()),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			EventBus.getDefault().post(new EventBusUtil.LoadError(e.getMessage()));
		}
		LogUtil.i("--------SEND--------", pApi + strMessage);
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(10000L);
		http.send(HttpRequest.HttpMethod.GET, pApi + strMessage, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}



			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.i("--------RESULT--------", responseInfo.result);
				loadFinished(pApi, responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.i("send", msg);
			}
		});
	}
}
