/*
 * Fragment counterpart of BaseActivity, with the same event routing and single-dialog guard; it
 * shows the dialog through the host activity's fragment manager. It differs in timing and cleanup.
 * Preferences open in onCreateView, an error or a cancel also unregisters from the bus, and a
 * finished load dismisses the dialog while staying registered.
 */
package com.altalix.goodlawyer.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altalix.goodlawyer.common.LoadingDialog;
import com.altalix.goodlawyer.common.event.EventBusUtil;
import com.altalix.goodlawyer.common.util.ToastUtil;

import de.greenrobot.event.EventBus;

public class BaseFragment extends Fragment{

	protected String msg="";
	
	protected String loading="loading";
	
	protected LoadingDialog progressDialog = new LoadingDialog();
	
	private boolean isLoading = false;
	
	protected SharedPreferences userInfo = null;//用户信息存储
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {//初始化数据
		
		// Fragment.onCreateView returns null by default, so subclasses supply the view. userInfo
		// is null until this runs, so getUserInfo cannot be used before then.
		userInfo = getActivity().getSharedPreferences("loginInfo", 0);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	public void registerEvent() {
		if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
	}
	
	/**
	 * Unlike the activity version, this leaves any dialog showing; loadError and cancelLoading
	 * dismiss it first.
	 */
	public void unregisterEvent() {
		if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
	}
	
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
	
	protected void loading() {
		if (!isLoading) {
			progressDialog.show(getActivity().getSupportFragmentManager(), loading);
			isLoading = true;
		}
	}
	
	//显示异常信息
	protected void loadError(String pError) {
		dismissLoading();
		// After an error the fragment stops receiving events until registerEvent is called again.
		unregisterEvent();
		ToastUtil.showShort(getActivity(), pError);
	}
	
	//显示返回信息
	protected void loadFinished(String type,String mResult) {
		// Dismisses the dialog but stays registered, so further events still arrive.
		dismissLoading();
	}
	
	protected void cancelLoading() {
		dismissLoading();
		unregisterEvent();
	}
	
	protected void dismissLoading(){
		if (isLoading) {
			progressDialog.dismiss();
			isLoading = false;
		}
	}
	
	public String getUserInfo(String key,String dValue){
		return userInfo.getString(key, dValue);
	}

}
