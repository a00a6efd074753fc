/*
 * Sets up process-wide state when the app starts and then serves as a facade over that state.
 * onCreate initialises the native interface, records this object as the static instance, builds
 * the config and state managers, loads the stored Weibo token, starts LocalService and initialises
 * the image loader. Most other methods forward to AppStateManager (login, account, active lawyer
 * and conversation) or to AppConfigManager (saving, question price). The forwarding methods
 * dereference managers assigned in onCreate, so they are only usable after it has run. A list of
 * registered activities lets exit() finish them all before saving the configuration.
 */
package com.altalix.goodlawyer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Pair;

import com.altalix.goodlawyer.activity.CollectionActivity;
import com.altalix.goodlawyer.activity.ConsultHistoryActivity;
import com.altalix.goodlawyer.activity.LawyerListActivity;
import com.altalix.goodlawyer.activity.MainActivity;
import com.altalix.goodlawyer.data.AccountInfoData;
import com.altalix.goodlawyer.data.ConversationData;
import com.altalix.goodlawyer.data.LawyerInfo;
import com.altalix.goodlawyer.service.LocalService;
import com.altalix.goodlawyer.util.AccessTokenKeeper;
import com.altalix.goodlawyer.util.LOG;
import com.altalix.goodlawyer.util.Native;
import com.altalix.goodlawyer.util.WeiboUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodLawyerApplication extends Application {

	public static final String KEY_CURRENT_VERSION_CODE = "current_version_code";
	public static final String KEY_LATEST_VERSION_CODE = "latest_version_code";
	public static final String KEY_LATEST_VERSION_NAME = "latest_version_name";

	public static final String KEY_PHONE_APPOINTMENT_MINUTES = "phone_appointment_minutes";
	public static final String KEY_ACCEPTABLE_DELAY_DAYS = "acceptable_delay_days";
	public static final String KEY_SERVER_CENTER_NUMBER = "server_center_number";
	public static final String KEY_SERVER_URL = "server_url";

	public static final String KEY_UPDATE_URL = "update_url";

	public static final String KEY_HOST = "host";
	public static final String KEY_PORT = "port";
	public static final String KEY_IS_INITED_OVER = "is_inited_over";

	public static final String KEY_ICON_PIC_SIZE = "icon_pic_size";
	public static final String KEY_CONVERSATION_PIC_SIZE = "conversation_pic_size";

	public static final String KEY_GLOBAL_QUESTION_PRICE = "global_question_price";

	// shared preferences
	public static final String SHARED_PREFERENCES = "com.altalix.goodlawyer";
	public static final String PREFS_DEVICE_ID = "prefs_device_id";

	/**
	 * Assigned in onCreate. getSingleInstance only creates an object itself if it is called before
	 * that.
	 */
	private static GoodLawyerApplication mInstance;
	private AppConfigManager mConfigManager;
	private AppStateManager mAppStateManager;

	// maintain a activity list
	private ArrayList<Activity> mActivitys = new ArrayList<Activity>();

	// specified the state of the activity
	private static HashMap<Class<?>, Pair<Integer, Integer>> SpecifiedState = new HashMap<Class<?>, Pair<Integer, Integer>>();

	static {
		SpecifiedState.put(MainActivity.class, new Pair<Integer, Integer>(0, 0));
		SpecifiedState.put(LawyerListActivity.class, new Pair<Integer, Integer>(0, -1));
		SpecifiedState.put(ConsultHistoryActivity.class, new Pair<Integer, Integer>(-1, 0));
		SpecifiedState.put(CollectionActivity.class, new Pair<Integer, Integer>(0, 0));
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 初始化接口
		Native.native_setup();

		mInstance = this;
		// The field is still null here, so this call constructs the config manager and logs its
		// "App Config is null!" warning on every start.
		mConfigManager = getConfigManager();
		mAppStateManager = AppStateManager.getStateManager(mInstance);
		// Copies the stored Weibo token into a static field of WeiboUtils, so it is available
		// before any activity runs.
		WeiboUtils.weiboAccessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());

		LOG.iNet("Begin load config!");

		Intent sevice = new Intent();
		sevice.setClass(getBaseContext(), LocalService.class);
		// Started once per process start and stopped again in onTerminate with an intent built the
		// same way.
		startService(sevice);

		// 初始化图片加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Application#onTerminate()
	 */
	@Override
	public void onTerminate() {

		LOG.iApp("save config data to LOCAL!");
		// 保存配置项
		mConfigManager.saveConfigLocal();
		// Performs the same two saves as exit(), which also finishes the registered activities
		// first.
		mConfigManager.saveTypseInfo();

		// 关掉服务
		Intent sevice = new Intent();
		sevice.setClass(getBaseContext(), LocalService.class);
		stopService(sevice);

		super.onTerminate();

	}

	public static GoodLawyerApplication getSingleInstance() {
		// If called before onCreate, this constructs a plain object whose config and state
		// managers are both unset. Methods that forward to them will fail until they are assigned.
		if (mInstance == null)
			mInstance = new GoodLawyerApplication();
		return mInstance;
	}

	// obtain the config manager, creating it if needed
	public synchronized AppConfigManager getConfigManager() {
		// Lazy creation inside a synchronized method means concurrent first callers share one
		// manager instead of each building their own.
		if (mConfigManager == null) {
			mConfigManager = new AppConfigManager(this);
			LOG.wActivity("App Config is null!");
		}
		return mConfigManager;
	}

	public void exit() {
		// 结束所有Activity
		for (Activity activity : mActivitys) {
			// Activities are finished in registration order. Clearing the list afterwards keeps a
			// second exit() from finishing them again.
			activity.finish();
		}
		mActivitys.clear();
		// 保存配置
		mConfigManager.saveConfigLocal();
		// 保存典型问题信息
		mConfigManager.saveTypseInfo();
	}

	public void addActivity(Activity activity) {
		LOG.iActivity("add Activity:" + activity);
		if (mActivitys != null) {
			// The list holds strong references, so activities must call removeActivity when they
			// are destroyed, or they stay reachable from the application.
			mActivitys.add(activity);
		}
	}

	public boolean isLogin() {
		return mAppStateManager.isLogin();
	}

	public void setLoginMode(AppStateManager.LoginMode loginMode) {
		mAppStateManager.setLoginMode(loginMode);
	}

	public AppStateManager.LoginMode getLoginMode() {
		return mAppStateManager.getLoginMode();
	}

	public void setLogin(final boolean isLogin) {
		mAppStateManager.setLogin(isLogin);
	}

	public String getmUserUUID() {
		return mAppStateManager.getUuid();
	}

	public String getmUserName() {
		// The user name is the phone number stored in the account info.
		return mAppStateManager.getAccountInfoData().getPhoneNumber();
	}

	public void setmUserUUID(String uuid) {
		// Passes a new AccountInfoData that carries only the uuid. No other field of the current
		// account is copied into it.
		AccountInfoData mAccountInfoData = new AccountInfoData();
		mAccountInfoData.setUuid(uuid);
		mAppStateManager.setLocalAccountInfo(mAccountInfoData);
	}

	public void setLocalAccount(AccountInfoData mAccountInfoData) {
		mAppStateManager.setLocalAccountInfo(mAccountInfoData);
	}

	public AccountInfoData getLocalAccount() {
		return mAppStateManager.getAccountInfoData();
	}

	public boolean isFirstLaunch() {
		return mAppStateManager.isFirstLunch();
	}

	public void setFirstLaunchFalse() {
		mAppStateManager.setFirstLaunchFalse();
	}

	public void setCurrentActiveLawyer(LawyerInfo mLawyer) {
		mAppStateManager.setmCurrentActiveLawyer(mLawyer);
	}

	public LawyerInfo getCurrentActiveLawyer() {
		return mAppStateManager.getmCurrentActiveLawyer();
	}

	public void setCurrentActiveConversation(ConversationData data) {
		mAppStateManager.setmCurrentActiveConversation(data);
	}

	public ConversationData getCurrentActiveConversation() {
		return mAppStateManager.getmCurrentActiveConversation();
	}

	public void removeActivity(Activity activity) {
		if (mActivitys != null)
			mActivitys.remove(activity);
	}

	public Pair<Integer, Integer> getSupportPair(Activity activity) {
		// Lookup uses the exact runtime class, so subclasses and unlisted activities get null.
		return SpecifiedState.get(activity.getClass());
	}

	public float getRushAnswerPrice() {
		// The rush-answer price is the config's global question price.
		return mConfigManager.getmGlobalQuestionPrice();
	}

	public AppConfigManager getmConfigManager() {
		return mConfigManager;
	}

	public void setmConfigManager(AppConfigManager mConfigManager) {
		// Replaces the manager that every config-forwarding method uses from then on, including
		// the saves in exit() and onTerminate.
		this.mConfigManager = mConfigManager;
	}

	public AppStateManager getmAppStateManager() {
		return mAppStateManager;
	}

	public void setmAppStateManager(AppStateManager mAppStateManager) {
		// Replaces the manager behind all login, account, lawyer and conversation getters and
		// setters.
		this.mAppStateManager = mAppStateManager;
	}

}
