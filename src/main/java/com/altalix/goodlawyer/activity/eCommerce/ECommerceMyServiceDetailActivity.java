/*
 * Shows one purchased service: a header with its image, address, description, the lawyer behind it
 * and one row for each remaining text, phone or activity entitlement, above a pageable list of
 * lawyers the user can pick from. The service passed in the launching intent drives initView. Each
 * onResume, pull-to-refresh or load-more sends a request through ECommerceServiceQueryRequestTask,
 * which calls finishLoadData with the response. finishLoadData fills the header, records the
 * remaining text and phone counts, and either replaces or extends the lawyer list, tracking how
 * many lawyers are loaded in currentIndex. The text and phone buttons then open
 * ECommerceAskQuestionActivity for the selected lawyer, gated by those counts and the service's
 * expired flag.
 */
package com.altalix.goodlawyer.activity.eCommerce;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.activity.model.ECommerceActModel;
import com.altalix.goodlawyer.activity.model.ECommerceLawyerModel;
import com.altalix.goodlawyer.activity.model.ECommerceServiceModel;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.msghander.message.ecommerce.AdvisoryECSvRequest;
import com.altalix.goodlawyer.msghander.message.ecommerce.AdvisoryECSvResponse;
import com.altalix.goodlawyer.pub.ShareTool;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.altalix.goodlawyer.pub.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ECommerceMyServiceDetailActivity extends BaseActivity implements TaskExeFinishInterface, XListView.IXListViewListener {

	private ECommerceMyLawyerListAdapter listAdapter;
	private ECommerceServiceModel serviceModel;
	private Button phone;
	private Button text;
	private XListView lawyerList;
	private ImageView topPhoto;
	private TextView topName;
	private TextView topCompany;
	private TextView topShare;
	private LinearLayout serviceItems;
	
	private ImageLoader imageLoader;
	/**
	 * Number of lawyers loaded so far, sent as the next userStart. It is reset to 0 on resume and
	 * refresh, and advanced by each load-more response.
	 */
	private int currentIndex = 0;
	/**
	 * Remaining text and phone consultation counts from the last response. They stay 0 until the
	 * first response arrives, so before that both buttons do nothing.
	 */
	private int textNum = 0;
	private int phoneNum = 0;

	
	/**
	 * Lawyers requested per page. The service record itself is always requested as a single item.
	 */
	private static final int NUM_PER_PAGE = 20;
	
	/**
	 * Groups the views of one inflated service row so buildServiceItems can fill them. Holders are
	 * created fresh for each row and are not reused.
	 */
	private class ViewHolder {
		private View view;
		private TextView title;
		private TextView desc;
		private TextView descTimes;
		private ImageView serviceIcon;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecommerce_service_detail);
		imageLoader = ImageLoader.getInstance();
		// The service must be in the intent under the model's class name, because initView and
		// every request read it without a null check.
		serviceModel = (ECommerceServiceModel)getIntent().getSerializableExtra(ECommerceServiceModel.class.getName());
		// Created before initView because initView attaches it to the list.
		listAdapter = new ECommerceMyLawyerListAdapter(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading from the first page on every resume replaces the lawyer list, so it reflects
		// any change made while another screen was on top.
		currentIndex = 0;
		findServiceDetail(currentIndex);
	}

	private void findServiceDetail(int start) {
		ECommerceServiceQueryRequestTask requestTask = new ECommerceServiceQueryRequestTask(this);
		AdvisoryECSvRequest request = new AdvisoryECSvRequest();
		request.setSvUuid(serviceModel.getUuid());
		// Asks for one service record (start 0, count 1) together with one page of its lawyers,
		// starting at the given offset. The user ID falls back to a fixed marker string when none
		// is stored.
		request.setUserType(0);
		request.setUserId(userInfo.getString("userId",
				"____USER____NOT____LOGIN____"));
		request.setLawyerUuid(serviceModel.getLawyerUuid());
		request.setUserStart(start);
		request.setUserCount(NUM_PER_PAGE);
		request.setStart(0);
		request.setCount(1);
		requestTask.execute(request);
	}


	private void initView() {
		ImageButton back = (ImageButton) findViewById(R.id.header_include_imbtn_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout bottom = (LinearLayout)findViewById(R.id.ecommerce_mydetail_bottom);
		bottom.setVisibility(View.VISIBLE);
		TextView mainTitle = (TextView) findViewById(R.id.header_include_tv_title);
		mainTitle.setVisibility(View.VISIBLE);
		mainTitle.setText(serviceModel.getName());
		lawyerList = (XListView)findViewById(R.id.ecommerce_detail_lawyer_list);
		lawyerList.setPullLoadEnable(true);
		lawyerList.setXListViewListener(this);
		// The last-refresh label shows the current time as hours and minutes.
		lawyerList.setRefreshTime(new SimpleDateFormat("HH:mm",Locale.CHINA).format(new Date()));
		
		View topView = LayoutInflater.from(this).inflate(R.layout.ecommerce_service_detailtop,null);
		topView.setClickable(false);
		topView.setClickable(false);
		// With isSelectable set to false, the header rows cannot be clicked as list items.
		lawyerList.addHeaderView(topView,null,false);
		
		lawyerList.setAdapter(listAdapter);
		lawyerList.setSelectionAfterHeaderView();
		lawyerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					
					// Tapping the selected lawyer again clears the selection
					ECommerceLawyerModel selectedItem = (ECommerceLawyerModel)parent.getAdapter().getItem(position);
					if (listAdapter.getLawyerSelected() != null && selectedItem.getLawyerID().equals(listAdapter.getLawyerSelected().getLawyerID())) {
						listAdapter.setLawyerSelected(null);
					} else {
						listAdapter.setLawyerSelected(selectedItem);
					}
					listAdapter.notifyDataSetChanged();
					
			}
			
		});
		
		serviceItems = (LinearLayout) topView.findViewById(R.id.commerce_service_items);
		ImageView imgDesc = (ImageView) topView.findViewById(R.id.ecommerce_detail_img_desc);
		// The service image path is relative and is appended to the fixed server base before
		// loading.
		imageLoader.displayImage("http://www.service-host.example/server" + serviceModel.getImgDesc(), imgDesc, UniversalimageloaderCommon.ECOMMERCE_OPTIONS,
				new UniversalimageloaderCommon.AnimateFirstDisplayListener());
		TextView address = (TextView) topView.findViewById(R.id.ecommerce_detail_address);
		address.setText(serviceModel.getAddress());
		TextView desc = (TextView) topView.findViewById(R.id.ecommerce_detail_text_desc);
		desc.setText(serviceModel.getDescrption());
		
		TextView serviceDesc = (TextView) topView.findViewById(R.id.ecommerce_detail_top_main_des);
		serviceDesc.setVisibility(View.VISIBLE);
		
		LinearLayout topMain = (LinearLayout) topView.findViewById(R.id.ecommerce_detail_top_main_lawyer);
		topMain.setVisibility(View.VISIBLE);
		
		topPhoto = (ImageView)topView.findViewById(R.id.ecommerce_detail_top_icon);
		topName = (TextView)topView.findViewById(R.id.ecommerce_detail_top_name);
		topCompany = (TextView)topView.findViewById(R.id.ecommerce_detail_top_company);
		topShare = (TextView)topView.findViewById(R.id.ecommerce_detail_top_share);
		topShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//分享好评码
			      ShareTool shareTool=new ShareTool(ECommerceMyServiceDetailActivity.this);  
			      // The share title is the configured title followed by the share code currently
			      // shown in topShare. The third argument is an empty string.
			      shareTool.showShare(getString(R.string.myservice_code_share_title)
			    		  +topShare.getText().toString(),getString(R.string.myservice_code_share_content),"");
				
			}
			
		});
		phone = (Button)findViewById(R.id.ecommerce_detail_service_phone);
		phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the service reports expired as 0, both buttons return at once. The block at
				// the end of initView also draws them with the disabled background.
				if (serviceModel.getExpired() == 0) {
					return;
				}
				// With phone calls remaining but no lawyer selected, a toast asks for a selection.
				// With none remaining, both branches fall through and the tap does nothing.
				if (listAdapter.getLawyerSelected() == null && phoneNum > 0) {
					ToastUtil.showShort(ECommerceMyServiceDetailActivity.this, 
							getString(R.string.ecommerce_service_add_err));
				} else {
					if (phoneNum > 0) {
						Intent intent = new Intent(ECommerceMyServiceDetailActivity.this, ECommerceAskQuestionActivity.class);
						intent.putExtra("lawyerid",listAdapter.getLawyerSelected().getLawyerID());
						// Question type 2 marks a phone consultation. The text button sends type 1
						// for the same target screen.
						intent.putExtra("consult_question_type", 2);
						intent.putExtra("svId", serviceModel.getUuid());
						startActivity(intent);
					}
				}
			}
			
		});
		
		text = (Button)findViewById(R.id.ecommerce_detail_service_text);
		text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (serviceModel.getExpired() == 0) {
					return;
				}
				// Mirrors the phone button, but checks the remaining text count.
				if (listAdapter.getLawyerSelected() == null && textNum > 0) {
					ToastUtil.showShort(ECommerceMyServiceDetailActivity.this, 
							getString(R.string.ecommerce_service_add_err));
				} else {
					if (textNum > 0) {
						Intent intent = new Intent(ECommerceMyServiceDetailActivity.this, ECommerceAskQuestionActivity.class);
						intent.putExtra("lawyerid",listAdapter.getLawyerSelected().getLawyerID());
						intent.putExtra("consult_question_type", 1);
						intent.putExtra("svId", serviceModel.getUuid());
						startActivity(intent);	
					}
				}
			}
			
		});
		if (serviceModel.getExpired() == 0) {
			text.setBackgroundResource(R.drawable.ecommerce_detail_service_no_btn_bg);
			phone.setBackgroundResource(R.drawable.ecommerce_detail_service_no_btn_bg);
		}
	}

	private ViewHolder getServiceItem() {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.view =
				LayoutInflater.from(this).
				inflate(R.layout.ecommerce_service_detailtop_service_item,null);
		viewHolder.title = (TextView) viewHolder.view.findViewById(R.id.commerce_service_title);
		viewHolder.desc = (TextView) viewHolder.view.findViewById(R.id.commerce_service_desc);
		viewHolder.descTimes = (TextView) viewHolder.view.findViewById(R.id.commerce_service_desc_times);
		viewHolder.serviceIcon = (ImageView) viewHolder.view.findViewById(R.id.commerce_service_icon);
		return viewHolder;
	}
	/**
	 * Rebuilds the header's service rows from scratch. It adds a text row if textTimes > 0, then a
	 * phone row if phoneTimes > 0, then one row per activity. For example, textTimes 3, phoneTimes
	 * 0 and two activities give three rows.
	 */
	private void buildServiceItems(int textTimes,int phoneTimes,List<ECommerceActModel> actList) {
		
		LinearLayout commerce_service_items = serviceItems;
		// Clearing first keeps repeated responses from stacking duplicate rows.
		commerce_service_items.removeAllViews();
		if (textTimes > 0) {
			ViewHolder viewHolder = null;
			viewHolder = getServiceItem();
			viewHolder.title.setText(R.string.lawyer_detail_text);
			viewHolder.desc.setText(R.string.ecommerce_text_desc);
			viewHolder.descTimes.setText(
					String.format(getString(R.string.ecommerce_text_desc_times), 
							String.valueOf(textTimes)));
			viewHolder.descTimes.setVisibility(View.VISIBLE);
			viewHolder.serviceIcon.setImageResource(R.drawable.ecommerce_detail_text_pic);
			commerce_service_items.addView(viewHolder.view);
		}
		
		if (phoneTimes > 0) {
			ViewHolder viewHolder = getServiceItem();
			viewHolder.title.setText(R.string.lawyer_detail_phone);
			viewHolder.desc.setText(R.string.ecommerce_phone_desc);
			viewHolder.descTimes.setText(
					String.format(getString(R.string.ecommerce_phone_desc_times), 
							String.valueOf(phoneTimes)));
			viewHolder.descTimes.setVisibility(View.VISIBLE);
			viewHolder.serviceIcon.setImageResource(R.drawable.ecommerce_detail_phone_pic);
			commerce_service_items.addView(viewHolder.view);
		}
		
		for (ECommerceActModel actModel : actList) {
			ViewHolder viewHolder = getServiceItem();
			viewHolder.title.setText(actModel.getActName());
			viewHolder.desc.setText(actModel.getActDes());
			imageLoader.displayImage("http://www.service-host.example/server" + actModel.getActImg(),
					viewHolder.serviceIcon, UniversalimageloaderCommon.optionsForServiceItem,
					new UniversalimageloaderCommon.AnimateFirstDisplayListener());
			commerce_service_items.addView(viewHolder.view);
		}
	}
	
	@Override
	public void finishLoadData(AdvisoryECSvResponse response, AdvisoryECSvRequest request) {
		// Only a response that converts to exactly one service model updates the screen. Otherwise
		// just the list's loading indicators are stopped.
		List<ECommerceServiceModel> modelList = ECommerceServiceQueryRequestTask.toServiceModel(response);
		if (modelList.size() == 1) {
			imageLoader.displayImage("http://www.service-host.example/server" + modelList.get(0).getLawyerPath(), topPhoto, 
					UniversalimageloaderCommon.optionsForRoundedBitmap,
					new UniversalimageloaderCommon.AnimateFirstDisplayListener());
			topName.setText(modelList.get(0).getLawyerName());
			topCompany.setText(modelList.get(0).getLawyerFirm());
			String shareCode = modelList.get(0).getShareCode();
			// The share code label is shown only for a non-empty code and stays hidden otherwise.
			if (shareCode != null && !"".equals(shareCode)) {
				topShare.setVisibility(View.VISIBLE);
				topShare.setText(shareCode);
			}
			buildServiceItems(modelList.get(0).getTextTimes(),modelList.get(0).getPhoneTimes(),
					modelList.get(0).getActList());
			// The counts are stored for the button handlers. A count of 0 or less also switches
			// that button to the disabled background.
			textNum =  modelList.get(0).getTextTimes();
			phoneNum = modelList.get(0).getPhoneTimes();
			if (textNum <= 0) {
				text.setBackgroundResource(R.drawable.ecommerce_detail_service_no_btn_bg);
			}
			if (phoneNum <= 0) {
				phone.setBackgroundResource(R.drawable.ecommerce_detail_service_no_btn_bg);
			}
			// A request from offset 0 replaces the list and sets currentIndex to its size. A later
			// page appends and advances it. For example, 20 lawyers then 7 more give currentIndex
			// 20, then 27.
			if (request.getUserStart() == 0) {
				currentIndex = modelList.get(0).getLawyerList().size();
				listAdapter.setLawyerList(modelList.get(0).getLawyerList());
			} else {
				currentIndex += modelList.get(0).getLawyerList().size();
				listAdapter.getLawyerList().addAll(modelList.get(0).getLawyerList());
			}
			listAdapter.notifyDataSetChanged();
		}
		// Both indicators are stopped whichever action started the request, including when the
		// response was not used.
		lawyerList.stopLoadMore();
		lawyerList.stopRefresh();
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from offset 0, which replaces the list in finishLoadData.
		findServiceDetail(0);
	}
	@Override
	public void onLoadMore() {
		// Load-more asks for the next page starting after the lawyers already loaded.
		findServiceDetail(currentIndex);
	}

}
