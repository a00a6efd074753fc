/*
 * Reads the address table to fill a three-level province, city and county picker and to turn a
 * county's uuid back into a full address string. Each list method runs one DISTINCT query filtered
 * by the id from the level above, fills only the two fields it selected on each AddressInfo, and
 * leaves the rest unset. Query errors are printed and swallowed, so callers get an empty or
 * partial list, or null from getAddress, instead of an exception. The table lives in the database
 * shared by all DAOs through BaseDao.
 */
package com.altalix.goodlawyer.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.dao.pojo.AddressInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressInfoDao extends BaseDao<AddressInfo> {

    public AddressInfoDao(BaseActivity context) {
        super(context, AddressInfo.class);
    }

   
    /**
     * DISTINCT collapses the many county rows of one province into a single entry, so a province
     * with 12 counties appears once.
     */
    public List<AddressInfo> getProvinceList(){
    	List<AddressInfo> list = new ArrayList<AddressInfo>();
    	Cursor cursor = null;
    	try{
    		String sql = "SELECT DISTINCT proId,proName FROM address_info";
    		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
    		cursor = db.rawQuery(sql, null);
    		while(cursor.moveToNext()){
    			// getValueByType returns a boxed Integer for Integer.class; the cast then unboxes
    			// it, so a NULL proId would throw and end up in the catch below.
    			int proId = (Integer) getValueByType(cursor, Integer.class, 0);
    			String proName = (String) getValueByType(cursor, String.class, 1);
    			AddressInfo addressInfo = new AddressInfo();
    			addressInfo.setProId(proId);
    			addressInfo.setProName(proName);
    			list.add(addressInfo);
    		}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}finally{
    		if(cursor != null){
    			cursor.close();
    		}
    	}
    	return list;
    }
    
    /**
     * The province id is passed as text to the bound argument, so callers hand over the proId from
     * getProvinceList converted to a string.
     */
    public List<AddressInfo> getCityList(String proId){
    	List<AddressInfo> list = new ArrayList<AddressInfo>();
    	String[] args = {proId};
    	Cursor cursor = null;
    	try{
    		String sql = "SELECT DISTINCT cityId,cityName FROM address_info WHERE proId = ?";
    		SQLiteDatabase db =dbOpenHelper.getReadableDatabase();
    		cursor = db.rawQuery(sql, args);
    		while(cursor.moveToNext()){
    			AddressInfo addressInfo = new AddressInfo();
    			int cityId = (Integer) getValueByType(cursor, Integer.class, 0);
    			String cityName = (String) getValueByType(cursor, String.class, 1);
    			addressInfo.setCityId(cityId);
    			addressInfo.setCityName(cityName);
    			list.add(addressInfo);
    		}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}finally{
    		if(cursor != null){
    			cursor.close();
    		}
    	}
    	return list;
    } 
    
    /**
     * County entries carry the row uuid instead of a numeric id; that uuid is what getAddress
     * expects.
     */
    public List<AddressInfo> getCountyList(String cityId){
    	List<AddressInfo> list = new ArrayList<AddressInfo>();
    	String[] args = {cityId};
    	Cursor cursor = null;
    	try{
    		String sql = "SELECT DISTINCT uuid,disName FROM address_info WHERE cityId = ?";
    		SQLiteDatabase db =dbOpenHelper.getReadableDatabase();
    		cursor = db.rawQuery(sql, args);
    		while(cursor.moveToNext()){
    			AddressInfo addressInfo = new AddressInfo();
    			String uuid = (String) getValueByType(cursor, String.class, 0);
    			String disName = (String) getValueByType(cursor, String.class, 1);
    			addressInfo.setUuid(uuid);
    			addressInfo.setDisName(disName);
    			list.add(addressInfo);
    		}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}finally{
    		if(cursor != null){
    			cursor.close();
    		}
    	}
    	return list;
    }
    
    /**
     * Joins the three names with dashes, for example a province A, city B and county C give
     * "A-B-C".
     */
    public String getAddress(String uuid){
    	AddressInfo addressInfo = null;
    	Cursor cursor = null;
    	String[] args = {uuid};
    	try{
    		String sql = "SELECT proName,cityName,disName FROM address_info WHERE uuid = ?";
    		SQLiteDatabase db =dbOpenHelper.getReadableDatabase();
    		cursor = db.rawQuery(sql, args);
    		// If several rows matched, the last one would win. With no match, addressInfo stays
    		// null.
    		while(cursor.moveToNext()){
    			addressInfo = new AddressInfo();
    			String proName = (String) getValueByType(cursor, String.class, 0);
    			String cityName = (String) getValueByType(cursor, String.class, 1);
    			String disName = (String) getValueByType(cursor, String.class, 2);
    			addressInfo.setProName(proName);
    			addressInfo.setCityName(cityName);
    			addressInfo.setDisName(disName);
    		}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}finally{
    		if(cursor != null){
    			cursor.close();
    		}
    	}
    	// Null covers both a uuid with no row and a query that threw.
    	if(addressInfo != null){
    		return addressInfo.getProName() + "-" + addressInfo.getCityName() + "-" + addressInfo.getDisName();
    	}else{
    		return null;
    	}
    }
}
