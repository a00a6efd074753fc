/*
 * Reads stored chat messages for a question: the full list in time order through BaseDao's paged
 * query, and the latest time of messages from speaker 1 through raw SQL. Failures are printed and
 * swallowed, giving an empty list or a fallback time.
 */
package com.altalix.goodlawyer.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.dao.pojo.Dialogue;

import java.util.ArrayList;
import java.util.List;

public class DialogueDao extends BaseDao<Dialogue> {

    public DialogueDao(BaseActivity context) {
        super(context, Dialogue.class);
    }

    /**
     * Returns every row for the question, sorted by createTime ascending, with offset 0 and count
     * Integer.MAX_VALUE.
     */
    public List<Dialogue> getDialogueList(String questionID) {
        String conditionStr = "questionUuid=?";
        String[] args = {questionID};
        List<Dialogue> list = new ArrayList<Dialogue>();
        try {
            list = getScrollData(0,Integer.MAX_VALUE,conditionStr,args,"createTime");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
    
    /**
     * max over zero matching rows still returns one row holding NULL, so a question with no such
     * messages gets the all-zero fallback time instead of null.
     */
    public String findMaxCreateTime(String questionUuid) {
    	Cursor cursor = null;
    	Object obj = "0000-00-00 00:00:00";
    	String sql = "select max(createTime) from dialogue where questionUuid = ? and speaker = 1";
    	try{
	    	SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
	    	cursor = db.rawQuery(sql,new String[]{questionUuid});
	    	cursor.moveToNext();
	    	obj = getValueByType(cursor,String.class,0);
	    	if(obj == null){
	    		obj = "0000-00-00 00:00:00";
	    	}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}finally{
    		if(cursor != null){
    			cursor.close();
    		}
    	}
        return obj.toString();
    }

}
