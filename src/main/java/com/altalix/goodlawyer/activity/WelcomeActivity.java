/*
 * Shows the launch screen and routes the user onward, with every step run as a message on one
 * main-thread Handler. A first launch loads the raw-file config, clears the cache and opens the
 * guide for a result. Later launches, or the guide's return, load configuration over the network
 * on a GetAppConfigThread that holds the handler, or load it locally when no network is connected.
 * A network failure or timeout falls back to the local load, so both paths reach
 * onLoadConfigSuccess, which opens the password check or the main screen and finishes. onDestroy
 * sets mDestroyed and clears the queue so late messages do nothing.
 */
package com.altalix.goodlawyer.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altalix.goodlawyer.AppConfigManager;
import com.altalix.goodlawyer.CacheManager;
import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.AccountInfoData;
import com.altalix.goodlawyer.service.GetAppConfigThread;
import com.altalix.goodlawyer.util.LOG;

public class WelcomeActivity extends Activity {
	/**
	 * One switch dispatches all these codes, so they must stay distinct; the public ones let other
	 * classes that hold the handler post load results.
	 */
	private final int MSG_START_MAIN_ACTIVITY = 0x00;
	private final int MSG_START_SOFTWARE_GUIDE = 0x01;
	private final int MSG_START_NATIVE_LOGIN_ACTIVITY = 0x02;
	public static final int MSG_LOAD_CONFIGURE_SUCCESS = 0x03;
	public static final int MSG_LOAD_CONFIGURE_FAIL = 0x04;
	public static final int MSG_LOAD_CONFIGRUE_OUT_OF_TIME = 0x05;
	private final int MSG_LOAD_CONFIGURE = 0x06;
	
	private final int REQUEST_CODE_VIEW_SOFTWARE_GUIDE = 0x00;

	private AppConfigManager mAppConfigManager;

	private Dialog mDialog;
	private TextView mDialogMsg;
	private Button mDialogBtn;
	private Button mDialogBtn2;
	private View.OnClickListener mDialogClickListener;

	private ConnectivityManager mConnectivityManager;

	private boolean mDestroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOG.iActivity("WELCOME ACTIVITY");
		mAppConfigManager = GoodLawyerApplication.getSingleInstance().getConfigManager();
		this.mConnectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (GoodLawyerApplication.getSingleInstance().isFirstLaunch()) {
			// The first-launch flag is cleared before the guide opens, so a relaunch takes the
			// else branch; configuration still loads after the guide returns.
			mAppConfigManager.loadConfigureFromRawFile();
			CacheManager.clearCache();
			GoodLawyerApplication.getSingleInstance().setFirstLaunchFalse();
			// The message is queued rather than run inline, so setContentView below completes
			// before any message is handled.
			mHandler.sendEmptyMessage(MSG_START_SOFTWARE_GUIDE);
		} else {
			mAppConfigManager.loadLocalConfig();
			mHandler.sendEmptyMessage(MSG_LOAD_CONFIGURE);
		}
		setContentView(R.layout.activity_welcome);
	}

	private void loadLocalConfigure() {
		// Either branch ends as a success, which is why a network failure or timeout can fall back
		// here.
		if (mAppConfigManager.isInitOver()) {
			mAppConfigManager.loadTypesInfo();
		} else {
			mAppConfigManager.loadLocalDisputeTypesInfo();
		}
		onLoadConfigSuccess();
	}
	
	private void loadConfigure() {
		// Devices without a Wi-Fi or mobile radio report no NetworkInfo for that type
		NetworkInfo wifiInfo = mConnectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = mConnectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		boolean isWifiOn = wifiInfo != null && wifiInfo.isConnected();
		boolean isMobileOn = mobileInfo != null && mobileInfo.isConnected();

		// Either connected network is enough to try the fetch; the thread's results come back
		// through mHandler on the main thread.
		if (isWifiOn | isMobileOn) {
			GetAppConfigThread thread = new GetAppConfigThread(
					mAppConfigManager, mHandler);
			thread.start();
		} else {
			loadLocalConfigure();
		}
	}

	private void onLoadConfigSuccess() {
		SharedPreferences sp = getSharedPreferences("com.altalix.goodlawyer",
				MODE_PRIVATE);
		AccountInfoData accountInfoData = GoodLawyerApplication
				.getSingleInstance().getLocalAccount();
		String localPassword = sp.getString(
				accountInfoData.getUuid(), null);
		// The password is keyed by the local account's uuid, and only a value longer than one
		// character counts. So "" or "7" goes to the main screen after 500 ms, and "1234" goes to
		// the password check after 1000 ms.
		boolean isNativeLogin = localPassword != null
				&& localPassword.length() > 1;
		if (isNativeLogin) {
			mHandler.sendEmptyMessageDelayed(MSG_START_NATIVE_LOGIN_ACTIVITY,
					1000L);
		} else {
			mHandler.sendEmptyMessageDelayed(MSG_START_MAIN_ACTIVITY,
					500L);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The result code is not checked, so leaving the guide by any means continues to the
		// config load.
		if (requestCode == REQUEST_CODE_VIEW_SOFTWARE_GUIDE) {
			mHandler.sendEmptyMessage(MSG_LOAD_CONFIGURE);
		}
	}

	@Override
	protected void onDestroy() {
		mDestroyed = true;
		// Removing every message, including the delayed navigation, stops a screen from starting
		// after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Created during construction on the main thread, so it is bound to the main looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The config thread may still post after this activity is destroyed.
			if (mDestroyed) {
				return;
			}
			switch (msg.what) {
			case MSG_START_MAIN_ACTIVITY: {
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), MainActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			case MSG_START_SOFTWARE_GUIDE: {
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), SoftwareGuidActivity.class);
				// This activity stays underneath the guide; the flow resumes in onActivityResult.
				startActivityForResult(intent, REQUEST_CODE_VIEW_SOFTWARE_GUIDE);
				break;
			}

			case MSG_LOAD_CONFIGURE: {
				loadConfigure();
				break;
			}
			

			case MSG_LOAD_CONFIGURE_SUCCESS:
				onLoadConfigSuccess();
				break;
				
			
			case MSG_LOAD_CONFIGRUE_OUT_OF_TIME:
			case MSG_LOAD_CONFIGURE_FAIL:
				loadLocalConfigure();
				break;
			

			case MSG_START_NATIVE_LOGIN_ACTIVITY:
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this,
						CheckLocalPasswordActivity.class);
				startActivity(intent);
				finish();
				break;
			}

		}
	};

	public void showMessageDialog(String msg, String btnText,
			View.OnClickListener clickListener, DialogInterface.OnCancelListener cancelListener) {
		// The dialog is built once and reused. A null msg keeps the previous text, a null btnText
		// resets the label, and a null cancelListener leaves any earlier one set.
		initMessageDialog();
		if (msg != null) {
			mDialogMsg.setText(msg);
		}

		if (btnText != null) {
			mDialogBtn.setText(btnText);
		} else {
			mDialogBtn.setText(getString(R.string.make_sure));
		}

		mDialogClickListener = clickListener;
		if (cancelListener != null) {
			mDialog.setOnCancelListener(cancelListener);
		}
		// Hidden on every show, which makes this a one-button dialog.
		mDialogBtn2.setVisibility(View.GONE);
		mDialog.show();
	}

	private void initMessageDialog() {
		if (mDialog == null) {
			View view = LayoutInflater.from(this.getBaseContext()).inflate(
					R.layout.dialog_template, null);
			mDialogMsg = (TextView) view.findViewById(R.id.dialog_msg);
			mDialogBtn = (Button) view.findViewById(R.id.dialog_btn);
			mDialogBtn.setText(getString(R.string.make_sure));
			mDialogBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismisses first, then calls the listener held at click time, so the listener
					// from the latest showMessageDialog call runs.
					if (mDialog != null) {
						mDialog.dismiss();
					}
					if (mDialogClickListener != null) {
						mDialogClickListener.onClick(v);
					}
				}
			});
			mDialogBtn2 = (Button) view.findViewById(R.id.dialog_btn2);
			mDialogBtn2.setText(getString(R.string.cancel));
			

			mDialog = createDialog(view);
		}

	}

	private Dialog createDialog(View view) {
		Dialog ret = null;
		LOG.iActivity("create dialog:this;" + this);
		ret = new Dialog(this, R.style.Custom_Dialog);
		ret.setContentView(view);
		return ret;
	}

}
