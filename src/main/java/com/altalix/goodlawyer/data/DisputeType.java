/*
 * Carries a dispute type's id and name between screens through Android's Parcelable mechanism.
 * writeToParcel and CREATOR have to agree on the order of fields, because a Parcel records values
 * without names.
 */
package com.altalix.goodlawyer.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A dispute type (uuid, name) that can be passed between screens in a Parcel.
 */
public class DisputeType implements Parcelable {
	private String uuid;
	private String name;

	public DisputeType(String uuid, String name) {
		this.uuid = uuid;
		this.name = name;
	}

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public static final Parcelable.Creator<DisputeType> CREATOR = new Creator<DisputeType>() {

		@Override
		public DisputeType createFromParcel(Parcel source) {
			// Java evaluates arguments from left to right, so the first readString becomes uuid
			// and the second becomes name, matching the write order. Swapping either side
			// exchanges the two fields without any error.
			return new DisputeType(source.readString(), source.readString());
		}

		@Override
		public DisputeType[] newArray(int size) {
			return new DisputeType[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because the object holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uuid);
		dest.writeString(name);
	}
}
