/*
 * Creates and upgrades the app's SQLite database, which holds the question, dialogue and address
 * tables. On first creation it builds the three tables and then starts a background task that
 * loads address rows from a bundled asset script. Any version change drops all three tables and
 * rebuilds them, so stored questions and dialogues are lost and the address data is loaded again.
 */
package com.altalix.goodlawyer.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DataBaseOpenHelper extends SQLiteOpenHelper{
    private static String dbname = "greenorange";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes and recreates every
     * table.
     */
    private static int version = 7;
    private Context context;

    public DataBaseOpenHelper(Context context) {
        super(context, dbname, null, version);
        this.context = context;
    }
    
    /**
     * This constructor leaves context null, while the address loading task reads context to open
     * the asset.
     */
    public DataBaseOpenHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
    	super(context, name, factory, version);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS question (" +
                "uuid varchar(32) primary key, " +
                "lawyerUuid varchar(32), " +
                "customerUuid varchar(32)," +
                "lawyerName varchar(32)," +
                "laywerPicPath varchar(1024), " +
                "questionClass varchar(32), " +
                "questionType varchar(32)," +
                "newestContent varhar(32)," +
                "status integer, " +
                "lawyerCollect integer, " +
                "createTime varchar(20), " +
                "updateTime varchar(20)," +
                "hasMessage integer," +
                "restTimes integer)"
        );

        db.execSQL(
                "CREATE TABLE IF NOT EXISTS dialogue (" +
                        "uuid varchar(32) primary key, " +
                        "questionUuid varchar(32), " +
                        "speaker integer," +
                        "type integer, " +
                        "content varchar(1024), " +
                        "createTime varchar(20)," +
                        "status integer)"
        );

        db.execSQL(
                "CREATE TABLE IF NOT EXISTS address_info (" +
                        "uuid varchar(32) primary key, " +
                        "proName varchar(128), " +
                        "proSort integer," +
                        "proRemark varchar(32), " +
                        "proId integer, " +
                        "cityName varchar(128)," +
                        "citySort integer," +
                        "cityId integer," +
                        "disName varchar(128))"
        );

        // The task runs on a background thread after onCreate returns and writes through the same
        // database handle.
        new InitialiseDataTask(db).execute();
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(
                "DROP TABLE IF EXISTS question"
        );
        db.execSQL(
                "DROP TABLE IF EXISTS dialogue"
        );
        db.execSQL(
                "DROP TABLE IF EXISTS address_info"
        );

        onCreate(db);
    }

    // Fills address_info from the bundled SQL script, one statement per line
    class InitialiseDataTask extends AsyncTask<Object,Object,String>{
        private SQLiteDatabase db;
        public InitialiseDataTask(SQLiteDatabase db){
            this.db = db;
        }

        @Override
        protected String doInBackground(Object... params) {
            // Wraps all inserts in one transaction, so the script commits as a single batch.
            db.beginTransaction();
            InputStream is;
            BufferedReader reader = null;
            String fileName = "address_info.sql";
            try {
                is = context.getResources().getAssets().open(fileName);
                reader = new BufferedReader(new InputStreamReader(is));
                String tempString;
                // Each line is passed to execSQL as one complete statement, so the script must
                // keep one statement per line.
                while ((tempString = reader.readLine()) != null) {
                    db.execSQL(tempString);
                }
                reader.close();
            } catch (IOException e){
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                    }
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            return null;
        }
    }
}
