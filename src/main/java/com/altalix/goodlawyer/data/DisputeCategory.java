/*
 * Groups dispute types under a category uuid and name, and parcels itself along with its
 * DisputeType list. Null strings are written as "null", and the list is preceded by a presence
 * tag, followed by a count and each type as a Parcelable. The private constructor reads these back
 * in the same order.
 */
package com.altalix.goodlawyer.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DisputeCategory implements Parcelable {
	private String uuid;
	private String name;
	private ArrayList<DisputeType> mTypes;

	public DisputeCategory() {
		
	}
	
	public DisputeCategory(String uuid, String name, ArrayList<DisputeType> types) {
		this.uuid = uuid;
		this.name = name;
		this.mTypes = types;
	}
	
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<DisputeType> getmTypes() {
		return mTypes;
	}

	public void setmTypes(ArrayList<DisputeType> types) {
		this.mTypes = types;
	}
	
	public static final Parcelable.Creator<DisputeCategory> CREATOR = new Creator<DisputeCategory>() {
		 
        @Override
        public DisputeCategory createFromParcel(Parcel source) {
            return new DisputeCategory(source);
        }
        
        @Override
        public DisputeCategory[] newArray(int size) {
            return new DisputeCategory[size];
        }
    };
    
    private DisputeCategory(Parcel source) {
    	String strUuid = source.readString();
    	if (strUuid.equals("null")) {
    		uuid = null;
    	} else {
    		uuid = strUuid;
		}
    	
    	String strName = source.readString();
    	if (strName.equals("null")) {
    		name = null;
    	} else {
			name = strName;
		}
    	
    	String nullTag = source.readString();
    	if (nullTag.equals("null")) {
			mTypes = null;
		} else {
			// The count is read only when the tag is not "null", matching the writer. A count of 0
			// gives an empty list, not null.
			int count = source.readInt();
			mTypes = new ArrayList<DisputeType>(count);
			
			int i = 0;
			while (i < count) {
				// DisputeType's class loader lets readParcelable find that class's CREATOR.
				mTypes.add((DisputeType) source.readParcelable(DisputeType.class.getClassLoader()));
				i += 1;
			}
		}
    }
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uuid == null ? "null": uuid);
		dest.writeString(name == null ? "null" : name);
		dest.writeString(mTypes == null ? "null" : "not null");
		
		if (mTypes != null) {
			dest.writeInt(mTypes.size());
			
			int i = 0;
			while (i < mTypes.size()) {
				// writeParcelable records each element's class name, so the reader needs only a
				// class loader to rebuild it.
				dest.writeParcelable(mTypes.get(i), flags);
				i += 1;
			}
		}
	}

}
