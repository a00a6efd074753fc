/*
 * Lists the current user's services with the same paging scheme as ECommerceFrament, shows a
 * placeholder header when the list is empty, and lets the user join a service with a share code.
 * Loads run through ECommerceServiceQueryRequestTask with the stored user ID and return in
 * finishLoadData, where offset 0 replaces the list and other offsets append to it. The share-code
 * flow goes from a dialog to joinServer, which registers for events and sends a GET. loadFinished
 * then unregisters and, on a success code, reloads from offset 0 so the new service can appear.
 */
package com.altalix.goodlawyer.activity.eCommerce;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.activity.model.ECommerceServiceModel;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.ecommerce.AdvisoryAddSv4UserRequest;
import com.altalix.goodlawyer.msghander.message.ecommerce.AdvisoryAddSv4UserResponse;
import com.altalix.goodlawyer.msghander.message.ecommerce.AdvisoryECSvRequest;
import com.altalix.goodlawyer.msghander.message.ecommerce.AdvisoryECSvResponse;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.altalix.goodlawyer.pub.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ECommerceMyServiceActivity extends BaseActivity implements
		XListView.IXListViewListener, TaskExeFinishInterface {
	private static final int NUM_PER_PAGE = 10;
	private Handler mHandler;
	private XListView listView;
	private ECommerceServiceListAdapter listAdapter;
	private int currentIndex = 0;
	private TextView mTvTitle;
	private ImageButton button_back;
	private TextView title_right;
	/**
	 * Placeholder shown as a non-selectable list header while the list is empty; it is inflated
	 * once and reused for every add and remove.
	 */
	private View noInfoBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecommerce_fragment);
		mHandler = new Handler();
		initView();
	}

	private void initView() {
		this.noInfoBg = LayoutInflater.from(ECommerceMyServiceActivity.this).inflate(
				R.layout.ecommerce_myservice_bg, null);
		this.mTvTitle = (TextView) this.findViewById(R.id.header_include_tv_title);
		this.mTvTitle.setText(R.string.myecommerce_title);
		this.button_back = (ImageButton) this.findViewById(R.id.header_include_imbtn_back);
		this.button_back.setVisibility(View.VISIBLE);
		this.button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ECommerceMyServiceActivity.this.finish();
			}
		});
		this.title_right = (TextView) this.findViewById(R.id.header_include_tv_title_right);
		this.title_right.setText(getString(R.string.myecommerce_add));
		this.title_right.setVisibility(View.VISIBLE);
		// Opens a dialog with one text field. The confirm button passes the raw text to
		// joinServer; cancel only closes the dialog.
		this.title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText inputServer = new EditText(ECommerceMyServiceActivity.this);
				inputServer.setBackgroundResource(R.drawable.account_login_ed_bg);
				inputServer.setPadding(10, 0, 10, 0);
				new AlertDialog.Builder(ECommerceMyServiceActivity.this).setMessage("请输入服务共享码").setView(inputServer).setNeutralButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,int arg1) {
										joinServer(inputServer.getText().toString());
									}
								}).setNegativeButton("取消", null).show();
			}
		});
		// Passes 1 as the second argument, where ECommerceFrament passes 0.
		listAdapter = new ECommerceServiceListAdapter(this,1);
		listView = (XListView) this.findViewById(R.id.ecommerce_list);
		listView.setPullLoadEnable(true);
		listView.setAdapter(listAdapter);
		listView.setXListViewListener(this);
		listView.setRefreshTime(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
										Intent intent = new Intent(ECommerceMyServiceActivity.this,ECommerceMyServiceDetailActivity.class);
										// The same extra key as in ECommerceFrament: the model's
										// class name.
										intent.putExtra(ECommerceServiceModel.class.getName(),(ECommerceServiceModel) ECommerceMyServiceActivity.this.listView.getItemAtPosition(arg2));
										startActivity(intent);
									}
								});
		startLoadData(0);
	}

	private void startLoadData(int start){
		AdvisoryECSvRequest request = new AdvisoryECSvRequest();
		request.setUserType(0);
		// The user ID comes from the stored user info; when none is stored, a fixed placeholder
		// value is sent instead.
		request.setUserId(this.userInfo.getString("userId","____USER____NOT____LOGIN____"));
		request.setStart(start);
		request.setCount(NUM_PER_PAGE);
		ECommerceServiceQueryRequestTask requestTask = new ECommerceServiceQueryRequestTask(this);
		requestTask.execute(request);
	}

	@Override
	public void finishLoadData(AdvisoryECSvResponse response,AdvisoryECSvRequest request) {
		List<ECommerceServiceModel> modelList = ECommerceServiceQueryRequestTask.toServiceModel(response);
		int start = request.getStart();
		// Offset 0 replaces the list and any other offset appends. E.g. a refresh that returns 0
		// items sets currentIndex to 0, and the empty-list check below then runs.
		if(start == 0){
			listAdapter.setServiceList(modelList);
			currentIndex = modelList.size();
		}else{
			listAdapter.getServiceList().addAll(modelList);
			currentIndex = listAdapter.getServiceList().size();
		}
		// Expects exactly one header to be present before the placeholder. With no items and one
		// header, the placeholder is added; once there are items and more than one header, it is
		// removed. E.g. a refresh returning 0 items adds it, and a later refresh returning 3
		// removes it. The header counts keep it from being added twice.
		if(currentIndex == 0 && listView.getHeaderViewsCount() == 1){//当没有数据时显示界面
			listView.addHeaderView(noInfoBg, null, false);
		}else if(currentIndex > 0 && listView.getHeaderViewsCount() > 1){
			listView.removeHeaderView(noInfoBg);
		}
		// Both indicators are stopped whichever gesture started the load.
		listView.stopLoadMore();
		listView.stopRefresh();
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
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
				// currentIndex is read when the posted runnable runs.
				startLoadData(currentIndex);
			}
		});
	}
	
	private void joinServer(String shareCode){
		// Registration is paired with unregisterEvent at the start of loadFinished.
		registerEvent();
		AdvisoryAddSv4UserRequest requestMsg = new AdvisoryAddSv4UserRequest();
		requestMsg.setUserUuid(this.userInfo.getString("userId","____USER____NOT____LOGIN____"));
		requestMsg.setShareCode(shareCode);
		// The same address is the type string that loadFinished compares against to recognise this
		// reply.
		new MsgSenderUtil().sendDoGet("https://www.legal-app.example/GoServer/advisory/addSv4User/",requestMsg);
	}

	@Override
	protected void loadFinished(String mType,String mResult) {
		unregisterEvent();
		// Results of any other type are ignored, even though the event has already been
		// unregistered.
		if("https://www.legal-app.example/GoServer/advisory/addSv4User/".equals(mType)){
			AdvisoryAddSv4UserResponse res = JsonUtils.fromJson(mResult, AdvisoryAddSv4UserResponse.class);
			// Code "0" counts as success and reloads from offset 0; any other code shows the
			// server's message as a short toast.
			if("0".equals(res.getCode())){
				startLoadData(0);
			}else{
				ToastUtil.showShort(ECommerceMyServiceActivity.this, res.getMsg());
			}
		}
	}
}
