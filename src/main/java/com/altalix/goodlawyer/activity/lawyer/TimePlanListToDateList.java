/*
 * Builds the time slots for one cycle day from plan entries. Only entries with planNum 1 and
 * circulNum equal to day are kept. Each entry's timeNum is turned through TimeValue into an
 * "HH:mm" label and shifted onto the given date.
 */
package com.altalix.goodlawyer.activity.lawyer;

import android.content.Context;

import com.altalix.goodlawyer.msghander.message.account.AccountLawyerTimeList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimePlanListToDateList {

	private List<AccountLawyerTimeList> timeList;
	private int day;
	private Context context;
	private long today;

	public TimePlanListToDateList(Context context,
			List<AccountLawyerTimeList> timeList, int day, long date) {
		this.timeList = timeList;
		this.day = day;
		// A day value of 0 is mapped to 7, so it matches entries with circulNum 7.
		if (day == 0) {
			this.day = 7;
		}
		this.context = context;
		this.today = date;
	}

	public ArrayList<TimeSpanItem> getTimeSpanItemList() {
		ArrayList<TimeSpanItem> itemList = new ArrayList<TimeSpanItem>();
		for (AccountLawyerTimeList time : timeList) {
			// Each kept entry becomes a slot that starts free; occupancy is decided later by
			// TimeGridAdapter.
			if (time.getPlanNum() == 1 && time.getCirculNum() == day) {
				TimeSpanItem item = new TimeSpanItem(getDate(time.getTimeNum()),false);
				itemList.add(item);
			}

		}
		return itemList;
	}

	/**
	 * timeNum must be 1 to 27, since TimeValue.valueOf returns null for anything else.
	 */
	private Date getDate(int timeNum) {
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
		TimeValue tv = TimeValue.valueOf(timeNum);
		try {
			Date tt = sdf.parse("00:00");
			date = sdf.parse(context.getString(tv.getLabel()));
			// Both strings are parsed with the same pattern, so label minus "00:00" is the label's
			// offset into the day, and that offset is added to today. For example, "09:30" gives
			// today plus 9.5 hours. If a parse fails, null is returned.
			long now = date.getTime()+(today-tt.getTime());
			date = new Date(now);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
