/*
 * Shows lawyer counts by region on a bundled HTML map inside a WebView. The counts are fetched
 * once when the view is created. loadFinished stores them, and initData renders the country level
 * by passing a map-data string as query parameters. The page calls back through two JavaScript
 * bridges: one drills into a region and one opens that region's lawyer results. The back label
 * re-renders the country level from the stored list without a new request.
 */
package com.altalix.goodlawyer.activity.lawyer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseFragment;
import com.altalix.goodlawyer.common.util.LogUtil;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.msghander.message.SearchCountLawyerResponse;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 律师地图
 */
public class LawyerMapFragment extends BaseFragment {
	private WebView webView;
	/**
	 * Bound to the creating thread's looper; bridge callbacks post through it so that WebView and
	 * activity calls run there rather than on the JavaScript bridge thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Null until a successful response arrives; until then initData renders an empty {} object.
	 */
	private List<SearchCountLawyerResponse.LawyerCountList> lawyerCountLists;
	private View view;
	private TextView back;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The request is asynchronous; its result reaches initData, which needs webView and back
		// assigned below.
		loadData();
		view = inflater.inflate(R.layout.lawyer_map_fragment, container, false);
		// 加载webview
		webView = (WebView) view.findViewById(R.id.lawyer_map_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// The page calls selectChina.selectOnAndroid to drill into a region and
		// selectArea.selectOnAndroid to open that region's lawyers.
		webView.addJavascriptInterface(new selectChina(), "selectChina");
		webView.addJavascriptInterface(new selectArea(), "selectArea");
		webView.setWebChromeClient(new WebChromeClient());
		// 返回
		back = (TextView) view.findViewById(R.id.lawyer_map_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData("china");
			}
		});
		return view;
	}
	
	private void loadData() {	
		// 请求后台，获取数据
		sendDoGet("https://www.legal-service.example/GoServer/searchlawyer/countLawyerByArea/", null);
	}
	
	/** 读取数据到界面 */
	private void initData(String area) {
		if (!"china".equals(area)) {
			back.setVisibility(View.VISIBLE);
		} else {
			back.setVisibility(View.GONE);
		}
		
		// Builds unquoted name:count pairs. Example: (Guangdong, none, 12), (Guangdong, Shenzhen,
		// 5), (Beijing, none, 7) gives {Guangdong:12,Beijing:7} for china and {Shenzhen:5} for
		// Guangdong.
		StringBuffer data = new StringBuffer();
		data.append("{");
		if (lawyerCountLists != null && lawyerCountLists.size() > 0) {
			for (SearchCountLawyerResponse.LawyerCountList item : lawyerCountLists) {
				if ("china".equals(area)) {
					// A child area that is a real null or the text "null" marks a top-level entry.
					if (item.getChildArea() == null || "null".equals(item.getChildArea())) {
						data.append(item.getParentArea() + ":" + item.getLawyerNum() + ",");
					}
					
				} else {
					if (area.equals(item.getParentArea()) && item.getChildArea() != null && !"null".equals(item.getChildArea())) {
						data.append(item.getChildArea() + ":" + item.getLawyerNum() + ",");
					}
				}
			}
			
		}
		// 去掉末尾的逗号
		String mapData = (data.length() > 1 ? data.substring(0, data.length() - 1) : data.toString()) + "}";
		webView.loadUrl("file:///android_asset/map/map.htm?mapType=" + area + "&mapData=" + mapData);
	}
	
	@Override
	protected void loadFinished(String mType, String mResult) {
		super.loadFinished(mType, mResult);
		
		// Only the count request is sent from here, so mType is not checked. Return code "0"
		// stores the list and resets to the country view; any other code shows the server message.
		SearchCountLawyerResponse res = (SearchCountLawyerResponse) JsonUtils.fromJson(mResult, SearchCountLawyerResponse.class);
		if ("0".equals(res.getReturnCode())) {
			lawyerCountLists = res.getLawyerCountList();
			initData("china");
		} else {
			ToastUtil.showShort(getActivity(), res.getMsg());
		}
	}
	
	/**
	 * Appends the URL-encoded text {} to the path and sends a GET with a 10000 ms cache expiry.
	 * Success hands the raw body to loadFinished with the path as its type; failure reports a
	 * connection error through loadError.
	 */
	public void sendDoGet(String pApi, Object message) {
		RequestParams params = new RequestParams();
		String strMessage = "";
		try {
			strMessage = URLEncoder.encode("{}","UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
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
				loadError("连接失败，请稍后再试");
				
			}
		});
	}
	
	final class selectArea {
		@JavascriptInterface
		public void selectOnAndroid(final String area) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Opens results filtered by area alone, with no law-type code; the area also
					// becomes the screen title.
					Intent intent = new Intent(getActivity(), LawyerTypeOrderActivity.class);
					intent.putExtra("area", area);
					intent.putExtra("title", area);
					startActivity(intent);
				}
			});
		}
	}
	
	final class selectChina {
		@JavascriptInterface
		public void selectOnAndroid(final String area) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Re-renders the map at the chosen region, which also shows the back label.
					initData(area);
				}
			});
		}
	}
}
