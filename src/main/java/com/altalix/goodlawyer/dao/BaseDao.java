/*
 * Maps plain entity classes to SQLite rows by reflection, so a subclass only names its entity
 * class. The table name is the class's simple name, the columns are its declared field names, and
 * each column is read and written through the matching getX or setX method. Every instance shares
 * one static open helper, created under a lock by the first constructor. Because queries select
 * the columns in the order of names, column index i always belongs to field names[i]. Most methods
 * rethrow failures to the caller.
 */
package com.altalix.goodlawyer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BaseDao<T> {
    protected Context context;
    /**
     * Monitor used only to guard the one-time creation of the shared helper.
     */
    private static byte[] lock = new byte[0];
    /**
     * Static, so the context of whichever DAO is constructed first is the one the helper keeps.
     */
    protected static DataBaseOpenHelper dbOpenHelper;
    /**
     * Declared field names of the entity, in the order getDeclaredFields returns them; they double
     * as column names.
     */
    protected String[] names ;
    protected static final String setMethodStart = "set";
    protected static final String getMethodStart = "get";
    protected static final String idName = "uuid";
    protected static final String uuidGetMethod = "getUuid";
    protected Class<T> type;
    
    @SuppressWarnings("unchecked")
	public BaseDao(Context context,Class<T> t){
        this.context = context;
        synchronized(lock){
            if(dbOpenHelper == null){
                dbOpenHelper = new DataBaseOpenHelper(context);
            }
        }
        type = (Class<T>) t;
        Field[] fds = type.getDeclaredFields();
        names = new String[fds.length];
        for(int i=0;i<fds.length;i++){
            String name = fds[i].getName();
            names[i] = name;
        }
    }
    
    /**
     * Stores every field as text: each getter result goes through toString, and a null getter
     * result stays a null column value. The row id returned by insert is not used.
     */
    public void save(T t) throws Exception{
    	try{
	    	SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
	        ContentValues values = new ContentValues();
	        for(String name:names){
	            // For a field named proName this builds getProName.
	            String methodName = getMethodStart+name.substring(0,1).toUpperCase()+name.substring(1, name.length());
	            Method method = type.getDeclaredMethod(methodName);
	            Object obj = method.invoke(t);
	            String value = obj!=null?obj.toString():null;
	            values.put(name, value);
	        }
	        db.insert(type.getSimpleName(), null, values);
    	}catch(Exception ex){
    		throw ex;
    	}
    }
    
    //uuid not null
    public void update(T t) throws Exception{
    	try{
	    	SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
	        ContentValues values = new ContentValues();
	        for(String name:names){
	            String methodName = getMethodStart+name.substring(0,1).toUpperCase()+name.substring(1, name.length());
	            Method method = type.getDeclaredMethod(methodName);
	            Object obj = method.invoke(t);
	            String value = obj!=null?obj.toString():null;
	            values.put(name, value);
	        }
	        Method method = type.getDeclaredMethod(uuidGetMethod);
	        Object obj = method.invoke(t);
	        String uuid = obj!=null?obj.toString():null;
	        db.update(type.getSimpleName(), values, idName+"=?", new String[]{uuid});
		}catch(Exception ex){
			throw ex;
		}
    }

    /**
     * Returns the first row whose uuid equals id mapped into a new entity, or null when no row
     * matches. NULL columns are skipped, so those fields keep the values the no-argument
     * constructor gives them.
     */
    public T find(String id) throws Exception{
        T t = null;
        Cursor cursor = null;
        try{
	        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
	        cursor = db.query(type.getSimpleName(), names, idName+"=?", new String[]{id}, null, null, null);
	    
	        if(cursor.moveToNext()){
	            t = type.newInstance();
	            for(int i=0;i<cursor.getColumnCount();i++){
	                if(cursor.isNull(i)){
	                    continue;
	                }else{
	                    String methodName = setMethodStart+names[i].substring(0,1).toUpperCase()+names[i].substring(1, names[i].length());
	                    // The setter is looked up by the field's exact type, and the value comes
	                    // from getValueByType for that same type, so only the boxed types it
	                    // handles receive a real value.
	                    Method method = type.getDeclaredMethod(methodName, type.getDeclaredField(names[i]).getType());
	                    Object value = getValueByType(cursor, type.getDeclaredField(names[i]).getType(),i);
	                    method.invoke(t, value);
	                }
	            }
	        }
        }catch(Exception ex){
        	throw ex;
        }finally{
        	if(cursor != null){
        		cursor.close();
        	}
        }
        return t;
        
    }

    /**
     * A null or empty list deletes nothing; otherwise one placeholder is built per id, so three
     * ids give uuid in(?,?,?).
     */
    public void delete(List<String> ids) throws Exception{
    	try{
	    	if(ids!= null && ids.size() > 0){
	    		StringBuffer sb = new StringBuffer();
	    		String[] uuidstr = ids.toArray(new String[0]);
	    		for(int i=0;i<uuidstr.length;i++){
	            	sb.append('?').append(',');
	            }
	            // Removes the trailing comma left by the loop.
	            sb.deleteCharAt(sb.length()-1);
	            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
	            db.delete(type.getSimpleName(), idName+" in("+sb.toString()+")", uuidstr);
	    	}
    	}catch(Exception ex){
    		throw ex;
    	}
    }

    public void delete(String uuid) throws Exception{
    	try{
	    	if(uuid !=null){
	            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
	            db.delete(type.getSimpleName(), idName+"=?", new String[]{uuid});
	    	}
    	}catch(Exception ex){
    		throw ex;
    	}
    }

    /**
     * The limit string is offset then count, so 0 and Integer.MAX_VALUE return every matching row;
     * a null select returns all rows of the table.
     */
    public List<T> getScrollData(int startResult, int maxResult,String select,String[] selectStrArray,String orderby) throws Exception{
    	Cursor cursor = null;
    	try{
	        List<T> list = new ArrayList<T>();
	        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
	        cursor = db.query(
	        		type.getSimpleName(), 
	        		names, 
	        		select, 
	        		selectStrArray, 
	        		null, 
	        		null, 
	        		orderby, 
	        		startResult+","+maxResult);
	        while(cursor.moveToNext()){
	            T t = type.newInstance();
	            for(int i=0;i<cursor.getColumnCount();i++){
	                if(cursor.isNull(i)){
	                    continue;
	                }else{
	                    String methodName = setMethodStart+names[i].substring(0,1).toUpperCase()+names[i].substring(1, names[i].length());
	                    Method method = type.getDeclaredMethod(methodName, type.getDeclaredField(names[i]).getType());
	                    Object value = getValueByType(cursor, type.getDeclaredField(names[i]).getType(),i);
	                    method.invoke(t, value);
	                }
	            }
	            list.add(t);
	        }
	        return list;
    	}catch(Exception ex){
    		throw ex;
    	}finally{
    		if(cursor != null){
    			cursor.close();
    		}
    	}
    }
    
    /**
     * Every column of the result set must share its name with a declared field of the entity,
     * otherwise getDeclaredField throws and the whole call fails.
     */
    public List<T> getScrollDataBySql(String sql,String[] selectionArgs) throws Exception{
    	Cursor cursor = null;
    	try{
	        List<T> list = new ArrayList<T>();
	        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
	        cursor = db.rawQuery(sql, selectionArgs);
	        // column names of the result set, not the entity's declared fields
	        String[] names = cursor.getColumnNames();
	        while(cursor.moveToNext()){
	            T t = type.newInstance();
	            for(int i=0;i<cursor.getColumnCount();i++){
	                if(cursor.isNull(i)){
	                    continue;
	                }else{
	                    String methodName = setMethodStart+names[i].substring(0,1).toUpperCase()+names[i].substring(1, names[i].length());
	                    Method method = type.getDeclaredMethod(methodName, type.getDeclaredField(names[i]).getType());
	                    Object value = getValueByType(cursor, type.getDeclaredField(names[i]).getType(),i);
	                    method.invoke(t, value);
	                }
	            }
	            list.add(t);
	        }
	        return list;
    	}catch(Exception ex){
    		throw ex;
    	}finally{
    		if(cursor != null){
    			cursor.close();
    		}
    	}
    }


    /**
     * Counts all rows of the entity's table.
     */
    public long getCount() throws Exception{
    	Cursor cursor = null;
    	try{
	        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
	        cursor = db.query(type.getSimpleName(), new String[]{"count(*)"}, null, null, null, null, null);
	        if(cursor.moveToNext()){
	            return cursor.getLong(0);
	        }
	        return 0;
    	}catch(Exception ex){
    		throw ex;
    	}finally{
    		if(cursor != null){
    			cursor.close();
    		}
    	}
    }
    
    /**
     * Handles only the boxed Short, Integer, Float, String and Long classes; any other type,
     * including primitive int.class, yields null.
     */
    protected Object getValueByType(Cursor cursor,Class<?> type,int index){
        Object value = null;
        if(type.equals(Short.class)){
            value = cursor.getShort(index);
        }else if(type.equals(Integer.class)){
            value = cursor.getInt(index);
        }else if(type.equals(Float.class)){
            value = cursor.getFloat(index);
        }else if(type.equals(String.class)){
            value = cursor.getString(index);
        }else if(type.equals(Long.class)){
            value = cursor.getLong(index);
        }
        return value;
    }
    
}
