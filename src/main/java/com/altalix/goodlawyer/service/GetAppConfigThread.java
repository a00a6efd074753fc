/*
 * Loads the app configuration through MainBizProcess on this background thread and reports to the
 * caller's handler once: what 3 with the filled AppConfigManager on success, 4 on failure, or 5 if
 * five seconds pass first. The end of the load and a delayed timeout message race to set
 * isStopingLoad under mLoadLock, and whichever sets it first decides which message is sent.
 */
package com.altalix.goodlawyer.service;

import android.os.Handler;
import android.os.Message;

import com.altalix.goodlawyer.AppConfigManager;
import com.altalix.goodlawyer.net.MainBizProcess;

public class GetAppConfigThread extends Thread {
	private final int MSG_LOAD_OUT_OF_TIME = 0;
	private boolean isStopingLoad = false;
	private final Object mLoadLock = new Object();
	/**
	 * Created on the thread that constructs this object, so that thread needs a Looper; the
	 * timeout is handled there while run blocks in getAppConfig.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_OUT_OF_TIME:
				synchronized (mLoadLock) {
					if (isStopingLoad) {
						break;
					}
					isStopingLoad = true;
				}
				// 5: loading stopped after timeout
				Message callbackMSG = callBackHandler
						.obtainMessage(5);
				callbackMSG.sendToTarget();
				break;
			default:
				break;
			}
		}
	};
	private AppConfigManager mCfg;
	private MainBizProcess mBizProcess;
	private Handler callBackHandler;

	public GetAppConfigThread(AppConfigManager cfg, Handler handler) {
		mCfg = cfg;
		mBizProcess = MainBizProcess.getSingleInstance();
		this.callBackHandler = handler;
	}

	@Override
	public void run() {
		Message msg = mHandler.obtainMessage(MSG_LOAD_OUT_OF_TIME);
		mHandler.sendMessageDelayed(msg, 5 * 1000);
		boolean loadsuccessful = mBizProcess.getAppConfig(mCfg);
		boolean deliver;
		synchronized (mLoadLock) {
			// A result that arrives after the timeout is dropped, and setting the flag makes any
			// still-queued timeout message do nothing.
			deliver = !isStopingLoad;
			isStopingLoad = true;
		}
		if (deliver) {
			mHandler.removeMessages(MSG_LOAD_OUT_OF_TIME);
			if (loadsuccessful) {
				// 3: config loaded
				Message callbackMSG = callBackHandler
						.obtainMessage(3, mCfg);
				callbackMSG.sendToTarget();
			}
			else{
				// 4: config load failed
				Message callbackMSG = callBackHandler
						.obtainMessage(4);
				callbackMSG.sendToTarget();
			}
		}
	}
}
