/*
 * Pairs a point in time with a flag saying whether that slot is occupied. Both are set in the
 * constructor and can be read or replaced later.
 */
package com.altalix.goodlawyer.data;

import java.util.Date;

public class TimeSpanItem {
	private Date mTime;
	private boolean isOccupied;
	
	public TimeSpanItem(Date time, boolean isOccupied) {
		super();
		this.mTime = time;
		this.isOccupied = isOccupied;
	}
	public Date getmTime() {
		return mTime;
	}
	public void setmTime(Date time) {
		this.mTime = time;
	}
	public boolean isOccupied() {
		return isOccupied;
	}
	public void setOccupied(boolean isOccupied) {
		this.isOccupied = isOccupied;
	}	
}
