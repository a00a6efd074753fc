/*
 * Shows a paged, pull-to-refresh list of consultation conversations for one dispute category,
 * chosen by the "category_index" extra, with an optional grid of dispute types that filters the
 * list. When the local service connects, the list view is told to refresh. onRefresh and onLoad
 * then either replay cached ServerResponseData pages from ConversationDataUtil or send command 5
 * through loadConversationList. dealRemoteServerResponse turns each cached or live page into
 * ConversationData and posts it to the UI handler, where processUIHandlerMessage replaces or
 * appends rows according to the list view's load mode. Row collect taps send command 9, and the
 * bottom and title buttons open the lawyer list.
 */
package com.altalix.goodlawyer.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.ConversationData;
import com.altalix.goodlawyer.data.DisputeCategory;
import com.altalix.goodlawyer.data.DisputeType;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ConversationTransferData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.service.ServiceConnectionHandler;
import com.altalix.goodlawyer.util.ConversationDataUtil;
import com.altalix.goodlawyer.util.Tools;
import com.altalix.goodlawyer.view.ConversationsAdapter;
import com.altalix.goodlawyer.view.YiListView;
import com.altalix.goodlawyer.view.YiListView.OnLoadListener;
import com.altalix.goodlawyer.view.YiListView.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ConsultConversationsActivity extends CommonActivity 
						   implements OnClickListener,
						   			  OnLoadListener,
						   			  OnRefreshListener{
	
	private static final String TAG = "MainActivity";
	
	/**
	 * Message code used to hand a parsed page from dealRemoteServerResponse to
	 * processUIHandlerMessage; code 6 is handled there separately for loaded images.
	 */
	private final int MSG_UPDATE_CONVERSATION_LIST = 0x101;
	
	private TextView mLeftBtnView;
	private TextView mRightBtnView;
	
	private YiListView mConversationsList;
	/**
	 * Backing list given to the adapter; a refresh replaces it with a new list object, and an
	 * append adds to it in place.
	 */
	private ArrayList<ConversationData> mConversations = new ArrayList<ConversationData>();
	//current page position
	private int currentConversationPos = 0;
	/**
	 * Each request asks for start_pos to start_pos + PAGE_SIZE; a parsed page with fewer than
	 * PAGE_SIZE rows marks the end of the data.
	 */
	private final int PAGE_SIZE = 10;
	
	private ConversationsAdapter mAdapter;
	
	private DisputeCategory mCategory;
	
	private DisputeType mCurrentType;
	
	//gridview used for dispute type display
	private FrameLayout mDetailTypeGridLayout;
	private GridView mGrid;
	private DetailGridAdapter mTypeAdapter;
	/**
	 * Index into mCategory.getmTypes() that the grid highlights; it starts at 0 to match the first
	 * type chosen in onCreate.
	 */
	private int mCurrentTypeIndex = 0;
	
	//down refresh instance
	private int mNumner = 1;
	/**
	 * Set true by onLoad and false by onRefresh; dealRemoteServerResponse uses it to decide
	 * whether a response is saved as a further cached page or starts the cache.
	 */
	private boolean isMoreDate = false;	
	/**
	 * Cached response pages returned by judgeTime or getLocalData; onRefresh replays index 0, and
	 * mNumner points at the next page for onLoad.
	 */
	private ArrayList<ServerResponseData> mList;
	//local data
	private boolean mLocal = false;
	
	private ServiceConnectionHandler mServiceConnectionHandler = new ServiceConnectionHandler(){

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mConversationsList.prepareForRefresh();
			mConversationsList.onRefresh();
			
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			
		}
		
	};
	
    /**
     * Reset to true on each refresh and cleared by a short page; once cleared it stays false until
     * the next refresh, and it is passed to updateHeaderAndFooter.
     */
    private boolean isHavingMoreData = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view  = mLayoutInflater.inflate(R.layout.activity_consult_conversations, null);
		addContentView(view);
		
		//setup data for dispute type display
		ConversationDataUtil.getInstance().setContext(getApplicationContext());
		int category_index = getIntent().getIntExtra("category_index", 0);
		mCategory = GoodLawyerApplication.getSingleInstance().getConfigManager().getmDisputeCategories().get(category_index);
		if(mCategory.getmTypes() != null){
			// The first type becomes the initial filter; when the category has no types,
			// mCurrentType stays null and requests fall back to the category uuid.
			mCurrentType = mCategory.getmTypes().get(0);
		}
		
		//setup ui
		setupTitle();
		mDetailTypeGridLayout = (FrameLayout)mMainView.findViewById(R.id.detail_grid_layout);
		// A category without a uuid hides the type grid, so the grid adapter, which reads
		// getmTypes, is only created when the uuid is present.
		if(mCategory.getUuid() == null){
			mDetailTypeGridLayout.setVisibility(View.GONE);
		}else{
			mDetailTypeGridLayout.setVisibility(View.VISIBLE);
			mGrid = (GridView)mMainView.findViewById(R.id.detail_grid);
			mTypeAdapter = new DetailGridAdapter(getBaseContext());
			mGrid.setAdapter(mTypeAdapter);
			mGrid.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					
					// The index is stored before the redraw so getView highlights the tapped cell,
					// and mCurrentType is updated before the refresh so the cache key and type_id
					// use the new type.
					mCurrentTypeIndex = position;
					mTypeAdapter.changeCurrentSelection();
					mCurrentType = mCategory.getmTypes().get(position);
					
					mConversationsList.prepareForRefresh();
					mConversationsList.onRefresh();
					loadConversationList();
				}
				
			});
		} 
		
		Log.i(TAG, "onCreate(Bundle savedInstanceState)>>>>>>>>>>>>>>>");

		
		mConversationsList = (YiListView)findViewById(R.id.list_conversations);
		
		mConversationsList.setOnLoadListener(this);
		mConversationsList.setOnRefreshListener(this);
		
		mConversationsList.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Subtracts one to map the list view position onto the adapter data, so row 1
				// opens conversation 0.
				ConversationData data = (ConversationData) mAdapter.getItem(position-1);
				GoodLawyerApplication.getSingleInstance().setCurrentActiveConversation(data);
								
				Intent intent = new Intent();
				intent.setClass(getBaseContext(),ConversationSpecificInformatonActivity.class);
				intent.putExtra("personal", false);//判断是否是用户哦身
				startActivity(intent);
			}
			

			
		});
		
		// The activity is also passed as the click listener, which is how the collect taps handled
		// in onClick arrive.
		mAdapter = new ConversationsAdapter(this, mConversations,this);
		mConversationsList.setAdapter(mAdapter);
		

		mLeftBtnView = (TextView)mMainView.findViewById(R.id.bottom_btn_left);
		mRightBtnView = (TextView)mMainView.findViewById(R.id.bottom_btn_right);
		
		mLeftBtnView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				startLawyerListActivityByDisputeType();
			}
			
		});
		
		mRightBtnView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				startLawyerListActivityByDisputeType();
			}
			
		});
		
		//bind to local service
		installLocalServiceSupport(mServiceConnectionHandler);
		// Registers for responses to commands 5, 502 and 9; of these, only command 5 is acted on
		// in dealRemoteServerResponse.
		addOnResponseListener(5, this);
		addOnResponseListener(502, this);
		addOnResponseListener(9, this);
	}
	
	public void onAvatarClicked(View v){
		// The avatar view's tag carries the lawyer id; a null or empty tag opens nothing.
		String lawyerId = (String)v.getTag();
		if(lawyerId != null && lawyerId.length() > 0){
			Intent intent = new Intent();
			intent.setClass(getBaseContext(), LawyerHomePageActivity.class);
			intent.putExtra("view_lawyer", true);//查看律师，根据唯一人的id
			intent.putExtra("lawyerId", lawyerId);
			intent.putExtra("dispute_category_info", mCategory);
			intent.putExtra("dispute_type_info", mCurrentType);			
			startActivity(intent);
		}
	}
	
	public void startLawyerListActivityByDisputeType(){
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), LawyerListActivity.class);
		// With a type selected, only type info is sent, and the category is sent only when no type
		// exists. A type whose uuid equals the category uuid is rebuilt from the category's uuid
		// and name.
		if(mCurrentType != null){
			// This compares uuid string contents. When they match, the category's
			// uuid and name are sent as a new DisputeType.
			if(TextUtils.equals(mCurrentType.getUuid(), mCategory.getUuid())){
				DisputeType disputeType = new DisputeType(mCategory.getUuid(),mCategory.getName());
				intent.putExtra("dispute_type_info", disputeType);
			}else{
				intent.putExtra("dispute_type_info", mCurrentType);
			}
		} else {
			intent.putExtra("dispute_category_info", mCategory);
		}
		startActivity(intent);
	}
	
	/**
	 * request conversation list from server
	 */
	protected void loadConversationList(){
		// The filter id is the current type's uuid, else the category's uuid, and may be null if
		// neither exists. For example, at position 20 the request carries start_pos "20" and
		// end_pos "30".
		ClientRequestData data = new ClientRequestData();
		data.setCmdid(5);
		data.setUserId(getmUserUUID());
		
		String typeId = null;
		if(mCurrentType != null)
			typeId = mCurrentType.getUuid();
		else{
			if(mCategory != null)
				typeId = mCategory.getUuid();
		}
		
		data.addParam("type_id",typeId);
		data.addParam("start_pos", ""+ currentConversationPos);
		data.addParam("end_pos", "" + (currentConversationPos + PAGE_SIZE));
		//no wait
		requestServerData(data, false, false);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
	}
	

	public void reloadConsultList(){
		mAdapter.setData(mConversations);
	}
	
    @Override
	protected void processUIHandlerMessage(Message msg) {
		switch(msg.what){	
		case MSG_UPDATE_CONVERSATION_LIST:

			// In append mode, rows are inserted at currentConversationPos, which equals the list
			// size after the previous page, so they land at the end. With 10 rows and a new page
			// of 10, the position becomes 20.
			if(mConversationsList.getmLoadDataMode() == 2){//append mode
				mConversations.addAll(currentConversationPos,(ArrayList<ConversationData>)msg.obj);
				currentConversationPos = mConversations.size();
				mAdapter.setData(mConversations);
				
				
				mConversationsList.onLoadComplete();			
				mConversationsList.updateHeaderAndFooter(isHavingMoreData);
			}else if(mConversationsList.getmLoadDataMode() == 1){//renew data
				mConversations = (ArrayList<ConversationData>)msg.obj;
				currentConversationPos = mConversations.size();
				mAdapter.setData(mConversations);
				
				
				mConversationsList.onRefreshComplete();
				mConversationsList.updateHeaderAndFooter(isHavingMoreData);
			}
			
			break;
		case 6://resource loaded
			// A loaded image is attached to every conversation whose icon indicator equals the
			// url, so rows that share an avatar all receive the bitmap.
			String url = msg.getData().getString("url");
			if(url != null){
				for(ConversationData item: mConversations){
					if(url.equals(item.getmIconIndictor())){
						item.setmIconBitmap((Bitmap)msg.obj);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		
		// The superclass still sees every message, including the two handled here.
		super.processUIHandlerMessage(msg);
	}
    
	
			
		
	private void setupTitle(){
        setTopLeftImageView(getResources().getDrawable(R.drawable.back));
        setTopTitle(mCategory.getName());
        setTopRightBtnText(getString(R.string.str_type_specified_lawer));
	}
	
	@Override
	public void onRightBtnClick(View view){
		startLawyerListActivityByDisputeType();
	}

	/**
	 * The collect icon of a row (its tag is the row's conversation): toggles the collection with
	 * command 9, after a login when needed.
	 */
	@Override
	public void onClick(View v) {
		ConversationData data = (ConversationData) v.getTag();
		// A user who is not logged in is sent to login, and the collected state is left unchanged.
		if(!GoodLawyerApplication.getSingleInstance().isLogin()){
			startActivity(new Intent(getBaseContext(), LoginActivity.class));
			return;
		}
		// The toggle is applied locally before the request is sent. For example, an uncollected
		// row with count 3 becomes collected with count 4 and sends "true".
		data.setCollectedByUser(!data.isCollectedByUser());
		data.setmCollectedCount(data.getmCollectedCount() + (data.isCollectedByUser() ? 1 : -1));
		mAdapter.notifyDataSetChanged();
		ClientRequestData request = new ClientRequestData();
		request.setCmdid(9);
		request.setUserId(getmUserUUID());
		request.addParam("conversation_id", data.getUuid());
		request.addParam("boolean", data.isCollectedByUser() + "");
		requestServerData(request, false, false);
	}
	
	@Override
	protected void dealRemoteServerError(int resultCode) {
		super.dealRemoteServerError(resultCode);
		
	}

	@Override
	protected void dealRemoteServerResponse(ServerResponseData response) {
		// Runs for live server responses and also for cached pages replayed by onRefresh and
		// onLoad, so the same parsing path serves both.
		super.dealRemoteServerResponse(response);
				
		if(response.getCmdId() == 5){
		     Message msg = mHandler.obtainMessage(MSG_UPDATE_CONVERSATION_LIST);
			//local data;
		    if(isMoreDate){//判断是否是上滑动,ture为上拉，false为下拉	
		    	// During a pull-up, only live pages are saved, so a cached page replayed by onLoad
		    	// (mLocal true) is not stored again.
		    	if(!mLocal){
		    		ConversationDataUtil.getInstance().savaData(response);
		    	}
		    }else{		    	
		    	// When mList is still null on a pull-down, reviseTime is called, the local pages
		    	// for this response are loaded into mList, and the response is saved only if no
		    	// local page was found.
		    	if(mList == null){//判断是不是第一次
		    		ConversationDataUtil.getInstance().reviseTime();//每次第一次进入会将时间清空，以便后面会再次读取文件
		    		mList = new ArrayList<ServerResponseData>();
		    		mList.addAll(ConversationDataUtil.getInstance().getLocalData(response));	  //获取本地数据并存入list中	    		
                    if(mList.size() == 0){
                    	ConversationDataUtil.getInstance().savaData(response);
                    }
		    	}
		    }
			String strConversationList = response.getReturnJsonContent();
			//parse json string from server
			ArrayList<ConversationTransferData> mConversationTransferDatas = 
			Tools.getDefaultGson().fromJson(strConversationList, 
					new TypeToken<ArrayList<ConversationTransferData>>(){}.getType());
			
			
			ArrayList<ConversationData> mConversationDatas = new ArrayList<ConversationData>();
			//transfer to
			for(ConversationTransferData data: mConversationTransferDatas){
				ConversationData conversationData = new ConversationData(data.getUuid(),
						  data.getmQuestion(),
					      data.getmAnswer(),
					      data.getmLawyerOffice(),
					      data.getmActiveTime(),
					      data.getmLawyerName(),
					      data.getmIconContent(),
					      data.getmCollectedCount(),
					      data.getmEvaluteLevel(),
					      data.getmPrice(),
					      data.getmTypeName(),
					      data.getmEndTime(),
					      data.getmCurrentState(),
					      data.ismIsGreenWay(),
					      data.isCollectedByUser(),
					      data.getmLawyerId());
				if(data.getmIconContent() != null)
					sendLoadResourceRequest(data.getmIconContent());
				
				mConversationDatas.add(conversationData);
			}
			
			//less than a full page means no more data
			if(mConversationDatas.size() < PAGE_SIZE){
				// For example, a page of 7 rows is below PAGE_SIZE 10, so no further pages are
				// expected.
				isHavingMoreData = false;
			}
			
			//update ui
			msg.obj = mConversationDatas;
			// Parsing runs on the calling thread, while list changes happen only in
			// processUIHandlerMessage on the UI handler.
			mHandler.sendMessage(msg);
		}	
	}


	
	/**
	 * 下拉刷新的方法
	 */
	@Override
	public void onRefresh() {		
		// The cache key is the category name plus the type name, or the category name twice when
		// there is no named type.
		if(mCurrentType != null&&!TextUtils.isEmpty(mCurrentType.getName())){
			ConversationDataUtil.getInstance().setKey(mCategory.getName(),mCurrentType.getName());
		}else{
			ConversationDataUtil.getInstance().setKey(mCategory.getName(),mCategory.getName());
		}
		isMoreDate = false;
		// Paging restarts at 0, and mNumner starts at 1 because page 0 of the cached data is
		// consumed here.
		currentConversationPos = 0;
		mNumner = 1;//从1开始，方便上拉找出对象
		mLocal = false;	
    	isHavingMoreData = true;
		mList = ConversationDataUtil.getInstance().judgeTime();
		// A non-empty cache is replayed from its first page, and the server is contacted only when
		// the cache is empty or null.
		if(mList == null||mList.size() == 0){
			loadConversationList();//没有本地数据时从服务器中下载
		}else{
			dealRemoteServerResponse(mList.get(0));//把保存的本地数据解析
		}
			
	}

	/**
	 * 上拉刷新的方法
	 */
	@Override
	public void onLoad() {
		isMoreDate = true;
		// This relies on mList having been set by onRefresh or by the first response. For example,
		// with 3 cached pages, two pull-ups replay pages 1 and 2, and the third goes to the
		// server.
		if(mNumner<mList.size()){                       //本地数据未用完时从本地读取，否则从服务器中获取数据
			mLocal = true;
			dealRemoteServerResponse(mList.get(mNumner));
			mNumner++;
		}else{
			mLocal = false;
			loadConversationList();//从服务器中下载
		}

	}

	
	@Override
	protected void onDestroy() {
		ConversationDataUtil.getInstance().savaData();//监听程序杀死，储存数据
		super.onDestroy();
	}




	//internal class
	class DetailGridAdapter extends BaseAdapter{
		
		/**
		 * Reads types straight from mCategory and highlights the cell at mCurrentTypeIndex.
		 */
		private LayoutInflater mInflater;
		
		DetailGridAdapter(Context ctx){	
		  mInflater = LayoutInflater.from(ctx);
		}
		
		@Override
		public int getCount() {
			return mCategory.getmTypes().size();
		}

		@Override
		public Object getItem(int position) {
			return mCategory.getmTypes().get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Only triggers a redraw; the selection itself is held in mCurrentTypeIndex.
		 */
		public void changeCurrentSelection(){
			notifyDataSetChanged();
		}		
		
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			
			if(convertView == null){
				convertView = mInflater.inflate(		
						R.layout.grid_item_detail_type, null); 
			}
			TextView tv = (TextView)convertView.findViewById(R.id.tv_detail_type);
			tv.setText((mCategory.getmTypes().get(pos)).getName());
			
			// Both branches set background and text color so that a recycled cell does not keep a
			// previous highlight.
			if(mCurrentTypeIndex == pos){
				tv.setBackgroundResource(R.drawable.blue_bkg);
				tv.setTextColor(Color.WHITE);
			}else{
				tv.setBackgroundResource(R.drawable.white_bkg);
				tv.setTextColor(getResources().getColor(R.color.blue));
			}
			return convertView;
		}
		
	}//end DetailGridAdapter
}
