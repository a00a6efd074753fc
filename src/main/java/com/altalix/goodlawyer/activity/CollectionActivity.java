/*
 * Shows the user's collected conversations and collected lawyers as two tabs that share one
 * pull-to-refresh list, and opens a detail screen when an item is tapped. A tab switch, refresh or
 * load-more sets the tab and offset fields, then requestCollectionData sends command 12
 * (conversations) or 11 (lawyers) for a window of PAGE_SIZE items. dealRemoteServerResponse turns
 * the JSON reply into data objects, asks for their icons and posts the list to mHandler.
 * processUIHandlerMessage then replaces or appends the tab's list according to the list view's
 * load mode. Icons that arrive later as message 6 are attached to each item whose indicator equals
 * their url.
 */
package com.altalix.goodlawyer.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.ConversationData;
import com.altalix.goodlawyer.data.LawyerInfo;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ConversationTransferData;
import com.altalix.goodlawyer.pub.LawyerInfoTransferData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.service.ServiceConnectionHandler;
import com.altalix.goodlawyer.util.Tools;
import com.altalix.goodlawyer.view.ConversationsAdapter;
import com.altalix.goodlawyer.view.LawyerListAdapter;
import com.altalix.goodlawyer.view.YiListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class CollectionActivity extends CommonActivity implements YiListView.OnLoadListener,YiListView.OnRefreshListener{
	/**
	 * Handler message codes for parsed pages, posted by dealRemoteServerResponse and consumed by
	 * processUIHandlerMessage.
	 */
	private static  final int MSG_UPDATE_COLLECT_CONVERSATION_LIST = 257;
	private static  final int MSG_UPDATE_COLLECT_LAWYER_LIST = 258;
	private YiListView mListView;
	private ConversationsAdapter mConversationAdapter;
	private ArrayList<ConversationData> mConversationData;
	private ArrayList<LawyerInfo> mLawyerListData;
	private LawyerListAdapter mLawyerListAdapter;
	private TextView tv_left, tv_right;
	/**
	 * Selected tab: 0 for conversations, 1 for lawyers. It decides which adapter is shown, which
	 * command is sent and which list a load-more extends.
	 */
	private int currentPage = 0;
	/**
	 * Offset of the first item to request. A value of 0 marks a first page or a refresh, and
	 * onLoad sets it to the count already held.
	 */
	private int currentItemPos = 0;
	private final int PAGE_SIZE = 20;
	/**
	 * Whether the server may hold more items for each tab. A flag is cleared when a page comes
	 * back shorter than PAGE_SIZE, and onRefresh sets it back to true for the shown tab.
	 */
	private boolean isHavingMoreConversationData = true;
	private boolean isHavingMoreLawyerData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mLocalView = mLayoutInflater.inflate(R.layout.activity_collection,
				null);
		addContentView(mLocalView);
		setupTitle();
		mListView = (YiListView) mMainView.findViewById(R.id.list_view);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		tv_left = (TextView) mMainView.findViewById(R.id.str_case);
		tv_right = (TextView) mMainView.findViewById(R.id.str_lawer);
		// Tapping a tab acts only when the other tab is shown: it resets the offset, swaps in that
		// tab's adapter and asks for data.
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentPage == 1) {
					currentPage = 0;
					currentItemPos = 0;
					updateList();
					requestCollectionData();
				}
			}
		});

		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentPage == 0) {
					currentPage = 1;
					currentItemPos = 0;
					updateList();
					requestCollectionData();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
            	switch(currentPage){
            	case 0:
            		
            		//conversation specific page
            		ConversationData data = (ConversationData) mConversationAdapter.getItem(arg2-1);
            		// The chosen item is handed over through the application singleton, since the
            		// intent carries no extras.
            		GoodLawyerApplication.getSingleInstance().setCurrentActiveConversation(data);
            		Intent intent = new Intent();
            		intent.setClass(getBaseContext(), ConversationSpecificInformatonActivity.class);
            		startActivity(intent);
            		break;
            	case 1:
            		LawyerInfo lawyerInfo = (LawyerInfo)mLawyerListAdapter.getItem(arg2-1);
            		
            		Intent intent2 = new Intent();
            		GoodLawyerApplication.getSingleInstance().setCurrentActiveLawyer(lawyerInfo);
            		intent2.setClass(getBaseContext(), LawyerHomePageActivity.class);
            		startActivity(intent2);
            		break;
            	}
            }
		});
		installLocalServiceSupport(new ServiceConnectionHandler(){
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Clearing both lists makes requestCollectionData treat the next request for
				// either tab as a first page; the list view then starts a refresh.
				currentItemPos = 0;
				mConversationData = null;
				mLawyerListData = null;
				mListView.prepareForRefresh();
				mListView.onRefresh();
			}});
		// Registers this activity for replies to commands 12 and 11, which
		// dealRemoteServerResponse parses, and for 502.
		addOnResponseListener(12, this);
		addOnResponseListener(11, this);
		addOnResponseListener(502, this);
	}
	
	/**
	 * Sends a request while the current tab's list is null (first page or refresh) or when loading
	 * more. A tab switch to a tab that holds data sends nothing for it.
	 */
	protected void requestCollectionData() {
		if(currentPage == 0){
			if(mConversationData == null || currentItemPos > 0){
				ClientRequestData data = new ClientRequestData();
				data.setCmdid(12);
				data.setUserId(getmUserUUID());
				data.addParam("start_pos", currentItemPos+"");
				// For example, offset 20 gives start_pos 20 and end_pos 40.
				data.addParam("end_pos", (currentItemPos + PAGE_SIZE)+"");
				requestServerData(data,true,true);
			}
		}else{
			if(mLawyerListData == null || currentItemPos > 0){
				ClientRequestData data = new ClientRequestData();
				data.setCmdid(11);
				data.addParam("start_pos", currentItemPos+"");
				data.addParam("end_pos", (currentItemPos + PAGE_SIZE)+"");
				data.setUserId(getmUserUUID());
				requestServerData(data,true,true);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void processUIHandlerMessage(Message msg) {
		ArrayList<ConversationData> update;
		ArrayList<LawyerInfo> lawyerDatas;
		// Mode 1 pairs with onRefreshComplete and replaces the tab's list; mode 2 pairs with
		// onLoadComplete and appends the page. The mode is read when the message is handled, not
		// when the request was sent.
		int load_mode = mListView.getmLoadDataMode();
		switch(msg.what){
		case 6:
			// an icon finished loading; attach it to every item that uses this url
			String url  = msg.getData().getString("url");
			if(url!=null){
				if(mConversationData!=null){
				for(ConversationData item:mConversationData){
					if(url.equals(item.getmIconIndictor())){
						item.setmIconBitmap((Bitmap)msg.obj);
						mConversationAdapter.notifyDataSetChanged();
					}
				}
				}
				if(mLawyerListData != null){
					for(LawyerInfo info : mLawyerListData){
						if(url.equals(info.getmIconIndicator())){
							info.setmIcon((Bitmap)msg.obj);
							mLawyerListAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			break;
		case MSG_UPDATE_COLLECT_CONVERSATION_LIST:
			switch(load_mode){
			case 1:
				update = (ArrayList<ConversationData>) msg.obj;
				mConversationData = update;
				mConversationAdapter.setData(mConversationData);
				mListView.onRefreshComplete();
				break;
			case 2:
				update = (ArrayList<ConversationData>) msg.obj;
				// Appending needs a list from an earlier page, which onLoad also relies on when it
				// reads the size.
				mConversationData.addAll(update);
				mConversationAdapter.setData(mConversationData);
				mListView.onLoadComplete();
				break;
			}
			// False tells the list view that no further page exists. For example, a 7-item page
			// has already cleared the flag in dealRemoteServerResponse.
			mListView.updateHeaderAndFooter(isHavingMoreConversationData);
			mListView.invalidate();
			break;
		case MSG_UPDATE_COLLECT_LAWYER_LIST:
			switch(load_mode){
			case 1:
				lawyerDatas = (ArrayList<LawyerInfo>) msg.obj;
				mLawyerListData = lawyerDatas;
				mLawyerListAdapter.setData(mLawyerListData);
				mListView.onRefreshComplete();
				mListView.updateHeaderAndFooter(isHavingMoreLawyerData);
				break;
			case 2:
				lawyerDatas = (ArrayList<LawyerInfo>) msg.obj;
				mLawyerListData.addAll(lawyerDatas);
				mLawyerListAdapter.setData(mLawyerListData);
				mListView.onLoadComplete();
				mListView.updateHeaderAndFooter(isHavingMoreLawyerData);
				break;
			}
			mListView.invalidate();
			break;
		}
		super.processUIHandlerMessage(msg);
	}
	
	@Override
	protected void onProgressDialogCanceled() {
		// Cancelling the progress dialog closes the screen.
		finish();
		super.onProgressDialogCanceled();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reattaches the current tab's adapter each time the activity becomes visible.
		updateList();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void updateList() {
		switch (currentPage) {
		case 0:
			// Each adapter is created once, possibly over a null list, and then kept; later pages
			// reach it through setData in processUIHandlerMessage.
			if (mConversationAdapter == null) {
				mConversationAdapter = new ConversationsAdapter(
						this, mConversationData,null);
			}
			// The adapter is detached and set again, so the list is rebound each time a tab is
			// shown.
			mListView.setAdapter(null);
			mListView.setAdapter(mConversationAdapter);
			tv_left.setSelected(true);
			tv_right.setSelected(false);
			break;
		case 1:
			if(mLawyerListAdapter == null){
				mLawyerListAdapter = new LawyerListAdapter(getBaseContext(),mLawyerListData);
			}
			mListView.setAdapter(null);
			mListView.setAdapter(mLawyerListAdapter);
			tv_right.setSelected(true);
			tv_left.setSelected(false);
			break;
		}
		mListView.invalidate();
	}
	public void onAvatarClicked(View v){
		// The clicked view's tag carries the lawyer id, and a null or empty tag does nothing.
		// Unlike an item click, this passes the lawyer by id in the intent extras.
		String lawyerId = (String)(v.getTag());
		if(lawyerId!=null&&lawyerId.length()>0){
			Intent intent = new Intent ();
			intent.setClass(getBaseContext(), LawyerHomePageActivity.class);
			intent.putExtra("view_lawyer", true);
			intent.putExtra("lawyerId", lawyerId);
			startActivity(intent);
		}
	}
	private void setupTitle(){
		setTopTitle(getString(R.string.collection));
		setTopLeftImageView(getResources().getDrawable(R.drawable.back));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void dealRemoteServerResponse(ServerResponseData response) {
		super.dealRemoteServerResponse(response);
		switch(response.getCmdId()){
		case 12:
			String conversationJson = response.getReturnJsonContent();
			// Gson parses the reply into transfer objects. A null result leaves an empty list,
			// which is still posted.
			ArrayList<ConversationTransferData> mTransferDatas = Tools.getDefaultGson().fromJson(conversationJson,new TypeToken<ArrayList<ConversationTransferData>>(){}.getType());
			ArrayList<ConversationData> conversationData = new ArrayList<ConversationData>();
			if(mTransferDatas!=null){
			for(ConversationTransferData transferdata : mTransferDatas){
				ConversationData data = new ConversationData(transferdata.getUuid(), transferdata.getmQuestion(), 
						transferdata.getmAnswer(), transferdata.getmLawyerOffice(), transferdata.getmActiveTime(), 
						transferdata.getmLawyerName(),"null", transferdata.getmCollectedCount(), transferdata.getmEvaluteLevel(), 
						transferdata.getmPrice(), transferdata.getmTypeName(), transferdata.getmEndTime(),transferdata.getmCurrentState()
						, transferdata.ismIsGreenWay(), transferdata.isCollectedByUser(),transferdata.getmLawyerId());
				String iconString = transferdata.getmIconContent();
				// Only a non-empty icon string is stored as the indicator and requested; message 6
				// later compares its url with this same string.
				if(iconString !=null&&iconString.length()>0){
					data.setmIconIndictor(iconString);
					sendLoadResourceRequest(iconString);
				}
				conversationData.add(data);
			}
			// A short page, such as 7 items against a PAGE_SIZE of 20, means the last page was
			// reached.
			if(conversationData.size()<PAGE_SIZE){
				isHavingMoreConversationData = false;
			}
			}
				// Adapters are changed only in processUIHandlerMessage; this method only posts the
				// parsed list through mHandler.
				Message msg = mHandler.obtainMessage(MSG_UPDATE_COLLECT_CONVERSATION_LIST);
				msg.obj = conversationData;
				mHandler.sendMessage(msg);
			break;
		case 11:
			String json = response.getReturnJsonContent();
			ArrayList<LawyerInfoTransferData> mLawyerTransferDatas = Tools.getDefaultGson().fromJson(json,new TypeToken<ArrayList<LawyerInfoTransferData>>(){}.getType());
			ArrayList<LawyerInfo> lawyerInfos = new ArrayList<LawyerInfo>();
			if(mLawyerTransferDatas!=null){
			for(LawyerInfoTransferData transferdata : mLawyerTransferDatas){
				LawyerInfo data = new LawyerInfo(transferdata.getUuid(),transferdata.getmLawyerName(),transferdata.getmStrenth(),transferdata.getmLawyerOffice(),
						transferdata.getmSolvedCount(),transferdata.getmEvalutedCount(),transferdata.getmRating(),transferdata.getmTextConsultPrice(),
						transferdata.getmPhoneConsultPrice(),transferdata.isCollectedByUser(),transferdata.getIcon_content());
				if(transferdata.getIcon_content()!=null&&transferdata.getIcon_content().length()>0){
					data.setmIconIndicator(transferdata.getIcon_content());
					sendLoadResourceRequest(transferdata.getIcon_content());
				}
				lawyerInfos.add(data);
			}
			}
			// This check runs even when parsing gave null, so an empty reply also ends paging for
			// lawyers.
			if(lawyerInfos.size()<PAGE_SIZE){
				isHavingMoreLawyerData = false;
			}
			msg = mHandler.obtainMessage(MSG_UPDATE_COLLECT_LAWYER_LIST);
			msg.obj = lawyerInfos;
			mHandler.sendMessage(msg);
			break;
		}
		super.dealRemoteServerResponse(response);
	}
	@Override
	public void onRefresh() {
		// A refresh restarts at offset 0, drops the shown tab's list and reopens "more data" for it
		// only.
		currentItemPos = 0;
		// Only the shown tab is reset, so the other tab keeps its list and its more-data flag.
		if(currentPage == 0){
			isHavingMoreConversationData = true;
			mConversationData = null;
		}else{
			isHavingMoreLawyerData = true;
			mLawyerListData = null;
		}
		requestCollectionData();
	}
	@Override
	public void onLoad() {
		// The next page starts after the items the shown tab holds.
		currentItemPos = currentPage == 0 ? mConversationData.size() : mLawyerListData.size();
		requestCollectionData();
	}
}
