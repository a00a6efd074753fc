/*
 * Keeps server, version and app settings in the "com.altalix.goodlawyer" preferences file, and
 * keeps the dispute category list as one line of JSON in the private file types.dat. The
 * constructor runs in a fixed order: read the installed version, wipe the preferences if that
 * version differs from the stored one, then load the saved settings. On a first run, or after a
 * wipe, it seeds settings from the raw "server" properties resource and categories from the raw
 * "types" resource. Otherwise it reads categories from types.dat. Setters change memory only;
 * saveConfigLocal and saveTypseInfo persist, and pullDataFromRomoteOver calls both.
 */
package com.altalix.goodlawyer;

import android.content.Context;
import android.content.SharedPreferences;

import com.altalix.goodlawyer.data.DisputeCategory;
import com.altalix.goodlawyer.util.BuildInfo;
import com.altalix.goodlawyer.util.LOG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Holds server and app settings, kept in the "com.altalix.goodlawyer" preferences file, and the
 * dispute category list, kept as JSON in the private file types.dat.
 */
public class AppConfigManager {
	private GoodLawyerApplication mCtx;

	public AppConfigManager(GoodLawyerApplication app) {
		this.mCtx = app;
		// Must run before the wipe check, because that check compares the stored code against
		// mCurrentVersionCode.
		loadCurrentVersionInfo();
		checkAndCleanOldSharedPreferences();
		loadLocalConfig();
		// isInitOver was just read by loadLocalConfig, and is false after a wipe, so a version
		// change always reseeds from the raw resources.
		if (!isInitOver) {
			loadConfigureFromRawFile();
			loadLocalTypesRawInfo();
		} else {
			loadTypesInfo();
		}
	}

	/**
	 * The stored "current_version_code" defaults to 0, so a fresh install (0 vs. e.g. 5) clears
	 * the file. The clear covers every key, including the login and account keys AppStateManager
	 * keeps in the same file.
	 */
	public void checkAndCleanOldSharedPreferences() {
		SharedPreferences sp = mCtx.getSharedPreferences("com.altalix.goodlawyer", Context.MODE_PRIVATE);
		int mLocalStoreVersionCode = sp.getInt("current_version_code", 0);
        // This value is overwritten by loadLocalConfig right after, when the constructor calls it.
        mLatestVersionCode=mLocalStoreVersionCode;
		if (mLocalStoreVersionCode != mCurrentVersionCode) {
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			// commit is synchronous, so the cleared file is on disk before loadLocalConfig reads
			// it.
			editor.commit();
		}
	}

	/**
	 * After a wipe every getter here returns its default, e.g. price 29, delay 10 days, port 8080
	 * and 30 appointment minutes.
	 */
	public void loadLocalConfig() {
		SharedPreferences sp = mCtx.getSharedPreferences("com.altalix.goodlawyer", Context.MODE_PRIVATE);
		LOG.iApp("load config from LOCAL");
		
		mServerCenterPhoneNumber = sp.getString("server_center_number", "");
		mGlobalQuestionPrice = sp.getFloat("global_question_price", 29f);

		mAcceptableDelayDays = sp.getInt("acceptable_delay_days", 10);
		
		// Defaults to the installed version, so with no stored value the latest version equals the
		// current one.
		mLatestVersionCode = sp.getInt("latest_version_code",mCurrentVersionCode);
		mLatestVersionName=sp.getString("latest_version_name", mCurrentVersionName);
		mSoftwareUpdateURL = sp.getString("update_url", "");
		mIconPicSizeLimit = sp.getFloat("icon_pic_size", 200);

		mChannelId=sp.getInt("channel_id", 0);
		mConversationPicSizeLimit = sp.getFloat("conversation_pic_size", 200);
		mPhoneAppointmentMinutes=sp.getInt("phone_appointment_minutes",30);
        //NetConfig
        mServerHost = sp.getString("host", "");
        mServerPort = sp.getInt("port", 8080);
        mServerUrl = sp.getString("server_url", "");
        
        // Read last and drives the constructor's choice between raw seeding and types.dat.
        isInitOver=sp.getBoolean("is_inited_over",false);

	}

	public void saveConfigLocal() {
		SharedPreferences sp = mCtx.getSharedPreferences("com.altalix.goodlawyer", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("server_center_number", mServerCenterPhoneNumber);
		editor.putString("update_url", mSoftwareUpdateURL);
		
		editor.putString("latest_version_name", mLatestVersionName);
		editor.putInt("latest_version_code", mLatestVersionCode);
		// This is the marker checkAndCleanOldSharedPreferences compares on the next launch; saving
		// it stops the next launch of the same version from wiping the file.
		editor.putInt("current_version_code", mCurrentVersionCode);
		editor.putFloat("global_question_price", mGlobalQuestionPrice);
		editor.putFloat("conversation_pic_size", mConversationPicSizeLimit);
		editor.putFloat("icon_pic_size", mIconPicSizeLimit);
		editor.putInt("acceptable_delay_days", mAcceptableDelayDays);
		editor.putInt("phone_appointment_minutes", mPhoneAppointmentMinutes);
		editor.putInt("channel_id",mChannelId);
		editor.putString("host", mServerHost);
		editor.putInt("port", mServerPort);
		editor.putString("server_url", mServerUrl);
		
		editor.putBoolean("is_inited_over",isInitOver);

		editor.commit();
	}

	private final String TYPES_FILE="types.dat";
	
	/**
	 * Does nothing while the list is null. Otherwise it replaces types.dat with the list's Gson
	 * JSON in UTF-8. Write failures are only printed, so the file may stay stale.
	 */
	public void saveTypseInfo() {
		if (mDisputeCategories != null) {
			LOG.iApp("store types to File:" + mDisputeCategories.toString());

			try {
				FileOutputStream fos = mCtx.openFileOutput(TYPES_FILE,
						Context.MODE_PRIVATE);
				try {
					Gson gson = new Gson();
					fos.write(gson.toJson(mDisputeCategories).getBytes("utf8"));
				} finally {
					// Closed in finally so a failed write still releases the stream.
					fos.close();
				}
			} catch (FileNotFoundException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			} 

		}
	}

	public ArrayList<DisputeCategory> getmDisputeCategories() {
		return mDisputeCategories;
	}

	public void setmDisputeCategories(
			ArrayList<DisputeCategory> mDisputeCategory) {
		this.mDisputeCategories = mDisputeCategory;
	}

	/**
	 * Call after the remote values have been set through the setters, since neither save reads
	 * from the network.
	 */
	public void pullDataFromRomoteOver() {
		saveConfigLocal();
		saveTypseInfo();
	}

	//Server Config
	private String mServerCenterPhoneNumber = "";

	/**
	 * Placeholder until loadLocalConfig, which falls back to 29 when no price is stored.
	 */
	private float mGlobalQuestionPrice = -0.001f;
	private int mAcceptableDelayDays;

	private int mLatestVersionCode=-1;
	private String mLatestVersionName="";
	private boolean mIsForceUpgrade=false;
	/**
	 * Stays -1 when BuildInfo yields no positive code, and that -1 is then what saveConfigLocal
	 * stores.
	 */
	private int mCurrentVersionCode=-1;
	private String mCurrentVersionName="";
    private float mIconPicSizeLimit;
    private float mConversationPicSizeLimit;
	//Common config
	private boolean isInitOver=false;
	
	private int mPhoneAppointmentMinutes=30;
	/**
	 * Not written to or read from preferences; only setmPhoneFormatRegex changes it.
	 */
	private String mPhoneFormatRegex="^0?(13[0-9]|15[012356789]|18[0236789]|14[57])[0-9]{8}$";
	
	private String mServerHost="";
	private int mServerPort=8080;
	private String mServerUrl="";
	private int mChannelId=0;
	private String mSoftwareUpdateURL;
	
	private ArrayList<DisputeCategory> mDisputeCategories;

	

	/**
	 * Keeps the field defaults (-1 and "") when BuildInfo returns a non-positive code or an empty
	 * or null name.
	 */
	public void loadCurrentVersionInfo(){
		int versionCode=BuildInfo.getVersionCode(mCtx);
		String versionName=BuildInfo.getVersionName(mCtx);
		if(versionCode>0){
			setmCurrentVersionCode(versionCode);
		}
		if(versionName!=null&&versionName.length()>0){
			setmCurrentVersionName(versionName);
		}
	}
	
	/**
	 * Reads host, port, url, server_center_phone, update_url, channel_id and
	 * default_phone_appointment_minutes. Port and channel_id fall back to "8080" and "0" when
	 * absent. It does not set isInitOver, so this runs on every launch until setInitOver(true) is
	 * saved.
	 */
	public void loadConfigureFromRawFile() {
		LOG.iApp("LOAD server config from RAW.");
		InputStream is = mCtx.getResources().openRawResource(R.raw.server);
		if (is != null) {
			Properties p = new Properties();
			try {
				p.load(is);
				String host = p.getProperty("host");
				// Integer.parseInt and Integer.valueOf throw NumberFormatException on non-numeric
				// text, and only IOException is caught here.
				int port =Integer.parseInt( p.getProperty("port","8080"));
				String url = p.getProperty("url");
				String serverCenterPhone = p.getProperty("server_center_phone");
				String update_url = p.getProperty("update_url");
				// Assigned before the required keys are checked, so it takes effect even when the
				// process then exits.
				mChannelId=Integer.valueOf(p.getProperty("channel_id","0"));
				String default_phone_appointment_minute=p.getProperty("default_phone_appointment_minutes");
				
				if (host != null && url != null
						&& serverCenterPhone!=null
						&& update_url != null) {
					this.setmServerHost(host);
					this.setmServerPort(port);
					this.setmServerUrl(url);
					this.setmServerCenterPhoneNumber(serverCenterPhone);
					this.setmSoftwareUpdateURL(update_url);
					this.setmPhoneAppointmentMinutes(Integer.valueOf(default_phone_appointment_minute));
					saveConfigLocal();
				} else {
					LOG.eApp("server config file is ERROR!host" + host + "url:"
							+ url + ",current_version:"
							+ ",serverCenterPhoe:" + serverCenterPhone);
					// Missing required keys end the app instead of running with empty server
					// settings.
					mCtx.exit();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	
	/**
	 * A missing types.dat is only printed, and mDisputeCategories keeps its previous value, which
	 * is null on a fresh instance.
	 */
	public void loadTypesInfo() {
		InputStream is = null;
		try {
			is = mCtx.openFileInput(TYPES_FILE);
			loadTypesFromStream(is);
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		}finally {
			try {
            	if(is!=null){
            		is.close();
            	}
		   } catch (IOException e) {
			   	e.printStackTrace();
		   }
		 }
	}

	/**
	 * Also rewrites types.dat, because loadTypesFromStream saves after parsing.
	 */
	public void loadLocalTypesRawInfo() {
		InputStream is = mCtx.getResources().openRawResource(R.raw.types);
		loadTypesFromStream(is);
	}
	
	/**
	 * Only the first line of the stream is read, so the JSON array must be written on one line, as
	 * saveTypseInfo does. When parsing yields null, the old list is kept and logged. Either way
	 * the list is then written back to types.dat, so loading from types.dat itself rewrites the
	 * same content. The stream is closed here.
	 */
	public void loadTypesFromStream(InputStream is){
		try {
			InputStreamReader isReader = new InputStreamReader(is,
					Charset.forName("utf8"));
			BufferedReader bufferedReader = new BufferedReader(isReader);
			StringBuilder sb = new StringBuilder();
			String line = bufferedReader.readLine();
			if (line != null) {
				sb.append(line);
			}
			String json = sb.toString();
			Gson gson = new Gson();
			 ArrayList<DisputeCategory> mCategories =gson.fromJson(
					json,
					new TypeToken<ArrayList<DisputeCategory>>() {
					}.getType());
			 if(mCategories!=null)
			mDisputeCategories=mCategories;
			 else{
				 LOG.eApp("load TYPES FILE ERROR! category is null!");
			 }
			 saveTypseInfo();
	        bufferedReader.close();
	        if(is!=null){
	    		is.close();
	    		is=null;
	    	}
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}finally {
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				is=null;
			}
		}
	}
	public String getmServerCenterPhoneNumber() {
		return mServerCenterPhoneNumber;
	}

	public void setmServerCenterPhoneNumber(String mServerCenterPhoneNumber) {
		this.mServerCenterPhoneNumber = mServerCenterPhoneNumber;
	}

	public float getmGlobalQuestionPrice() {
		return mGlobalQuestionPrice;
	}

	public void setmGlobalQuestionPrice(float mGlobalQuestionPrice) {
		this.mGlobalQuestionPrice = mGlobalQuestionPrice;
	}

	public int getmAcceptableDelayDays() {
		return mAcceptableDelayDays;
	}

	public void setmAcceptableDelayDays(int mAcceptableDelayDays) {
		this.mAcceptableDelayDays = mAcceptableDelayDays;
	}

	public String getmSoftwareUpdateURL() {
		return mSoftwareUpdateURL;
	}

	public void setmSoftwareUpdateURL(String mSoftwareUpdateURL) {
		this.mSoftwareUpdateURL = mSoftwareUpdateURL;
	}

	public float getmIconPicSizeLimit() {
		return mIconPicSizeLimit;
	}

	public void setmIconPicSizeLimit(float mIconPicSizeLimit) {
		this.mIconPicSizeLimit = mIconPicSizeLimit;
	}

	public boolean isForceUpgrade() {
		return mIsForceUpgrade;
	}

	public void setIsForceUpgrade(boolean isForceUpgrade) {
		this.mIsForceUpgrade = isForceUpgrade;
	}

	public float getmConversationPicSizeLimit() {
		return mConversationPicSizeLimit;
	}

	public void setmConversationPicSizeLimit(float mConversationPicSizeLimit) {
		this.mConversationPicSizeLimit = mConversationPicSizeLimit;
	}

	public boolean isInitOver() {
		return isInitOver;
	}

	/**
	 * Memory only; it reaches preferences on the next saveConfigLocal.
	 */
	public void setInitOver(boolean isInitOver) {
		this.isInitOver = isInitOver;
	}

	public String getmServerHost() {
		return mServerHost;
	}

	public void setmServerHost(String mServerHost) {
		this.mServerHost = mServerHost;
	}

	public int getmServerPort() {
		return mServerPort;
	}

	public void setmServerPort(int mServerPort) {
		this.mServerPort = mServerPort;
	}

	public String getmServerUrl() {
		return mServerUrl;
	}

	public void setmServerUrl(String mServerUrl) {
		this.mServerUrl = mServerUrl;
	}

	/**
	 * Resets categories to the bundled raw list and overwrites types.dat with it.
	 */
	public void loadLocalDisputeTypesInfo() {
		loadLocalTypesRawInfo();
	}

	public int getmPhoneAppointmentMinutes() {
		return mPhoneAppointmentMinutes;
	}

	public void setmPhoneAppointmentMinutes(int mPhoneAppointmentMinutes) {
		this.mPhoneAppointmentMinutes = mPhoneAppointmentMinutes;
	}

	public String getmPhoneFormatRegex() {
		return mPhoneFormatRegex;
	}

	public void setmPhoneFormatRegex(String mPhoneFormatRegex) {
		this.mPhoneFormatRegex = mPhoneFormatRegex;
	}

	public int getmCurrentVersionCode() {
		return mCurrentVersionCode;
	}

	public void setmCurrentVersionCode(int mCurrentVersionCode) {
		this.mCurrentVersionCode = mCurrentVersionCode;
	}

	public String getmCurrentVersionName() {
		return mCurrentVersionName;
	}

	public void setmCurrentVersionName(String mCurrentVersionName) {
		this.mCurrentVersionName = mCurrentVersionName;
	}

	public int getmLatestVersionCode() {
		return mLatestVersionCode;
	}

	public void setmLatestVersionCode(int mLatestVersionCode) {
		this.mLatestVersionCode = mLatestVersionCode;
	}

	public String getmLatestVersionName() {
		return mLatestVersionName;
	}

	public void setmLatestVersionName(String mLatestVersionName) {
		this.mLatestVersionName = mLatestVersionName;
	}

	public int getChannelId() {
		return mChannelId;
	}

	public void setChannelId(int mChannelId) {
		this.mChannelId = mChannelId;
	}


}
