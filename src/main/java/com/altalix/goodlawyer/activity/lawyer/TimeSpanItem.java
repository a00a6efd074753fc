/*
 * A mutable time slot that pairs a start time with an occupied flag, which the grid adapter sets
 * when the slot is booked or already past.
 */
package com.altalix.goodlawyer.activity.lawyer;

import java.util.Date;

public class TimeSpanItem {
	private Date mTime;
	private boolean isOccupied;

	public TimeSpanItem(Date mTime, boolean isOccupied) {
		this.mTime = mTime;
		this.isOccupied = isOccupied;
	}

	public Date getmTime() {
		return mTime;
	}

	public void setmTime(Date mTime) {
		this.mTime = mTime;
	}

	public boolean isOccupied() {
		return isOccupied;
	}

	public void setOccupied(boolean isOccupied) {
		this.isOccupied = isOccupied;
	}

}
