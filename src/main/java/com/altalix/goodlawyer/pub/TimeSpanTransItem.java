/*
 * Pairs a time value with an occupied flag; the constructor sets both and accessors change them.
 */
package com.altalix.goodlawyer.pub;

public class TimeSpanTransItem {

	long mTime;

	public TimeSpanTransItem(long mTime, boolean isOccupied) {
		super();
		this.mTime = mTime;
		this.isOccupied = isOccupied;
	}

	public long getmTime() {
		return mTime;
	}

	public void setmTime(long mTime) {
		this.mTime = mTime;
	}

	public boolean isOccupied() {
		return isOccupied;
	}

	public void setOccupied(boolean isOccupied) {
		this.isOccupied = isOccupied;
	}

	/**
	 * The false initialiser is always overwritten by the constructor.
	 */
	boolean isOccupied = false;
}
