/*
 * Shows the logged-in user's consultation history as a paged list that supports both refresh and
 * load-more. When the local service connects, the list refreshes, and each request sends command 5
 * for the window that starts at currentItemPos and spans PAGE_SIZE items. dealRemoteServerResponse
 * turns each returned transfer record into a ConversationData, requests its icon, decides whether
 * another page exists and posts the batch to the UI handler. processUIHandlerMessage then appends
 * or replaces the backing list according to the list view's load mode and moves the offset to the
 * new size. Message 6 carries a bitmap with its URL, which is matched against each item's icon
 * indicator.
 */
package com.altalix.goodlawyer.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.ConversationData;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ConversationTransferData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.service.ServiceConnectionHandler;
import com.altalix.goodlawyer.util.DateUtils;
import com.altalix.goodlawyer.util.Tools;
import com.altalix.goodlawyer.view.YiListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;

public class ConsultHistoryActivity extends CommonActivity implements
		YiListView.OnLoadListener, YiListView.OnRefreshListener {
	/**
	 * Handler message id used to pass a parsed batch of conversations from the response callback
	 * to processUIHandlerMessage.
	 */
	private static final int MSG_UPDATE_CONVERSATION_LIST = 257;

	private ConversationHistoryAdapter mAdapter;
	private YiListView mConversationHistoryListView;
	private ArrayList<ConversationData> mConversationDatas;
	/**
	 * Start offset of the next page request; reset to 0 on refresh and set to the list size after
	 * each batch is applied.
	 */
	private int currentItemPos = 0;
	private final int PAGE_SIZE = 10;
	/**
	 * Set from the size of the last page received and passed to updateHeaderAndFooter so the list
	 * knows whether to offer loading more.
	 */
	private boolean isHavingMoreData = true;

	public ConsultHistoryActivity() {
		// The list exists from construction, so the adapter has something to read before the first
		// response arrives.
		mConversationDatas = new ArrayList<ConversationData>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLoginCheck();
		// 设置主内容
		View mLocalView = mLayoutInflater.inflate(
				R.layout.activity_consult_history, null);
		addContentView(mLocalView);
		setupTitle();

		// 初始化资源
		mConversationHistoryListView = (YiListView) mMainView
				.findViewById(R.id.conversation_history_list);
		mConversationHistoryListView.setOnLoadListener(this);
		mConversationHistoryListView.setOnRefreshListener(this);
		mAdapter = new ConversationHistoryAdapter();
		mConversationHistoryListView.setAdapter(mAdapter);
		mConversationHistoryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 位置减去列表头

						ConversationData aData = (ConversationData) (mAdapter
								.getItem(position - 1));
						// The position is reduced by one for the list header, so tapping position
						// 1 opens index 0; the item is stored as the application's active
						// conversation before either screen starts.
						GoodLawyerApplication.getSingleInstance()
								.setCurrentActiveConversation(aData);
						// State 0 is the one the adapter labels as not paid; such items reopen
						// SubmitQuestionActivity in repay mode with the consult id and price.
						if (aData.getmCurrentState() == 0) {
							Intent aIntent = new Intent();
							aIntent.putExtra("isRepay", true);
							aIntent.putExtra("consult_id", aData.getUuid());
							aIntent.putExtra("price", aData.getmPrice());
							aIntent.setClass(getBaseContext(),
									SubmitQuestionActivity.class);
							startActivity(aIntent);

						} else {
							// Every other state opens the detail screen with the "personal" flag
							// set.
							Intent intent = new Intent();
							intent.putExtra("personal", true);
							intent.setClass(getBaseContext(),
									ConversationSpecificInformatonActivity.class);
							startActivity(intent);
						}

					}

				});
		installLocalServiceSupport(new ServiceConnectionHandler() {
			@Override
			public void onServiceConnected(ComponentName name,
					IBinder service) {

				// 更新最新列表
				mConversationHistoryListView.prepareForRefresh();
				// Loading only starts once the local service is connected, so no request is sent
				// before the service is available.
				mConversationHistoryListView.onRefresh();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		});

		// Registers this screen for responses to commands 5 and 502; only command 5 is handled in
		// dealRemoteServerResponse.
		addOnResponseListener(5, this);
		addOnResponseListener(502, this);

	}

	@Override
	protected void dealLoginCheckCancel() {
		// Cancelling the login check closes the screen before the superclass handles the cancel.
		finish();
		super.dealLoginCheckCancel();
	}

	/**
	 * Builds the page request from the current offset; for example, with currentItemPos 10 it asks
	 * for start_pos 10 and end_pos 20, and unpaid consultations are included.
	 */
	protected void requestConversationListByUser() {
		ClientRequestData aRequestData = new ClientRequestData();
		aRequestData.setUserId(getmUserUUID());
		aRequestData.setCmdid(5);
		aRequestData.addParam("user_id", getmUserUUID());
		aRequestData.addParam("start_pos", String.valueOf(currentItemPos));
		aRequestData.addParam("end_pos",
				String.valueOf((currentItemPos + PAGE_SIZE)));
		aRequestData.addParam("flag_is_show_not_paid_consult", "true");
		requestServerData(aRequestData, false, false);
	}

	/**
	 * 设置标题栏
	 */
	private void setupTitle() {
		hideTopRightBtn();
		setTopTitle(getString(R.string.consult_history));
		setTopLeftImageView(getResources().getDrawable(R.drawable.back));
	}

	/**
	 * 导航条返回
	 * 
	 * @param view
	 */
	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	@Override
	protected void processUIHandlerMessage(Message msg) {
		switch (msg.what) {
		// Every conversation whose icon indicator equals the URL gets the bitmap, so items that
		// share an icon are all updated; a message with no URL is ignored.
		case 6: {
			String aConectString = msg.getData().getString("url");
			if (aConectString != null) {

				for (ConversationData aData : mConversationDatas) {
					if (aConectString.equals(aData.getmIconIndictor())) {
						aData.setmIconBitmap((Bitmap) msg.obj);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
			break;

		case MSG_UPDATE_CONVERSATION_LIST: {
			ArrayList<ConversationData> aList = (ArrayList<ConversationData>) msg.obj;
			// Mode 2 appends the batch as the next page, and mode 1 replaces the whole list; in
			// any other mode the list is kept, but the offset and footer are still updated.
			if (mConversationHistoryListView.getmLoadDataMode() == 2) {
				mConversationDatas.addAll(aList);
				mAdapter.notifyDataSetChanged();
				mConversationHistoryListView.onLoadComplete();
			} else if (mConversationHistoryListView.getmLoadDataMode() == 1) {
				// Replacing the field is enough, because the adapter reads mConversationDatas on
				// every call instead of holding its own copy.
				mConversationDatas = aList;
				mAdapter.notifyDataSetChanged();
				mConversationHistoryListView.onRefreshComplete();
			}
			// After two full pages of 10, the next request starts at 20.
			currentItemPos = mConversationDatas.size();
			mConversationHistoryListView.updateHeaderAndFooter(isHavingMoreData);
		}
			break;

		default:
			break;
		}
		// The superclass still sees every message, including the two handled here.
		super.processUIHandlerMessage(msg);
	}

	@Override
	protected void dealRemoteServerError(int nErrorCode) {
		super.dealRemoteServerError(nErrorCode);
	}

	@Override
	protected void dealRemoteServerResponse(ServerResponseData aResponseData) {
		super.dealRemoteServerResponse(aResponseData);
		// The superclass handler runs first; only command 5 is parsed here, from a JSON array into
		// transfer objects.
		if (aResponseData.getCmdId() == 5) {

			Message uiMsg = mHandler
					.obtainMessage(MSG_UPDATE_CONVERSATION_LIST);
			String strConversationList = aResponseData
					.getReturnJsonContent();
			ArrayList<ConversationTransferData> aList = Tools
					.getDefaultGson().fromJson(
							strConversationList,
							new TypeToken<ArrayList<ConversationTransferData>>() {
							}.getType());
			ArrayList<ConversationData> aConversations = new ArrayList<ConversationData>();
			for (ConversationTransferData atdata : aList) {
				ConversationData aConversationData = new ConversationData(
						atdata.getUuid(), atdata.getmQuestion(),
						atdata.getmAnswer(), atdata.getmLawyerOffice(),
						atdata.getmActiveTime(), atdata.getmLawyerName(),
						atdata.getmIconContent(),
						atdata.getmCollectedCount(),
						atdata.getmEvaluteLevel(),
						atdata.getmPrice(), atdata.getmTypeName(),
						atdata.getmEndTime(),
						atdata.getmCurrentState(),
						atdata.ismIsGreenWay(),
						atdata.isCollectedByUser(),
						atdata.getmLawyerId());

				// An icon load is requested for each record that has icon content; the bitmap
				// later returns through message 6.
				String aIconString = atdata.getmIconContent();
				if (aIconString != null) {
					sendLoadResourceRequest(atdata.getmIconContent());
				}
				aConversations.add(aConversationData);

			}
			// A short page ends the paging; for example, 7 items set the flag to false, while
			// exactly 10 keep it true, so a total that is an exact multiple of 10 needs one more
			// empty request to reach the end.
			if (aConversations.size() < PAGE_SIZE)
				isHavingMoreData = false;
			else
				isHavingMoreData = true;
			uiMsg.obj = aConversations;
			mHandler.sendMessage(uiMsg);
		}
	}

	/**
	 * Reads the activity's list directly, so any change to it must be followed by
	 * notifyDataSetChanged.
	 */
	class ConversationHistoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			return (mConversationDatas == null || mConversationDatas.size() == 0) ? 0
					: mConversationDatas.size();
		}

		@Override
		public Object getItem(int position) {

			return (mConversationDatas == null || mConversationDatas.size() == 0) ? null
					: mConversationDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View returnView = null;
			if (mConversationDatas == null || mConversationDatas.size() == 0)
				return null;
			ConversationData aData = mConversationDatas.get(position);
			// Reuses a recycled row when one is given and inflates a new one only when convertView
			// is null.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.list_item_conversation_history, null);
			}
			TextView tv_question = (TextView) convertView
					.findViewById(R.id.tv_question);
			TextView tv_type = (TextView) convertView
					.findViewById(R.id.tv_type_name);
			TextView tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			TextView tv_reply = (TextView) convertView
					.findViewById(R.id.tv_reply_status);
			TextView tv_date_time = (TextView) convertView
					.findViewById(R.id.tv_date_time);

			tv_question.setText(aData.getmQuestion());
			tv_type.setText(aData.getmTypeName());
			// Green-way items show that label instead of a price; otherwise 0 shows as free, and a
			// price such as 50.0 is shown as "50.0" followed by the yuan string.
			if(aData.ismIsGreenWay()){
				tv_price.setText(getString(R.string.str_green_way));
			}else{
				tv_price.setText(aData.getmPrice() == .0f ? getString(R.string.free) : aData.getmPrice() + getString(R.string.yuan));
			}
			// State 0 is not paid (red) and 44 is closed unpaid (gray); the rest are green, and
			// they read as replied from 20 upward except 40, so 25 shows replied while 10 and 40
			// show not replied.
			if (aData.getmCurrentState() == 0) {
				tv_reply.setText(getString(R.string.status_not_pay));
				tv_reply.setTextColor(getResources().getColor(R.color.red));
			} else if (aData.getmCurrentState() == 44) {
				tv_reply.setText(getString(R.string.status_not_pay_closed));
				tv_reply.setTextColor(getResources().getColor(R.color.gray));
			} else {
				if (aData.getmCurrentState() >= 20
						&& aData.getmCurrentState() != 40) {
					tv_reply.setText(getString(R.string.status_replyed));
				} else {
					tv_reply.setText(getString(R.string.status_not_replyed));
				}
				tv_reply.setTextColor(getResources().getColor(R.color.green));
			}

			// The active time is wrapped in a Calendar because DateUtils formats from a Calendar.
			Calendar aCalendar = Calendar.getInstance();
			aCalendar.setTime(aData.getmActiveTime());
			String dsString = DateUtils.getInstance(getBaseContext())
					.getIntellegentDateString(aCalendar);
			tv_date_time.setText(dsString);

			returnView = convertView;

			return returnView;

		}

	}

	@Override
	public void onRefresh() {
		// Refresh starts again from offset 0 and assumes more data until the first page says
		// otherwise.
		currentItemPos = 0;
		isHavingMoreData = true;
		requestConversationListByUser();
	}

	@Override
	public void onLoad() {
		// Load-more reuses the offset left by the last applied batch.
		requestConversationListByUser();
	}
}
