/*
 * Shows a paged list of lawyers fetched from the server with command 4. The mode comes from the
 * launch intent: all lawyers, the user's own lawyers (behind a login check), or lawyers of one
 * dispute type or category. Once the local service connects, a refresh asks for the first page,
 * and each request covers start_pos to start_pos plus PAGE_SIZE. Each response is parsed from JSON
 * into LawyerInfo objects and posted to the UI handler, which merges them into mLawyerInfos and
 * advances mCurrentItemPos. Avatar bitmaps arrive in separate messages and are matched to entries
 * by URL; tapping an entry makes it the application's active lawyer and opens its home page.
 */
package com.altalix.goodlawyer.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.DisputeCategory;
import com.altalix.goodlawyer.data.DisputeType;
import com.altalix.goodlawyer.data.LawyerInfo;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.LawyerInfoTransferData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.service.ServiceConnectionHandler;
import com.altalix.goodlawyer.util.LOG;
import com.altalix.goodlawyer.view.LawyerListAdapter;
import com.altalix.goodlawyer.view.YiListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class LawyerListActivity extends CommonActivity implements YiListView.OnLoadListener, YiListView.OnRefreshListener {

	private final int MSG_SHOW_LOAD_FAIL_DIALOG = 0x0101;
	private final int MSG_UPDATE_LAWYER_LIST = 0x0102;
	private ArrayList<LawyerInfo> mLawyerInfos = new ArrayList<LawyerInfo>();

	private YiListView mListView;
	private LawyerListAdapter mLawyerListAdapter;
	/**
	 * Index where the next page starts. It is sent as start_pos, grows by each page's size and is
	 * reset to 0 on refresh.
	 */
	private int mCurrentItemPos = 0;
	private final int PAGE_SIZE = 20;
	/**
	 * Cleared when a page returns fewer than PAGE_SIZE entries, then passed to the list view to
	 * update its header and footer.
	 */
	private boolean isHavingMoreData = true;

	private boolean isGetPersonalLawyers = false;
	private final int MODE_GET_ALL_LAWTERS = 0;
	private final int MODE_GET_PERSONAL_LAWYER_LIST = 1;
	private final int MODE_GET_TYPE_SPECIFIED_LAWYER_LIST = 2;
	
	/**
	 * Stays in this mode when the intent has neither the personal flag nor a dispute type or
	 * category, and then the request carries no filter parameter.
	 */
	private int mLaunchMode = MODE_GET_ALL_LAWTERS;
	private String typeId;
	private String typeName;
	private DisputeType mDisputeType;
	private DisputeCategory mDisputeCategory;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View mMainView = mLayoutInflater.inflate(R.layout.activity_lawyer_list, null);
		addContentView(mMainView);
		
		Intent intent = getIntent();
		if(intent != null) {
			isGetPersonalLawyers = intent.getBooleanExtra("is_get_personal_lawyer", false);
			if(!isGetPersonalLawyers) {
				// A dispute type takes precedence over a category when both extras are present.
				// The chosen one's uuid becomes typeId and its name fills the title.
				DisputeType mDisputeType = (DisputeType)intent.getParcelableExtra("dispute_type_info");
				DisputeCategory mDisputeCategory = (DisputeCategory)intent.getParcelableExtra("dispute_category_info");
				
				if(mDisputeType != null) {
					mLaunchMode = MODE_GET_TYPE_SPECIFIED_LAWYER_LIST;
					typeId = mDisputeType.getUuid();
					typeName = mDisputeType.getName();
					this.mDisputeType= mDisputeType;
				} else if(mDisputeCategory != null){
					mLaunchMode = MODE_GET_TYPE_SPECIFIED_LAWYER_LIST;
					typeId = mDisputeCategory.getUuid();
					typeName = mDisputeCategory.getName();
					this.mDisputeCategory = mDisputeCategory;
				} else {
					typeId = null;
					typeName = null;
				}
				
				if(mLaunchMode == MODE_GET_TYPE_SPECIFIED_LAWYER_LIST) {
					this.setTopTitle(this.getString(R.string.type_lawyer_list, typeName));
				}
			} else {
				mLaunchMode = MODE_GET_PERSONAL_LAWYER_LIST;
				this.setTopTitle(this.getString(R.string.my_lawyer));
				addLoginCheck();
			}
		}
		
		this.setTopLeftImageView(getResources().getDrawable(R.drawable.back));
		this.hideTopRightBtn();
		
		mListView = (YiListView) mMainView.findViewById(R.id.lawyer_list);
		mListView.setOnLoadListener(this);
		mListView.setOnRefreshListener(this);

		mLawyerListAdapter = new LawyerListAdapter(getBaseContext(), mLawyerInfos);
		mListView.setAdapter(mLawyerListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header, so items start at 1
				if(mLawyerInfos.size()>0 && position > 0 && position <= mLawyerInfos.size()) {
					LawyerInfo info = mLawyerInfos.get(position-1);
					// set current active lawyer instance
					GoodLawyerApplication.getSingleInstance().setCurrentActiveLawyer(info);
					startLawyerHomePageActivity();
				}
			}
		});

		installLocalServiceSupport(mServiceHandler);
		addOnResponseListener(4, this);
		addOnResponseListener(502, this);
		// to avoid the memory warning when creat the activity, release the image resource from activity which user has observation about.
		LawyerInfo mCurrentLawyerInfo = GoodLawyerApplication.getSingleInstance().getCurrentActiveLawyer();
		if(mCurrentLawyerInfo!=null) {
			// The previously active lawyer's bitmap is recycled and the reference cleared, so that
			// bitmap must not be drawn again afterwards.
			if(mCurrentLawyerInfo.getmIcon() != null)
				mCurrentLawyerInfo.getmIcon().recycle();
			GoodLawyerApplication.getSingleInstance().setCurrentActiveLawyer(null);
		}
	}
	
	@Override
	protected void dealActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK restarts loading from the first page; any other result closes this screen.
		if(resultCode==Activity.RESULT_OK) {
			this.mListView.prepareForFirst();
			this.mListView.prepareForRefresh();
			this.mListView.onRefresh();
		} else this.finish();
		
		super.dealActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void processUIHandlerMessage(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE_LAWYER_LIST:
			// Example: with PAGE_SIZE 20, a page of 12 entries marks the end, so isHavingMoreData
			// turns false and the footer reflects that no more pages exist.
			ArrayList<LawyerInfo> mLawyerListInfos = (ArrayList<LawyerInfo>) msg.obj;
			LOG.iActivity("LIST SIZE::::::::::::::"+mLawyerListInfos.size());
			if(mLawyerListInfos.size()<PAGE_SIZE) {
				isHavingMoreData = false;
			}

			// Load mode 2 inserts the page at mCurrentItemPos; mode 1 (refresh, position 0) first
			// clears the list. Any other mode leaves the list unchanged.
			if(mListView.getmLoadDataMode()==2) {
				mLawyerInfos.addAll(mCurrentItemPos,mLawyerListInfos); 
			} else if(mListView.getmLoadDataMode()==1) {
				mLawyerInfos.clear();
				mLawyerInfos.addAll(mCurrentItemPos,mLawyerListInfos); 
			} else {
				LOG.iActivity("MODE _NONE");
			}

			mLawyerListAdapter.setData(mLawyerInfos);
			mListView.updateHeaderAndFooter(isHavingMoreData);
			
			// After a first full page of 20 the position becomes 20, so the next load asks for
			// start_pos 20 and end_pos 40.
			mCurrentItemPos = mCurrentItemPos + mLawyerListInfos.size();
			mListView.invalidate();
			break;
			
		case 6:
			String url = msg.getData().getString("url");
			if(url != null) {
            	for(LawyerInfo item : mLawyerInfos) {
            		// Only the first entry whose icon indicator equals the URL receives the bitmap
            		// carried in msg.obj; the adapter is then told to redraw.
            		if(url.equals(item.getmIconIndicator())) {
            			item.setmIcon((Bitmap)msg.obj);
            			break;
            		}
            	}
            	mLawyerListAdapter.notifyDataSetChanged();
            }
			break;
		case MSG_SHOW_LOAD_FAIL_DIALOG:
            showMessageDialog(getString(R.string.err_load_fail), null, new View.OnClickListener() {
            	
            	@Override
            	public void onClick(View v) {
            		finish();
            	}
            });
            break;
		default:
			break;
		}
	}
	
	/**
	 * Resets the paging position and starts a new list object; it runs before the first refresh
	 * when the service connects.
	 */
	private void initDataState() {
		mCurrentItemPos = 0;
		mLawyerInfos = new ArrayList<LawyerInfo>();
		mLawyerListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// A refresh restarts at position 0 and re-enables paging. The handler clears the old
		// entries when the page comes back in load mode 1.
		mCurrentItemPos = 0;
		isHavingMoreData = true;
		sendGetLawyerListRequest();
	}

	@Override
	public void onLoad() {
		sendGetLawyerListRequest();
	}
	
	protected void sendGetLawyerListRequest() {
		// Without a connected service no request is sent, and the list stays as it is.
		if(this.getService()!=null) {
			ClientRequestData data = new ClientRequestData();
			data.setCmdid(4);
			// specify the cmd code
			
			switch(mLaunchMode) {
			case MODE_GET_PERSONAL_LAWYER_LIST:
				data.setUserId(this.getmUserUUID());
				break;
			case MODE_GET_TYPE_SPECIFIED_LAWYER_LIST:
				data.addParam("type_id", typeId);
				break;
			default:break;
			}
			
			// launch mode parameters
			data.addParam("start_pos", mCurrentItemPos+"");
			// end_pos is start_pos plus PAGE_SIZE, for example 0 and 20 for the first page.
			data.addParam("end_pos", (mCurrentItemPos+PAGE_SIZE)+"");
			data.setRequestId(requestId);
			// common parameters
			this.requestServerData(data,false,false);
		}
	}
	
	protected void startLawyerHomePageActivity() {
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), LawyerHomePageActivity.class);
		// Dispute extras are forwarded only in type-specified mode. onCreate stores just one of
		// the two fields, so the other one is passed as null.
		if(mLaunchMode == MODE_GET_TYPE_SPECIFIED_LAWYER_LIST) {
			intent.putExtra("dispute_type_info", mDisputeType);
			intent.putExtra("dispute_category_info", mDisputeCategory);
		}
		startActivity(intent);
	}
	
	@Override
	protected void dealRemoteServerError(int resultCode) {
		// A server error shows a dialog whose button closes this screen.
		mHandler.sendEmptyMessage(MSG_SHOW_LOAD_FAIL_DIALOG);
		super.dealRemoteServerError(resultCode);
	}

	@Override
	protected void dealRemoteServerResponse(ServerResponseData response) {
		super.dealRemoteServerResponse(response);
		// process the return data
		if(response.getCmdId() == 4) {
				LOG.iActivity("data from Server:"+response.getReturnJsonContent());
				
				ArrayList<LawyerInfo> mLawyerInfos = new ArrayList<LawyerInfo>();
				Gson gson = new Gson();
				
				String lawyerListJson = response.getReturnJsonContent();
				
				ArrayList<LawyerInfoTransferData> mDatas = gson.fromJson(lawyerListJson, new TypeToken<ArrayList<LawyerInfoTransferData>>(){}.getType());
				
				for(LawyerInfoTransferData data : mDatas) {
					LawyerInfo lawyerInfo = new LawyerInfo(data.getUuid(), data.getmLawyerName(), data.getmStrenth(),
								data.getmLawyerOffice(), data.getmSolvedCount(), data.getmEvalutedCount(), data.getmRating(),
								data.getmTextConsultPrice(), data.getmPhoneConsultPrice(),data.isCollectedByUser(),data.getIcon_content());
					
					// An entry with a non-empty icon reference keeps it as the indicator that the
					// case 6 handler later matches, and the resource is requested. Other entries
					// get no avatar.
					if(data.getIcon_content()!=null&&data.getIcon_content().length()!=0) {
						lawyerInfo.setmIconIndicator(data.getIcon_content());
						this.sendLoadResourceRequest(data.getIcon_content());
					}
					
					mLawyerInfos.add(lawyerInfo);
				}
				
				Message msg = this.mHandler.obtainMessage(MSG_UPDATE_LAWYER_LIST);
				msg.obj = mLawyerInfos;
				mHandler.sendMessage(msg);
			}
	}

	@Override
	protected void onDestroy() {
		// to avoid the memory warning when destroy the activity, release the image resource from mLawyInfos.
		for(LawyerInfo info : mLawyerInfos) {
			if(info.getmIcon()!=null)
				info.getmIcon().recycle();
        }
		mLawyerInfos.clear();
		
		super.onDestroy();
	}

	private ServiceConnectionHandler mServiceHandler = new ServiceConnectionHandler() {

		@Override
		public void onServiceDisconnected(ComponentName name) {	}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The list is reset before the view's refresh starts the first load, so the first page
			// begins at position 0.
			initDataState();
			mListView.prepareForRefresh();
			mListView.onRefresh();
		}
	};

	@Override
	protected void onProgressDialogCanceled() {
		super.onProgressDialogCanceled();
	}
}
