/*
 * Draws a grid of time slots and marks which ones can't be picked. At construction, a slot is
 * marked occupied when its time equals a parsed start time from dates. In getView, a slot is also
 * marked occupied when it lies before nowdate. Occupied slots are drawn disabled with gray text,
 * and free slots are drawn white with black text. The marks are written into the TimeSpanItem
 * objects, so the caller's list sees them too.
 */
package com.altalix.goodlawyer.activity.lawyer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.msghander.message.account.AccountLawyerTimeSelectResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeGridAdapter extends BaseAdapter {

	private ArrayList<TimeSpanItem> mTimeSpanItems;
	private LayoutInflater layoutInflater;
	private Context context;
	private List<AccountLawyerTimeSelectResponse.StartTimeItem> dates;
	private long nowdate;

	public TimeGridAdapter(Context context, ArrayList<TimeSpanItem> times,
			List<AccountLawyerTimeSelectResponse.StartTimeItem> dates, long nowdate) {
		mTimeSpanItems = times;
		this.context = context;
		this.dates = dates;
		layoutInflater = LayoutInflater.from(context);
		this.nowdate = nowdate;
		// With a null slot list the matching step is skipped, getCount returns 0 and getView
		// returns null.
		if (mTimeSpanItems != null) {
			settingData();
		}
	}

	/**
	 * Checks every slot against every start time. A start time parsed as "yyyy-MM-dd HH:mm:ss"
	 * must equal the slot time to the millisecond, and start times that fail to parse are skipped
	 * after the stack trace is printed.
	 */
	private void settingData() {
		for (TimeSpanItem item : mTimeSpanItems) {
			for (AccountLawyerTimeSelectResponse.StartTimeItem date : dates) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					Date d = sdf.parse(date.getStartTime());
					if (d.getTime() == item.getmTime().getTime()) {
						item.setOccupied(true);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mTimeSpanItems != null ? mTimeSpanItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mTimeSpanItems != null ? mTimeSpanItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		View result = null;
		if (mTimeSpanItems != null) {
			if (view == null)
				view = layoutInflater.inflate(
						R.layout.create_phonequestion_select_time_item, null);
			TimeSpanItem timeSpanItem = mTimeSpanItems.get(pos);
			TextView tv_time = (TextView) view
					.findViewById(R.id.create_phonequestion_select_time_item);

			// A slot earlier than nowdate is marked occupied for good and given the gray
			// background.
			if (nowdate > timeSpanItem.getmTime().getTime()) {
				timeSpanItem.setOccupied(true);
				tv_time.setBackgroundResource(R.drawable.create_phonequestion_select_time_bg_gray);
			}
			SimpleDateFormat sdfDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
			String dateString = sdfDateFormat.format(Long.valueOf(timeSpanItem.getmTime().getTime()));

			tv_time.setText(dateString);

			boolean isOccupied = timeSpanItem.isOccupied();
			// Occupied slots are disabled and not clickable, so a tap can't select them.
			if (isOccupied) {
				tv_time.setEnabled(false);
				tv_time.setClickable(false);
				tv_time.setPressed(false);
				tv_time.setTextColor(context.getResources().getColor(
						R.color.gray_text));
			} else {
				// The white background is set explicitly because a recycled view may still carry
				// the gray background of an earlier slot.
				tv_time.setBackgroundColor(Color.WHITE);
				tv_time.setEnabled(true);
				tv_time.setTextColor(context.getResources().getColor(
						R.color.black));
			}
			result = view;
		}
		return result;
	}
}
