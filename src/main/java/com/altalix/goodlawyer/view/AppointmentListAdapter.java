/*
 * Binds each appointment record to a recycled list row that shows the lawyer's avatar, name and
 * office, the formatted appointment time, and an action area chosen by the record's numeric state.
 * Before the state switch, every bind resets the single button to visible and hides the
 * change/cancel pair, so a recycled row does not keep another record's layout. The single button
 * and both change/cancel buttons carry the record as their tag, so click handlers can read it from
 * the view. When the record has no bitmap, the avatar starts a SyncImageView load with a spinner
 * and timeout.
 */
package com.altalix.goodlawyer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.AppointmentData;
import com.altalix.goodlawyer.util.LOG;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AppointmentListAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<AppointmentData> mAppointmentDatas;
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show up
	 * on the next redraw.
	 */
	public AppointmentListAdapter(Context context,ArrayList<AppointmentData> mAppointmentDatas){
		mContext = context;
		this.mAppointmentDatas = mAppointmentDatas; 
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Unlike the other adapters there is no null check, so the list passed in must never be
		// null.
		return mAppointmentDatas.size();
	}
	
	public void setData(ArrayList<AppointmentData> mData){
		mAppointmentDatas = mData;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an out-of-range position instead of throwing.
		if(position>=0 && position < mAppointmentDatas.size()){
			return mAppointmentDatas.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Throws for a position outside the list.
		final AppointmentData data = mAppointmentDatas.get(position);
		if(convertView == null){
			// Inflated without a parent, so the root's XML layout params are not applied.
			convertView = mLayoutInflater.inflate(R.layout.list_item_phone_appointment, null);
		}
		SyncImageView imageView = (SyncImageView)convertView.findViewById(R.id.img_avatar);
		// When no bitmap is loaded, the default avatar is shown and readyToSyncLoad starts the
		// spinner and the timeout.
		if(data.getmIconBitmap()!=null){
			imageView.setImageBitmap(data.getmIconBitmap());
		}else{
			imageView.setDefaultImageDrawable(mContext.getResources().getDrawable(R.drawable.default_avatar));
			imageView.readyToSyncLoad();
		}
		
		TextView tv_name = (TextView)convertView.findViewById(R.id.lawyer_name);
		TextView tv_office = (TextView)convertView.findViewById(R.id.lawyer_office);
		TextView tv_date_time = (TextView)convertView.findViewById(R.id.appoint_time);
		TextView tv_btn = (TextView)convertView.findViewById(R.id.btn);
		LinearLayout mChangeAppointLayout = (LinearLayout)convertView.findViewById(R.id.change_appointment_layout); // 如果是需要改约的情况 需要有两个个按钮， 一个是改约 一个是 取消
		TextView tv_btn_change_appoint = (TextView)mChangeAppointLayout.findViewById(R.id.change_appoint);
		TextView tv_btn_cancel_appoint = (TextView)mChangeAppointLayout.findViewById(R.id.cancel_appoint);
		
		tv_btn_change_appoint.setText(mContext.getText(R.string.change_appointment));
		tv_btn_cancel_appoint.setText(mContext.getText(R.string.cancle_consult));
		tv_btn_change_appoint.setTag(data);
		tv_btn_cancel_appoint.setTag(data);
		
		String name = data.getmLawyerName();
		String office = data.getmLawyerOffice();
		tv_name.setText(name);
		tv_office.setText(office);
		
		// The date pattern comes from a string resource, so a new formatter is built on every
		// bind.
		SimpleDateFormat sdf = new SimpleDateFormat(mContext.getString(R.string.date_format_time_first_date_second));
		String str_date_timeString = sdf.format(data.getmAppointDateTime());
		String str_date = mContext.getString(R.string.appoint_time_format,str_date_timeString);
		tv_date_time.setText(str_date);
		
		// The consultation window runs from the appointment time to 30 minutes later. For example,
		// an appointment at 14:00 ends at 14:30; at 14:10 the row counts as in progress, while at
		// exactly 14:00 it counts as not begun, because both comparisons are strict.
		Calendar now = Calendar.getInstance();
		Calendar consult_start = Calendar.getInstance();
		consult_start.setTime(data.getmAppointDateTime());
		Calendar consult_end = Calendar.getInstance();
		consult_end.setTime(consult_start.getTime());
		consult_end.add(Calendar.MINUTE, 30);
		
		tv_btn.setTag(data);
		// Rows are recycled, so a row last bound in state 21 would otherwise keep its button
		// hidden and the change/cancel pair showing.
		tv_btn.setVisibility(View.VISIBLE); //重置
		mChangeAppointLayout.setVisibility(View.GONE);
		
		switch(data.getCurrentState()){
		case 0:
			tv_btn.setText(mContext.getString(R.string.status_not_pay_repay_prompt));
			tv_btn.setEnabled(true);
			break;
		// States 12 and 22 use the same window test: the button is enabled only while the current
		// time lies inside the 30-minute window.
		case 12:
			if(now.before(consult_end) && now.after(consult_start)){
				tv_btn.setVisibility(View.VISIBLE);
				tv_btn.setText(mContext.getString(R.string.appoint_on_going));
				tv_btn.setEnabled(true);
			}else{
				tv_btn.setText(mContext.getString(R.string.appoint_not_begin));
				tv_btn.setEnabled(false);
			}
			break;
		case 24:
			tv_btn.setVisibility(View.VISIBLE);
			tv_btn.setText(mContext.getString(R.string.appoint_on_going));
			tv_btn.setEnabled(true);
			break;
		case 23:
			tv_btn.setText(mContext.getString(R.string.status_not_evaluted_detail));
			tv_btn.setEnabled(true);
			break;
		case 42:
			tv_btn.setText(mContext.getString(R.string.status_evaluted_detail));
			tv_btn.setEnabled(false);
			break;
		case 43:
			tv_btn.setText(mContext.getString(R.string.status_canceled_detail));
			tv_btn.setEnabled(false);
			break;
		case 41:
			tv_btn.setText(mContext.getString(R.string.status_closed_detail));
			tv_btn.setEnabled(false);
			break;
		case 25:
			tv_btn.setText(mContext.getString(R.string.status_appoint_time_passed));
			tv_btn.setEnabled(true);
			break;
		case 22: // 改约状态
			LOG.eActivity("Appoint changed ");
			if(now.before(consult_end) && now.after(consult_start)){
				tv_btn.setVisibility(View.VISIBLE);
				tv_btn.setText(mContext.getString(R.string.appoint_on_going));
				tv_btn.setEnabled(true);
			}else{
				tv_btn.setText(mContext.getString(R.string.appoint_not_begin));
				tv_btn.setEnabled(false);
			}
			break;
		case 21:
			// INVISIBLE, unlike GONE, keeps the single button's space, so the row layout does not
			// shift.
			mChangeAppointLayout.setVisibility(View.VISIBLE); // 显示改约的按钮
			tv_btn.setVisibility(View.INVISIBLE);
			break;
		case 44:
			tv_btn.setText(mContext.getString(R.string.status_not_pay_closed));
			tv_btn.setEnabled(false);
			break;
			default:
				// Any unlisted state shows its number through a format string, with the button
				// disabled.
				tv_btn.setText(mContext.getString(R.string.status_state_error_format,data.getCurrentState()));
				tv_btn.setEnabled(false);
			break;
		}
		
		
		return convertView;
	}

}
