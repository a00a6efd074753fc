/*
 * Base activity that the screens shown here extend to share setup, a loading dialog and event
 * handling. onCreate turns on StrictMode checks, locks the screen to portrait, adds the activity
 * to the application singleton and opens the "loginInfo" preferences. Subclasses opt into the
 * event bus with registerEvent. Each EventBusUtil event is then routed by type to loading,
 * loadError, loadFinished or cancelLoading, which subclasses override. The isLoading flag ties
 * loading and dismissLoading together, so the dialog is shown at most once and dismissed only
 * while it is showing.
 */
package com.altalix.goodlawyer.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.altalix.goodlawyer.common.LoadingDialog;
import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.common.event.EventBusUtil;
import com.altalix.goodlawyer.common.util.ToastUtil;

import de.greenrobot.event.EventBus;

public class BaseActivity extends FragmentActivity {
	
	protected String msg="";
	
	protected String loading="loading";
	
	private LoadingDialog progressDialog = new LoadingDialog();
	
	protected SharedPreferences userInfo = null;
	
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Set before super.onCreate so the policies cover the rest of creation. The thread policy
		// only logs disk and network access on this thread, while the VM policy also kills the
		// process when a leaked SQLite object is detected.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		.detectDiskReads().detectDiskWrites().detectNetwork()
		.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
		.penaltyLog().penaltyDeath().build());
				
		super.onCreate(savedInstanceState);
		
		//固定屏幕竖屏显示
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		GoodLawyerApplication.getSingleInstance().addActivity(this);
		//初始化数据
		initData();
	}
	
	private void initData() {
		//在这里生成一个配置文件
		userInfo = getSharedPreferences("loginInfo", 0);
	}
	
	public void callBack(Object... params) {
		
	}
	
	@SuppressWarnings("unused")
	protected void registerEvent() {
		if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
	}
	
	@SuppressWarnings("unused")
	protected void unregisterEvent() {
		if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
		// Also hides any visible dialog, so none is left behind after unregistering.
		dismissLoading();
	}
	
	/**
	 * EventBus calls this on the main thread for every posted EventBusUtil.Event once the activity
	 * is registered; event types that match none of the four branches are ignored.
	 */
	public void onEventMainThread(EventBusUtil.Event pEvent) {
		if (pEvent instanceof EventBusUtil.Loading) {
			loading();
        } else if (pEvent instanceof EventBusUtil.LoadError) {
        	EventBusUtil.LoadError loadError = (EventBusUtil.LoadError) pEvent;
        	loadError(loadError.mError);
        } else if (pEvent instanceof EventBusUtil.LoadFinished) {
        	EventBusUtil.LoadFinished loadFinished = (EventBusUtil.LoadFinished) pEvent;
        	loadFinished(loadFinished.mtype,loadFinished.mResult);
        }else if (pEvent instanceof EventBusUtil.CancelLoading) {
        	cancelLoading();
        }
    }
	
	/**
	 * 加载中...
	 * */
	public void loading(){
		// The guard keeps repeated Loading events from showing a second dialog; the fragment tag
		// is the loading field, which is "loading" by default.
		if (!isLoading) {
			progressDialog.show(getSupportFragmentManager(), loading);
			isLoading = true;
		}
	}
	
	/**
	 * Hides the dialog before showing the toast; unlike the fragment version, it keeps the event
	 * registration.
	 */
	protected void loadError(String pError) {
		dismissLoading();
		ToastUtil.showShort(this, pError);
	}
	
	/**
	 * Empty hook for subclasses; HomeActivity compares mType with its request URL before parsing
	 * mResult.
	 */
	protected void loadFinished(String mType,String mResult) {
		
	}
	
	protected void cancelLoading() {
		dismissLoading();
	}
	/**
	 * 直接关闭
	 * */
	public void dismissLoading()
	{
		// Dismisses only while the dialog is shown, so repeated calls, or calls with no dialog, do
		// nothing.
		if (isLoading) {
			progressDialog.dismiss();
			isLoading = false;
		}
	}
	/**
	 * 
	 * 设置对话框是否可以取消
	 * @param cancelable
	 */
	public void setLoadingCancelable(boolean cancelable){
		progressDialog.setCancelable(cancelable);
	}
	
	public String getUserInfo(String key,String dValue){
		return userInfo.getString(key, dValue);
	}

	/**
	 * 让软键盘隐藏 按其他地方隐藏
	 * */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Activity.onTouchEvent only receives touches that no view consumed, so tapping empty
		// space hides the focused view's keyboard; the touch is still passed on to super.
		if(inputMethodManager.isActive() && getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(me);
	}
	
}
