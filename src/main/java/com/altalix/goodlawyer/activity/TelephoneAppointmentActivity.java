/*
 * Shows the signed-in user's telephone appointments as a paged list. The list loads from the
 * server with command 10 once the local service connects. Server replies arrive in
 * dealRemoteServerResponse, which turns them into messages for mHandler, and
 * processUIHandlerMessage applies them to the list and adapter. Row buttons read the
 * AppointmentData stored in the view's tag and then either send command 32, 27 or 29, or open
 * another activity. mCurrentConversationPos and isHavingMoreData hold the paging state that is
 * shared by the request builder, the response parser and the message handler.
 */
package com.altalix.goodlawyer.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.AppointmentData;
import com.altalix.goodlawyer.data.LawyerInfo;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.LawyerInfoTransferData;
import com.altalix.goodlawyer.pub.PhoneAppointmentTransferData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.service.ServiceConnectionHandler;
import com.altalix.goodlawyer.util.Tools;
import com.altalix.goodlawyer.view.AppointmentListAdapter;
import com.altalix.goodlawyer.view.YiListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Serves as both listeners of YiListView: a pull-to-refresh restarts paging from row zero, and a
 * load-more request continues from the current offset.
 */
public class TelephoneAppointmentActivity extends CommonActivity implements YiListView.OnLoadListener, YiListView.OnRefreshListener {
	/**
	 * Backing list for the adapter; a refresh replaces it with a new list object and a load-more
	 * appends to it, so the adapter is handed it again through setData each time.
	 */
	private ArrayList<AppointmentData> mAppointmentDatas = new ArrayList<AppointmentData>();
	private AppointmentListAdapter mAdapter;

	private YiListView mListView;
	
	/**
	 * The row chosen for rescheduling, saved before command 27 is sent so that the consult id is
	 * still available when the lawyer info reply is handled.
	 */
	private AppointmentData mAppointmentDataToBeChanged;

	/**
	 * Start offset of the next page, kept equal to the number of rows held after each update;
	 * after a first page of 20 rows it is 20, so the next request asks for start_pos 20 and
	 * end_pos 40.
	 */
	private int mCurrentConversationPos = 0;

	private final static int MSG_UPDATE_APPOINTMENT_LIST = 0x101;
	private final static int MSG_CHNAGE_APPOINTMENT_GET_LAWYER_SUCCESS = 0x102;
	private final static int MSG_CANCEL_APPOINTMENT_SUCCESS = 0x103;
	private final static int MSG_REFRESH_APPOINTMENT_LIST = 0x104;
	
	private final static int REQUEST_CODE_GET_EVALUATION = 0x201;
	
	private final int PAGE_SIZE = 20;
	/**
	 * Cleared when a reply holds fewer than PAGE_SIZE rows, reset to true on every refresh, and
	 * passed to updateHeaderAndFooter after each update.
	 */
	private boolean isHavingMoreData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		addLoginCheck();
		super.onCreate(savedInstanceState);
		View mLocalView = mLayoutInflater.inflate(
				R.layout.activity_telephone_appointment, null);
		addContentView(mLocalView);
		setupTitle();
		mListView = (YiListView) mMainView.findViewById(R.id.appointment_list);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		mAdapter = new AppointmentListAdapter(this,
				this.mAppointmentDatas);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The data index is one less than the click position, which assumes the list puts
				// one header row at position 0.
				AppointmentData mData = (AppointmentData) mAdapter
						.getItem(position - 1);
				Intent intent = new Intent();
				intent.setClass(getBaseContext(),
						AppointmentInfoDetailActivity.class);
				intent.putExtra("lawyer_name", mData.getmLawyerName());
				intent.putExtra("price", mData.getmPrice());
				intent.putExtra("number", mData.getmUserContactNumber());
				// The appointment time is passed as epoch milliseconds, because a Date cannot be
				// put into the extra directly.
				intent.putExtra("time", mData.getmAppointDateTime().getTime());
				startActivity(intent);
			}
		});

		/**
		 * Once the local service is connected, load the server data
		 */
		installLocalServiceSupport(new ServiceConnectionHandler() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Puts the list into refresh mode before the request goes out, so that the first
				// page is handled as a replacement (load mode 1) and not as an append.
				mListView.prepareForRefresh();
				mListView.onRefresh();
				loadPersonalAppointList();
			}
		});
		
		// Subscribes this activity to the command ids it sends or handles: 10 for the list, 27 for
		// the lawyer of a rescheduled appointment, 32 for the ongoing state, and 29 for
		// cancellation, plus 502.
		this.addOnResponseListener(10, this);
		this.addOnResponseListener(27, this);
		this.addOnResponseListener(32, this);
		this.addOnResponseListener(502, this);
		this.addOnResponseListener(29, this);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads through the handler instead of calling the loader directly, so the paging
			// flag is reset and the list enters refresh mode first.
			if(intent.getAction().equals("com.altalix.goodlawyer.appointment_state_need_change")) {
				mHandler.sendEmptyMessage(MSG_REFRESH_APPOINTMENT_LIST);
			}
		}};
	
	@Override
	protected void onResume() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.altalix.goodlawyer.appointment_state_need_change");
		// The receiver is registered here and unregistered in onPause, so state-change broadcasts
		// are only received while the activity is in the foreground.
		registerReceiver(mBroadcastReceiver, intentFilter);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		unregisterReceiver(mBroadcastReceiver);
		super.onPause();
	}

	@Override
	protected void dealLoginCheckCancel() {
		finish();
		super.dealLoginCheckCancel();
	}

	/**
	 * Asks for the rows from start_pos up to start_pos plus PAGE_SIZE, unpaid consults included;
	 * with mCurrentConversationPos at 0 that is 0 to 20.
	 */
	protected void loadPersonalAppointList() {
		ClientRequestData data = new ClientRequestData();
		data.setCmdid(10);
		data.setUserId(getmUserUUID());
		data.addParam("start_pos", String.valueOf(mCurrentConversationPos));
		data.addParam("end_pos", String.valueOf(mCurrentConversationPos + PAGE_SIZE));
		data.addParam("flag_is_show_not_paid_consult", "true");
		requestServerData(data, false, false);
	}

	@Override
	protected void onProgressDialogCanceled() {
		this.finish(); // if click cancel button, then just close the page
		super.onProgressDialogCanceled();
	}

	private void setupTitle() {
		this.hideTopRightBtn();
		this.setTopTitle(this.getString(R.string.telephone_appointment));
		Drawable mBackDrawable = this.getResources().getDrawable(
				R.drawable.back);
		this.setTopLeftImageView(mBackDrawable);
	}

	@Override
	protected void processUIHandlerMessage(Message msg) {
		switch (msg.what) {
		// Handles a loaded icon: the bitmap is set on every row whose icon indicator equals the
		// URL, and the adapter is notified once after the loop.
		case 6:
			String url = msg.getData().getString("url");
			if (url != null) {
				for (AppointmentData appointmentData : this.mAppointmentDatas) {
					if (url.equals(appointmentData.getmIconIndictor())) {
						appointmentData.setmIconBitmap((Bitmap) msg.obj);
					}
				}
				this.mAdapter.notifyDataSetChanged();
			}
			break;
		case MSG_UPDATE_APPOINTMENT_LIST:
			ArrayList<AppointmentData> mAppointmentDatas = (ArrayList<AppointmentData>) msg.obj;
			// Mode 2 means load-more and mode 1 means refresh; a page that arrives in any other
			// mode is dropped.
			int load_mode = mListView.getmLoadDataMode();
			if (load_mode == 2) {
				// loading more: append the new page
				this.mAppointmentDatas.addAll(mCurrentConversationPos, mAppointmentDatas);
				mCurrentConversationPos = this.mAppointmentDatas.size();
				this.mAdapter.setData(this.mAppointmentDatas);
				mListView.onLoadComplete();
				mListView.updateHeaderAndFooter(isHavingMoreData);
			} else if (load_mode == 1) {
				// refreshing: replace the whole list
				mCurrentConversationPos = mAppointmentDatas.size();
				this.mAppointmentDatas = mAppointmentDatas;
				mAdapter.setData(this.mAppointmentDatas);
				mListView.onRefreshComplete();
				mListView.updateHeaderAndFooter(isHavingMoreData);
			}
			break;
		// Makes the returned lawyer the application's current active lawyer, then opens the
		// appointment screen in change mode for the consult id of the row saved by
		// onChangeAppointClicked.
		case MSG_CHNAGE_APPOINTMENT_GET_LAWYER_SUCCESS:
			LawyerInfoTransferData data = (LawyerInfoTransferData)msg.obj;
			LawyerInfo lawyerInfo = new LawyerInfo(
					data.getUuid(),
					data.getmLawyerName(),
					data.getmStrenth(),
					data.getmLawyerOffice(),
					data.getmSolvedCount(),
					data.getmEvalutedCount(),
					data.getmRating(),
					data.getmTextConsultPrice(),
					data.getmPhoneConsultPrice(),
					data.isCollectedByUser(),
					data.getIcon_content());
			String iconContent = data.getIcon_content();
			if(iconContent != null) {
				int length = iconContent.length();
			}
			GoodLawyerApplication.getSingleInstance().setCurrentActiveLawyer(lawyerInfo);
			
			Intent intent = new Intent();
			intent.setClass(getBaseContext(),
					PhoneConsultAppointActivity.class);
			intent.putExtra("isChangeAppoint", true);
			intent.putExtra("conversationId", mAppointmentDataToBeChanged.getmRelatedConsultId());
			startActivity(intent);
			break;
		case MSG_CANCEL_APPOINTMENT_SUCCESS:
			// The list is reloaded from the first row only after the user closes the cancel-success
			// dialog.
			showMessageDialog("取消成功！", null, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListView.prepareForRefresh();
					mListView.onRefresh();
				}
			});
			break;
		case MSG_REFRESH_APPOINTMENT_LIST:
			isHavingMoreData = true;
			mListView.prepareForRefresh();
			mListView.onRefresh();
			loadPersonalAppointList();
			break;
		}
		// The base class also receives every message, including the ones handled here.
		super.processUIHandlerMessage(msg);
	}

	@Override
	protected void dealRemoteServerResponse(ServerResponseData response) {
		// Views are not changed here; each result is posted to mHandler and applied in
		// processUIHandlerMessage.
		if (response.getCmdId() == 10) {
			String jsonContent = response.getReturnJsonContent();
			ArrayList<PhoneAppointmentTransferData> appointmentTransferDatas = (ArrayList<PhoneAppointmentTransferData>) Tools
					.getDefaultGson()
					.fromJson(
							jsonContent,
							new TypeToken<ArrayList<PhoneAppointmentTransferData>>() {
							}.getType());
			ArrayList<AppointmentData> mAppointmentDatas = new ArrayList<AppointmentData>();
			for (PhoneAppointmentTransferData data : appointmentTransferDatas) {
				AppointmentData appointData = new AppointmentData(null,
						data.getLawyerName(), data.getLawyerOffice(),
						data.getAppointmentDate(), data.getPrice(),
						data.getPhoneNumber(), data.getLawyerPhoneNumber(),
						data.getRelatedConsultId(), data.getCurrentState(),
						data.getIconContent());
				// Icons are requested only for a non-empty indicator, and each result returns as
				// handler message 6.
				if(appointData.getmIconIndictor() != null && appointData.getmIconIndictor().length() > 0) {
					this.sendLoadResourceRequest(appointData.getmIconIndictor());
				}
				mAppointmentDatas.add(appointData);
			}
			// A short page marks the end of the data: 13 rows sets the flag to false. A full page
			// of exactly 20 leaves it true, so the next load may come back empty.
			if(mAppointmentDatas.size() < PAGE_SIZE) {
				isHavingMoreData = false;
			}
			Message msg = this.mHandler.obtainMessage();
			msg.what = MSG_UPDATE_APPOINTMENT_LIST;
			msg.obj = mAppointmentDatas;
			this.mHandler.sendMessage(msg);
		} else if (response.getCmdId() == 27) {
			// A handler message is posted only if the reply parses to a non-null object.
			LawyerInfoTransferData data = Tools.getDefaultGson().fromJson(
					response.getReturnJsonContent(),
					LawyerInfoTransferData.class);
			if(data != null) {
				Message msg = this.mHandler.obtainMessage(MSG_CHNAGE_APPOINTMENT_GET_LAWYER_SUCCESS);
				msg.obj = data;
				this.mHandler.sendMessage(msg);
			}
		} else if (response.getCmdId() == 29) {
			this.mHandler.sendEmptyMessage(MSG_CANCEL_APPOINTMENT_SUCCESS);
		}
		super.dealRemoteServerResponse(response);
	}

	@Override
	protected void dealRemoteServerError(int resultCode) {
		super.dealRemoteServerError(resultCode);
	}

	@Override
	public void onRefresh() {
		// refresh gets the head data
		isHavingMoreData = true;
		// Paging restarts at row zero so the reply replaces the list instead of being appended to
		// it.
		mCurrentConversationPos = 0;
		loadPersonalAppointList();
	}

	@Override
	public void onLoad() {
		// Continues from mCurrentConversationPos, which the previous update set to the number of
		// rows held.
		loadPersonalAppointList();
	}

	/**
	 * Calling is allowed only strictly between the appointment time and 30 minutes after it; for a
	 * 14:00 appointment that is after 14:00:00 and before 14:30:00. Outside that window the action
	 * depends on the state: 23 and 25 open the evaluation screen, 24 shows the consult-time-past
	 * dialog and then refreshes, and every other state does nothing.
	 */
	public void onCallBtnClicked(View v) {
		AppointmentData data = (AppointmentData)v.getTag();
		Calendar now = Calendar.getInstance();
		Calendar appointDate = Calendar.getInstance();
		appointDate.setTime(data.getmAppointDateTime());
		Calendar pastDate = Calendar.getInstance();
		pastDate.setTime(data.getmAppointDateTime());
		pastDate.add(Calendar.MINUTE, 30);
		if(now.before(pastDate) && now.after(appointDate)) {
			// 打电话, 改变约定状态至服务中
			changeAppointStateToOnGoing(data);
			String number = data.getmLawyerContactNumber();
			// ACTION_CALL dials at once without a confirmation screen, which on Android requires
			// the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			startActivity(intent);
		} else {
			switch(data.getCurrentState()) {
				case 23:
					// 如果已经结束，那么需要弹出评价界面
					startEvaluate(data.getmRelatedConsultId());
					break;
				case 25:
					startEvaluate(data.getmRelatedConsultId());
					break;
				case 24:
					showMessageDialog(this.getString(R.string.consult_time_past), null, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mListView.prepareForRefresh();
							mListView.onRefresh();
						}
					});
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	protected void dealActivityResult(int requestCode, int resultCode,
			Intent data) {
		// After a successful evaluation, every row whose consult id matches the returned one is
		// set to state 42 and the list is redrawn locally without a server reload.
		switch(requestCode) {
		case REQUEST_CODE_GET_EVALUATION:
			if(resultCode == Activity.RESULT_OK) {
				// 刷新界面
				String consultId = data.getStringExtra("conversation_id");
				if(consultId != null) {
					for(AppointmentData appointmentdata : mAppointmentDatas) {
						if(appointmentdata.getmRelatedConsultId().equals(consultId)) {
							appointmentdata.setCurrentState(42);
							this.mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			break;
		}
		super.dealActivityResult(requestCode, resultCode, data);
	}
	
	private void startEvaluate(String consultId) {
		Intent intent = new Intent();
		intent.putExtra("conversation_id", consultId);
		intent.setClass(getBaseContext(), EvaluateActivity.class);
		// The result comes back to dealActivityResult under REQUEST_CODE_GET_EVALUATION.
		startActivityForResult(intent, REQUEST_CODE_GET_EVALUATION);
	}
	
	private void changeAppointStateToOnGoing(AppointmentData appointmentData) {
		// 向服务器发送消息，需要将该约定变为进行中的约定
		ClientRequestData data = new ClientRequestData();
		// Tells the server the appointment is now ongoing; the request is sent before the dialer
		// opens.
		data.setCmdid(32);
		data.addParam("conversation_id", appointmentData.getmRelatedConsultId());
		data.setUserId(this.getmUserUUID());
		requestServerData(data, false, false);
	}

	public void onChangeAppointClicked(View v) {
		AppointmentData data = (AppointmentData)v.getTag();
		mAppointmentDataToBeChanged = data;
		ClientRequestData requestData = new ClientRequestData();
		requestData.setCmdid(27);
		requestData.addParam("conversation_id", data.getmRelatedConsultId());
		// The reply to command 27 leads to MSG_CHNAGE_APPOINTMENT_GET_LAWYER_SUCCESS, which reads
		// mAppointmentDataToBeChanged.
		requestServerData(requestData, true, false);
	}
	
	public void onWideBtnClicked(View v) {
		AppointmentData data = (AppointmentData)v.getTag();
		// State 0 opens repayment. States 12, 23, 24 and 25 go through onCallBtnClicked, which
		// chooses between calling, evaluating or the time-past dialog from the clock and the
		// state.
		if(data.getCurrentState() == 0) {
			startRepayActivity(data);
		} else if(data.getCurrentState() == 12 
				|| data.getCurrentState() == 24
				|| data.getCurrentState() == 23
				|| data.getCurrentState() == 25) {
			onCallBtnClicked(v);
		}
	}
	
	private void startRepayActivity(AppointmentData data) {
		Intent intent = new Intent();
		// Sends the same row fields as the detail screen, plus the repay flag and the consult id
		// of the order to pay.
		intent.putExtra("isRepay", true);
		intent.putExtra("conversation_id", data.getmRelatedConsultId());
		intent.putExtra("lawyer_name", data.getmLawyerName());
		intent.putExtra("phone_number", data.getmUserContactNumber());
		intent.putExtra("price", data.getmPrice());
		intent.putExtra("time", data.getmAppointDateTime().getTime());
		intent.setClass(getBaseContext(), PhoneAppointmentOrderPaymentActivity.class);
		startActivity(intent);
	}
	
	public void onCancelAppointClicked(View v) {
		AppointmentData data = (AppointmentData)v.getTag();
		ClientRequestData requestData = new ClientRequestData();
		// The success reply (command 29) shows a dialog, and the list refreshes from the first row
		// once that dialog is closed.
		requestData.setCmdid(29);
		requestData.setUserId(getmUserUUID());
		requestData.addParam("conversation_id", data.getmRelatedConsultId());
		requestServerData(requestData, true, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
