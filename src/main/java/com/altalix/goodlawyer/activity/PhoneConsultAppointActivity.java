/*
 * Lets a user pick a free phone-consultation slot from the active lawyer's schedule, either to go
 * on to payment or, when launched with "isChangeAppoint", to move an existing appointment. Once
 * the local service connects, the schedule, balance and, if needed, avatar requests go out. The
 * command 7 response rebuilds the parallel mDates list and mTimeTable map. A handler message then
 * makes reloadTimeTable bind the day at date_index to TimeGridAdapter. The arrow buttons move
 * date_index within mDates and re-render. Collect toggling and avatar loading share the
 * mLawyerInfo object, which is also stored back into the application.
 */
package com.altalix.goodlawyer.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.LawyerInfo;
import com.altalix.goodlawyer.data.TimeSpanItem;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.pub.TimeSpanTransItem;
import com.altalix.goodlawyer.service.ServiceConnectionHandler;
import com.altalix.goodlawyer.util.LOG;
import com.altalix.goodlawyer.util.Tools;
import com.google.gson.reflect.TypeToken;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 电话预约时间选择
 */
@SuppressLint("SimpleDateFormat")
public class PhoneConsultAppointActivity extends CommonActivity {

	private ImageView img_left_indicator;
	private ImageView img_right_indicator;
	private TextView tv_date;
	private GridView mTimeGridView;
	private LawyerInfo mLawyerInfo;
	private RatingBar mRatingBar;
	private TextView mLawyerNameView;
	private TextView mLawyerOfficeView;
	private TextView mStrenthView;
	private TextView mLawyerPriceTextView;
	private ImageView mIconView;
	private TimeGridAdapter mAdapter;
	/**
	 * Maps each schedule day to its slots, in server order. Rebuilt together with mDates on every
	 * schedule response, so both always hold the same days.
	 */
	private LinkedHashMap<Date, ArrayList<TimeSpanItem>> mTimeTable = new LinkedHashMap<Date, ArrayList<TimeSpanItem>>();
	
	/**
	 * Days in display order; date_index points into this list and is clamped by the arrow
	 * handlers.
	 */
	private ArrayList<Date> mDates = new ArrayList<Date>();
	private int date_index = 0;
	private static final int MSG_UPDATE_TIME_SCHEDULE=257;
	private static final int MSG_CHANGE_APPOINTMENT_SUCCESSFUL=258;
	private String conversationId;
	private boolean isChangingAppoint = false;
	/**
	 * Every view lookup and listener below runs only when the application has a current lawyer.
	 * Without one the activity finishes and registers no response listeners.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = mLayoutInflater.inflate(
				R.layout.activity_phone_consult_appoint, null);
		addContentView(view);
		addLoginCheck();
		mLawyerInfo = GoodLawyerApplication.getSingleInstance()
				.getCurrentActiveLawyer();
		mTimeGridView = (GridView) mMainView.findViewById(R.id.time_table);
		mIconView=(ImageView) mMainView.findViewById(R.id.img_avatar);
		if (mLawyerInfo == null) {
			showLawyerInfoNullError();
			finish();
		} else {
			mIconView.setImageBitmap(mLawyerInfo.getmIcon());
			setupTitle();
			Intent intent = getIntent();
			if(intent!=null){
				isChangingAppoint=intent.getBooleanExtra("isChangeAppoint", false);
				conversationId=intent.getStringExtra("conversationId");
			}
			mRatingBar = (RatingBar) mMainView.findViewById(R.id.star_rating_bar);
			mLawyerNameView = (TextView)mMainView.findViewById(R.id.lawyer_name);
			mLawyerOfficeView = (TextView)mMainView.findViewById(R.id.lawyer_office);
			mStrenthView = (TextView)mMainView.findViewById(R.id.strenth);
			mLawyerNameView.setText(mLawyerInfo.getmLawyerName());
			mRatingBar.setRating(mLawyerInfo.getmRating());
			mLawyerOfficeView.setText(mLawyerInfo.getmLawyerOffice());
			mStrenthView.setText(mLawyerInfo.getmStrenth());
			img_left_indicator = (ImageView) mMainView
					.findViewById(R.id.img_indicator_left);
			img_right_indicator = (ImageView) mMainView
					.findViewById(R.id.img_indicator_right);
			mLawyerPriceTextView = (TextView)mMainView.findViewById(R.id.lawyer_appoint_price_show);
			tv_date = (TextView) mMainView.findViewById(R.id.tv_date);
			int lawyerPhoneAppoimentMinutes =GoodLawyerApplication.getSingleInstance()
					.getmConfigManager().getmPhoneAppointmentMinutes();
			String stringPrice=getString(R.string.price_show,
					mLawyerInfo.getmPhoneConsultPrice(),
					lawyerPhoneAppoimentMinutes);
			SpannableString spanableString=new SpannableString(stringPrice);
			// Colours the text from index 4 up to four characters before its end. For example, a
			// 20-character string gets characters 4 to 15 coloured, leaving four characters plain
			// at each side.
			spanableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green2)), 4,stringPrice.length()-4,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			mLawyerPriceTextView.setText(spanableString);
			img_left_indicator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Stays at 0 on the first day instead of going negative. The arrow is also
					// disabled there by updateArrowViewState.
					date_index = (date_index == 0) ? 0 : (date_index - 1);
					updateArrowViewState();
					reloadTimeTable();
				}
			});
			img_right_indicator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Stops at the last day. When mDates is empty, both arrows are disabled by
					// updateArrowViewState, so this path is not reached from the UI.
					date_index = (date_index == mDates.size() - 1) ? (mDates
							.size() - 1) : (date_index + 1);
					updateArrowViewState();
					reloadTimeTable();
				}
			});
			updateArrowViewState();
			mTimeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Occupied slots are ignored. This includes past slots, which getView marks
					// occupied when it renders them. In change mode the appointment is moved with
					// command 28; otherwise the slot time in milliseconds is handed to the payment
					// screen.
					TimeSpanItem item = (TimeSpanItem) mAdapter.getItem(arg2);
					if (!(item.isOccupied())) {
						if(isChangingAppoint){
							ClientRequestData request=new ClientRequestData();
							request.setCmdid(28);
							request.setUserId(getmUserUUID());
							request.addParam("conversation_id", conversationId);
							request.addParam("appoint_date_time", item.getmTime().getTime()+"");
							requestServerData(request, true, false);
						}else{
							Intent intent = new Intent();
							intent.setClass(getBaseContext(),
									PhoneAppointmentOrderPaymentActivity.class);
							intent.putExtra("time", item.getmTime().getTime());
							startActivity(intent);
						}
						
					}

				}
			});
			// The schedule, balance and icon requests need the service, so they are sent only once
			// it connects. The icon is fetched only when the lawyer has no bitmap yet, and arrives
			// as handler message 6.
			installLocalServiceSupport(new ServiceConnectionHandler() {

				@Override
				public void onServiceDisconnected(ComponentName arg0) {
				}

				@Override
				public void onServiceConnected(ComponentName arg0,
						IBinder arg1) {
					getLawyerTimeScheduleFromServer();
					getUserGodBalance();
					if (mLawyerInfo.getmIcon() == null) {
						sendLoadResourceRequest(mLawyerInfo
								.getmIconIndicator());
					}
				}
			});
		// Registers this activity for responses to the schedule (7), appointment-change (28) and
		// collect (8) commands, which dealRemoteServerResponse then receives.
		addOnResponseListener(7, this);
		addOnResponseListener(28, this);
		addOnResponseListener(8, this);
		}
	};

	@Override
	protected void dealLoginCheckCancel() {
		finish();
		super.dealLoginCheckCancel();
	}
	
	/**
	 * Re-reads the current lawyer from the application and rebuilds the title bar, so the collect
	 * icon reflects the stored collected state each time the screen starts.
	 */
	protected void onStart() {
		mLawyerInfo = GoodLawyerApplication.getSingleInstance()
				.getCurrentActiveLawyer();
		setupTitle();
		super.onStart();
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	protected void getUserGodBalance() {
		ClientRequestData clientRequestData = new ClientRequestData();
		clientRequestData.setCmdid(15);
		clientRequestData.setUserId(getmUserUUID());
		requestServerData(clientRequestData, false, false);
	}

	protected void getLawyerTimeScheduleFromServer() {
		LOG.iActivity("getLawyerTimeScheduleFromServer");
		ClientRequestData clientRequestData = new ClientRequestData();
		clientRequestData.setCmdid(7);
		clientRequestData.addParam("lawyer_id", mLawyerInfo.getUuid());
		clientRequestData.setUserId(getmUserUUID());
		requestServerData(clientRequestData, true, true);
	}

	@Override
	protected void onProgressDialogCanceled() {
		finish();
		super.onProgressDialogCanceled();
	}
	
	/**
	 * Message 6 carries the loaded bitmap in obj and its source url in the data bundle. The bitmap
	 * is applied only when the url equals this lawyer's icon indicator, so other loads are
	 * ignored.
	 */
	protected void processUIHandlerMessage(Message msg) {
		switch (msg.what) {
		case 6:
			String url = msg.getData().getString("url");
			if (url != null) {
				if (url.equals(mLawyerInfo.getmIconIndicator())) {
					mLawyerInfo.setmIcon((Bitmap) msg.obj);
					mIconView.setImageBitmap(mLawyerInfo.getmIcon());
				}
			}
			break;
		case MSG_UPDATE_TIME_SCHEDULE :
			reloadTimeTable();
			break;
		case MSG_CHANGE_APPOINTMENT_SUCCESSFUL:
			showMessageDialog("恭喜您，改约成功！",null,new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			break;
		}
		super.processUIHandlerMessage(msg);
	};

	/**
	 * With no days loaded it binds an empty adapter. Otherwise it builds the header label and
	 * binds the slots for mDates[date_index].
	 */
	private void reloadTimeTable() {
		if (mDates.size() == 0) {
			mAdapter = new TimeGridAdapter(null);
			mTimeGridView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} else {
			Date today = mDates.get(date_index);
			Calendar cal =Calendar.getInstance();
			cal.setTime(today);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes the week_name
			// array. For example, a Wednesday gives 4, which reads element 3.
			int day_of_week= cal.get(Calendar.DAY_OF_WEEK);
			String[] day_of_week_strings = getResources().getStringArray(R.array.week_name);
			SimpleDateFormat sdf = new SimpleDateFormat(day_of_week_strings[day_of_week-1]+" (M"
							+ getString(R.string.str_month)
							+ "dd"
							+ getString(R.string.str_day)
							+ ")");
			tv_date.setText(sdf.format(today));
			mAdapter = null;
			mTimeGridView.setAdapter(null);
			// The key lookup works although mDates and mTimeTable hold separate Date instances,
			// because Date equality and hashing compare the millisecond value.
			mAdapter = new TimeGridAdapter(mTimeTable.get(today));
			mTimeGridView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			updateArrowViewState();
		}
	}

	/**
	 * Disabled arrows are also set selected, which the arrow drawables can use for a greyed look.
	 * Both arrows are off when no days exist; otherwise only the arrow at an end of the list is
	 * off.
	 */
	private void updateArrowViewState() {
		if (mDates.size() == 0) {
			img_left_indicator.setEnabled(false);
			img_left_indicator.setSelected(true);
			img_right_indicator.setEnabled(false);
			img_right_indicator.setSelected(true);
		} else {
			if (date_index == 0) {
				img_left_indicator.setEnabled(false);
				img_left_indicator.setSelected(true);
			} else {
				img_left_indicator.setEnabled(true);
				img_left_indicator.setSelected(false);
			}
			if (date_index == mDates.size() - 1) {
				img_right_indicator.setEnabled(false);
				img_right_indicator.setSelected(true);
			} else {
				img_right_indicator.setEnabled(true);
				img_right_indicator.setSelected(false);
			}
		}
	}

	private void showLawyerInfoNullError() {
	}

	private void setupTitle() {
		setTopTitle(getString(R.string.lawyer_home_page));
		setTopLeftImageView(getResources().getDrawable(R.drawable.back));
		setTopRightImageView(getResources().getDrawable(
				R.drawable.collect_btn));
		// The last argument is the collect state shown on the right icon, treated as false when no
		// lawyer is loaded.
		setTopViewStatus(2,
				true, 0, false, (mLawyerInfo == null) ? false : mLawyerInfo
						.isCollectedByUser());
	}

	@Override
	public void onLeftImageClick(View v) {
		finish();
	}
	
	@Override
	public void onRightImageClick(View v) {
		// The toggle is applied locally and saved back to the application before any request is
		// sent. If the user is not logged in, collectThisLawyer only opens the login screen and
		// the flipped state remains.
		mLawyerInfo.setCollectedByUser(!mLawyerInfo.isCollectedByUser());
		GoodLawyerApplication.getSingleInstance().setCurrentActiveLawyer(
				mLawyerInfo);
		setTopViewStatus(2,
				true, 0, false, mLawyerInfo.isCollectedByUser());
		collectThisLawyer();
	}
	
	/**
	 * With a user id, sends command 8 with the new collected flag as the text "true" or "false"
	 * and the lawyer id. Without one, it starts LoginActivity for result code 0.
	 */
	private void collectThisLawyer() {
		if (getmUserUUID() == null) {
			Intent intent = new Intent();
			intent.setClass(getBaseContext(), LoginActivity.class);
			startActivityForResult(intent, 0);
		} else {
			ClientRequestData clientRequestData = new ClientRequestData();
			clientRequestData
					.setCmdid(8);
			clientRequestData.setUserId(getmUserUUID());
			clientRequestData.addParam("boolean",
					mLawyerInfo.isCollectedByUser() + "");
			clientRequestData.addParam("lawyer_id", mLawyerInfo.getUuid());
			requestServerData(clientRequestData, false, false);
		}
	}
	
	/**
	 * Command 7 returns JSON mapping a day timestamp to that day's slot list. Each slot is
	 * converted to a TimeSpanItem keeping its time and occupied flag. The old days are cleared
	 * first, so a repeated response replaces rather than appends. A command 28 response only
	 * triggers the success dialog.
	 */
	protected void dealRemoteServerResponse(ServerResponseData serverResponseData) {
		if (serverResponseData.getCmdId() == 7) {
			LOG.iActivity("get LAWYER_TIME_SCHEDULE FORM SERVER OVER!!!!");
			String jsonContent = serverResponseData.getReturnJsonContent();
			LinkedHashMap<Long,ArrayList<TimeSpanTransItem>> mTimeSchedules=Tools.getDefaultGson().fromJson(jsonContent,new TypeToken<LinkedHashMap<Long,ArrayList<TimeSpanTransItem>>>() {}.getType());
			Set<Long> dateSet = mTimeSchedules.keySet();
			mDates.clear();
			mTimeTable.clear();
			Iterator<Long> it = dateSet.iterator();
			Long timestamp=null;
			while (it.hasNext()) {
				timestamp = it.next();
				ArrayList<TimeSpanItem> mTimeSpanItems=new ArrayList<TimeSpanItem>();
				ArrayList<TimeSpanTransItem> transferSchedule=mTimeSchedules.get(timestamp);
				for(TimeSpanTransItem data: transferSchedule){
					TimeSpanItem item = new TimeSpanItem(new Date(data.getmTime()),data.isOccupied());
					mTimeSpanItems.add(item);
				};
				mDates.add(new Date(timestamp));
				mTimeTable.put(new Date(timestamp), mTimeSpanItems);
			}
			// Rendering is left to processUIHandlerMessage through mHandler rather than done in
			// this callback.
			mHandler.sendEmptyMessage(MSG_UPDATE_TIME_SCHEDULE);
		}else if(serverResponseData.getCmdId() == 28){
			mHandler.sendEmptyMessage(MSG_CHANGE_APPOINTMENT_SUCCESSFUL);
		}
		super.dealRemoteServerResponse(serverResponseData);
	};

	/**
	 * Adapts one day's slot list. A null list behaves as empty, with a count of 0 and null items.
	 */
	class TimeGridAdapter extends BaseAdapter {

		ArrayList<TimeSpanItem> mTimeSpanItems;

		public TimeGridAdapter(ArrayList<TimeSpanItem> times) {
			mTimeSpanItems = times;
		}

		@Override
		public int getCount() {
			return (mTimeSpanItems != null) ? mTimeSpanItems.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return (mTimeSpanItems != null) ? mTimeSpanItems.get(arg0) : null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int pos, View convertView, ViewGroup viewGroup) {
			if (mTimeSpanItems != null) {
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(
							R.layout.layout_time_grid_item, null);
				} 
				TimeSpanItem timeSpanItem = mTimeSpanItems.get(pos);
				TextView tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				Calendar cal = Calendar.getInstance();
				cal.setTime(timeSpanItem.getmTime());
				Calendar nowCal =Calendar.getInstance(); 
				// A slot that has already started is marked occupied on the shared item. It is
				// therefore greyed out here and later ignored by the grid's click listener.
				if(cal.before(nowCal)){
					timeSpanItem.setOccupied(true);
					LOG.iActivity("TIME:"+cal.get(Calendar.MINUTE));
				}
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				String dateString = sdf.format(cal.getTime());
				tv_time.setText(dateString);
				boolean isOccupied = timeSpanItem.isOccupied();
				// Both branches set the enabled state and the colour, because a recycled
				// convertView may come from a slot with the opposite state.
				if (isOccupied) {
					tv_time.setEnabled(false);
					tv_time.setClickable(false);
					tv_time.setPressed(false);
					tv_time.setTextColor(getResources().getColor(R.color.gray));
				} else {
					tv_time.setEnabled(true);
					tv_time.setTextColor(getResources().getColor(R.color.blue));
				}
				return convertView;
			}
			return null;
		}
	}

}
