/*
 * Holds process-wide login and account state as a lazily created singleton, backed by the same
 * "com.altalix.goodlawyer" preferences file. The constructor reads the first-launch flag, the
 * stored login flag and the login mode, stored as 1, 2 and 3. Only when the flag is set does it
 * load the saved account. Setters for the flag, mode and first launch commit to preferences at
 * once. The active lawyer and conversation live only in memory. isLogin() decides from the current
 * mode, not from the stored flag.
 */
package com.altalix.goodlawyer;

import android.content.Context;
import android.content.SharedPreferences;

import com.altalix.goodlawyer.data.AccountInfoData;
import com.altalix.goodlawyer.data.ConversationData;
import com.altalix.goodlawyer.data.LawyerInfo;
import com.altalix.goodlawyer.util.BuildInfo;
import com.altalix.goodlawyer.util.LOG;
import com.altalix.goodlawyer.util.QQUtils;
import com.altalix.goodlawyer.util.WeiboUtils;

import it.sauronsoftware.base64.Base64;

import java.util.Date;

/**
 * Process-wide login and account state. It lives in the same "com.altalix.goodlawyer" preferences file
 * that AppConfigManager clears on a version change.
 */
public class AppStateManager  {
	public final static String KEY_USER_NAME = "user_name";
	private final static String KEY_NICK_NAME = "nick_name";
	private static AppStateManager mStateManager = null;
	private AccountInfoData mAccountInfoData = new AccountInfoData();
	private boolean isFirstLaunch = true;
	public final static String KEY_FIRST_LAUNCH = "first_launch";
	public final static String KEY_UUID = "uuid";
	private final static String KEY_USERSEX = "user_sex";

	private LawyerInfo mCurrentActiveLawyer;

	private ConversationData mCurrentActiveConversation;

	public final static String KEY_IS_LOGIN = "islogin";
	private final static String KEY_LOGIN_MODE = "login_mode";

	private final static String KEY_NAME = "name";
	private final static String KEY_BIRTHDAY = "birthday";
	private final static String KEY_PERSONAL_CODE = "personal_code";
	private boolean isLogin = false;

	private GoodLawyerApplication mApp = null;

	public enum LoginMode {
		PHONENUMBER, WEIBO, QQ
	};

	private LoginMode mLoginMode = LoginMode.PHONENUMBER;

	private AppStateManager(GoodLawyerApplication app) {
		mApp = app;
		SharedPreferences sp = app.getSharedPreferences(
				"com.altalix.goodlawyer", Context.MODE_PRIVATE);
		isFirstLaunch = sp.getBoolean(KEY_FIRST_LAUNCH, true);
		isLogin = sp.getBoolean(KEY_IS_LOGIN, false);
		//Read login mode;
		int login_mode = sp.getInt(KEY_LOGIN_MODE,1);
		switch(login_mode){
		case 1:
			mLoginMode=LoginMode.PHONENUMBER;
			break;
		case 2:
			mLoginMode=LoginMode.WEIBO;
			break;
		case 3:
			mLoginMode=LoginMode.QQ;
			break;
		}
		
		// With the flag false, mAccountInfoData stays the empty object from its initializer.
		if (isLogin) {
			loadLocalAcccountInfo();
		}

	}

	/**
	 * Only the first call's app is kept, and later arguments are ignored. synchronized stops two
	 * threads from each building an instance.
	 */
	public synchronized static AppStateManager getStateManager(
			GoodLawyerApplication app) {
		if (mStateManager == null) {
			mStateManager = new AppStateManager(app);
		}
		return mStateManager;
	}

	/**
	 * Replaces the account object with values read from preferences. Missing strings become "" and
	 * a missing invite code becomes "-1". A missing birthday becomes new Date(0), the epoch, not
	 * null.
	 */
	private void loadLocalAcccountInfo() {
		SharedPreferences sp = mApp.getSharedPreferences(
				"com.altalix.goodlawyer", Context.MODE_PRIVATE);
		mAccountInfoData=new AccountInfoData();
		try {
			String uuidString = sp.getString(KEY_UUID, null);
			if (uuidString != null) {
				int current_version_code=BuildInfo.getVersionCode(mApp.getBaseContext());
				// The UUID is stored Base64-encoded at or above this version code and as plain
				// text below it. storeAccountInfoLocal uses the same threshold, so both sides
				// agree within one install.
				if (current_version_code>= 10010123){
					mAccountInfoData.setUuid( Base64.decode(uuidString));
				}else{
					mAccountInfoData.setUuid(uuidString);
				}
			} else {
				mAccountInfoData.setUuid(null);
			}
		} catch (Exception e1) {

			e1.printStackTrace();
		}

		mAccountInfoData.setPhoneNumber(sp.getString(KEY_USER_NAME,
				""));
		mAccountInfoData.setUserNickName(sp.getString(KEY_NICK_NAME,
				""));
		mAccountInfoData.setName(sp.getString(KEY_NAME, ""));
		mAccountInfoData.setBirthday(new Date(sp.getLong(KEY_BIRTHDAY, 0)));
		mAccountInfoData.setSex(sp.getString(KEY_USERSEX, ""));
		mAccountInfoData.setInvitCode(sp.getString(KEY_PERSONAL_CODE,
				"-1"));
	}

	/**
	 * An empty or null UUID is skipped, so any UUID stored earlier stays in preferences. A null
	 * birthday is written as 0, which loadLocalAcccountInfo reads back as the epoch date.
	 */
	public void storeAccountInfoLocal() {
		if (mAccountInfoData!=null) {
			SharedPreferences sp = mApp.getSharedPreferences(
					"com.altalix.goodlawyer", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			
			String uuidString=	mAccountInfoData.getUuid();
			if (uuidString != null&&uuidString.length()>0) {
				int current_version_code=BuildInfo.getVersionCode(mApp.getBaseContext());
				if (current_version_code>= 10010123){
					editor.putString(KEY_UUID, Base64.encode(uuidString));
				}else{
					editor.putString(KEY_UUID, uuidString);
				}
			} 
			editor.putString(KEY_USER_NAME,
					mAccountInfoData.getPhoneNumber());
			editor.putString(KEY_NICK_NAME,
					mAccountInfoData.getUserNickName());
			editor.putString(KEY_USERSEX, mAccountInfoData.getSex());
			editor.putString(KEY_NAME, mAccountInfoData.getName());
			editor.putLong(KEY_BIRTHDAY,
					mAccountInfoData.getBirthday() == null ? 0 : mAccountInfoData
							.getBirthday().getTime());
			editor.putString(KEY_PERSONAL_CODE,
					mAccountInfoData.getInvitCode());
			editor.commit();
		}
	}

	public boolean isFirstLunch() {
		return isFirstLaunch;
	}

	/**
	 * For PHONENUMBER, true only with a non-empty UUID; for example, a UUID of "" gives false. For
	 * WEIBO and QQ the answer comes from those SDK helpers. The stored isLogin flag is not
	 * consulted.
	 */
	public boolean isLogin() {
		boolean ret=false;
		switch(mLoginMode){
		case PHONENUMBER:
			if(mAccountInfoData!=null&&mAccountInfoData.getUuid()!=null&&mAccountInfoData.getUuid().length()>0){
				ret=true;
			}
			break;
		case WEIBO:
			ret=WeiboUtils.getSingleInstance().isWeiboLoginValid();
			break;
		case QQ:
			ret=QQUtils.getSingleInstance(mApp.getApplicationContext()).isSessionValid();
			break;
		}
		
		return ret;
	}

	/**
	 * Persists the flag that the constructor reads to decide whether to load the saved account.
	 */
	public void setLogin(boolean login_flag) {
		isLogin = login_flag;
		SharedPreferences sp = mApp.getSharedPreferences(
				"com.altalix.goodlawyer", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		LOG.iApp("SET LOGIN : " + isLogin);
		editor.putBoolean(KEY_IS_LOGIN, isLogin);
		editor.commit();
	}

	/**
	 * The numbers written must match the constructor's switch (1 PHONENUMBER, 2 WEIBO, 3 QQ), or a
	 * restart restores the wrong mode.
	 */
	public void setLoginMode(LoginMode loginMode) {
		mLoginMode = loginMode;
		SharedPreferences sp = mApp.getSharedPreferences(
				"com.altalix.goodlawyer", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		switch(loginMode){
		case PHONENUMBER:
			editor.putInt(KEY_LOGIN_MODE, 1);
			break;
		case WEIBO:
			editor.putInt(KEY_LOGIN_MODE, 2);
			break;
		case QQ:
			editor.putInt(KEY_LOGIN_MODE, 3);
			break;
		default:
			break;
		}
		editor.commit();
	}
	public LoginMode getLoginMode() {
		return mLoginMode;
	}

	public String getUuid() {
		return mAccountInfoData.getUuid();
	}
	
	public String getUserPhoneNumber(){
		return mAccountInfoData.getPhoneNumber();
		
	}

	/**
	 * Replaces the in-memory account and persists it right away; a null argument makes the store
	 * step do nothing.
	 */
	public void setLocalAccountInfo(AccountInfoData data) {
		mAccountInfoData = data;
		storeAccountInfoLocal();
	}

	public LawyerInfo getmCurrentActiveLawyer() {
		return mCurrentActiveLawyer;
	}

	public void setmCurrentActiveLawyer(LawyerInfo mCurrentActiveLawyer) {
		this.mCurrentActiveLawyer = mCurrentActiveLawyer;
	}

	public ConversationData getmCurrentActiveConversation() {
		return mCurrentActiveConversation;
	}

	public void setmCurrentActiveConversation(
			ConversationData mCurrentActiveConversation) {
		this.mCurrentActiveConversation = mCurrentActiveConversation;
	}

	/**
	 * Persists false so later launches, and later instances, see isFirstLunch() as false.
	 */
	public void setFirstLaunchFalse() {
		this.isFirstLaunch = false;
		SharedPreferences sp = mApp.getSharedPreferences(
				"com.altalix.goodlawyer", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_FIRST_LAUNCH, false);
		editor.commit();

	}

	public AccountInfoData getAccountInfoData() {
		return mAccountInfoData;
	}
	
	
}
